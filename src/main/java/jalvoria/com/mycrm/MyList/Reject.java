/*
 * Shows a one-column list of follow-up records that the server returns for the stored user with
 * status "4". Each row can open a detail screen, dial the number or expand extra fields. onCreate
 * reads the user id from shared preferences, binds the views and calls follow_up, which shows a
 * blocking progress dialog and queues a Volley POST. The success listener parses the JSON into
 * FollowupListModel objects in followupLists and hands that same list object to the
 * TodayFolowupList adapter; if the server sets the error flag, the list is swapped for the
 * empty-state image. Both back paths start FiledDashboard and finish this screen.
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

public class Reject  extends AppCompatActivity {
    /**
     * Filled only by follow_up's success listener and passed by reference to the adapter, so the
     * adapter reads exactly what this list holds.
     */
    ArrayList<FollowupListModel> followupLists = new ArrayList<>();
    /**
     * Read once in onCreate and sent unchanged as the user_id POST parameter, including the "N/A"
     * fallback when nothing was saved.
     */
    String user_id;
    RecyclerView customer_rec,customer_reject;
    ImageView no_data;
    /**
     * Created and shown by follow_up; onDestroy dismisses it, and it is not null there because
     * onCreate always calls follow_up.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reject);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow starts FiledDashboard with only NEW_TASK, unlike onBackPressed, which
        // also clears the task; both then finish this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dashboard = new Intent(getApplicationContext(), FiledDashboard.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dashboard);
                finish();
            }
        });
        setTitle("Prospecting List");
        // The "Regiter_id" name and "user_id" key must match exactly, or the lookup hits another
        // file or key and yields "N/A".
        final SharedPreferences preferences = getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        //reterivee all the data
        user_id = preferences.getString("user_id", "N/A");
        customer_reject=findViewById(R.id.customer_reject);
        no_data=findViewById(R.id.no_data_reject);
        // Runs after customer_reject and no_data are found, because the response listeners it sets
        // up write to both views.
        follow_up();
    }
    @Override
    public void onBackPressed() {
        Intent dashboard = new Intent(getApplicationContext(), FiledDashboard.class);
        // CLEAR_TASK together with NEW_TASK removes the activities in the current task before the
        // dashboard starts, so pressing back from the dashboard cannot return here.
        dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity is destroyed before the request answers, so it is not
        // left attached to a window that no longer exists.
        dialog.dismiss();
        super.onDestroy();
    }


    /**
     * Starts one fetch: it empties the list, blocks the screen with a progress dialog and queues a
     * POST. Results arrive later in the listeners, so nothing after addToReqQueue sees the data.
     */
    private void follow_up() {
        followupLists.clear();
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait");
        // Not cancelable, so the only ways it closes are the success and error listeners and
        // onDestroy.
        dialog.setCancelable(false);
        dialog.show();
        // Volley delivers both listeners on the main thread, so they can touch the views directly;
        // the request body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://crm-api.example/myList.php" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i("followup_list", response);
                try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean gives false when "error" is missing or not a boolean, so such a reply
                // takes the success branch and then depends on "follow_ups" being present.
                boolean error = jsonObject.optBoolean("error");
                if (!error) {
                    // Throws when "follow_ups" is absent; the catch below shows the parsing error,
                    // and the dialog is already closed, so the screen stays as it was.
                    JSONArray follow_up = jsonObject.getJSONArray("follow_ups");
                    // Every field is read with optString, so a missing key becomes an empty string
                    // rather than an exception; an entry holding only id and first_name yields a
                    // model with ten empty fields.
                    for (int i = 0; i < follow_up.length(); i++) {
                        JSONObject jsonObject1 = follow_up.optJSONObject(i);
                        String id = jsonObject1.optString("id");
                        String first_name = jsonObject1.optString("first_name");
                        String last_name = jsonObject1.optString("last_name");
                        String appointment_date = jsonObject1.optString("appointment_date");
                        String mobile = jsonObject1.optString("mobile");
                        String email = jsonObject1.optString("email");
                        String package_name = jsonObject1.optString("package");
                        String area = jsonObject1.optString("area");
                        String profession = jsonObject1.optString("profession");
                        String sponsorId = jsonObject1.optString("sponsor_id");
                        String annualIncome = jsonObject1.optString("annual_income");
                        String status = jsonObject1.optString("status");
                        followupLists.add(new FollowupListModel(id, first_name, last_name, appointment_date, mobile, email, package_name, area,profession, sponsorId, annualIncome,status));
                    }
                    // Each successful reply attaches a new adapter over the filled list, and a
                    // span count of 1 makes the grid a plain one-column list. An empty array shows
                    // zero rows and leaves no_data as it was.
                    TodayFolowupList customer_listing = new TodayFolowupList(Reject.this, R.layout.followup_list_recycler, followupLists);
                    GridLayoutManager manager = new GridLayoutManager(Reject.this, 1);
                    customer_reject.setLayoutManager(manager);
                    customer_reject.setAdapter(customer_listing);

                } else if (error == true) {
                    // Reached only when "error" is true; the list is hidden, the empty-state image
                    // shown, and no toast is raised.
                    no_data.setVisibility(View.VISIBLE);
                    customer_reject.setVisibility(View.GONE);

                }
            }catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
            }
                }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // The checks run top to bottom and stop at the first matching Volley error type.
                // AuthFailureError reuses the connection message, and an error of any type not
                // listed closes the dialog without a toast.
                if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "" +
                            "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "" +
                            "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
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
                // Volley calls this while building the request and form-encodes the map as the
                // POST body; today is always "0" and status always "4".
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("today", "0");
                params.put("status", "4");
                Log.d("check_id", user_id);
                return params;
            }
        };
        // Hands the request to the queue returned by AppController; follow_up returns before any
        // reply arrives.
        AppController.getInstance(this).addToReqQueue(stringRequest);

    }

    /**
     * Adapter that renders each FollowupListModel into a followup_list_recycler row and wires
     * per-row buttons for the detail screen, a phone call and an expand toggle. It keeps the list
     * it was given, not a copy, and getItemCount reads its size on every call.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        int layoutId;
        Context applicationContext;
        ArrayList<FollowupListModel> followupLists;

        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowupListModel> followupLists) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.followup_list_recycler, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The name joins first and last name with one space, so first "A" with an empty last
            // name shows "A ".
            holder.foloow_name.setText(followupLists.get(position).getFirstname() + " " + followupLists.get(position).getLastname());
            holder.foloow_mobile.setText(followupLists.get(position).getMobile());
            // getAddress fills both this line and the areaa field set further down.
            holder.foloow_add.setText(followupLists.get(position).getAddress());
            holder.connectt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the row's id and mobile under "Sponse_id" before opening
                    // ConnectFollowUP, which also receives those and the other fields as extras.
                    // Each commit writes synchronously on the main thread, and position is the one
                    // captured when this row was bound.
                    SharedPreferences.Editor editorss = applicationContext.getApplicationContext().getSharedPreferences("Sponse_id", Context.MODE_PRIVATE).edit();
                    editorss.putString("sponse_id", followupLists.get(position).getId()).commit();
                    editorss.putString("phone_id",followupLists.get(position).getMobile()).commit();
                    Intent editProfile = new Intent(applicationContext, ConnectFollowUP.class);
                    editProfile.putExtra("USER_ID", followupLists.get(position).getId());
                    editProfile.putExtra("USER_NAME", followupLists.get(position).getFirstname());
                    editProfile.putExtra("USER_EMAIL", followupLists.get(position).getEmail());
                    editProfile.putExtra("USER_MOBILE", followupLists.get(position).getMobile());
                    editProfile.putExtra("LAST",followupLists.get(position).getLastname());
                    editProfile.putExtra("USER_ADDRESS", followupLists.get(position).getAddress());
                    editProfile.putExtra("USER_PRO", followupLists.get(position).getProfession());
                    editProfile.putExtra("USER_INCOME", followupLists.get(position).getAnnual());
                    editProfile.putExtra("USER_Status", followupLists.get(position).getStatus());
                    editProfile.putExtra("USER_App", followupLists.get(position).getAppoiment());
                    editProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(editProfile);
                }
            });
            // Captured at bind time, so a call uses the number this row showed when it was last
            // bound.
            String contact=followupLists.get(position).getMobile();
            holder.connect_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why the CALL_PHONE check follows.
                    String uri = "tel:" + contact;
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    // without the call permission the click does nothing
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(call);

                }
            });
            holder.profession.setText(followupLists.get(position).getProfession());
            holder.income.setText(followupLists.get(position).getAnnual());
            holder.areaa.setText(followupLists.get(position).getAddress());
            holder.app_dt.setText(followupLists.get(position).getAppoiment());
            holder.showw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // allview's current visibility is the toggle state: when collapsed, a tap
                    // shows the details and the up arrow; when expanded, it hides them and shows
                    // the down arrow. This state lives in the recycled views, not in the model.
                    if (holder.allview.getVisibility() == View.GONE) {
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
            // Zero when the reply had an empty follow_ups array or before any reply, giving an
            // empty list.
            return followupLists.size();
        }

        /**
         * Finds every row view once when the holder is created, so binding only sets text and
         * listeners on views already looked up.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            CircularImageView foloow_image;
            TextView foloow_mobile, foloow_name, foloow_add, income, profession, app_dt, areaa;
            RelativeLayout showw;
            Button connectt, connect_call;

            TextView business_whollsheller_down2, business_whollsheller_up2;
            LinearLayout allview;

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
