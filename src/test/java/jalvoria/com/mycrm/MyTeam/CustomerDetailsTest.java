/*
 * Tests the two customer details screens: CustomerDetails, shown for a rejected customer, and
 * CustomerDetails1, shown for a completed one. Each screen is opened with the customer's fields
 * passed as intent extras. The tests check the name, the placeholder photo, the follow-up history
 * rows and their date labels, and the error case. They also check opening with no extras, and that
 * a row's next-date line returns when a recycled holder is rebound.
 */
package jalvoria.com.mycrm.MyTeam;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import jalvoria.com.mycrm.CrmTestSupport;
import jalvoria.com.mycrm.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CustomerDetailsTest extends CrmTestSupport {

    /**
     * Builds the full set of extras used here; USER_IMAGE is empty, and the tests expect the noimg
     * drawable in that case.
     */
    private static <T extends Activity> T open(Class<T> screen, String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("USER_ID", id).putExtra("USER_NAME", name).putExtra("USER_EMAIL", "x@mail.example")
                .putExtra("USER_MOBILE", "5550105").putExtra("USER_IMAGE", "").putExtra("USER_ADDRESS", "Faridabad")
                .putExtra("USER_PACKAGE", "1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rejectedCustomerShowsTheHistoryWithTheRejectedLabel() throws Exception {
        CustomerDetails details = open(CustomerDetails.class, "5", "Sunil");
        assertEquals("Sunil", text(details.getWindow().getDecorView(), R.id.per_name));
        // The photo view is checked by the resource id its drawable was created from, since an
        // empty image extra should fall back to noimg.
        assertEquals(R.drawable.noimg, shadowOf(((ImageView) details.findViewById(R.id.per_image)).getDrawable()).getCreatedFromResId());
        RecyclerView history = details.findViewById(R.id.details_chat);
        assertEquals(Arrays.asList("Will think it over", "Not interested now"), texts(history, R.id.follow_remark));
        // Row 1 is the rejection entry: its date carries the "Rejected On :" label and its
        // next-date line is hidden, while row 0 keeps its next follow-up date.
        View rejected = history.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Rejected On :2026-11-15", text(rejected, R.id.create_date));
        assertEquals(View.GONE, rejected.findViewById(R.id.followup_date).getVisibility());
        assertEquals("Next Follow-Up date: 2026-11-15", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.followup_date));
    }

    @Test
    public void completedCustomerShowsTheCompletedLabel() throws Exception {
        CustomerDetails1 details = open(CustomerDetails1.class, "2", "Priya");
        RecyclerView history = details.findViewById(R.id.details_chat);
        assertEquals(Arrays.asList("Signed up for package 1"), texts(history, R.id.follow_remark));
        assertEquals("Completed On:2026-12-05", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.create_date));
    }

    @Test
    public void anErrorReplyHidesTheHistory() throws Exception {
        // The id "99" is expected to get an error reply, after which the history container is
        // hidden; the wait is needed because the reply arrives asynchronously.
        final CustomerDetails details = open(CustomerDetails.class, "99", "Nobody");
        waitUntil(() -> details.findViewById(R.id.hold_data).getVisibility() == View.GONE);
    }

    @Test
    public void withoutExtrasBothScreensOpenWithNoPhoto() {
        for (Class<? extends Activity> screen : Arrays.asList(CustomerDetails.class, CustomerDetails1.class)) {
            Activity details = Robolectric.buildActivity(screen).setup().get();
            assertEquals(R.drawable.noimg, shadowOf(((ImageView) details.findViewById(R.id.per_image)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aRowRecycledFromAnEntryWithoutNextDateShowsTheNextDate() throws Exception {
        // Both screens are opened for customers whose second history entry has no next date, so
        // each loop pass starts from a holder with that line hidden.
        Activity[] screens = {open(CustomerDetails.class, "5", "Sunil"), open(CustomerDetails1.class, "1", "Ravi")};
        for (Activity details : screens) {
            RecyclerView history = rows((RecyclerView) details.findViewById(R.id.details_chat));
            RecyclerView.ViewHolder row = history.findViewHolderForAdapterPosition(1);
            assertEquals(View.GONE, row.itemView.findViewById(R.id.followup_date).getVisibility());
            // Rebinds position 0 into the holder that showed position 1. Binding must set the
            // next-date line visible again instead of keeping the GONE state left from the earlier
            // row.
            history.getAdapter().bindViewHolder(row, 0);
            assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.followup_date).getVisibility());
        }
    }
}
