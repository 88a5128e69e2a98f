/*
 * Fragment that fetches the stored user's events from a remote endpoint and lists them one per
 * row. onViewCreated reads user_id from the Regiter_id preferences, finds the RecyclerView and
 * calls getEventList. That method shows a blocking progress dialog and queues a Volley POST
 * carrying the user_id. The success listener parses the JSON into GetSetEventList items, stores
 * them in the fragment's list and attaches the inner TodayFolowupList adapter; the error listener
 * turns the Volley error type into a toast. The inner adapter fills each row with the event's
 * name, month, day and weekday, and opens EventShowPage with the event's fields as extras.
 */
package jalvoria.com.mycrm.Events;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.CalenderEvnt.GetSetEventList;
import jalvoria.com.mycrm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends Fragment {
    RecyclerView event_recycler;
    /**
     * The success listener fills this list, and the same list object is handed to the adapter, so
     * the adapter shows exactly these items. getEventList clears it before each request.
     */
    ArrayList<GetSetEventList> getSetEventListArrayList=new ArrayList<>();
    String user_id;
    /**
     * Created in getEventList, then dismissed by either listener or by onDestroyView, whichever
     * runs first.
     */
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Events List");
        // A missing user_id entry becomes the text N/A, which getParams then sends to the server
        // unchanged.
        SharedPreferences shared = getActivity().getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        user_id = shared.getString("user_id", "N/A");
        event_recycler=view.findViewById(R.id.event_recycler);
        // Runs on every view creation, so coming back to the fragment issues a fresh request.
        getEventList();
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog if the view goes away before a response arrives, so the
        // non-cancellable dialog does not stay on screen.
        progressDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * The list is cleared first so that calling this again does not add the same events twice. The
     * progress dialog cannot be cancelled, so it stays up until one of the two listeners, or
     * onDestroyView, dismisses it.
     */
    private void getEventList() {
        getSetEventListArrayList.clear();
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Volley's StringRequest sends the getParams map as a form body and hands the raw response
        // text to one of the two listeners on the main thread.
        StringRequest rq_call_list = new StringRequest(Request.Method.POST, "https://crm-api.example/mlmapi/eventList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json_response) {
                           // The dialog is dismissed before parsing, so a JSONException below
                           // still closes it.
                           progressDialog.dismiss();
                        Log.d("EventListResposne", "onResponse: "+json_response);
                        try {
                            JSONObject jobj = new JSONObject(json_response);
                            // getBoolean throws if error is missing or can't be read as a boolean,
                            // and that lands in the catch. When error is true nothing is shown,
                            // and the list stays empty because it was cleared before the request.
                            if (!jobj.getBoolean("error")) {
                                // Events are read from the follow_ups array. If that key is
                                // missing, the call throws and the whole list is skipped.
                                JSONArray eventsArray = jobj.getJSONArray("follow_ups");
                                for (int i = 0; i < eventsArray.length(); i++) {
                                    JSONObject jo = eventsArray.getJSONObject(i);

                                    // event_name, event_date, id and coordinator are read with
                                    // getString, so an item missing any of them throws and stops
                                    // the loop: items before it stay in the list, but no adapter
                                    // is attached. The other fields use optString and become empty
                                    // text when absent. The chief guest key contains a space.
                                    GetSetEventList getSetEventList = new GetSetEventList(jo.getString("event_name"), jo.getString("event_date"),jo.getString("id"),jo.getString("coordinator"),jo.optString("host"),jo.optString("cohost"),jo.optString("plan_by"),jo.optString("honoured_by"),jo.optString("chief guest"),jo.optString("back_stage"),jo.optString("music_operator"));
                                    getSetEventListArrayList.add(getSetEventList);
                                }
                                // Each successful response attaches a new adapter that points at
                                // the same list this fragment fills.
                                TodayFolowupList rv = new TodayFolowupList(getActivity(), R.layout.new_event_list, getSetEventListArrayList);

                                // A span count of 1 gives a single-column grid with one event per
                                // row.
                                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
                                event_recycler.setLayoutManager(layoutManager);
                                event_recycler.setAdapter(rv);

                            }
                        } catch (JSONException e) {
                            // Any JSON failure is only printed. The dialog is already closed and
                            // no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // Once the fragment has left its activity there is nothing to show the toast on.
                if (getActivity() == null) {
                    return;
                }
                // Only these error types show a toast. Any other type just closes the dialog.
                // AuthFailureError shows the same no-connection text as a network error.
                if (volleyError instanceof NetworkError) {
                    Toast.makeText(getActivity(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(getActivity(), "Server error! Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(getActivity(), "Parsing error! Please try again after some time!!", Toast.LENGTH_SHORT).show();

                } else if (volleyError instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), " Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();

                } else if (volleyError instanceof TimeoutError) {
                    Toast.makeText(getActivity(), "Connection TimeOut! Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        ) {
            // Volley calls this when it builds the request body, after onViewCreated has set
            // user_id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user_id",user_id);
                return MyData;
            }

        };
        // AppController's shared queue runs the request, and the listeners run later, after
        // getEventList has returned.
        AppController.getInstance(getContext()).addToReqQueue(rq_call_list);

    }

    /**
     * Binds rows the same way as EventAdapter, except that the detail button passes the tapped
     * event's fields on to EventShowPage.
     */
    private class TodayFolowupList extends RecyclerView.Adapter<TodayFolowupList.ViewHolder> {
        Context context;
        int layoutId;
        ArrayList<GetSetEventList> getSetEventListArrayList;
        public TodayFolowupList(Context context, int layoutId, ArrayList<GetSetEventList> getSetEventListArrayList) {
            this.context=context;
            this.layoutId=layoutId;
            this.getSetEventListArrayList=getSetEventListArrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows come from new_event_list. The parent is passed only to resolve layout params.
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_event_list,viewGroup,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            viewHolder.event_name.setText(getSetEventListArrayList.get(i).getEvent_name());
            String get_date = getSetEventListArrayList.get(i).getEvent_date();
            Log.d("check_date",getSetEventListArrayList.get(i).getEvent_date());
            // The month and the weekday are both parsed as yyyy-MM-dd and formatted in the default
            // locale. A failed parse is only printed, so that view keeps its previous text.
            SimpleDateFormat date_fmt_local = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
            Date eventDate = null;
            try {
                eventDate = date_fmt_local.parse(get_date);
                Log.d("check_month",monthFormat.format(eventDate));
                viewHolder.event_year.setText(monthFormat.format(eventDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat date_fmt_local1 = new SimpleDateFormat("yyyy-mm-DD");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            Date eventDate1 = null;
            try {
                eventDate1 = date_fmt_local1.parse(get_date);
                Log.d("check_date",dayFormat.format(eventDate1));
                viewHolder.event_date.setText(dayFormat.format(eventDate1));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            Date check_date = null;
            try {
                check_date = date_fmt_local.parse(get_date);
                Log.d("check_date",dayFormat.format(check_date));
                viewHolder.month_day.setText(weekdayFormat.format(check_date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The handler reads the list at the position i captured when the row was bound, and
            // each rebind replaces it with a new one.
            viewHolder.month_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EventShowPage.class);
                    // USER_ID carries the event's getId() value, not the stored user_id.
                    // EventShowPage has to read these exact keys, spellings such as CORDINATOR and
                    // CHEF included.
                    intent.putExtra("USER_ID",getSetEventListArrayList.get(i).getId());
                    intent.putExtra("CORDINATOR",getSetEventListArrayList.get(i).getCoordinator());
                    intent.putExtra("HOST",getSetEventListArrayList.get(i).getHost());
                    intent.putExtra("COHOST",getSetEventListArrayList.get(i).getCohost());
                    intent.putExtra("NAME",getSetEventListArrayList.get(i).getEvent_name());
                    intent.putExtra("PLANBY",getSetEventListArrayList.get(i).getPlan_by());
                    intent.putExtra("HONOR",getSetEventListArrayList.get(i).getHonoured_by());
                    intent.putExtra("CHEF",getSetEventListArrayList.get(i).getChief_guest());
                    intent.putExtra("BACK",getSetEventListArrayList.get(i).getBack_stage());
                    intent.putExtra("MUSIC",getSetEventListArrayList.get(i).getMusic_operator());
                    context.startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return getSetEventListArrayList.size();
        }
        /**
         * Holds the row's views, looked up once per holder. event_year is bound to
         * R.id.month_name.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView event_date,event_year,event_name,month_day;

            Button month_detail;


            public ViewHolder(View itemView) {
                super(itemView);
                event_date=itemView.findViewById(R.id.month_date);
                event_year=itemView.findViewById(R.id.month_name);
                event_name=itemView.findViewById(R.id.month_event);
                month_day=itemView.findViewById(R.id.month_day);
                month_detail=itemView.findViewById(R.id.month_detail);
            }
        }
    }
}
