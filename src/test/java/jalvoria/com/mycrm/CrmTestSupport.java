package jalvoria.com.mycrm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import crmserver.CrmServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the CRM stand-in on its data file before each test, points the app at it through
 * mycrm.server, and signs user 1 in the way the sign-in stand-in does: user_id in "Regiter_id".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CrmTestSupport {

    protected CrmServer server;
    private boolean held;

    @Before
    public void startServer() throws Exception {
        server = CrmServer.start();
        System.setProperty("mycrm.server", server.url());
        signIn("1");
    }

    /** Starts the stand-in again, on the given data in place of its data file. */
    protected void restartServer(String data) throws Exception {
        File file = File.createTempFile("crm-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = CrmServer.start(0, file);
        System.setProperty("mycrm.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mycrm.server");
        if (held) {
            queue().start();
        }
    }

    private static RequestQueue queue() {
        return AppController.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
    }

    /** Holds the app's requests back, as a slow network would, until releaseRequests. */
    protected void holdRequests() {
        queue().stop();
        held = true;
    }

    /** Sends the held requests and runs the main looper until one of them has finished. */
    protected void releaseRequests() throws Exception {
        final AtomicBoolean finished = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished.set(true);
        queue().addRequestFinishedListener(listener);
        queue().start();
        held = false;
        waitUntil(finished::get);
        queue().removeRequestFinishedListener(listener);
    }

    /** Closes the screen while its held request is out: its progress dialog must go with it. */
    protected void destroyWhileLoading(ActivityController<? extends Activity> screen) throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        releaseRequests();
    }

    protected static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Regiter_id", Context.MODE_PRIVATE)
                .edit().putString("user_id", userId).commit();
    }

    /** Runs the main looper, where Volley delivers its replies, until done holds. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list's rows and lays them out. */
    protected static RecyclerView rows(final RecyclerView list) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The text of one view in each row of the list. */
    protected static List<String> texts(RecyclerView list, int viewId) throws Exception {
        rows(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId)).getText().toString());
        }
        return texts;
    }
}
