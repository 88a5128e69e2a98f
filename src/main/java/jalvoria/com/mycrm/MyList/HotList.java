/*
 * Loads the stored user's follow-up contacts from a server and shows them as a scrolling list of
 * expandable cards. onCreate sets up the toolbar, reads the user id from shared preferences and
 * calls follow_up. follow_up posts the request and parses each returned object into a
 * FollowupListModel. It appends these to followupLists and hands that same list to the inner
 * adapter. Each card can expand or collapse its details, place a phone call, or save the contact's
 * id and mobile and open ConnectFollowUP with the contact's fields as extras. Both the toolbar
 * arrow and the back button replace the task with FiledDashboard.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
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

public class HotList extends AppCompatActivity {

    RecyclerView recycler_view_data;
    Button connectt;
    RecyclerView follow_list;
    String user_id;
    /**
     * Shared with the adapter by reference, so the rows appended in follow_up are the rows the
     * adapter shows. Rows are only ever appended here, never cleared.
     */
    ArrayList<FollowupListModel>  followupLists= new ArrayList<>();
    ImageView no_data_follow;
    /**
     * Assigned in follow_up, which onCreate always calls, so onDestroy finds it set when it
     * dismisses it.
     */
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followuplist);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon (getResources ().getDrawable (R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(HotList.this, FiledDashboard.class);
                // NEW_TASK together with CLEAR_TASK starts FiledDashboard as the root of a fresh
                // task and clears the activities already in it. finish() also ends this activity
                // explicitly.
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity (intent);
                finish ();

            }
        });

        setTitle ("Hot List");

        // If no id was ever saved, user_id is the literal "N/A", and that string is what getParams
        // sends to the server.
        SharedPreferences reg_sp =getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        user_id = (reg_sp.getString("user_id", "N/A"));
        follow_list = findViewById (R.id.follow_list);
        no_data_follow = findViewById (R.id.no_data_follow);

        // Runs after follow_list and no_data_follow are found, because the response callback
        // writes to both views.
        follow_up();
    }

    @Override
    public void onBackPressed() {


        // Same navigation as the toolbar arrow, so both ways back end on a fresh FiledDashboard
        // task rather than the previous screen.
        Intent intent = new Intent(this, FiledDashboard.class);
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity (intent);
        finish ();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void follow_up(){
        // A new non-cancelable dialog is shown, so the user cannot dismiss it. It stays until one
        // of the two listeners below dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Volley calls both listeners on the main thread, so they can update views and show toasts
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/myList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it also closes when the JSON turns
                // out to be malformed.
                progressDialog.dismiss();
                Log.i("followup", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optBoolean gives false when "error" is missing or is not a boolean, so such
                    // a response is handled as success. If "follow_ups" is then missing,
                    // getJSONArray throws and the catch below shows the parsing error, with no
                    // rows and no placeholder.
                    if (jsonObject.optBoolean("error") == false) {

                        // With "error" false, an empty array still installs an adapter, which then
                        // shows zero rows. In that case the placeholder keeps whatever visibility
                        // the layout gives it.
                        JSONArray jsonArray = jsonObject.getJSONArray("follow_ups");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                            // optString returns an empty string for a missing key, so a contact
                            // without, say, "email" still produces a row, with "" in that field.
                            String id = jsonObject1.optString ("id");
                            String first_name = jsonObject1.optString ("first_name");
                            String last_name = jsonObject1.optString ("last_name");
                            String appointment_date = jsonObject1.optString ("appointment_date");
                            String mobile =  jsonObject1.optString ("mobile");
                            String email = jsonObject1.optString ("email");
                            String packges = jsonObject1.optString ("package");
                            String area = jsonObject1.optString ("area");
                            String profession = jsonObject1.optString ("profession");
                            String spone = jsonObject1.optString ("sponsor_id");
                            String annual =jsonObject1.optString ("annual_income");
                            String stat =jsonObject1.optString ("status");

                            // The twelve values are passed by position, so their order must follow
                            // the FollowupListModel constructor's parameter order.
                            followupLists.add(new FollowupListModel (

                                    id, first_name,last_name,appointment_date, mobile, email,packges,area,profession,spone,annual,stat));

                        }

                        // The adapter is built only once the loop has finished, so it starts with
                        // every parsed row already in the list.
                        HotList.TodayFolowupList followuplistadapter = new HotList.TodayFolowupList (HotList.this,R.layout.followup_list_recycler,followupLists);
                        // A grid with a span count of 1 lays the cards out in a single vertical
                        // column.
                        RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager (HotList.this, 1);
                        follow_list.setLayoutManager (recyclerViewLayoutManager);
                        follow_list.setAdapter (followuplistadapter);

                    } else if (jsonObject.optBoolean ("error") == true) {

                        // A response with "error" true hides the list and shows the placeholder
                        // image instead.
                        no_data_follow.setVisibility(View.VISIBLE);
                        follow_list.setVisibility (View.GONE);
                    }
                }catch (JSONException e) {
                    // Malformed JSON or a missing "follow_ups" array ends up here. The list and
                    // placeholder are left as they were, and a toast is shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener (){

            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss ();
                // The instanceof checks run in order and the first match wins. An error of none of
                // these types closes the dialog without any message.
                if (error instanceof NetworkError) {
                    Toast.makeText (getApplicationContext (), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show ();
                } else if (error instanceof ServerError) {
                    Toast.makeText (getApplicationContext (), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show ();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText (getApplicationContext (), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show ();
                } else if (error instanceof ParseError) {
                    Toast.makeText (getApplicationContext (), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show ();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText (getApplicationContext (), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show ();

                } else if (error instanceof TimeoutError) {
                    Toast.makeText (getApplicationContext (), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show ();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields in the POST body. Apart from user_id, "today"
                // and "status" are fixed values.
                HashMap<String, String> params = new HashMap<String, String>();

                params.put ("user_id", user_id);
                params.put("today","0");
                params.put("status","1");
                Log.d("check_id",user_id);
                return params;
            }
        };
        // Queuing returns at once; the listeners above run later, when the request finishes or
        // fails.
        AppController.getInstance(HotList.this).addToReqQueue(stringRequest);

    }


    /**
     * Binds FollowupListModel rows to cards. Each card shows a summary line set, a details section
     * toggled by a header, and call and connect buttons.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        ArrayList<FollowupListModel> followupLists;
        Context applicationContext;
        int layoutId;

        /**
         * Keeps the caller's list itself, not a copy, so its size and contents are read live on
         * every bind.
         */
        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowupListModel> followupLists) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the card the parent's layout
            // params while leaving attachment to the RecyclerView.
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.followup_list_recycler, parent, false);
            return new HotList.TodayFolowupList.ViewHolder (view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Produces, for example, "Name : Ana Ruiz" from first name "Ana" and last name "Ruiz".
            // An empty last name leaves a trailing space.
            holder.foloow_name.setText ("Name : " + followupLists.get (position).getFirstname () + " " + followupLists.get (position).getLastname ());
            holder.foloow_mobile.setText ("Mobile : " + followupLists.get (position).getMobile ());
            holder.foloow_add.setText ("Area : " + followupLists.get (position).getAddress ());
            // Listeners are set again on every bind because holders are recycled. Each one
            // therefore captures the position of the row currently bound.
            holder.connectt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each putString is committed at once, synchronously. Both values are on disk
                    // before ConnectFollowUP starts.
                    SharedPreferences sponsefollowupen =applicationContext.getApplicationContext().getSharedPreferences("Sponse_id", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sponsefollowupen.edit ();
                    editor.putString("sponse_id" , followupLists.get(position).getId()).commit ();
                    editor.putString("phone_id" , followupLists.get(position).getMobile()).commit ();
                    // The extras carry the contact's fields under fixed keys, and the receiving
                    // activity reads them by those same key strings.
                    Intent intent = new Intent(applicationContext, ConnectFollowUP.class);
                    intent.putExtra ("USER_ID",followupLists.get (position).getId());
                    intent.putExtra ("USER_NAME",followupLists.get (position).getFirstname ());
                    intent.putExtra ("USER_EMAIL",followupLists.get (position).getEmail ());
                    intent.putExtra ("USER_MOBILE",followupLists.get (position).getMobile ());
                    intent.putExtra ("LAST",followupLists.get (position).getLastname ());
                    intent.putExtra ("USER_ADDRESS",followupLists.get (position).getAddress ());
                    intent.putExtra ("USER_PRO",followupLists.get (position).getProfession ());
                    intent.putExtra ("USER_INCOME",followupLists.get (position).getAnnual ());
                    intent.putExtra ("USER_Status",followupLists.get (position).getStatus ());
                    intent.putExtra ("USER_App",followupLists.get (position).getAppoiment ());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });


            // Copied into a final local so the click listener below can capture the number bound
            // to this row.
            final String contactt = followupLists.get(position).getMobile();
            holder.connect_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = "tel:" + contactt;
                    // ACTION_CALL dials straight away without showing the dialer, which is why
                    // CALL_PHONE must be granted. Nothing here requests the permission, so until
                    // it is granted the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    // Only place the call when the call permission is already granted
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity (intent);
                }
            });



            // Profession, income, area and appointment date fill the expandable details section.
            holder.profession.setText(followupLists.get(position).getProfession());
            holder.income.setText(followupLists.get(position).getAnnual());

            holder.areaa.setText(followupLists.get(position).getAddress());

            holder.app_dt.setText(followupLists.get(position).getAppoiment());



            holder.showw.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {

                    // The visibility of allview is the toggle state: GONE means collapsed. A tap
                    // expands the section and shows the first of the two indicator views; the next
                    // tap reverses all three.
                    if (holder.allview.getVisibility() == View.GONE){
                        holder.business_whollsheller_up2.setVisibility(View.VISIBLE);
                        holder.business_whollsheller_down2.setVisibility(View.GONE);
                        holder.allview.setVisibility(View.VISIBLE);

                    }else {

                        holder.business_whollsheller_up2.setVisibility(View.GONE);
                        holder.business_whollsheller_down2.setVisibility(View.VISIBLE);
                        holder.allview.setVisibility(View.GONE);
                    }
                }

            });
        }


        @Override
        public int getItemCount() {
            // Read from the shared list on every call, so it matches whatever follow_up has
            // appended so far.
            return followupLists.size ();
        }


        /**
         * Looks up each card's views once per inflated row, so that later binds on a recycled
         * holder reuse those references.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            CircularImageView   foloow_image;
            TextView foloow_mobile,foloow_name,foloow_add;
            Button connectt, connect_call;
            TextView business_whollsheller_up2,business_whollsheller_down2,income,profession,app_dt;
            LinearLayout allview;
            RelativeLayout showw;
            TextView areaa;


            public ViewHolder(View itemView) {
                super (itemView);

                foloow_image = itemView.findViewById (R.id.foloow_image);
                foloow_mobile = itemView.findViewById (R.id.foloow_mobile);
                foloow_name = itemView.findViewById (R.id.foloow_name);
                foloow_add = itemView.findViewById (R.id.foloow_add);
                connectt = itemView.findViewById (R.id.connectt);
                allview = itemView.findViewById (R.id.allview);
                connect_call = itemView.findViewById (R.id.connect_call);
                business_whollsheller_up2 = itemView.findViewById (R.id.business_whollsheller_up2);
                business_whollsheller_down2 = itemView.findViewById (R.id.business_whollsheller_down2);
                income= itemView.findViewById (R.id.income);
                profession= itemView.findViewById (R.id.profession);
                app_dt= itemView.findViewById (R.id.app_dt);

                showw = itemView.findViewById (R.id.showw);
                areaa= itemView.findViewById (R.id.areaa);

            }
        }
    }
}
