/*
 * Drives the calendar screen from the dashboard button against the local server, which is seeded
 * with three appointments in the current month. The tests check the coloured markers and texts on
 * each day, moving between months, saving a meeting through the reminder screen, the server's
 * message for a missing date, and that a failure or leaving the screen closes the progress dialog.
 * The helpers open screens, turn a day into its midnight timestamp, and send synthetic taps to
 * calendar cells.
 */
package jalvoria.com.mycrm.CalenderEvnt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jalvoria.com.mycrm.CrmTestSupport;
import jalvoria.com.mycrm.FiledDashboard;
import jalvoria.com.mycrm.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends CrmTestSupport {

    /**
     * Captured once per test so that the seeded data, the day keys and the expected labels all
     * refer to the same month.
     */
    private final Calendar today = Calendar.getInstance();

    /** Two appointments of user 1 on the 2nd and the 9th of this month, one of user 2 on the 2nd. */
    @Before
    public void appointmentsThisMonth() throws Exception {
        // Locale.US keeps the digits plain, so appending "-02" gives a full date string such as
        // 2026-03-02.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(today.getTime());
        // Replaces the server data with just these three rows. The third belongs to user 2, and
        // since user 1 is signed in, it must stay off the calendar.
        restartServer("{\"customers\":["
                + "{\"id\":\"1\",\"user_id\":\"1\",\"first_name\":\"Ravi\",\"last_name\":\"Kumar\",\"area\":\"Noida\",\"status\":\"1\",\"appointment_date\":\"" + month + "-02\"},"
                + "{\"id\":\"2\",\"user_id\":\"1\",\"first_name\":\"Priya\",\"last_name\":\"Shah\",\"area\":\"Delhi\",\"status\":\"2\",\"appointment_date\":\"" + month + "-09\"},"
                + "{\"id\":\"3\",\"user_id\":\"2\",\"first_name\":\"Vikram\",\"last_name\":\"Singh\",\"area\":\"Pune\",\"status\":\"1\",\"appointment_date\":\"" + month + "-02\"}]}");
    }

    private CalendarEvents openCalendar() throws Exception {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.my_calender).performClick();
        final CalendarEvents calendar = started(dashboard, CalendarEvents.class);
        // A newline in the text marks that the month list has loaded; the empty-month text "No
        // Event or Tasks" contains none.
        waitUntil(() -> text(calendar, R.id.customer_data).contains("\n"));
        return calendar;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns local midnight of the given day in this month, the key getEvents is queried with.
     * For example, 9 gives the 9th at 00:00:00.000.
     */
    private long dayOfThisMonth(int day) {
        Calendar date = (Calendar) today.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTimeInMillis();
    }

    /** Taps the cell of a day of this month, on a calendar of 7 by 7 cells of 100 px (weeks from Monday). */
    private void tap(CompactCalendarView view, int day) {
        // An exact 700 by 700 measure makes each of the seven columns and rows 100 px wide.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 700);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (dow+5)%7 shifts it to Monday=0. For a
        // month starting on Wednesday (4) and day 9: (4+5)%7=2, so cell=2+8=10, x=3*100+50=350 and
        // y=(1+1)*100+50=250. The +1 row skips the header row.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day - 1;
        float x = cell % 7 * 100 + 50, y = (cell / 7 + 1) * 100 + 50;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the view reads a tap and not a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the updates posted by the click so the text has changed before the assertions.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appointmentsShowOnTheirDaysAndATappedDayListsItsOwn() throws Exception {
        CalendarEvents calendar = openCalendar();
        CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
        List<Event> second = view.getEvents(dayOfThisMonth(2));
        // The 2nd holds one appointment for each user, so a single event shows that user 2's row
        // was filtered out.
        assertEquals(1, second.size());
        // The expected marker for a status "1" row is green.
        assertEquals(Color.GREEN, second.get(0).getColor());
        // Expected event text: first and last name joined with no space, then ",  (Area -", the
        // area and ")".
        assertEquals("RaviKumar,  (Area -Noida)", second.get(0).getData());
        assertEquals("PriyaShah,  (Area -Delhi)", view.getEvents(dayOfThisMonth(9)).get(0).getData());
        String month = text(calendar, R.id.customer_data);
        assertTrue(month.contains("RaviKumar") && month.contains("PriyaShah") && !month.contains("Vikram"));

        // After tapping the 9th, the text must narrow to that day's single entry, written as a
        // newline and "* " before the entry.
        tap(view, 9);
        assertEquals("\n* PriyaShah,  (Area -Delhi)", text(calendar, R.id.customer_data));
    }

    @Test
    public void monthButtonsShowTheNextAndThePreviousMonth() throws Exception {
        CalendarEvents calendar = openCalendar();
        // Uses the same pattern and the default locale as the label it is compared against.
        SimpleDateFormat label = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
        String thisMonth = label.format(today.getTime());
        assertEquals(thisMonth, text(calendar, R.id.month_nm));
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);

        calendar.findViewById(R.id.month_ri).performClick();
        assertEquals(label.format(next.getTime()), text(calendar, R.id.month_nm));
        // The seeded data has nothing in the next month, so the empty-month text is expected.
        assertEquals("No Event or Tasks", text(calendar, R.id.customer_data));
        calendar.findViewById(R.id.month_st).performClick();
        assertEquals(thisMonth, text(calendar, R.id.month_nm));
    }

    private Remender openRemender() throws Exception {
        CalendarEvents calendar = openCalendar();
        calendar.findViewById(R.id.add_newevent).performClick();
        Remender remender = started(calendar, Remender.class);
        assertEquals("Add Meeting", remender.getTitle().toString());
        return remender;
    }

    @Test
    public void aSavedMeetingShowsInTheCalendar() throws Exception {
        final Remender remender = openRemender();
        remender.findViewById(R.id.metting_datee).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        remender.findViewById(R.id.metting_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set to 9:05, and the expected text "9:5" shows the minute is not
        // zero-padded.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), text(remender, R.id.metting_datee));
        assertEquals("9:5", text(remender, R.id.metting_time));
        ((EditText) remender.findViewById(R.id.metting_repoet_msg)).setText("Review with Ravi");

        remender.findViewById(R.id.report_sv).performClick();
        waitUntil(() -> remender.isFinishing());
        // Saving is expected to finish the reminder screen and start a new calendar screen.
        final CalendarEvents calendar = started(remender, CalendarEvents.class);
        waitUntil(() -> text(calendar, R.id.customer_data).contains("Review with Ravi"));
        CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
        // The last of today's events is taken because today may also be the 2nd or the 9th, which
        // already hold appointments.
        List<Event> events = view.getEvents(dayOfThisMonth(today.get(Calendar.DAY_OF_MONTH)));
        // The new meeting has no name, and its message sits where the area goes.
        assertEquals(",  (Area -Review with Ravi)", events.get(events.size() - 1).getData());
    }

    @Test
    public void savingWithNoDateShowsTheServersError() throws Exception {
        // No date is picked, so the save must fail on the server's validation message and the
        // screen must stay open.
        final Remender remender = openRemender();
        ((EditText) remender.findViewById(R.id.metting_repoet_msg)).setText("No date");
        remender.findViewById(R.id.report_sv).performClick();
        waitUntil(() -> "Please select the meeting date".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remender.isFinishing());
    }

    @Test
    public void aFailedCalendarRequestSaysSo() throws Exception {
        // With the server stopped before the screen opens, the meetings request fails and the
        // error toast is the only thing to check.
        server.stop();
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.my_calender).performClick();
        started(dashboard, CalendarEvents.class);
        waitUntil(() -> "Could not load the meetings. Please try again after some time!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSaveThatFailsOrOutlivesTheScreenLeavesNoDialogUp() throws Exception {
        Remender remender = openRemender();
        server.stop();
        // The server is already stopped, so this save fails, and its progress dialog must close.
        remender.findViewById(R.id.report_sv).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());

        // A second reminder screen is built directly. Its save is held in the queue so the screen
        // can be destroyed while the request is still out.
        ActivityController<Remender> again = Robolectric.buildActivity(Remender.class).setup();
        holdRequests();
        again.get().findViewById(R.id.report_sv).performClick();
        destroyWhileLoading(again);
    }
}
