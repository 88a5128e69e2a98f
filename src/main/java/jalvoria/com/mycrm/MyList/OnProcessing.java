/*
 * Fetches the signed-in user's records from a server and shows them as expandable cards, each able
 * to open a detail screen or place a phone call. onCreate reads user_id from the "Regiter_id"
 * preferences and then calls follow_up. follow_up posts that id with today "0" and status "2"
 * through the AppController queue, while a non-cancellable dialog covers the screen. On success
 * the JSON is parsed into followupLists, which is handed to the inner TodayFolowupList adapter;
 * when the server sets "error", no_data is shown instead. Each card can save the chosen id and
 * mobile to the "Sponse_id" preferences and start ConnectFollowUP, and can expand or collapse its
 * extra details.
 */
package jalvoria.com.mycrm.MyList;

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

public class OnProcessing extends AppCompatActivity  {
    /**
     * Filled only by the success listener and passed by reference to the adapter, so the adapter
     * reads this same list; entries are only appended, and follow_up runs once per onCreate.
     */
    ArrayList<FollowupListModel> followupLists = new ArrayList<>();
    RecyclerView customer_rec, customer_process;
    /**
     * Holds "N/A" when no "user_id" is stored, and that string is then posted unchanged, so
     * getParams never receives null here.
     */
    String user_id;
    ImageView no_data;
    /**
     * Created in follow_up, which onCreate always calls, so it is already set when onDestroy
     * dismisses it.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onprocessing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before the dashboard starts, so back from the dashboard does not return here;
                // finish() ends this screen as well.
                Intent i = new Intent(OnProcessing.this, FiledDashboard.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        setTitle("Warm List");
        // The file name and key must match, spelling included, whatever wrote them, or the lookup
        // finds nothing and falls back to "N/A".
        SharedPreferences sharedPreferences = getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "N/A");

        customer_process = findViewById(R.id.customer_process);
        no_data = findViewById(R.id.no_data);
        // Runs only after customer_process and no_data are found, because both listeners change
        // those views.
        follow_up();
    }

    @Override
    protected void onDestroy() {
        // Covers the screen closing before either listener has run, since the dialog cannot be
        // cancelled by the user and would otherwise still be showing.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads this user's records once per onCreate. The dialog cannot be cancelled, so both the
     * success and error listeners must dismiss it, and onDestroy does if the screen goes first.
     */
    private void follow_up() {
        progressDialog = new ProgressDialog(OnProcessing.this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        // Shown before the request is queued, so it is visible however quickly the reply arrives.
        progressDialog.show();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://crm.example/myList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even when the JSON
                        // handling below throws.
                        progressDialog.dismiss();
                        Log.i("followup_list", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean gives false when "error" is missing or not a boolean, so
                            // such a reply takes the success branch. If it then has no
                            // "follow_ups" array, getJSONArray throws, the catch shows the parsing
                            // error, and the screen stays empty without no_data.
                            boolean error = jsonObject.optBoolean("error");
                            if(error == false){
                                JSONArray jsonArray = jsonObject.getJSONArray("follow_ups");
                                // For example, a "follow_ups" array of three objects adds three
                                // models. An empty array adds none but still installs the adapter,
                                // so the list shows nothing and no_data stays hidden.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optJSONObject gives null for an element that is not an
                                    // object, and optString on it would then throw a
                                    // NullPointerException, which the JSONException catch does not
                                    // handle.
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    String id = object.optString("id");
                                    String first_name = object.optString("first_name");
                                    String last_name = object.optString("last_name");
                                    // Only the argument order in the constructor below decides
                                    // which getter returns which key, so keep the two in step.
                                    // Missing keys become "" via optString.
                                    String appointment_date = object.optString("appointment_date");
                                    String mobile = object.optString("mobile");
                                    String email = object.optString("email");
                                    String package_name = object.optString("package");
                                    String area = object.optString("area");
                                    String profession = object.optString("profession");
                                    String sponsor_id = object.optString("sponsor_id");
                                    String annual_income = object.optString("annual_income");
                                    String status = object.optString("status");

                                    followupLists.add(new FollowupListModel(id,first_name,last_name,appointment_date,mobile,
                                            email,package_name,area,profession,sponsor_id,annual_income,status));
                                }
                                // The adapter receives the activity as its context and this same
                                // list, so binding reads exactly what the loop above filled.
                                TodayFolowupList todayFolowupList = new TodayFolowupList(OnProcessing.this, R.layout.followup_list_recycler, followupLists);
                                // A span count of 1 puts one card per row, which lays the grid out
                                // as a plain vertical list.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(OnProcessing.this, 1);
                                customer_process.setLayoutManager(gridLayoutManager);
                                customer_process.setAdapter(todayFolowupList);
                            }else if(error == true){
                                // A flagged error hides the list entirely and shows only the
                                // empty-state image, and no records are parsed.
                                no_data.setVisibility(View.VISIBLE);
                                customer_process.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only the toast appears here; neither the list nor no_data changes,
                            // so the screen stays blank.
                            Toast.makeText(OnProcessing.this.getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so that every failure, including types not matched below, clears
                // the dialog.
                progressDialog.dismiss();
                // The first matching instanceof wins. Any VolleyError type not listed only
                // dismisses the dialog and shows no message.
                if (error instanceof NetworkError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(OnProcessing.this.getApplicationContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("today", "0");
                params.put("status", "2");
                Log.d("check_id", user_id);
                return params;
            }
        };
        // The request runs asynchronously. follow_up returns at once, and one of the two listeners
        // runs once the reply or failure arrives.
        AppController.getInstance(OnProcessing.this).addToReqQueue(stringRequest);
    }

    /*for today followup list show start*/
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        /**
         * Stored by the constructor but not read in this class; onCreateViewHolder inflates the
         * row layout by its resource id.
         */
        int layoutId;
        /**
         * This is the activity passed from the success listener, and it is used both for the
         * preferences lookup and as the Intent context.
         */
        Context applicationContext;
        ArrayList<FollowupListModel> followupLists;

        /**
         * Keeps the caller's list rather than a copy, so getItemCount and binding follow any
         * change made to followupLists.
         */
        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowupListModel> followupLists) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params,
            // while RecyclerView adds the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.followup_list_recycler, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            // For first "Anna" and last "Lee" this gives "Anna Lee"; an empty last name leaves a
            // trailing space.
            String name = followupLists.get(i).getFirstname() + " " + followupLists.get(i).getLastname();
            viewHolder.foloow_name.setText(name);
            viewHolder.foloow_mobile.setText(followupLists.get(i).getMobile());
            viewHolder.foloow_add.setText(followupLists.get(i).getAddress());
            // Each listener captures the position i from this bind, so a tap acts on whichever
            // record was bound to the row at that moment.
            viewHolder.connectt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences sharedPreferences = applicationContext.getApplicationContext().getSharedPreferences("Sponse_id", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String sp_id = followupLists.get(i).getId();
                    String mobile = followupLists.get(i).getMobile();
                    // commit writes synchronously, so both values are already stored before
                    // ConnectFollowUP starts below.
                    editor.putString("sponse_id", sp_id).commit();
                    editor.putString("phone_id", mobile).commit();
                    Intent followUP = new Intent(applicationContext, ConnectFollowUP.class);
                    // The extra keys are strings matched by the receiving screen, so renaming one
                    // here drops that value on the other side.
                    followUP.putExtra("USER_ID", followupLists.get(i).getId());
                    followUP.putExtra("USER_NAME", followupLists.get(i).getFirstname());
                    followUP.putExtra("USER_EMAIL", followupLists.get(i).getEmail());
                    followUP.putExtra("USER_MOBILE", followupLists.get(i).getMobile());
                    followUP.putExtra("LAST", followupLists.get(i).getLastname());
                    followUP.putExtra("USER_ADDRESS", followupLists.get(i).getAddress());
                    followUP.putExtra("USER_PRO", followupLists.get(i).getProfession());
                    followUP.putExtra("USER_INCOME", followupLists.get(i).getAnnual());
                    followUP.putExtra("USER_Status", followupLists.get(i).getStatus());
                    followUP.putExtra("USER_App", followupLists.get(i).getAppoiment());
                    followUP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(followUP);
                }
            });

