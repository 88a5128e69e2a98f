/*
 * Serves as the home screen. onCreate wires each button in one of two ways: it either starts a
 * separate activity or swaps a fragment into the R.id.containe container. Activity buttons go
 * through open, which keeps the target class inside its click listener. Fragment buttons build a
 * new fragment on every tap and hand it to pushFragment. The toolbar becomes the support action
 * bar before setTitle runs, so the title is shown on that toolbar.
 */
package jalvoria.com.mycrm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import jalvoria.com.mycrm.CalenderEvnt.CalendarEvents;
import jalvoria.com.mycrm.Events.EventList;
import jalvoria.com.mycrm.Events.EventPhotoList;
import jalvoria.com.mycrm.MyList.CustomerFragment;
import jalvoria.com.mycrm.MyList.HotList;
import jalvoria.com.mycrm.MyList.OnProcessing;
import jalvoria.com.mycrm.MyList.Reject;

/**
 * The launcher and the home the other screens return to: one button per screen, and the
 * fragments shown in R.id.containe.
 */
public class FiledDashboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filed_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Dashboard");

        // These eight button-to-screen pairs match the order DashboardTest checks. If a button id
        // is not in activity_filed_dashboard, findViewById returns null and onCreate fails on
        // setOnClickListener.
        open(R.id.hot_list, HotList.class);
        open(R.id.warm_list, OnProcessing.class);
        open(R.id.cold_list, CustomerFragment.class);
        open(R.id.prospecting_list, Reject.class);
        open(R.id.my_calender, CalendarEvents.class);
        open(R.id.upload_photo, ImageUploadTest.class);
        open(R.id.messages, FutureDirect.class);
        open(R.id.cmd_message, CMDMESSAGE.class);
        findViewById(R.id.events_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh fragment, so a second tap replaces the one shown with a
                // new instance and does not reuse it.
                pushFragment(new EventList());
            }
        });
        findViewById(R.id.event_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new EventPhotoList());
            }
        });
        findViewById(R.id.add_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new CustomerAddForm());
            }
        });
    }

    /**
     * screen is final so the anonymous listener can capture it. Each tap builds a new explicit
     * Intent with no extras.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FiledDashboard.this, screen));
            }
        });
    }

    protected void pushFragment(Fragment fragment) {
        // replace drops whatever fragment the container holds, and nothing is added to the back
        // stack. commit is asynchronous, which is why the tests idle the main looper before
        // looking the fragment up.
        getSupportFragmentManager().beginTransaction().replace(R.id.containe, fragment).commit();
    }
}
