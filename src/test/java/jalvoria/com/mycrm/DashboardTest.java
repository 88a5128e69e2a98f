/*
 * Checks that each of the eight activity buttons starts its matching screen. It also checks that
 * each of the three fragment buttons puts an instance of the matching fragment, with a created
 * view, into R.id.containe.
 */
package jalvoria.com.mycrm;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import jalvoria.com.mycrm.CalenderEvnt.CalendarEvents;
import jalvoria.com.mycrm.Events.EventList;
import jalvoria.com.mycrm.Events.EventPhotoList;
import jalvoria.com.mycrm.MyList.CustomerFragment;
import jalvoria.com.mycrm.MyList.HotList;
import jalvoria.com.mycrm.MyList.OnProcessing;
import jalvoria.com.mycrm.MyList.Reject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends CrmTestSupport {

    @Test
    public void opensEveryScreenAndHostsTheFragments() {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        assertEquals("Dashboard", dashboard.getTitle().toString());

        // buttons and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] buttons = {R.id.hot_list, R.id.warm_list, R.id.cold_list, R.id.prospecting_list, R.id.my_calender,
                R.id.upload_photo, R.id.messages, R.id.cmd_message};
        Class<?>[] screens = {HotList.class, OnProcessing.class, CustomerFragment.class, Reject.class,
                CalendarEvents.class, ImageUploadTest.class, FutureDirect.class, CMDMESSAGE.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // started fails unless the last started intent names this class, then builds the
            // screen; asSubclass throws if the class is not an Activity.
            started(dashboard, screens[i].asSubclass(Activity.class));
        }

        int[] fragmentButtons = {R.id.events_list, R.id.event_photos, R.id.add_customer};
        Class<?>[] fragments = {EventList.class, EventPhotoList.class, CustomerAddForm.class};
        for (int i = 0; i < fragmentButtons.length; i++) {
            dashboard.findViewById(fragmentButtons[i]).performClick();
            // The fragment commit is asynchronous and shows up only after the main looper runs.
            shadowOf(getMainLooper()).idle();
            Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.containe);
            assertTrue(fragments[i].isInstance(shown));
            // A non-null view shows the fragment got as far as creating its layout, not just being
            // attached.
            assertTrue(shown.getView() != null);
        }
    }
}
