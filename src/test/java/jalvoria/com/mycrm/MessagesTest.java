/*
 * Tests the messages screen and the CMD message screen under Robolectric. The messages list is
 * reached through the dashboard's messages button. The test checks that the list is filled from
 * the server's reply, and that a no-messages image replaces it when the reply is an error. It also
 * checks that closing the screen during a load leaves no dialog, and that the CMD screen shows its
 * three text blocks while its toolbar up arrow returns to the dashboard.
 */
package jalvoria.com.mycrm;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.View;
import android.widget.ImageButton;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MessagesTest extends CrmTestSupport {

    /**
     * Opens the screen as a user would, by clicking the dashboard button, so the intent that
     * FutureDirect receives is the one the dashboard builds.
     */
    private FutureDirect openMessages() {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.messages).performClick();
        return started(dashboard, FutureDirect.class);
    }

    @Test
    public void messagesListTheStoredUsersMessages() throws Exception {
        assertEquals(Arrays.asList("Team meeting on Monday at 10 am.", "Submit your December targets by Friday."),
                texts((RecyclerView) openMessages().findViewById(R.id.future_data), R.id.future_direct));
    }

    @Test
    public void anErrorReplyShowsTheNoMessagesImage() throws Exception {
        // Signing in as "3" is expected to make the server answer with an error instead of a list.
        signIn("3");
        final FutureDirect messages = openMessages();
        // The reply arrives asynchronously, so the test polls for the image instead of asserting
        // at once.
        waitUntil(() -> messages.findViewById(R.id.future_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.future_data).getVisibility());
    }

    @Test
    public void messagesClosedWhileLoadingLeaveNoDialogUp() throws Exception {
        // Requests are held back so the screen is still loading when it is destroyed.
        holdRequests();
        destroyWhileLoading(Robolectric.buildActivity(FutureDirect.class).setup());
    }

    @Test
    public void cmdMessageShowsThreeJustifiedBlocksAndItsUpArrowOpensTheDashboard() {
        CMDMESSAGE cmd = Robolectric.buildActivity(CMDMESSAGE.class).setup().get();
        assertEquals("CMD Message", cmd.getTitle().toString());
        int[] blocks = {R.id.justi, R.id.justi1, R.id.justi2};
        int[] texts = {R.string.cmd_message_1, R.string.cmd_message_2, R.string.cmd_message_3};
        for (int i = 0; i < blocks.length; i++) {
            JustifiedTextView block = cmd.findViewById(blocks[i]);
            assertEquals(cmd.getString(texts[i]), block.getTextView().getText().toString());
            assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, block.getJustificationMode());
        }
        Toolbar toolbar = cmd.findViewById(R.id.toolbar);
        // The up arrow has no id here; it is found as the toolbar's ImageButton child, so every
        // such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        started(cmd, FiledDashboard.class);
    }
}
