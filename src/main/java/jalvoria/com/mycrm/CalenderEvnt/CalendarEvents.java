/*
 * Shows the signed-in user's appointments on a month calendar and lists the event texts for a
 * tapped day or the visible month. onCreate reads user_id from shared preferences, finds the views
 * and sets their listeners, then calls getCalEvents once for the current month and year. The POST
 * response's "to_do_list" entries become GetSetCalEvent objects in getSetCalEvents. Each one is
 * then added to the calendar as a green Event, dated through convertDateToTimestampnew. Day clicks
 * and month scrolls only read events the calendar already holds; they make no further request.
 */
package jalvoria.com.mycrm.CalenderEvnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.FiledDashboard;
import jalvoria.com.mycrm.GetSetCalEvent;
import jalvoria.com.mycrm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEvents extends AppCompatActivity {
    /**
     * Header text for the month label: three-letter month, " - ", then the four-digit year, in the
     * device locale.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    private SimpleDateFormat dateFormatMonthNum = new SimpleDateFormat("MM", Locale.getDefault());
    private SimpleDateFormat dateFormatDayNum= new SimpleDateFormat("dd", Locale.getDefault());
    /**
     * Fixed when the activity is constructed; the response handler uses it to pick which month's
     * events to list.
     */
    private Date currentDate = new Date();
    CompactCalendarView compactCalendarView;
    TextView upcomingdata;
    ImageView add_newevent;
    String user_id;
    Button month_nm,month_st,month_ri;
    /**
     * Filled only by the response handler; getCalEvents clears it before each request.
     */
    ArrayList<GetSetCalEvent> getSetCalEvents;
    ArrayList<String> Date_Dob=new ArrayList<>();
    ArrayList<String> Names_Emp=new ArrayList<>();
    private Object Event;
    /**
     * Captured at construction and sent as the "year" request parameter.
     */
    int year=Calendar.getInstance().get(Calendar.YEAR);
    String MonthName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationIcon(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backToDashboard = new Intent(CalendarEvents.this.getApplicationContext(), FiledDashboard.class);
                // CLEAR_TASK with NEW_TASK makes the dashboard the root of a fresh task, removing
                // this screen and everything under it.
                backToDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CalendarEvents.this.startActivity(backToDashboard);
                finish();
            }
        });
        setTitle("My Calender");
        SharedPreferences s = CalendarEvents.this.getSharedPreferences("Regiter_id", MODE_PRIVATE);
        // When no id was stored, the literal "N/A" is kept and later sent as the user_id
        // parameter.
        user_id = s.getString("user_id", "N/A");


        add_newevent=findViewById(R.id.add_newevent);
        compactCalendarView = findViewById(R.id.compactcalendar_view);
        upcomingdata=findViewById(R.id.customer_data);
        month_nm=findViewById(R.id.month_nm);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setEventIndicatorStyle(CompactCalendarView.SMALL_INDICATOR);
        getSetCalEvents=new ArrayList<>();

        add_newevent.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                startActivity(new Intent(CalendarEvents.this, Remender.class));
            }
        });

        // Sets the initial header; onMonthScroll rewrites it on every month change.
        month_nm.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        MonthName=getMonth(System.currentTimeMillis());
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                upcomingdata.setText("");
                List<com.github.sundeepk.compactcalendarview.domain.Event> events = compactCalendarView.getEvents(dateClicked);
                Log.d("Events_events", "Day was clicked: " + dateClicked + " with events " + events);
                if (events !=null) {
                for (int i=0;i<events.size();i++) {
                    Log.i("check_events_dt", events.toString());
                    String evntDescrip = events.get(i).getData().toString();
                    upcomingdata.append("\n* "+evntDescrip);
                    upcomingdata.setTextColor(Color.parseColor("#000000"));
                }
                }else {
                    upcomingdata.setText("");
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                month_nm.setText(dateFormatForMonth.format(firstDayOfNewMonth));
                upcomingdata.setText("");
                List<com.github.sundeepk.compactcalendarview.domain.Event> events = compactCalendarView.getEventsForMonth(firstDayOfNewMonth.getTime());

                    if(events.size()>0) {
                        upcomingdata.setText("");
                for (int i=0;i<events.size();i++) {
                    String evntDescrip = events.get(i).getData().toString();
                    upcomingdata.append("\n* "+evntDescrip);
                    upcomingdata.setTextColor(Color.parseColor("#000000"));
                }
                } else {
                        upcomingdata.setText("No Event or Tasks");
                    }
            }
        });
        month_st=findViewById(R.id.month_st);
        // This local String hides the Button field month_nm for the rest of onCreate; it holds the
        // two-digit month, e.g. "07".
        String month_nm=getMonth(System.currentTimeMillis());
        String year_nm=String.valueOf(year);
        // Sends the current two-digit month and four-digit year, for example "07" and the year
        // number.
        getCalEvents(month_nm,year_nm);


        month_st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollLeft();
            }
        });
        month_ri = findViewById(R.id.month_ri);
        month_ri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollRight();
            }
        });

    }

    /**
     * Same steps as getMonth: it formats as dd-MM-yyyy and returns split index 1, so the result is
     * the two-digit month.
     */
    private String getYear(long dateInMilliseconds){
        Calendar calMonth = Calendar.getInstance(Locale.ENGLISH);
        calMonth.setTimeInMillis(dateInMilliseconds);
        String month = (String) DateFormat.format("dd-MM-yyyy", calMonth);
        return month.split("-")[1];
    }
    /**
     * Formats the instant as dd-MM-yyyy and returns the middle part, e.g. "15-07-yyyy" gives "07"
     * (always zero-padded).
     */
    private String getMonth(long dateInMilliseconds){
        Calendar calMonth = Calendar.getInstance(Locale.ENGLISH);
        calMonth.setTimeInMillis(dateInMilliseconds);
        String month = (String) DateFormat.format("dd-MM-yyyy", calMonth);
        return month.split("-")[1];
    }

    protected void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.containe, fragment);
        ft.commit();

    }

    @Override
    public void onBackPressed() {
        Intent backToDashboard = new Intent(CalendarEvents.this, FiledDashboard.class);
        backToDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backToDashboard);
        finish();

    }

    /**
     * Month and Year are captured by getParams, which Volley calls when it builds the POST body.
     */
    private void getCalEvents(final String Month,final String Year) {
        getSetCalEvents.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://crm.example/mlmapi/getCalender.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CalendarResponse", "onResponse: " +response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    // getBoolean throws when "error" is missing. The catch below swallows the
                    // exception, nothing is added, and the code after the try still runs.
                    boolean error = jObj.getBoolean("error");
                    if(!error) {
                        JSONArray jarray = jObj.getJSONArray("to_do_list");
                        // area and the names use optString, so missing keys become "".
                        // appointment_date uses getString, so a missing key ends the loop through
                        // the JSONException catch.
                        for (int j = 0; j < jarray.length(); j++) {
                            JSONObject object = jarray.getJSONObject(j);
                            String	area= object.optString("area");
                            String	fname= object.optString("first_name");
                            String	lname= object.optString("last_name");
                            String meets_date= object.getString("appointment_date").trim();
                            Log.d("GetSetCalEventList", "onResponse: "+meets_date+"    ");
                            final SimpleDateFormat dft = new SimpleDateFormat("yyyy-mmm-dd", Locale.US);
                            // A ParseException on one entry stops the whole loop; entries added
                            // before it are kept and still plotted below.
                            Date expDate = dft.parse(meets_date);
                            Log.d("GetSetCalEventList", "onResponse: ");
                            // The display name is first_name and last_name joined with no
                            // separator.
                            getSetCalEvents.add(new GetSetCalEvent(area,dft.format(expDate),fname+lname));
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // This runs after either catch as well, so a partially filled list is still drawn.
                if(getSetCalEvents.size()>0) {
                for (int k=0;k<getSetCalEvents.size();k++ ){

                    Log.d("GetSetCalEventList", "Date : " + getSetCalEvents.get(k).meeting_detail+"Time : "+ getSetCalEvents.get(k).meeting_time);
                   // Converting date into milisecond for indicator

                    Event ev1 = new Event(Color.GREEN,convertDateToTimestampnew(getSetCalEvents.get(k).meeting_date), getSetCalEvents.get(k).meeting_time+ ",  (Area -"+ getSetCalEvents.get(k).meeting_detail+")");
                    // Each Event's data is "<meeting_time>,  (Area -<meeting_detail>)", e.g.
                    // meeting_time "X" and meeting_detail "Y" give "X,  (Area -Y)". Those strings
                    // are what the day and month listeners print.
                    compactCalendarView.addEvent(ev1);
                }
        }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = null;
                    try {
                        d = format.parse("2019-05-31");
                        Timestamp todays = new Timestamp(d.getTime());
                        Log.d("Todayis ", String.valueOf(todays));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                Calendar cal = Calendar.getInstance();
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);
                int datecheck = cal.get(Calendar.DATE);
                // Lists events for the month of currentDate, numbered from 1 as "1 : text" lines,
                // appended after whatever upcomingdata already shows.
                List<com.github.sundeepk.compactcalendarview.domain.Event> events = compactCalendarView.getEventsForMonth(currentDate);
                if(events.size()>0) {
                    for (int i=0;i<events.size();i++) {
                        String evntDescrip = events.get(i).getData().toString();
                        upcomingdata.append(""+(i+1)+" : "+evntDescrip+"\n");

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Could not load the meetings. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                HashMap<String, String> params = new HashMap<String, String>();
                // Reads the user_id field when the body is built, not when the request is created.
                params.put("user_id",user_id);
                params.put("month",Month);
                params.put("year",Year);
                Log.d("check_month", Month+Year);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance(CalendarEvents.this).addToReqQueue(strReq);
    }
    private long convertDateToTimestamp(int year, int mon , int day) {
        String dateString=day+"-"+mon+"-"+year;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = sdf.parse(dateString);
            Log.i("Calendarevent",""+d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * Splits on "-" and reads parts 0, 1 and 2 as year, month and day. Input with fewer than three
     * parts, or non-numeric parts, throws an unchecked exception that is not caught here.
     */
    public static long convertDateToTimestampnew(String meeting_date) {
        Log.i("Calen",meeting_date);
        // expects year-month-day
               String[] parts = meeting_date.split("-");
        String	year= parts[0];
        String	mon= parts[1];
        String	day= parts[2];
        int year_st=Integer.parseInt(year);
        int mon_st=Integer.parseInt(mon);
        int day_st=Integer.parseInt(day);
        Log.d("GetSet", "onResponse: "+parts[1]);
        // The int round trip drops leading zeros, e.g. parts [year, "07", "09"] rebuild as
        // "9-7-year"; the dd-MM-yyyy parser still accepts the single digits.
        String dateString=day_st+"-"+mon_st+"-"+year_st;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            // The parsed Date is local midnight of that day in the default time zone, so the
            // calendar places the event on that day.
            d = sdf.parse(dateString);
            Log.i("Calendarevent",""+d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
}
