/*
 * Holds the server endpoint URLs as static strings and one shared progress dialog. showProgress
 * builds and shows a new non-cancelable dialog and stores it in the static field; dismisProgress
 * dismisses whichever dialog was stored last.
 */
package jalvoria.com.mycrm;

import android.app.ProgressDialog;
import android.content.Context;

public class MLMAPI {


    public static String user_login = "https://mlmapi.crm-host.example/login.php?";
    public static String Add_Customer = "https://mlmapi.crm-host.example/addCustomers.php";
    public static String Add_followup = "https://mlmapi.crm-host.example/addFollowUp.php";
    public static String Add_user_profile = "https://mlmapi.crm-host.example/getUserProfile.php";
    public static String Dashboard_data = "https://crm-host.example/mlmapi/dashboard.php";
    public static String Foolowup_dates = "https://crm-host.example/mlmapi/getCalender.php";


    /**
     * Starts null, so dismisProgress needs an earlier showProgress; each showProgress call
     * replaces the reference.
     */
    static ProgressDialog progressDialog;

    public static void showProgress(Context context){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismisProgress(){

        // Only the most recent dialog is reachable, so after two showProgress calls without a
        // dismiss, this closes just the second.
        progressDialog.dismiss();
    }




}