            // Copied into a final local so the anonymous listener can capture it. For example,
            // "9876543210" becomes "tel:9876543210", and an empty mobile gives "tel:".
            final String contactt = followupLists.get(i).getMobile();
            viewHolder.connect_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = "tel:" + contactt;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));

                    // ACTION_CALL needs CALL_PHONE at runtime. Without that grant the click simply
                    // returns: no call is placed and no permission is requested here.
                    if (ActivityCompat.checkSelfPermission(OnProcessing.this.getApplicationContext(),
                            android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            });

            viewHolder.profession.setText(followupLists.get(i).getProfession());
            viewHolder.income.setText(followupLists.get(i).getAnnual());
            viewHolder.areaa.setText(followupLists.get(i).getAddress());
            viewHolder.app_dt.setText(followupLists.get(i).getAppoiment());
            viewHolder.showw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle is keyed on allview's current visibility, and the up and down
                    // indicators are set opposite each other, so the arrows always match the
                    // panel. The starting state comes from the row layout.
                    if (viewHolder.allview.getVisibility() == View.GONE) {
                        viewHolder.business_whollsheller_up2.setVisibility(View.VISIBLE);
                        viewHolder.business_whollsheller_down2.setVisibility(View.GONE);
                        viewHolder.allview.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.business_whollsheller_up2.setVisibility(View.GONE);
                        viewHolder.business_whollsheller_down2.setVisibility(View.VISIBLE);
                        viewHolder.allview.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count is zero until the success listener has added
            // entries.
            return followupLists.size();
        }

        /**
         * Looks up each child view once per inflated row, so rebinding a recycled row does not
         * search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CircularImageView foloow_image;
            TextView foloow_mobile, foloow_add, foloow_name;
            Button connectt;
            LinearLayout allview;
            Button connect_call;

            TextView business_whollsheller_up2, business_whollsheller_down2;
            TextView income, profession, app_dt;
            RelativeLayout showw;
            TextView areaa;
            public ViewHolder(View itemView) {
                super(itemView);
                foloow_image = itemView.findViewById(R.id.foloow_image);
                foloow_mobile = itemView.findViewById(R.id.foloow_mobile);
                foloow_name = itemView.findViewById(R.id.foloow_name);
                foloow_add = itemView.findViewById(R.id.foloow_add);
                connectt = itemView.findViewById(R.id.connectt);
                allview = itemView.findViewById(R.id.allview);
                connect_call = itemView.findViewById(R.id.connect_call);

                business_whollsheller_up2 = itemView.findViewById(R.id.business_whollsheller_up2);
                business_whollsheller_down2 = itemView.findViewById(R.id.business_whollsheller_down2);
                income = itemView.findViewById(R.id.income);
                profession = itemView.findViewById(R.id.profession);
                app_dt = itemView.findViewById(R.id.app_dt);
                showw = itemView.findViewById(R.id.showw);
                areaa = itemView.findViewById(R.id.areaa);
            }
        }
    }
}
