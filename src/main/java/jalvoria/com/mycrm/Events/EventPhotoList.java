/*
 * Fragment that loads the stored user's events and shows them as a two-column grid of photo tiles.
 * onViewCreated reads user_id from the Regiter_id preferences, creates the list and calls
 * getEventList. That method shows MLMAPI's progress indicator and queues a Volley POST with the
 * user_id. On success, the JSON follow_ups array becomes GetSetEventList items, and an
 * EventPhotoAdapter is attached if there is at least one item. Any request error hides the
 * indicator and shows one generic toast.
 */
package jalvoria.com.mycrm.Events;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.CalenderEvnt.GetSetEventList;
import jalvoria.com.mycrm.MLMAPI;
import jalvoria.com.mycrm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPhotoList extends Fragment {
    RecyclerView event_list_photo;
    String user_id;
    /**
     * Created in onViewCreated before getEventList runs. The success listener fills it, and the
     * same list object is handed to EventPhotoAdapter.
     */
    ArrayList<GetSetEventList> getSetEventLists;
    private ImageView imageView;
    private String fullScreenInd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_photo_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        event_list_photo=view.findViewById(R.id.event_list_photo);
        SharedPreferences shared = getActivity().getSharedPreferences("Regiter_id", Context.MODE_PRIVATE);
        // Falls back to the text N/A when no user_id is stored, and that text is still sent in the
        // request.
        user_id = shared.getString("user_id", "N/A");
        getSetEventLists=new ArrayList<>();
        getEventList();
    }

    @Override
    public void onDestroyView() {
        // Hides the indicator if the view is torn down before either listener has run.
        MLMAPI.dismisProgress();
        super.onDestroyView();
    }

    /**
     * Earlier items are cleared before a new request. The progress indicator is shown through
     * MLMAPI, and both listeners and onDestroyView call dismisProgress.
     */
    private void getEventList() {
        getSetEventLists.clear();
      MLMAPI.showProgress(getContext());
        StringRequest rq_call_list = new StringRequest(Request.Method.POST, "https://crm-api.example/mlmapi/eventList.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json_response) {
                        // Dismissed before parsing, so a JSON failure still hides the indicator.
                        MLMAPI.dismisProgress();
                        Log.d("EventListResposne", "onResponse: "+json_response);
                        try {
                            JSONObject jobj = new JSONObject(json_response);
                            // When error is true, nothing is added and no adapter is set.
                            if (!jobj.getBoolean("error")) {
                                JSONArray eventsArray = jobj.getJSONArray("follow_ups");
                                for (int i = 0; i < eventsArray.length(); i++) {
                                    JSONObject jo = eventsArray.getJSONObject(i);

                                    // Uses the same field mapping as EventList. A missing
                                    // event_name, event_date, id or coordinator throws and
                                    // abandons the rest of the array without attaching an adapter,
                                    // while absent optional fields become empty text. An empty
                                    // back_stage later makes the tile show noimg.
                                    GetSetEventList getSetEventList = new GetSetEventList(jo.getString("event_name"), jo.getString("event_date"),jo.getString("id"),jo.getString("coordinator"),jo.optString("host"),jo.optString("cohost"),jo.optString("plan_by"),jo.optString("honoured_by"),jo.optString("chief guest"),jo.optString("back_stage"),jo.optString("music_operator"));
                                    getSetEventLists.add(getSetEventList);
                                }
                                // With zero events no adapter is set, so on a first load the grid
                                // stays blank.
                                if(getSetEventLists.size()>0) {
                                    // setHasFixedSize(true) tells RecyclerView that adapter
                                    // changes do not alter its own size, so it can skip measuring
                                    // itself again.
                                    event_list_photo.setHasFixedSize(true);
                                    event_list_photo.setAdapter(new EventPhotoAdapter(getActivity(), getSetEventLists));
                                    // Two spans give two tiles per row. The layout manager is set
                                    // after the adapter, and items are laid out once both are
                                    // present.
                                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                                    event_list_photo.setLayoutManager(layoutManager);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MLMAPI.dismisProgress();
                // Once the fragment has left its activity there is nothing to show the toast on.
                if (getActivity() == null) {
                    return;
                }
                // Every error type gets this same message, unlike EventList, which picks its toast
                // by error type.
                Toast.makeText(getActivity(), "Could not load the events. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the form body. user_id was set in onViewCreated
                // before the request was queued.
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user_id",user_id);
                return MyData;
            }

        };
        // The shared queue runs the request asynchronously, and results arrive through the
        // listeners above.
        AppController.getInstance(getContext()).addToReqQueue(rq_call_list);

    }


}
