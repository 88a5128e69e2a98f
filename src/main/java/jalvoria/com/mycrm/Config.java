/*
 * Holds a fixed upload endpoint and an upload directory name.
 */
package jalvoria.com.mycrm;

public class Config {
    public static final String FILE_UPLOAD_URL = "http://upload.example/emp_addCampaign.php";

    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";

}
