/*
 * Tests the four customer lists that the dashboard's hot, warm, cold and prospecting buttons open,
 * and the follow-up edit screen that a row leads to. Parallel arrays let open and names take a
 * single list number and pick the matching button, screen, recycler and no-data view. The tests
 * cover the contents of each list, the error view, row expansion, calling with and without
 * permission, picking a date, and a save that moves a customer between lists. They also cover
 * rebuilding the edit screen from its intent and tearing screens down while requests are pending.
 */
package jalvoria.com.mycrm.MyList;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jalvoria.com.mycrm.ConnectFollowUP;
import jalvoria.com.mycrm.CrmTestSupport;
import jalvoria.com.mycrm.FiledDashboard;
import jalvoria.com.mycrm.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends CrmTestSupport {

    /**
     * Entry i of each of these four arrays belongs to the same list, in the order hot, warm, cold,
     * prospecting, so index 0 is the hot list; changing one array's order or length without the
     * others mismatches buttons, screens and views.
     */
    private static final int[] BUTTONS = {R.id.hot_list, R.id.warm_list, R.id.cold_list, R.id.prospecting_list};
    private static final Class<?>[] LISTS = {HotList.class, OnProcessing.class, CustomerFragment.class, Reject.class};
    private static final int[] RECYCLERS = {R.id.follow_list, R.id.customer_process, R.id.customer_rec, R.id.customer_reject};
    private static final int[] NO_DATA = {R.id.no_data_follow, R.id.no_data, R.id.no_data_comp, R.id.no_data_reject};

    /**
     * Clicks the list's dashboard button and takes the activity that click started; asSubclass is
     * needed because LISTS holds plain Class objects.
     */
    private Activity open(int list) {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(BUTTONS[list]).performClick();
        return started(dashboard, LISTS[list].asSubclass(Activity.class));
    }

    /**
     * Reads the name text of each row; the hot list's rows carry a "Name : " prefix while the
     * other three show the bare name, as the expected values below show.
     */
    private List<String> names(int list) throws Exception {
        return texts((RecyclerView) open(list).findViewById(RECYCLERS[list]), R.id.foloow_name);
    }

    @Test
    public void eachListShowsTheStoredUsersCustomersOfItsStatusOnly() throws Exception {
        assertEquals(Arrays.asList("Name : Ravi Kumar", "Name : Priya Shah"), names(0));
        assertEquals(Arrays.asList("Amit Verma", "Neha Gupta"), names(1));
        assertEquals(Arrays.asList("Sunil Rao", "Kavita Nair"), names(2));
        assertEquals(Arrays.asList("Manoj Das", "Anita Joshi"), names(3));
    }

    @Test
    public void anErrorReplyShowsTheNoDataImage() throws Exception {
        signIn("3");
        for (int list = 0; list < LISTS.length; list++) {
            final Activity screen = open(list);
            final int noData = NO_DATA[list];
            // screen and noData are final locals so the lambda can capture them inside the loop.
            waitUntil(() -> screen.findViewById(noData).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(RECYCLERS[list]).getVisibility());
        }
    }

    @Test
    public void aRowExpandsCallsAndOpensTheEditScreen() throws Exception {
        HotList hotList = (HotList) open(0);
        View row = rows((RecyclerView) hotList.findViewById(R.id.follow_list)).findViewHolderForAdapterPosition(0).itemView;
        // The same toggle is clicked twice: the first click shows the row's detail section with
        // fields such as profession, and the second hides it again.
        row.findViewById(R.id.showw).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.allview).getVisibility());
        assertEquals("Teacher", ((TextView) row.findViewById(R.id.profession)).getText().toString());
        row.findViewById(R.id.showw).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.allview).getVisibility());

        // Without CALL_PHONE granted, the call button starts nothing; once the permission is
        // granted, the same click starts an ACTION_CALL intent for the customer's number.
        row.findViewById(R.id.connect_call).performClick();
        assertEquals(null, shadowOf(hotList).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.connect_call).performClick();
        Intent call = shadowOf(hotList).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        row.findViewById(R.id.connectt).performClick();
        ConnectFollowUP edit = started(hotList, ConnectFollowUP.class);
        assertEquals("Ravi", ((EditText) edit.findViewById(R.id.edit_add_cutomer_name)).getText().toString());
        assertEquals("Kumar", ((EditText) edit.findViewById(R.id.lst_add_cutomer_name)).getText().toString());
        assertEquals("Hot", ((Spinner) edit.findViewById(R.id.edit_spinner)).getSelectedItem());
        // The edit screen shows the number with a "+91-" prefix that the tel: URI of the call
        // intent does not carry.
        assertEquals("+91-5550101", ((TextView) edit.findViewById(R.id.contact)).getText().toString());
    }

    @Test
    public void theEditScreenShowsTheHistoryAndSavingMovesTheCustomer() throws Exception {
        HotList hotList = (HotList) open(0);
        rows((RecyclerView) hotList.findViewById(R.id.follow_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.connectt).performClick();
        ConnectFollowUP edit = started(hotList, ConnectFollowUP.class);
        assertEquals(Arrays.asList("Asked for a brochure", "Keen to join this month"),
                texts((RecyclerView) edit.findViewById(R.id.recycler_chat), R.id.follow_remark));

        // Picks the date through the dialog itself. updateDate sets 15 January 2030, because month
        // 0 is January, and the positive button confirms the choice. Idling the main looper then
        // runs the posted work before the field is read back as "2030-01-15".
        edit.findViewById(R.id.edit_datee_select).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2030-01-15", ((TextView) edit.findViewById(R.id.edit_datee_select)).getText().toString());
        ((Spinner) edit.findViewById(R.id.edit_spinner)).setSelection(2);
        edit.findViewById(R.id.edit_save_data).performClick();
        // Waits for the server's success toast, then checks that saving returns to the dashboard.
        waitUntil(() -> "Customer updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        started(edit, FiledDashboard.class);

        // Both lists are reopened to read the changed data: the saved customer is gone from list 0
        // and appears ahead of the two rows that list 2 already had.
        assertEquals(Collections.singletonList("Name : Priya Shah"), names(0));
        assertEquals(Arrays.asList("Ravi Kumar", "Sunil Rao", "Kavita Nair"), names(2));
    }

    @Test
    public void theEditScreenCallsAndShowsTheCustomerItWasOpenedFor() throws Exception {
        HotList hotList = (HotList) open(0);
        RecyclerView list = rows((RecyclerView) hotList.findViewById(R.id.follow_list));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.connectt).performClick();
        // The first row's intent is kept so its edit screen can be rebuilt from that intent below,
        // after the second row's screen has been opened.
        Intent ravi = shadowOf(hotList).getNextStartedActivity();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.connectt).performClick();

        // Ravi's edit screen made anew, as after the system closed it, once Priya's was opened.
        ConnectFollowUP edit = Robolectric.buildActivity(ConnectFollowUP.class, ravi).setup().get();
        assertEquals(Arrays.asList("Asked for a brochure", "Keen to join this month"),
                texts((RecyclerView) edit.findViewById(R.id.recycler_chat), R.id.follow_remark));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        edit.findViewById(R.id.contact).performClick();
        assertEquals("tel:5550101", shadowOf(edit).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensClosedWhileLoadingOrSavingLeaveNoDialogUp() throws Exception {
        // Each list screen is built directly and destroyed while its held load is still pending.
        for (Class<?> list : LISTS) {
            holdRequests();
            destroyWhileLoading(Robolectric.buildActivity(list.asSubclass(Activity.class)).setup());
        }

        HotList hotList = (HotList) open(0);
        rows((RecyclerView) hotList.findViewById(R.id.follow_list)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.connectt).performClick();
        ActivityController<ConnectFollowUP> edit = Robolectric.buildActivity(ConnectFollowUP.class,
                shadowOf(hotList).getNextStartedActivity()).setup();
        // The history is read before holdRequests, so the request left pending at teardown is the
        // save started by the next click.
        rows((RecyclerView) edit.get().findViewById(R.id.recycler_chat));
        holdRequests();
        edit.get().findViewById(R.id.edit_save_data).performClick();
        destroyWhileLoading(edit);
    }

    @Test
    public void aDayMonthYearDateConvertsToThatDay() throws Exception {
        // The converted value must equal the parse of the same day-month-year text in the default
        // time zone, so "15-01-2030" gives local midnight of that day in milliseconds.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").parse("15-01-2030").getTime(),
                CustomerFragment.convertDateToTimestampnew("15-01-2030"));
    }
}
