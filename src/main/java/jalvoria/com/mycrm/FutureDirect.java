/*
 * Shows a one-column list of messages fetched for the current user. onCreate sets up the toolbar,
 * reads user_id from the "Regiter_id" preferences and calls load_messages. load_messages posts
 * user_id to the getMessage endpoint while MLMAPI's shared progress dialog is up. On success each
 * element of the "user" array becomes a FutureMsg in messageData, which the inner adapter reads by
 * reference. A reply flagged as an error shows future_no instead, and network failures or
 * unparsable replies are reported with toasts.
 */
package jalvoria.com.mycrm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureDirect extends AppCompatActivity {

    RecyclerView message_list;
    String user_id;
    ImageView future_no;
    /**
     * Filled only by the response handler and handed to the adapter as the same object, so both
     * always see one list.
     */
    ArrayList<FutureMsg> messageData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future_direct);



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow behaves like the back key, so it closes the activity through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });





        SharedPreferences preferences = getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        // Read once here; when the preference has no user_id the value is "N/A", and that string
        // is still posted.
        user_id = preferences.getString("user_id", "N/A");



        message_list = findViewById(R.id.future_data);
        future_no = findViewById(R.id.future_no);

        // Runs after both views are found, because the response handlers use message_list and
        // future_no.
        load_messages();
    }

    @Override
    protected void onDestroy() {
        // load_messages already showed the dialog from onCreate, so there is one to dismiss, and
        // closing it here keeps it from outliving the activity when the request has not yet
        // returned.
        MLMAPI.dismisProgress();
        super.onDestroy();
    }

    private void load_messages() {
        // MLMAPI keeps a single static dialog, so this must stay paired with the dismisProgress
        // calls at the start of both listeners below and in onDestroy.
        MLMAPI.showProgress(this);
        // A POST whose form body comes from getParams; Volley calls one of the two listeners on
        // the main thread when the request ends.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://crm-host.example/mlmapi/getMessage.php",
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        MLMAPI.dismisProgress();
                        Log.i("list_msg", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean gives false when "error" is absent, so a reply like
                            // {"user":[]} counts as success and sets an adapter with no rows.
                            boolean error = jsonObject.optBoolean("error");
                            if (!error) {
                                // getJSONArray throws JSONException if "user" is missing. That
                                // exception is caught below, so neither the list nor future_no is
                                // changed; only the parsing error is shown.
                                JSONArray jsonArray = jsonObject.getJSONArray("user");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject message = jsonArray.optJSONObject(i);
                                    String id = message.optString("id");
                                    String msg = message.optString("msg");
                                    // Rows are appended in array order; two array entries give
                                    // messageData a size of 2 and the adapter an item count of 2.
                                    messageData.add(new FutureMsg(id, msg));
                                }
                                // The adapter keeps this messageData reference rather than a copy,
                                // so it shows exactly the rows just added.
                                TodayFolowupList messageAdapter = new TodayFolowupList(FutureDirect.this, R.layout.future_msg_recycler, messageData);
                                // A span count of 1 puts one item on each row, like a vertical
                                // list.
                                GridLayoutManager gridlayout = new GridLayoutManager(FutureDirect.this, 1);
                                message_list.setLayoutManager(gridlayout);
                                message_list.setAdapter(messageAdapter);
                            } else if (error) {
                                // With the error flag set, the list is hidden and the future_no
                                // image shown in its place; messageData is not touched.
                                future_no.setVisibility(View.VISIBLE);
                                message_list.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissed before the type checks, so the dialog closes for every error,
                        // including types that no branch names and that therefore show no toast.
                        MLMAPI.dismisProgress();
                        if (error instanceof NetworkError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(FutureDirect.this.getApplicationContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                Log.d("check_id", user_id);
                return params;
            }
        };
        // The request is queued through AppController; nothing is sent before this call.
        AppController.getInstance(getApplicationContext()).addToReqQueue(stringRequest);
    }


    /**
     * Each row is inflated from future_msg_recycler and holds one TextView filled from the list
     * entry at that row's position.
     */
    private  class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        Context applicationContext;
        int layoutId;
        ArrayList<FutureMsg> messageData;

        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FutureMsg> messageData) {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.messageData = messageData;

        }

        @Override
        public TodayFolowupList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.future_msg_recycler, parent, false);
            return new TodayFolowupList.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final TodayFolowupList.ViewHolder holder, int position) {

            // Only future_direct is set, from getName of the entry at this position.
            holder.future_direct.setText(messageData.get(position).getName());


        }

        @Override
        public int getItemCount() {
            // Follows the current size of the shared messageData list.
            return messageData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView foloow_name, foloow_add, future_direct;

            public ViewHolder(View itemView) {
                super(itemView);
                // future_direct must exist in future_msg_recycler, or findViewById returns null
                // and onBindViewHolder fails on setText.
                future_direct = itemView.findViewById(R.id.future_direct);

            }
        }
    }
}
