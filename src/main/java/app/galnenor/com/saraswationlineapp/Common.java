/*
 * Holds app-wide settings: the endpoint addresses the screens call and a connectivity check run
 * before each request. Every URL built from mainUrl is fixed when the class first loads. A
 * different server can be chosen through the mainUrl system property, but reassigning mainUrl
 * afterwards leaves the derived URLs unchanged.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.ArrayList;

public class Common {

    public static ArrayList<String> itemArray = null;

    /* true if debugging otherwise false*/
    public static boolean isDebug = false;

    public static boolean isSolcSever = false;


    /**
     * Must end with a slash, because each endpoint below is formed by appending a bare file name
     * such as register.php.
     */
    public static String mainUrl = System.getProperty("mainUrl", "http://api.learning-portal.example/api/");

    public static String userRegUrl = mainUrl + "register.php";
    public static String checkUserRegUrl = mainUrl + "registration_check.php";
    public static String videoLearnUrl = mainUrl + "send_videos.php";
    public static String addQuestionUrl = mainUrl + "add_question_new.php";
    public static String checkForumUrl = mainUrl + "view_forum.php";
    public static String testListUrl = mainUrl + "view_test_list.php";

    public static String onlineTestUrl=mainUrl+"send_test_question.php";
    public static String sendTestAnswerToServerUrl=mainUrl+"test_answer_receive.php";
    public static String performancelistUrl=mainUrl+"send_stu_taken_test_list.php";
    public static String performanceDetailsUrl=mainUrl+"send_performance_report.php";
    public static String scheduleListUrl=mainUrl+"send_schedule.php";
    public static String appVersionCheckUrl=mainUrl+"ch_app_ver.php";

    public static String recieveFeedbackUrl=mainUrl+"receive_feedback.php";
    /**
     * Not built from mainUrl, so it keeps its own host whatever mainUrl is set to.
     */
    public static String appOkUrl="http://access.gate-service.example/app_access.php";

    /**
     * Returns true when at least one network whose type name is WIFI or MOBILE, compared
     * case-insensitively, reports connected. For example, a disconnected Wi-Fi plus a connected
     * mobile link gives true. Other network types are not counted, and a null list gives false.
     */
    public static boolean haveNetworkConnection(Context ctx1) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        boolean status = false;

        ConnectivityManager cm = (ConnectivityManager) ctx1.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {

            // If reading any entry throws, a toast is shown and the loop stops, so the result
            // reflects only the entries checked before the failure.
            try {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                        if (ni.isConnected()) {
                            haveConnectedWifi = true;
                        }

                    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                        if (ni.isConnected()) {
                            haveConnectedMobile = true;
                        }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(ctx1, "No internet connection", Toast.LENGTH_LONG).show();
            }
        }
        if (haveConnectedWifi || haveConnectedMobile) {
            status = true;
        }
        return status;
    }
}
