/*
 * Covers the two event fragments hosted by the dashboard, the event page they open, and
 * EventAdapter used in another activity. show opens a fragment and waits for its list rows, and
 * dotMarked finds which slider dot is active. The tests check the row texts, the slider dots
 * following the pager, a photo tile opening the full image only when it has one, and that failed
 * or abandoned loads close their progress dialog.
 */
package jalvoria.com.mycrm.Events;

import android.app.Dialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import jalvoria.com.mycrm.CalenderEvnt.GetSetEventList;
import jalvoria.com.mycrm.CrmTestSupport;
import jalvoria.com.mycrm.FiledDashboard;
import jalvoria.com.mycrm.FullSizeImage;
import jalvoria.com.mycrm.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends CrmTestSupport {

    private FiledDashboard dashboard;

    /**
     * Builds a fresh dashboard and idles after the click so the fragment is committed before its
     * list is looked up in the dashboard's views.
     */
    private RecyclerView show(int button, int list) throws Exception {
        dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        return rows((RecyclerView) dashboard.findViewById(list));
    }

    /**
     * Returns the index of the first dot drawn from R.drawable.dot, meaning the active one, or -1
     * if none is.
     */
    private static int dotMarked(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eventListShowsMonthDayAndWeekdayAndOpensTheEventPage() throws Exception {
        RecyclerView list = show(R.id.events_list, R.id.event_recycler);
        assertEquals("Events List", dashboard.getTitle().toString());
        assertEquals(Arrays.asList("Annual Sales Meet", "New Year Seminar"), texts(list, R.id.month_event));
        assertEquals(Arrays.asList("December", "January"), texts(list, R.id.month_name));
        // The day of the month is expected zero-padded, as "08".
        assertEquals(Arrays.asList("19", "08"), texts(list, R.id.month_date));
        assertEquals(Arrays.asList("Saturday", "Friday"), texts(list, R.id.month_day));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.month_detail).performClick();
        EventShowPage page = started(dashboard, EventShowPage.class);
        assertEquals("Annual Sales Meet", ((CollapsingToolbarLayout) page.findViewById(R.id.toolbar_layout)).getTitle());
        assertEquals("Ravi Kumar", ((TextView) page.findViewById(R.id.event_coordinator)).getText().toString());
        assertEquals("Kavita Nair", ((TextView) page.findViewById(R.id.cheiff)).getText().toString());
        final LinearLayout dots = page.findViewById(R.id.SliderDots);
        // Dots are added only once the slider images arrive, one per image, so the test waits for
        // the two expected here.
        waitUntil(() -> dots.getChildCount() == 2);
        assertEquals(0, dotMarked(dots));
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(1, dotMarked(dots));
    }

    @Test
    public void aPhotoTileWithABackStageOpensTheFullImage() throws Exception {
        RecyclerView grid = show(R.id.event_photos, R.id.event_list_photo);
        assertEquals(Arrays.asList("Annual Sales Meet", "New Year Seminar"), texts(grid, R.id.ent_nm));
        ImageView without = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.retailer_detail_image);
        // The second event has no backdrop, so its tile must show noimg and have no click
        // listener.
        assertEquals(R.drawable.noimg, shadowOf(without.getDrawable()).getCreatedFromResId());
        assertFalse(without.hasOnClickListeners());

        // The first tile has an image and must open FullSizeImage.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retailer_detail_image).performClick();
        started(dashboard, FullSizeImage.class);
    }

    @Test
    public void aFailedPhotoListRequestLeavesNoDialogUpAndSaysSo() throws Exception {
        server.stop();
        dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.event_photos).performClick();
        // Idling commits the fragment, so its progress dialog is already up when it is fetched
        // next.
        shadowOf(getMainLooper()).idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        waitUntil(() -> "Could not load the events. Please try again after some time!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eventScreensLeftWhileLoadingCloseTheirDialogAndFailQuietly() throws Exception {
        server.stop();
        // Each button gets a new dashboard, with requests held so the load is still out when the
        // screen is destroyed.
        for (int button : new int[] {R.id.events_list, R.id.event_photos}) {
            ActivityController<FiledDashboard> screen = Robolectric.buildActivity(FiledDashboard.class).setup();
            holdRequests();
            screen.get().findViewById(button).performClick();
            shadowOf(getMainLooper()).idle();
            destroyWhileLoading(screen);
        }
    }

    @Test
    public void eventAdapterBindsRowsInACallersListAndOpensTheEventPage() throws Exception {
        // EventAdapter is bound outside the dashboard, in a list the test builds itself inside
        // EventFullDetail.
        EventFullDetail activity = Robolectric.buildActivity(EventFullDetail.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Every field after the first four is empty, and the month, day and weekday expected below
        // come from the date argument alone.
        list.setAdapter(new EventAdapter(activity, new ArrayList<>(Arrays.asList(new GetSetEventList(
                "Annual Sales Meet", "2026-12-19", "1", "Ravi Kumar", "", "", "", "", "", "", "")))));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        assertEquals(Arrays.asList("December"), texts(list, R.id.month_name));
        assertEquals(Arrays.asList("Saturday"), texts(list, R.id.month_day));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("19", ((TextView) row.findViewById(R.id.month_date)).getText().toString());
        row.findViewById(R.id.month_detail).performClick();
        started(activity, EventShowPage.class);
    }
}
