/*
 * Edits one customer record and shows that customer's follow-up history. onCreate reads the
 * signed-in user and an optional stored phone from shared preferences, fills the form from the
 * intent extras and presets the status spinner. It then calls follow_up, which loads the history
 * into recycler_chat through the inner adapter. Tapping save turns the spinner label into
 * statusCode and calls startThread, which posts the form to the edit endpoint and opens
 * FiledDashboard on success. The listeners and both requests share the activity fields id,
 * user_id, statusCode and pDialog, which getParams reads only when Volley sends each request.
 */
package jalvoria.com.mycrm;

import android.Manifest;
import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.shashank.sony.fancytoastlib.FancyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectFollowUP extends AppCompatActivity {
    EditText edit_add_cutomer_name, edit_add_customer_phone, edit_add_customer_area, edit_income,lst_add_cutomer_name,edit_add_customer_prof;
    /**
     * Customer values copied from the intent extras in onCreate. contactt holds the number the
     * contact button dials.
     */
    String id,name,email,mobile,profession,address,income,ststus,appom,last,contactt;
    ImageView no_data_list;
    /**
     * Index 0 to 3 of this array corresponds to status codes 1 to 4, and the adapter uses the same
     * positions.
     */
    String[] statuses={"Hot","Warm","Cold","Prospecting"};
    Spinner edit_spinner;
    LinearLayout edit_Next_butt;
    Button send_report, contact,edit_save_data;
    RecyclerView recycler_chat;
    TextView edit_datee_select;
    DatePickerDialog datePickerDialog;
    /**
     * statusLabel is the spinner text derived from the incoming status. statusCode is the numeric
     * status sent as the status parameter. user_id, sponse_id and phone_number fall back to N/A
     * when preferences lack them.
     */
    String statusLabel,sponse_id,user_id,phone_number,statusCode;
    ProgressDialog pDialog;

    /**
     * follow_up appends rows here without clearing the list first, and the history adapter is
     * given this same list object.
     */
    ArrayList<FollowChat> followupLists = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_follow_up);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        setTitle("Edit Information");

        // The user_id stored under Regiter_id identifies the signed-in user in both requests. If
        // it was never saved, the literal N/A is sent.
        SharedPreferences shp = getSharedPreferences("Regiter_id", MODE_PRIVATE);
        user_id = (shp.getString("user_id", "N/A"));

        SharedPreferences shp3 = getSharedPreferences("Sponse_id", MODE_PRIVATE);
        sponse_id = (shp3.getString("sponse_id", "N/A"));
        // phone_number only acts as a flag below, deciding whether calling is enabled. The number
        // actually dialled comes from the extras.
        phone_number = (shp3.getString("phone_id", "N/A"));
        // The extras describe the customer being edited. id is the record key sent with the edit
        // and also used as enq_id when loading the history.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("USER_ID");
            name = extras.getString("USER_NAME");
            email = extras.getString("USER_EMAIL");
            mobile = extras.getString("USER_MOBILE");
            profession = extras.getString("USER_PRO");
            address = extras.getString("USER_ADDRESS");
            income = extras.getString("USER_INCOME");
            ststus = extras.getString("USER_Status");
            appom = extras.getString("USER_App");
            last = extras.getString("LAST");

        }
        // Every view is bound before the code below fills it from the extras and attaches
        // listeners.
        lst_add_cutomer_name=findViewById(R.id.lst_add_cutomer_name);
        edit_save_data = findViewById(R.id.edit_save_data);
        send_report=findViewById(R.id.send_report);
        contact = findViewById(R.id.contact);
        recycler_chat = findViewById(R.id.recycler_chat);
        no_data_list = findViewById(R.id.no_data_list);
        edit_Next_butt = findViewById(R.id.edit_Next_butt);
        edit_datee_select = findViewById(R.id.edit_datee_select);
        edit_spinner = findViewById(R.id.edit_spinner);
        edit_add_cutomer_name = findViewById(R.id.edit_add_cutomer_name);
        edit_add_customer_phone = findViewById(R.id.edit_add_customer_phone);
        edit_add_customer_area = findViewById(R.id.edit_add_customer_area);
        edit_add_customer_prof=findViewById(R.id.edit_add_customer_prof);
        edit_income = findViewById(R.id.edit_income);
        // Status codes 1 to 4 map to the labels in statuses, in the same order. Any other code
        // leaves statusLabel null, and the spinner is then not preset to a known label.
        if (ststus.equals("1")) {
            statusLabel = "Hot";
        }
        else if (ststus.equals("2")) {
            statusLabel = "Warm";
        } else if (ststus.equals("3")) {
            statusLabel = "Cold";
        } else if (ststus.equals("4")) {
            statusLabel = "Prospecting";
        }


        // The label shows the customer's mobile, and a click dials that same number.
        contact.setText("+91-" + mobile);
        // With no stored phone_id the button is disabled, and contactt is only set in the else
        // branch.
        if (phone_number.equals("N/A")) {
            contact.setEnabled(false);
        } else {
            contactt = mobile;
            contact.setEnabled(true);
        }
        // The form starts from the extras, and save sends whatever the user leaves in these
        // fields.
        edit_add_cutomer_name.setText(name);
        edit_add_customer_phone.setText(mobile);
        edit_add_customer_area.setText(address);
        edit_datee_select.setText(appom);
        edit_income.setText(income);
        lst_add_cutomer_name.setText(last);
        edit_add_customer_prof.setText(profession);

        // Makes the name field focusable on touch. Returning false lets the EditText's default
        // touch handling still run.
        edit_add_cutomer_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == edit_add_cutomer_name) {
                    edit_add_cutomer_name.setFocusable(true);
                    edit_add_cutomer_name.setFocusableInTouchMode(true);
                    return false;
                }
                return false;
            }

        });
        edit_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label-to-code switch runs again on save, so statusCode matches the spinner
                // at submit time whether or not the selection listener has fired. It must stay in
                // step with statuses, the switch in onItemSelected, and the 1 to 4 mapping above.
                String selectedItem = edit_spinner.getSelectedItem().toString().trim();
                switch (selectedItem) {
                    case "Hot":
                        statusCode = "1";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);
                        break;
                    case "Warm":
                        statusCode = "2";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;
                    case "Cold":
                        statusCode = "3";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;

                    case "Prospecting":
                        statusCode = "4";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;
                }
                // The form values are read at tap time and passed in. lname and statusCode are
                // read later, inside getParams.
                startThread(edit_add_cutomer_name.getText().toString(), edit_add_customer_phone.getText().toString(), edit_add_customer_area.getText().toString(), edit_add_customer_prof.getText().toString(),edit_datee_select.getText().toString(), edit_income.getText().toString());
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials immediately and needs CALL_PHONE. Without that permission the
                // click returns and does nothing, and no permission request is shown.
                String uri = "tel:" + contactt;
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                if (ActivityCompat.checkSelfPermission(ConnectFollowUP.this.getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(i);
            }
        });
        edit_save_data = findViewById(R.id.edit_save_data);
        // The picker writes its choice into edit_datee_select, and save sends that text as
        // appointment_date.
        edit_datee_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate();

            }
        });
        // Adapter positions follow the order of statuses, so getPosition(statusLabel) finds the
        // preset label only if statusLabel is spelled exactly like an entry.
        ArrayAdapter aa = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, statuses);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        edit_spinner.setAdapter(aa);
        edit_spinner.setSelection(aa.getPosition(statusLabel));
        edit_spinner.getSelectedItem();
        // Any selection, including the initial one, records the numeric status in statusCode
        // for getParams.
        edit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = edit_spinner.getSelectedItem().toString().trim();
                switch (selectedItem) {
                    case "Hot":
                        statusCode = "1";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);
                        break;
                    case "Warm":
                        statusCode = "2";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;
                    case "Cold":
                        statusCode = "3";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;

                    case "Prospecting":
                        statusCode = "4";
                        Log.d("check_vlu", "onItemSelected: " + statusCode);

                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The history loads once per creation of this activity, after every view it fills has been
        // bound.
        follow_up();
    }

    /**
     * Opens a date picker that starts on today's date and blocks earlier days. The chosen day is
     * written into edit_datee_select as yyyy-MM-dd, which save later sends as the appointment
     * date.
     */
    public void setdate() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mday = c.get(Calendar.DAY_OF_MONTH);
        int mmonth = c.get(Calendar.MONTH);
        int myear = c.get(Calendar.YEAR);
        datePickerDialog = new DatePickerDialog(ConnectFollowUP.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String selecteddate = "";
                        Calendar calendar = Calendar.getInstance();
                        // DatePicker months are zero-based, like Calendar's, so monthOfYear passes
                        // straight through. MM then prints it one-based, so month index 0 becomes
                        // 01.
                        calendar.set(year, monthOfYear, dayOfMonth);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        selecteddate = sdf.format(calendar.getTime());
                        edit_datee_select.setText(selecteddate);
                    }
                }, myear, mmonth, mday);
        // setMinDate takes epoch milliseconds. Passing the current time blocks every earlier day
        // but keeps today selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();

    }

    /**
     * Posts the edited customer. The progress dialog cannot be cancelled, so every response path
     * has to dismiss it or the screen stays blocked; onDestroy dismisses it too.
     */
    private void startThread(final String fnm, final String mobile, final String area, final String profe, final String date, final String income) {
        // Each save creates a new dialog. The field keeps only the latest one, and that is the one
        // onDestroy dismisses.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait");
        pDialog.setCancelable(false);
        pDialog.show();
        // Volley sends this asynchronously and runs the listeners later on the main thread. The
        // form values go out through getParams.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/editCustomer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i("Add_followup", response);

                        try {
                            Log.i("Add_followup", response);
                            JSONObject obj = new JSONObject(response);
                            // optBoolean yields false when error is absent, so a reply without
                            // that key is treated as success.
                            boolean error = obj.optBoolean("error");
                            if (!error) {
                                // getString throws if error_msg is missing. The catch below then
                                // shows the parsing error, and no navigation happens.
                                FancyToast.makeText(ConnectFollowUP.this, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), FiledDashboard.class);
                                // Only NEW_TASK is set and this activity is not finished, so it
                                // stays in the back stack below the dashboard.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);



                            } else if (error) {
                                Toast.makeText(getApplicationContext(), obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // The checks run top-down, and the first matching type picks the message.
                        // An error of any other type dismisses the dialog but shows no toast.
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
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("fname", fnm);
                params.put("mobile", mobile);
                params.put("area", area);
                params.put("profession",profe);
                params.put("annual_income", income);
                // statusCode is the numeric status string "1" to "4" set from the spinner label.
                params.put("status", statusCode);
                params.put("appointment_date", date);
                // id, taken from the USER_ID extra, selects the record the server edits.
                params.put("id", id);
                params.put("lname", lst_add_cutomer_name.getText().toString());


                Log.d("chjeck_parmm", fnm + mobile + area +profe+ income + date + "  " + statusCode + "     " + user_id+id);


                return params;
            }
        };

        AppController.getInstance(ConnectFollowUP.this).addToReqQueue(request);
    }

    /**
     * Loads the follow-up history of this customer (the USER_ID extra) and shows it in
     * recycler_chat.
     */
    private void follow_up() {
        // A reply with error false must hold a user array. A missing array throws and is caught
        // below, so no adapter is set.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/getFollowUpDetails.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("list_follws", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.optBoolean("error");
                            if (!error) {
                                JSONArray jsonArray = jsonObject.getJSONArray("user");

                                // An empty user array still builds and attaches an adapter, which
                                // gives an empty list rather than the no-data image.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                                    // optString returns an empty string for a missing key, so an
                                    // absent field becomes empty text instead of failing the row.
                                    String Id = jsonObject1.optString("id");
                                    String enq_id = jsonObject1.optString("enq_id");
                                    String status = jsonObject1.optString("status");
                                    String created = jsonObject1.optString("created");
                                    String remark = jsonObject1.optString("remark");
                                    String next_followup_date = jsonObject1.optString("next_followup_date");
                                    // The constructor takes its values as id, enq_id, created,
                                    // remark, next follow-up date, status, which is not the order
                                    // they are read above.
                                    followupLists.add(new FollowChat(Id, enq_id, created, remark, next_followup_date, status));

                                }
                                // A new adapter and layout manager are set on each successful
                                // reply. A one-column grid lays the rows out as a vertical list.
                                TodayFolowupList adapter = new TodayFolowupList(ConnectFollowUP.this, R.layout.followup_chat, followupLists);
                                GridLayoutManager layoutManager = new GridLayoutManager(ConnectFollowUP.this, 1);
                                recycler_chat.setLayoutManager(layoutManager);
                                recycler_chat.setAdapter(adapter);




                            } else if (error) {
                                // A reply flagged as an error swaps the list for the empty-state
                                // image.
                                no_data_list.setVisibility(View.VISIBLE);
                                recycler_chat.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures here only show a toast. The list area is left unchanged, and no
                        // retry is made.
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
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("user_id", user_id);
                // enq_id is the customer id from the extras, so the history covers only this
                // customer, requested by this user.
                param.put("enq_id", id);
                Log.d("check_id", user_id);
                return param;
            }
        };

        AppController.getInstance(this.getApplicationContext()).addToReqQueue(request);

    }

    /**
     * The toolbar arrow routes here as well, so both back paths close this screen without opening
     * another activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    /**
     * Dismissing the dialog here avoids a leaked window if the activity is destroyed while a save
     * is still in flight.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Binds each FollowChat to one followup_chat row. A row shows the remark, the creation time as
     * received, and a reformatted next follow-up date.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        Context applicationContext;
        int layoutId;
        ArrayList<FollowChat> followupLists;
        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowChat> followupLists) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows inflate followup_chat using the parent's context. attachToRoot is false because
            // the RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.followup_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TodayFolowupList.ViewHolder holder, int position) {

            holder.follow_remark.setText(followupLists.get(position).getRemark());
            holder.create_date.setText(followupLists.get(position).getCreate());

            String date_next = followupLists.get(position).getFoloowupdate();
            String date_create=followupLists.get(position).getCreate();

            // The two patterns name the same fields in reverse order, so a year-first date string
            // comes out day-first with its middle field unchanged.
            SimpleDateFormat formatmy = new SimpleDateFormat("yyyy-mm-dd");
            SimpleDateFormat parsemy = new SimpleDateFormat("dd-mm-yyyy");
            // If date_next is empty or does not parse, temp_for stays null and the label reads
            // Next Follow-Up date: null.
            String temp_for = null;
            try {
                temp_for = parsemy.format(formatmy.parse(date_next));
                Log.d("check_date",temp_for);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.followup_date.setText("Next Follow-Up date: "+temp_for);
        }

        @Override
        public int getItemCount() {
            return followupLists.size();
        }


        /**
         * Holds the three text views that onBindViewHolder fills for one row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView follow_remark, create_date,followup_date;
            ImageView foloow_image;
            Button connectt;

            public ViewHolder(View itemView) {
                super(itemView);
                follow_remark = itemView.findViewById(R.id.follow_remark);
                create_date = itemView.findViewById(R.id.create_date);
                followup_date=itemView.findViewById(R.id.followup_date);
            }
        }
    }
}
