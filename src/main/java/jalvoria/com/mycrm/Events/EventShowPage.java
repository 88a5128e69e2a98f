/*
 * Shows one event: the names passed in the launching intent's extras fill the text views and the
 * collapsing toolbar title, and a POST request then fetches the event's images for a swipeable
 * slider. onCreate must run first, because it reads the extras, the stored user id and the views
 * that the request's params and response handler use. The response handler builds the page adapter
 * and one indicator dot per page, and stores them in dots and dotscount. The page-change listener
 * registered in onCreate reads those two fields to move the highlighted dot as the user swipes.
 */
package jalvoria.com.mycrm.Events;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalvoria.com.mycrm.AppController;
import jalvoria.com.mycrm.R;
import jalvoria.com.mycrm.ResInfoEvent;
import jalvoria.com.mycrm.SliderUtils;
import jalvoria.com.mycrm.ViewPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventShowPage extends AppCompatActivity {
    ArrayList<ResInfoEvent> ResData;

    ViewPager viewPager,viewPager1;

    /**
     * Indicator images under the slider, one per adapter page. They are created only in the
     * response handler, and dotscount holds their number so the page listener loops over exactly
     * that many.
     */
    private ImageView[] dots;
    private int dotscount;

    ViewPagerAdapter viewPagerAdapter;
    LinearLayout sliderDotspanel,sliderDotspanel1;
    TextView event_coordinator,event_cohost,event_host,cheiff,
            event_backstage,event_music,event_time,
            event_location,honorby,planby;
    ImageView bgheader;
    RequestQueue rq;
    String user_id;

    /**
     * Values copied from the intent extras in onCreate; id is later posted as the event id, so it
     * must be set before the request's params are built.
     */
    String id,corr,host,cohost,plan,honor,cheif,back,music,name,image;
    final String TAG = "RestaurantPageLog";
    List<SliderUtils> sliderImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_show_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The id saved under user_id in the Regiter_id preferences; when nothing is stored the
        // literal N/A is used and sent to the server as is.
        SharedPreferences sharedPrefsreg = getSharedPreferences("Regiter_id", MODE_PRIVATE);
        user_id = sharedPrefsreg.getString("user_id", "N/A");

        bgheader = findViewById(R.id.bgheader);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras every field stays null, so the title and text views show nothing and the
        // params map later holds a null eid.
        if (bundle != null) {
            id = bundle.getString("USER_ID");
            corr = bundle.getString("CORDINATOR");
            host = bundle.getString("HOST");
            cohost = bundle.getString("COHOST");
            plan = bundle.getString("PLANBY");
            honor = bundle.getString("HONOR");
            cheif = bundle.getString("CHEF");
            back = bundle.getString("BACK");
            music = bundle.getString("MUSIC");
            name = bundle.getString("NAME");
        }
        toolbarLayout.setTitle(name);





        planby = findViewById(R.id.planby);
        honorby = findViewById(R.id.honor);
        event_backstage = findViewById(R.id.event_backstage);
        event_music = findViewById(R.id.event_music);
        event_cohost = findViewById(R.id.event_cohost);
        event_host = findViewById(R.id.event_host);
        event_coordinator = findViewById(R.id.event_coordinator);
        event_time = findViewById(R.id.event_time);
        event_location = findViewById(R.id.event_location);
        cheiff = findViewById(R.id.cheiff);

        // Each text view shows the matching extra; a null extra leaves the view empty because
        // TextView treats null text as empty.
        cheiff.setText(cheif);
        planby.setText(plan);
        honorby.setText(honor);
        event_backstage.setText(back);
        event_cohost.setText(cohost);
        event_coordinator.setText(corr);
        event_host.setText(host);
        event_music.setText(music);



        // Request queue taken from the AppController singleton; follow_up submits its request
        // through AppController.addToReqQueue rather than through this field.
        rq = AppController.getInstance(this).getRequestQueue();
        sliderImg = new ArrayList<>();

        viewPager = findViewById(R.id.viewPager);

        sliderDotspanel = findViewById(R.id.SliderDots);


        // Registered before any images exist; the dots are created only once the response arrives,
        // and onPageSelected uses them as built then.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Resets every dot to the unselected drawable, then marks the newly selected page,
                // so exactly one dot is highlighted; for example selecting page 2 of 4 dims dots 0
                // to 3 and then lights dot 2.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.undot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the image request last, after the views and listener it updates are in place.
        follow_up();
    }
    /**
     * Posts the event id and user id, turns each entry of the images array into a SliderUtils
     * holding its URL, then builds the slider and its dots in the response callback, which Volley
     * runs on the main thread.
     */
    private void follow_up() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://crm.example/mlmapi/getEventImages.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("img_list", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // optBoolean yields false when error is missing, so a reply without
                            // that key is read as success.
                            boolean error = obj.optBoolean("error");
                            if (!error) {
                                JSONArray imagesArray = obj.getJSONArray("images");

                                for (int y = 0; y < imagesArray.length(); y++) {
                                    JSONObject object = imagesArray.optJSONObject(y);
                                    object.optString("id");
                                    // getString throws when an entry has no image key; the catch
                                    // then ends the loop early and keeps the images added before
                                    // it.
                                    String  images = object.getString("image");

                                    SliderUtils sliderUtils = new SliderUtils();
                                    sliderUtils.setSliderImageUrl(images);

                                    sliderImg.add(sliderUtils);
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        // Runs after the try/catch, so the adapter and dots are built even after a
                        // parse failure or a true error flag, using whatever images were
                        // collected, possibly none.
                        viewPagerAdapter = new ViewPagerAdapter(sliderImg, EventShowPage.this);
                        viewPager.setAdapter(viewPagerAdapter);
                        // The dot count follows the adapter's page count, which the page listener
                        // relies on to stay within the dots array.
                        dotscount = viewPagerAdapter.getCount();
                        dots = new ImageView[dotscount];
                        for (int i = 0; i < dotscount; i++) {

                            dots[i] = new ImageView(EventShowPage.this);
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.undot));

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margins are in pixels: 8 on the left and right, none above or below.
                            params.setMargins(8, 0, 8, 0);
                            sliderDotspanel.addView(dots[i], params);
                        }
                        // Guard for an empty slider, where dots has length zero and index 0 does
                        // not exist.
                        if (dotscount > 0) {
                            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Maps the Volley error type to a toast. NoConnectionError extends NetworkError,
                // so the first branch catches it, and error types not listed here show no message.
                // No adapter or dots are created on this path.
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
                params.put("eid",id);
                params.put("user_id",user_id);
                Log.d("check_id",user_id);
                return params;
            }

        };
        AppController.getInstance(EventShowPage.this).addToReqQueue(stringRequest);
    }
}
