/*
 * Shows one customer's details and follow-up history on a screen titled as a rejected customer.
 * onCreate fills the header views from intent extras, then calls follow_up, which posts the stored
 * user id and the enquiry id to the follow-up endpoint. On success the JSON "user" array becomes
 * FollowChat entries in followupLists, and the inner adapter TodayFolowupList shows that same list
 * in details_chat as one column. When the server reports an error, hold_data is hidden instead.
 * Rows with status "3" hide the next follow-up date and, when that date is all zeros, label the
 * created date as the rejection date.
 */
package jalvoria.com.mycrm.MyTeam;

import android.content.Context;
import android.os.Bundle;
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
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.FollowChat;
import jalvoria.com.mycrm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetails extends AppCompatActivity
{
    /**
     * Enquiry id taken from the USER_ID extra; getParams sends it as enq_id.
     */
    String id;
    String name,email,mobile,photo,address,packagee;
    TextView per_address,per_mobile,per_email,per_name,per_package;
    ImageView per_image;
    RecyclerView details_chat;
    /**
     * The response listener appends to this list and the adapter gets the same reference, so both
     * read the same entries; nothing here ever clears it.
     */
    ArrayList<FollowChat> followupLists = new ArrayList<>();
    LinearLayout hold_data;
    /**
     * Must be set before follow_up runs, because getParams reads it when the request body is
     * built.
     */
    String user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerdetails);
                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        onBackPressed();
                    }
                });
                setTitle("Rejected Customer Detail");

         // Falls back to "N/A" when no user_id was saved under this preferences file, so the
         // request always carries a user_id value.
         user_id = getSharedPreferences("Regiter_id",MODE_PRIVATE).getString("user_id","N/A");

        per_address = findViewById(R.id.per_address);
        per_mobile =  findViewById(R.id.per_mobile);
        per_image =  findViewById(R.id.per_image);
        per_email =  findViewById(R.id.per_email);
        per_name = findViewById(R.id.per_name);
        per_package = findViewById(R.id.per_package);
        hold_data = findViewById(R.id.hold_data);

        // Without extras every detail field stays null; TextView.setText shows null as empty text,
        // and enq_id is sent as null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            id = extras.getString("USER_ID");
            name = extras.getString("USER_NAME");
            email = extras.getString("USER_EMAIL");
            mobile = extras.getString("USER_MOBILE");
            photo = extras.getString("USER_IMAGE");
            address = extras.getString("USER_ADDRESS");
            packagee = extras.getString("USER_PACKAGE");

        }
        per_address.setText(address);
        per_email.setText(email);
        per_mobile.setText(mobile);
        per_package.setText(packagee);
        per_name.setText(name);
        details_chat = findViewById(R.id.details_chat);
        // A missing or empty photo means no photo, so the local drawable is shown and no image is
        // requested. Otherwise the same drawable is the placeholder until Picasso finishes
        // loading.
        if (photo == null || photo.equals(""))
        {
            per_image.setImageResource(R.drawable.noimg);

        } else {
            Picasso.with(getApplicationContext()).load(photo)
                    .placeholder(R.drawable.noimg)

                    .into(per_image);
        }

        // Called last so that id and user_id are already set when the request is queued.
        follow_up();

    }

    private void follow_up()
    {
        // Volley StringRequest: the POST body comes from getParams below, the listener handles a
        // parsed reply, and the error listener handles transport or HTTP failures.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.crm.example/getFollowUpDetails.php", new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response) {
                Log.i("list_follws",response);
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when "error" is missing, so a reply with no error
                    // flag is treated as success.
                    boolean error = jsonObject.optBoolean("error");
                    if(error==false)
                    {
                        // getJSONArray throws when "user" is missing or not an array; the catch
                        // below only prints it, so no list is shown and hold_data stays visible.
                        JSONArray array = jsonObject.getJSONArray("user");

                        for (int index=0;index<array.length();index++)
                        {

                            JSONObject obj= array.optJSONObject(index);

                            String id= obj.optString("id");
                            String enq_id= obj.optString("enq_id");
                            String status = obj.optString("status");
                            String created=obj.optString("created");
                            String remark = obj.optString("remark");
                            String next_followup_date = obj.optString("next_followup_date");
                            // The constructor takes created, remark and next date in that order,
                            // with status last, which is not the order the fields are read above.
                            followupLists.add(new FollowChat(id,enq_id,created,remark,next_followup_date,status));
                        }

                        TodayFolowupList todayFolowupList = new TodayFolowupList(getApplicationContext(),R.layout.followup_chat,followupLists);
                        // A span count of 1 puts each follow-up on its own full-width row.
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),1);
                        details_chat.setLayoutManager(layoutManager);

                        details_chat.setAdapter(todayFolowupList);
                    }
                    else if (error == true)
                    {
                        // Hides the whole follow-up area when the server sets error to true.
                        hold_data.setVisibility(View.GONE);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // AuthFailureError reuses the connection message.
                if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!",Toast.LENGTH_SHORT ).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT ).show();
                }
                else if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT ).show();
                }
                else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT ).show();

                }
                else if (error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT ).show();

                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT ).show();

                }
            }
        })
        {
            @Override
            protected Map<String,String> getParams()throws AuthFailureError
            {
                // Volley form-encodes this map into the POST body when the request is sent,
                // reading user_id and id at that time.
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", user_id);
                params.put("enq_id", id);
                Log.d("check_id",user_id);

                return params;
            }
        };
        AppController.getInstance(getApplicationContext()).addToReqQueue(stringRequest);

    }
    /**
     * Binds followupLists into followup_chat rows. It holds the activity's list by reference, so
     * getItemCount reflects whatever the listener has added.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        Context applicationContext;
        int layoutId;
        ArrayList<FollowChat> followupLists;

        public TodayFolowupList(Context applicationContext, int layoutId, ArrayList<FollowChat> followupLists)
        {
            this.applicationContext = applicationContext;
            this.layoutId = layoutId;
            this.followupLists = followupLists;


        }

        @Override
        public TodayFolowupList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout params are applied.
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.followup_chat,parent,false);
            return new TodayFolowupList.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TodayFolowupList.ViewHolder holder, int position)
        {
            holder.follow_remark.setText(followupLists.get(position).getRemark());


            // create_date is reset to the plain created value on every bind, so a recycled row
            // loses an earlier "Rejected On" prefix unless this row earns it again.
            holder.create_date.setText(followupLists.get(position).getCreate());
            String followup_create = followupLists.get(position).getFoloowupdate();
            holder.followup_date.setText("Next Follow-Up date: "+followup_create);

            // Status "3" marks a rejected follow-up. For example, status "3" with next date
            // "0000-00-00" shows "Rejected On :" plus the created value and hides the date line;
            // status "3" with a real date shows only the created value, still with the date line
            // hidden.
            if(followupLists.get(position).getStatus().equals("3"))

            {

                if(followupLists.get(position).getFoloowupdate().equalsIgnoreCase("0000-00-00"))
                {

                    holder.create_date.setText("Rejected On :"+followupLists.get(position).getCreate());
                }

                holder.followup_date.setVisibility(View.GONE);

            } else
            {
                // Visibility is set back to VISIBLE because holders are recycled; a row last bound
                // as status "3" would otherwise keep its date line hidden.
                holder.followup_date.setText("Next Follow-Up date: "+followup_create);
                holder.followup_date.setVisibility(View.VISIBLE);
            }
            // The reformatted date is only written to the log under check_date, since the views
            // are already set above. A parse failure, for example on an empty date, prints a stack
            // trace and the row stays as bound.
            String input_date=  followupLists.get(position).getFoloowupdate();
            DateFormat inFormat = new SimpleDateFormat("yyyy-mm-DD");
            DateFormat outFormat = new SimpleDateFormat("DD-mm-yyyy");
            Date date = null;
            String goal = null;
            try
            {
                date = inFormat.parse(input_date);
                goal = outFormat.format(date);

                Log.d("check_date",goal);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount()
        {
            return followupLists.size();
        }

        /**
         * Looks up the three text views once per inflated row, so onBindViewHolder does no view
         * searches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {

            Button connectt;
            TextView follow_remark,create_date,followup_date;
            ImageView foloow_image;

            public ViewHolder(View itemView) {
                super(itemView);


                follow_remark = itemView.findViewById(R.id.follow_remark);


                create_date = itemView.findViewById(R.id.create_date);
                followup_date = itemView.findViewById(R.id.followup_date);

            }


        }
    }


}
