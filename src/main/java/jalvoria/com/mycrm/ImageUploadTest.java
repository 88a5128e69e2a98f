/*
 * Takes a photo with the camera app into a new JPEG file on external storage, shows its path, and
 * uploads it with a fixed set of customer fields as a multipart POST. sendd_1 starts the capture
 * through Choosefile, sendd sends through register_User, and onActivityResult records the captured
 * path. mediafileCameraOutput is the state they share: it is set to the target file before each
 * capture, replaced by a re-encoded copy on the request code 1 path, and read when uploading.
 * Server replies are shown as toasts, and ParseTJSON shows any error_msg.
 */
package jalvoria.com.mycrm;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTest extends AppCompatActivity {
    TextView flss;
    ProgressDialog pDialog;
    ImageView imggg;
    Button sendd,sendd_1;
    TextView leavetype_textview;
    TextView text_image;
    /**
     * The file the next capture writes into and the one register_User uploads; it stays null until
     * a capture has been started.
     */
    File mediafileCameraOutput;
    private String imagePath;
    /**
     * Same URL as MLMAPI.Add_Customer.
     */
    String customer ="https://mlmapi.crm-host.example/addCustomers.php";
    private static final int OG = 4;
    /**
     * This is never assigned, so it keeps the default int value 0. It is the request code of every
     * capture intent.
     */
    private static int RESULT_LOAD_IMAGE_FROM_CAMERA;
    String manufacturer = Build.MANUFACTURER;
    /**
     * Set true by Choosefile on Samsung devices and never reset here; onActivityResult branches on
     * it.
     */
    private boolean isSamsung=false;
    Resources res;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload_test);
        // Installing an empty VM policy clears the file-URI exposure check, which on newer Android
        // would otherwise throw when the Uri.fromFile values below are put into capture intents.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Built here but only shown or hidden through showpDialog and hidepDialog.
        pDialog = new ProgressDialog(getApplicationContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        sendd = findViewById(R.id.sendd);
        sendd_1 = findViewById(R.id.sendd_1);
        imggg =findViewById(R.id.imggg);
        flss =findViewById(R.id.flss);

        sendd_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Choosefile();

            }
        });

        sendd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                register_User();

            }
        });
    }

    private void Choosefile() {

        // Samsung devices get a "MySchool" folder at the external storage root, others get "Hello"
        // inside the public Pictures folder; both then start the same capture intent.
        if (manufacturer.equalsIgnoreCase("samsung")) {
            isSamsung=true;
            File direct = new File(Environment.getExternalStorageDirectory(),"MySchool");
            if (!direct.exists()) {
                // A failed mkdirs is only logged; the capture still targets a file in that folder.
                if (!direct.mkdirs()) {
                    Log.d("Directory Creation Err", "Failed Failed");
                }
            }

            // Named by the current time in milliseconds, so each capture gets a new file of the
            // form <millis>.jpg.
            mediafileCameraOutput = new File(direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full-size image to this file instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mediafileCameraOutput));
            // The request code is RESULT_LOAD_IMAGE_FROM_CAMERA, so the result arrives in the
            // first branch of onActivityResult.
            startActivityForResult(intent,RESULT_LOAD_IMAGE_FROM_CAMERA);

        }else {
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Hello");
            if (!direct.exists()) {
                if (!direct.mkdirs()) {
                    Log.d("Directory Creation Err", "Failed Failed");
                }
            }

            mediafileCameraOutput = new File(direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mediafileCameraOutput));
            startActivityForResult(intent,RESULT_LOAD_IMAGE_FROM_CAMERA);
        }
    }

    /**
     * Every text field is a fixed value; only the image comes from the capture. Until Choosefile or
     * onActivityResult has set mediafileCameraOutput, it only asks for a photo.
     */
    private void register_User() {

        if (mediafileCameraOutput == null) {
            Toast.makeText(getApplicationContext(), "Please take a photo first", Toast.LENGTH_SHORT).show();
            return;
        }

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.addTextBody("fname", "Alex");
        entityBuilder.addTextBody("lname", "Sample");
        entityBuilder.addTextBody("mobile", "5550100");
        entityBuilder.addTextBody("email", "user@mail.example");
        entityBuilder.addTextBody("package", "2");
        entityBuilder.addTextBody("address", "Noida");
        entityBuilder.addTextBody("city", "noidaaa");
        entityBuilder.addTextBody("user_cur_location",  "Delhi");
        // Sent as a raw file part named image; every other part is plain text.
        entityBuilder.addBinaryBody("image",mediafileCameraOutput);
        entityBuilder.addTextBody("status",  "1");
        entityBuilder.addTextBody("user_id",  "1");
        entityBuilder.addTextBody("next_followup_date",  "2019-06-04");
        entityBuilder.addTextBody("remark",  "Yes");


        Log.d("check_pathh", String.valueOf(mediafileCameraOutput));
        // The boundary is fixed at "xx" rather than generated, so that sequence must not appear
        // inside any part or the server would split the body there.
        entityBuilder.setLaxMode().setBoundary("xx")

                .setCharset(Charset.forName("UTF-8"));
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // PhotoMultipartRequest takes the URL, the builder, the error listener and then the
        // success listener, in that order.
        PhotoMultipartRequest photoRequest = new PhotoMultipartRequest(customer, entityBuilder,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("msg", error.toString());
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Toast.makeText(getApplicationContext(), jsonObject.toString(), Toast.LENGTH_LONG).show();
                // The reply is turned back into a string and parsed again so ParseTJSON can check
                // its error flag.
                ParseTJSON(String.valueOf(jsonObject));

                Log.e("msg", jsonObject.toString());
            }
        });
        // The initial timeout is 1000000 ms, about 16.7 minutes per attempt, with Volley's default
        // retry count and backoff multiplier.
        photoRequest.setRetryPolicy(
                new DefaultRetryPolicy(1000000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance(this).addToReqQueue(photoRequest);



    }

    /**
     * The isShowing guard makes repeated calls show the dialog only once.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only while showing, so a second call does nothing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void ParseTJSON(String respnseJSONStr) {
        Log.d("check_resp", respnseJSONStr);
        try {
            JSONObject object = new JSONObject(respnseJSONStr);
            String user_id = object.optString("id");
            boolean error = object.optBoolean("error");
            String  error_msg = object.optString("error_msg");
            // Only error == true produces a toast; optBoolean treats a missing flag as false, and
            // optString turns a missing error_msg into an empty string.
            if (error) {
                Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 111 is handled; any other code falls through the switch.
        switch (requestCode) {
            case 111: {

                // Storage granted: if the camera permission is also held, a capture into
                // Pictures/sws starts right away; otherwise only the toast appears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Granted Storage Permission", Toast.LENGTH_SHORT).show();

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sws");

                        if (!direct.exists()) {
                            if (!direct.mkdirs()) {
                                Log.d("Directory Creation Err", "Failed Failed");
                            }
                        }

                        mediafileCameraOutput = new File(direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
                        // Uses the action string "android.intent.extra.album" rather than
                        // ACTION_IMAGE_CAPTURE, with the same output-file extra and request code
                        // as the other captures.
                        Intent captureIntent = new Intent("android.intent.extra.album");
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediafileCameraOutput));
                        startActivityForResult(captureIntent, RESULT_LOAD_IMAGE_FROM_CAMERA);
                    }

                } else {
                    // On denial, both dialog buttons have empty handlers, so either one only
                    // closes the dialog.
                    new AlertDialog.Builder(this)
                            .setTitle("Storage Permission")
                            .setMessage("We need this permission, so that you can upload your prescriptions and keep them safely with us.")

                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })

                            .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent imageIntent) {
        super.onActivityResult(requestCode, resultCode, imageIntent);

        if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA) {
            // Only RESULT_OK updates imagePath and the label; a cancelled capture changes nothing
            // here.
            if (resultCode == RESULT_OK) {
                // Both branches do the same thing: they show the absolute path of the file the
                // capture was told to write.
                if (isSamsung) {
                    imagePath =mediafileCameraOutput.getAbsolutePath();
                    flss.setText(imagePath);

                }
                else {
                    imagePath =mediafileCameraOutput.getAbsolutePath();
                    flss.setText(imagePath);

                }


            }
        }else if (requestCode == 1) {
            // Request code 1 reads a fixed temporary_holder.jpg from the storage root, not the
            // capture target.
            String fpath2 = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
            Bitmap bmp2 = BitmapFactory.decodeFile(fpath2);
            // saveImage runs here and again inside imageCam1, so two copies are written and
            // mediafileCameraOutput ends on the second one.
            mediafileCameraOutput = saveImage(bmp2);
            imageCam1(bmp2);

            // The label shows the source path, not the path of the saved copy.
            flss.setText(fpath2);
        }


    }

    /**
     * Saves the bitmap as a new JPEG, makes that file the upload target, and previews it in imggg
     * through its file URI.
     */
    private void imageCam1(Bitmap bitmap){

        mediafileCameraOutput = saveImage(bitmap);
        Uri tempUri = Uri.fromFile(mediafileCameraOutput);
        imagePath = mediafileCameraOutput.getAbsolutePath();
        imggg.setImageURI(tempUri);

        Log.d("imagepath", imagePath);
    }



    /**
     * Writes the bitmap as an 80-quality JPEG into Pictures/example under a millisecond file name.
     * Any exception while opening or compressing, including one from a null bitmap, is only
     * printed, and file1 is returned whether or not it was written.
     */
    private File saveImage(Bitmap finalBitmap) {
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "example");

        if (!direct.exists()) {
            if (!direct.mkdirs()) {
                Log.d("Directory Creation Err", "Failed Failed");
            }
        }
        File file1 = new File(direct.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file1);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compress throws.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file1;
    }
}
