/*
 * Shows the user's cold list of contacts: onCreate reads the stored user id and calls follow_up,
 * which shows a blocking progress dialog and posts the id with fixed today and status values. The
 * response fills followupLists with FollowupListModel rows and hands that same list to the inner
 * TodayFolowupList adapter, or shows the no-data image when the server sets error. Each row can
 * expand its details, open ConnectFollowUP with the contact's fields, or dial the contact's
 * number. Both the toolbar arrow and the back key restart FiledDashboard in a cleared task. Two
 * helpers turn a day-month-year date into epoch milliseconds.
 */
package jalvoria.com.mycrm.MyList;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.ConnectFollowUP;
import jalvoria.com.mycrm.FiledDashboard;
import jalvoria.com.mycrm.FollowupListModel;
import jalvoria.com.mycrm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFragment extends AppCompatActivity {
    /**
     * Backing list shared by reference with the adapter; follow_up clears it before each load so
     * rows are not duplicated.
     */
    ArrayList<FollowupListModel> followupLists = new ArrayList<>();
    RecyclerView customer_rec;
    String user_id;
    ImageView no_data;
    LinearLayout details;
    ImageButton add_cus;
    RecyclerView recycler_view_data;
    EditText search_cutomer_name;
    /**
     * Created by follow_up, which onCreate always calls, so the dialog exists by the time
     * onDestroy dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving the
                // dashboard as its only screen; finish then ends this one.
                Intent go_dash = new Intent(getApplicationContext(), FiledDashboard.class);
                go_dash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(go_dash);
                finish();
            }
        });

        setTitle("Cold List");
        SharedPreferences sharedPrefsreg = getSharedPreferences("Regiter_id", MODE_PRIVATE);
        // Falls back to the literal N/A when no user id was stored; that value is then posted and
        // logged as is.
        user_id = sharedPrefsreg.getString("user_id", "N/A");

        customer_rec = findViewById(R.id.customer_rec);
        no_data = findViewById(R.id.no_data_comp);

        search_cutomer_name = findViewById(R.id.search_cutomer_name);

        // Makes the search field focusable at first touch. Returning false leaves the event
        // unconsumed, so the field still handles the same touch as usual and the cursor and
        // keyboard appear.
        search_cutomer_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        follow_up();
    }
    /**
     * Overrides back without calling super, so back always leads to the dashboard in a cleared
     * task instead of the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent go_dash = new Intent(getApplicationContext(), FiledDashboard.class);
        go_dash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(go_dash);
        finish();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds the text day-month-year without zero padding and parses it as dd-MM-yyyy, whose
     * numeric fields also accept single digits. Day 5 and month 3 become 5-3-year and parse to
     * midnight of that day in the default time zone, which is returned as epoch milliseconds.
     */
    private long convertDateToTimestamp(int day, int month, int year) {
        String date_ = day + "-" + month + "-" + year;
        // SimpleDateFormat is lenient by default, so out-of-range parts roll over; month 13, for
        // example, becomes January of the following year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date mDate = null;
        try {
            // On a parse failure the stack trace is printed and mDate stays null, so the final
            // getTime call throws a NullPointerException to the caller.
            mDate = sdf.parse(date_);
            long timeInMilliseconds = mDate.getTime();
            Log.i("Calendarevent",""+timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDate.getTime();
    }

    /**
     * Static variant taking a hyphen-separated day-month-year string. It splits on hyphens and
     * parses each part as an int, which drops leading zeros, so 07-09-Y becomes 7-9-Y before the
     * same format parses it.
     */
    public static long convertDateToTimestampnew(String date_) {
        Log.i("Calendarevent",date_);
        // Needs at least three numeric parts: fewer throws ArrayIndexOutOfBoundsException and a
        // non-number throws NumberFormatException before any date parsing, while parts after the
        // third are ignored.
        String[] date = date_.split("-");
        int day = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int year = Integer.parseInt(date[2]);
        String date2 = day + "-" + month + "-" + year;
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date mDate = null;
        try {
            mDate = sdf.parse(date2);
            long timeInMilliseconds = mDate.getTime();
            Log.i("Calendarevent",""+timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDate.getTime();
    }

    private void follow_up() {
        followupLists.clear();
        // A new dialog is created on every call, and the field always points to the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // The dialog cannot be cancelled by the user. Both the response and the error listener
        // dismiss it first thing, including when the JSON later fails to parse, and so does
        // onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.crm.example/myList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.i("followup_list", response);

                        try {

                            // The reply is read as an object with an error flag and, on success, a
                            // follow_ups array; optBoolean treats a missing flag as false, so such
                            // a reply takes the success path.
                            JSONObject rec_object = new JSONObject(response);
                            boolean error = rec_object.optBoolean("error");
                            if (!error) {
                                // getJSONArray throws when "follow_ups" is missing. The catch then
                                // shows the parsing error, no adapter is set, and the empty-state
                                // image stays hidden.
                                JSONArray follow_ups = rec_object.getJSONArray("follow_ups");
                                for (int y = 0; y < follow_ups.length(); y++) {
                                    // optString returns an empty string for a missing key, so a
                                    // row lacking a field still becomes a model with that field
                                    // empty.
                                    JSONObject object = follow_ups.optJSONObject(y);
                                    String id = object.optString("id");
                                    String first_name = object.optString("first_name");
                                    String last_name = object.optString("last_name");
                                    String appointment_date = object.optString("appointment_date");
                                    String mobile = object.optString("mobile");
                                    String email = object.optString("email");
                                    String package_name = object.optString("package");
                                    String area = object.optString("area");
                                    String profession = object.optString("profession");
                                    String sponsor_id = object.optString("sponsor_id");
                                    String annual_income = object.optString("annual_income");
                                    String status = object.optString("status");

                                    followupLists.add(new FollowupListModel(id, first_name, last_name, appointment_date, mobile, email, package_name, area, profession, sponsor_id, annual_income,status));
                                }
                                // A new adapter and a single-column GridLayoutManager are attached
                                // on each successful load, even for an empty array; the list then
                                // shows no rows and the no-data image is left as it was.
                                TodayFolowupList followupAdapter = new TodayFolowupList(CustomerFragment.this, R.layout.followup_list_recycler, followupLists);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(CustomerFragment.this, 1);
                                customer_rec.setLayoutManager(gridLayoutManager);
                                customer_rec.setAdapter(followupAdapter);

                            } else if (error) {
                                    // Only a true error flag shows the empty-state image and
                                    // removes the list from the layout with GONE.
                                    no_data.setVisibility(View.VISIBLE);
                                    customer_rec.setVisibility(View.GONE);
                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Picks a toast from the Volley error type. NoConnectionError extends
                // NetworkError, so the first branch catches it, and unlisted error types show no
                // toast.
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
                // Form fields for the POST are the stored user id plus the fixed strings 0 for
                // today and 3 for status, passed unchanged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("today","0");
                params.put("status","3");
                Log.d("check_id", user_id);
                return params;
            }

        };
        // Raises the first attempt's timeout to 60000 ms. Volley's default is one retry with a
        // backoff multiplier of 1, so the retry's timeout grows by 60000 times 1, to 120000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance(CustomerFragment.this).addToReqQueue(stringRequest);
    }

    /**
     * Binds each FollowupListModel to a row and wires its three click actions. It reads the list
     * it was given, which is the activity's followupLists, so the row count follows that list's
     * size.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        Context applicationContext;
        int layoutId;
        ArrayList<FollowupListModel> followupLists;

        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowupListModel> followupLists) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.followup_list_recycler, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Full name is the first and last name joined by one space.
            holder.foloow_name.setText(followupLists.get(position).getFirstname() + " " + followupLists.get(position).getLastname());
            holder.foloow_mobile.setText(followupLists.get(position).getMobile());
            holder.foloow_add.setText(followupLists.get(position).getAddress());

            // Each listener captures the position given at bind time and reads the list at that
            // index when clicked.
            holder.connectt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the contact's id under sponse_id and mobile under phone_id in the
                    // Sponse_id preferences. Each putString is committed synchronously before
                    // ConnectFollowUP starts.
                    SharedPreferences sharedPrefs = applicationContext.getApplicationContext().getSharedPreferences("Sponse_id", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("sponse_id", followupLists.get(position).getId()).commit();
                    editor.putString("phone_id", followupLists.get(position).getMobile()).commit();
                    Intent go_foup = new Intent(applicationContext, ConnectFollowUP.class);
                    // The extras copy the row's id, names, email, mobile, address, profession,
                    // income, status and appointment into the intent as strings.
                    go_foup.putExtra("USER_ID", followupLists.get(position).getId());
                    go_foup.putExtra("USER_NAME", followupLists.get(position).getFirstname());
                    go_foup.putExtra("USER_EMAIL", followupLists.get(position).getEmail());
                    go_foup.putExtra("USER_MOBILE", followupLists.get(position).getMobile());
                    go_foup.putExtra("LAST", followupLists.get(position).getLastname());
                    go_foup.putExtra("USER_ADDRESS", followupLists.get(position).getAddress());
                    go_foup.putExtra("USER_PRO", followupLists.get(position).getProfession());
                    go_foup.putExtra("USER_INCOME", followupLists.get(position).getAnnual());
                    go_foup.putExtra("USER_Status", followupLists.get(position).getStatus());
                    go_foup.putExtra("USER_App", followupLists.get(position).getAppoiment());

                    go_foup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(go_foup);

                }
            });
            final String contactt = followupLists.get(position).getMobile();
            holder.connect_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a tel: URI from the mobile captured at bind time and calls it
                    // directly with ACTION_CALL rather than opening the dialer.
                    final String dialerr = "tel:" + contactt;
                    Intent intentt = new Intent(Intent.ACTION_CALL, Uri.parse(dialerr));
                    // Without the CALL_PHONE grant the click returns silently, and no permission
                    // request is made here.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intentt);
                }
            });
            holder.profession.setText(followupLists.get(position).getProfession());
            holder.income.setText(followupLists.get(position).getAnnual());
            holder.areaa.setText(followupLists.get(position).getAddress());
            holder.app_dt.setText(followupLists.get(position).getAppoiment());
            holder.showw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visibility of allview decides the state: a collapsed row expands and
                    // shows the up marker, an expanded one collapses and shows the down marker, so
                    // repeated taps toggle.
                    if (holder.allview.getVisibility()==View.GONE) {
                        holder.business_whollsheller_up2.setVisibility(View.VISIBLE);
                        holder.business_whollsheller_down2.setVisibility(View.GONE);
                        holder.allview.setVisibility(View.VISIBLE);
                    } else {
                        holder.business_whollsheller_up2.setVisibility(View.GONE);
                        holder.business_whollsheller_down2.setVisibility(View.VISIBLE);
                        holder.allview.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return followupLists.size();
        }

        /**
         * Caches the row's views once per inflated row, so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CircularImageView foloow_image;
            TextView foloow_mobile, foloow_name,income,profession,areaa,app_dt,foloow_add;
            Button connectt, connect_call;
            LinearLayout allview;
            TextView business_whollsheller_up2,business_whollsheller_down2;
            RelativeLayout showw;

            public ViewHolder(View view) {
                super(view);
                foloow_image = view.findViewById(R.id.foloow_image);
                foloow_mobile = view.findViewById(R.id.foloow_mobile);
                foloow_name = view.findViewById(R.id.foloow_name);
                foloow_add = view.findViewById(R.id.foloow_add);
                connectt = view.findViewById(R.id.connectt);
                allview = view.findViewById(R.id.allview);
                connect_call = view.findViewById(R.id.connect_call);
                business_whollsheller_up2 = view.findViewById(R.id.business_whollsheller_up2);
                business_whollsheller_down2 = view.findViewById(R.id.business_whollsheller_down2);
                income = view.findViewById(R.id.income);
                profession = view.findViewById(R.id.profession);
                app_dt = view.findViewById(R.id.app_dt);
                showw = view.findViewById(R.id.showw);
                areaa = view.findViewById(R.id.areaa);
            }
        }
    }

}
