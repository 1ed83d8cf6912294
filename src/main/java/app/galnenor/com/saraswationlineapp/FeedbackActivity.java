/*
 * Collects free-text feedback and sends it together with the user's stored name, email and mobile
 * number. It reuses the question-entry layout, retitling it and capping the field at 300
 * characters. A click handler checks length, network and stored identity, then addFeedback sends a
 * GET to Common.recieveFeedbackUrl with a 30-second timeout. The JSON status selects a thank-you
 * dialog, while a failed request shows an error dialog whose OK closes the screen; AlertDialog is
 * used below API 21 and SweetAlertDialog from 21 on.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    Toolbar toolbar;
    EditText feedbackTxt;
    TextView titleTxt;
    Button submitBtn;
    /**
     * Shown by the request's start callback and hidden by its finish callback.
     */
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a TextView with id titleTxt, because initWidgets rewrites its
        // text.
        setContentView(R.layout.addquestionlayout);
        initWidgets();
    }

    private void initWidgets() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        feedbackTxt = (EditText) findViewById(R.id.editTextQuestion);
        titleTxt= (TextView) findViewById(R.id.titleTxt);
        submitBtn = (Button) findViewById(R.id.subBtn);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        titleTxt.setText("Give your feedback");
        feedbackTxt.setHint("Give your feedback (300 words)");
        // setFilters replaces any filters set in the layout. LengthFilter counts characters, so
        // typing stops at 300 characters and pasted text is cut to fit.
        feedbackTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        feedbackTxt.requestFocus();



        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted feedback is therefore 10 to 300 characters after trimming; "  good app
                // " trims to 8 and is refused with a toast.
                int len1 = feedbackTxt.getText().toString().trim().length();
                if (len1 < 10 ) {
                    Toast.makeText(FeedbackActivity.this, "Feedback cannot be less than 10 characters",Toast.LENGTH_SHORT).show();
                } else {
                    if (len1 >= 10 ) {
                       // With no connected Wi-Fi or mobile network, the click ends here without
                       // any message.
                       if(Common.haveNetworkConnection(FeedbackActivity.this)) {
                           SharedPreferences checkPref1 = getSharedPreferences("CHECKLOGIN", Context.MODE_PRIVATE);
                           String username = checkPref1.getString("name", "NA");
                           String userEmail = checkPref1.getString("email", "NA");
                           String userMobile = checkPref1.getString("mobile", "NA");

                           // Each value falls back to "NA". The request is skipped only when all
                           // three are "NA", and any single missing value is sent as the literal
                           // "NA".
                           if (username.equals("NA") && userEmail.equals("NA") && userMobile.equals("NA")) {

                           } else {
                               addFeedback(feedbackTxt.getText().toString().trim(),username,userEmail,userMobile);
                           }
                       }

                    }
                }
            }
        });
    }

    /**
     * Each call creates its own client and request, so two taps send two requests; userName stays
     * captured for the thank-you title after this method returns.
     */
    private void addFeedback(String feedback,String userName, String email,String mobile) {
        RequestParams rp = new RequestParams();
        AsyncHttpClient aSyncClient = new AsyncHttpClient();
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        aSyncClient.setTimeout(30000);

        try {
            rp.put("name", userName);
            rp.put("email", email);
            rp.put("mobile", mobile);
            // Only the feedback text goes through escapeJava; name, email and mobile are sent as
            // stored. A typed quote therefore reaches the server as a backslash followed by the
            // quote.
            rp.put("feedback", StringEscapeUtils.escapeJava(feedback));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a GET, all four parameters travel URL-encoded in the query string.
        aSyncClient.get(Common.recieveFeedbackUrl, rp, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both onSuccess and onFailure, so the bar is hidden whatever the
                // outcome, including an unparseable reply.
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int status_cd, Header[] header, String response) {
                // Skips all UI work once the activity is finishing, so nothing is shown for a
                // screen that is closing.
                if(isFinishing()) return;

                try {

                    JSONObject jo = new JSONObject(response);
                    // A non-JSON body or a missing "status" key throws into the catch below, which
                    // shows a toast; any status other than "success" shows nothing at all.
                    String status = jo.getString("status");
                    if (status.equals("success")) {

                        // On the older path OK only dismisses, leaving the typed feedback in
                        // place; the SweetAlertDialog path also empties the field.
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                        {

                            AlertDialog.Builder adb = new AlertDialog.Builder(FeedbackActivity.this);
                            adb.setCancelable(false).setTitle("Thank you " + userName).setMessage("Your feedback is submitted we will look into the issue").setNegativeButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();

                                }

                            });
                            AlertDialog dlg = adb.create();
                            dlg.show();
                        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                        {

                            SweetAlertDialog pDialog = new SweetAlertDialog(FeedbackActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Thank you "+userName)
                                    .setContentText("Your feedback is submitted we will look into the issue")

                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            feedbackTxt.setText("");


                                        }
                                    })
                                    .show();
                        }


                        pBar.setVisibility(View.GONE);
                    }

                } catch (Exception je) {

                    je.printStackTrace();
                    Toast.makeText(FeedbackActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statuscode, Header[] headers, String res, Throwable t) {
                // Reached for an error HTTP status, a timeout or a connection error. OK on either
                // error dialog also calls finish, so the typed feedback is discarded with the
                // screen.
                if(isFinishing()) return;

                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                {

                    AlertDialog.Builder adb = new AlertDialog.Builder(FeedbackActivity.this);
                    adb.setCancelable(false).setTitle("Sorry...").setMessage("Something went wrong please try again").setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            arg0.dismiss();

                            finish();

                        }

                    });
                    AlertDialog dlg = adb.create();
                    dlg.show();

                }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                {

                    SweetAlertDialog pDialog = new SweetAlertDialog(FeedbackActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Sorry...")
                            .setContentText("Something went wrong please try again")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();

                                    finish();



                                }
                            })
                            .show();
                }
            }
        });

    }

    /**
     * Back closes the screen directly; a pending request's callbacks then see isFinishing and show
     * nothing.
     */
    @Override
    public void onBackPressed() {
           finish();

    }
}
