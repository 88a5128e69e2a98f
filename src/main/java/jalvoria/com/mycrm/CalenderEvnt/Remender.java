/*
 * Screen for adding a meeting. The user picks a date from today onward, picks a time, types a
 * detail and taps save. send_report shows a non-cancelable progress dialog and POSTs meeting_date,
 * user_id and meeting_detail. On success it opens CalendarEvents again and finishes; otherwise it
 * shows a toast. The back arrow and the back key both go through onBackPressed, which returns to
 * the calendar.
 */
package jalvoria.com.mycrm.CalenderEvnt;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Remender extends AppCompatActivity {

    EditText metting_repoet_msg;
    TextView metting_datee;
    Button report_bottam;
    /**
     * date_time is built once in onCreate and passed to send_report.
     */
    String user_id,date_time;
    DatePickerDialog datePickerDialog;
    LinearLayout linerr_next,linerr_next1;
    TextView metting_time;
    /**
     * A new dialog is created for each send_report call; onDestroy dismisses it if it is still
     * showing.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remender);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationIcon(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("Add Meeting");
        SharedPreferences s = Remender.this.getSharedPreferences("Regiter_id", MODE_PRIVATE);
        // Uses the same preferences file and key as CalendarEvents, with the same "N/A" fallback.
        user_id = s.getString("user_id", "N/A");

        metting_repoet_msg=findViewById(R.id.metting_repoet_msg);
        metting_datee=findViewById(R.id.metting_datee);
        report_bottam=findViewById(R.id.report_sv);
        linerr_next=findViewById(R.id.linerr_next);
        //for timer
        metting_time=findViewById(R.id.metting_time);
        linerr_next1=findViewById(R.id.linerr_next1);
        metting_datee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate();
            }
        });

        metting_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker();
            }
        });

        // Read from the two views' text at creation time; getParams reads the views again when the
        // request body is built.
        date_time=metting_datee.getText().toString()+" "+metting_time.getText().toString();

        Log.d("check_date_time", metting_datee.getText().toString()+" "+metting_time.getText().toString());

        report_bottam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed; an empty message is still sent.
                String msg = metting_repoet_msg.getText().toString().trim();
                send_report(date_time, msg);
            }
        });

    }
    /**
     * Opens at the current hour and minute in 24-hour mode. The result is written without zero
     * padding, e.g. hour 9 and minute 5 become "9:5".
     */
    public void  timePicker(){
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
       mTimePicker = new TimePickerDialog(Remender.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                metting_time.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time Slot");
        mTimePicker.show();
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Remender.this, CalendarEvents.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void send_report(final String storent_in, final String msg) {

        // Not cancelable. It is dismissed at the start of both listeners, or in onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://crm.example/mlmapi/setCalender.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.i("Add_followup", response);

                try {
                    Log.i("Add_followup", response);
                    JSONObject JObj = new JSONObject(response);
                    // optBoolean yields false when "error" is absent, so a response without that
                    // key is taken as success.
                    boolean error = JObj.optBoolean("error");
                    if (!error) {
                        // The new CalendarEvents requests the month again on creation, so it
                        // reflects whatever the server now returns; finish removes this form.
                        Intent i = new Intent(Remender.this, CalendarEvents.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        if (error) {
                            // getString throws when error_msg is absent. The catch below then
                            // shows the parsing error.
                            Toast.makeText(getApplicationContext(), JObj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Checks run in order and the first matching type wins.
                if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                Log.d("Val_check_dte", "onClick:"+metting_datee.getText().toString().toLowerCase()+"     "+metting_time.getText().toString().toLowerCase());
                // The date text and time text are joined by a space and lowercased, e.g. a picked
                // date and "9:5" give "<yyyy-MM-dd> 9:5". If a picker was never used, the view's
                // initial text is sent.
                params.put("meeting_date",metting_datee.getText().toString().toLowerCase()+" "+metting_time.getText().toString().toLowerCase());
                params.put("user_id", user_id);
                params.put("meeting_detail", msg);
                return params;
            }
        };
        // Queued on the shared AppController queue with the application context, so the request
        // does not hold this activity as its context.
        AppController.getInstance(getApplicationContext()).addToReqQueue(strReq);
    }

    protected void pushFragment(Fragment fragment) {
        if (fragment == null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.containe, fragment);
        ft.commit();

    }
    /**
     * The dialog opens on today, and setMinDate stops past days from being chosen.
     */
    public void setdate() {

        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);



        datePickerDialog = new DatePickerDialog(Remender.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar setdte = Calendar.getInstance();
                        // DatePicker months are 0-based, like Calendar's, so they pass straight
                        // through. Picking the 9th of the seventh month gives monthOfYear 6, which
                        // formats as "-07-09".
                        setdte.set(year,monthOfYear,dayOfMonth);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        // yyyy-MM-dd zero-pads month and day; the time of day carried from
                        // getInstance is dropped by the format.
                        String formatted = df.format(setdte.getTime());
                        metting_datee.setText(formatted);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();

    }
}
