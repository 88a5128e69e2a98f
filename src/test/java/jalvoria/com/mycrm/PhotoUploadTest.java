/*
 * Tests adding a customer with a photo. The test plays the camera: it writes bytes to the file
 * that the capture intent names and returns RESULT_OK, then the form is sent to the server. The
 * tests check three cases. The stored photo must come back byte for byte from the server's image
 * path, and the new customer must appear in the hot list. An empty photo must get the server's
 * refusal, and sending with no photo at all must be refused on the device.
 */
package jalvoria.com.mycrm;

import android.app.Activity;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import jalvoria.com.mycrm.MyList.HotList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoUploadTest extends CrmTestSupport {

    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0,
            (byte) 0xFF, (byte) 0xD9};

    /** Opens the upload screen from the dashboard and takes a photo: the test plays the camera. */
    private ImageUploadTest takePhoto(byte[] photo) throws Exception {
        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.upload_photo).performClick();
        ImageUploadTest upload = started(dashboard, ImageUploadTest.class);
        upload.findViewById(R.id.sendd_1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the output file's URI in EXTRA_OUTPUT; the bytes are written
        // there before the result is delivered, as a camera app would do.
        File output = new File(camera.intent.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        Files.write(output.toPath(), photo);
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the result comes back, the screen is expected to show the path of the file it
        // asked the camera to fill.
        assertEquals(output.getAbsolutePath(), ((TextView) upload.findViewById(R.id.flss)).getText().toString());
        return upload;
    }

    @Test
    public void theUploadedCustomerAndPhotoReachTheServerAndTheHotList() throws Exception {
        takePhoto(JPEG).findViewById(R.id.sendd).performClick();
        // The server's reply text is shown in a toast, so the test waits until that toast reports
        // success.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("\"error\":false"));
        // Takes the new customer id out of the reply; for example, a reply containing "id":"7"
        // gives 7, which names the stored photo customer-7.jpg.
        String id = String.valueOf(ShadowToast.getTextOfLatestToast()).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        try (InputStream stored = new URL(server.url() + "/images/customer-" + id + ".jpg").openStream()) {
            assertArrayEquals(JPEG, readAll(stored));
        }

        FiledDashboard dashboard = Robolectric.buildActivity(FiledDashboard.class).setup().get();
        dashboard.findViewById(R.id.hot_list).performClick();
        RecyclerView hot = started(dashboard, HotList.class).findViewById(R.id.follow_list);
        assertTrue(texts(hot, R.id.foloow_name).contains("Name : Alex Sample"));
    }

    @Test
    public void anEmptyPhotoIsRefusedWithTheServersMessage() throws Exception {
        takePhoto(new byte[0]).findViewById(R.id.sendd).performClick();
        waitUntil(() -> "Please add the customer's photo".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendingBeforeAPhotoAsksForOne() {
        Robolectric.buildActivity(ImageUploadTest.class).setup().get().findViewById(R.id.sendd).performClick();
        assertEquals("Please take a photo first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads at most 256 bytes in total. The loop ends at end of stream, or when the buffer is
     * full, because a read asked for zero bytes returns 0; 256 bytes is enough for the short test
     * photo.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        byte[] buffer = new byte[256];
        int n = 0;
        for (int read; (read = in.read(buffer, n, buffer.length - n)) > 0; ) {
            n += read;
        }
        return Arrays.copyOf(buffer, n);
    }
}
