/*
 * Registers a user from a name, email and phone form and then logs them in. The register button
 * runs fieldValidations, checks the network and calls doUserReg, which sends the trimmed fields
 * and the device serial as a GET to Common.userRegUrl. On a "success" reply the profile is written
 * to the "CHECKLOGIN" preferences and a welcome dialog appears. The dialog's OK button calls
 * doUserLogin, which reads those same preferences back and sends them to Common.checkUserRegUrl.
 * On success it stores course, centre and class, opens MainActivity with the image path and
 * finishes. doUserLogin therefore depends on doUserReg having first stored a non-empty name, email
 * and mobile.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserRegistrationActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout loginLayout, registrationLayout;
    EditText nameTxt,phoneTxt,emailTxt;
    EditText studentIdTxt, regPasswordTxt, loginPasswordTxt;
    Button regBtn;
    Button loginBtn;
    TextView introTxt;
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userregistration_layout);

        loadWidgets();
        // toolbar is bound inside loadWidgets, so loadWidgets has to run first or
        // setSupportActionBar would receive null.
        setSupportActionBar(toolbar);
    }

    /**
     * Binds the form views and wires the register button. A tap sends nothing unless validation
     * passes and a connection is present.
     */
    private void loadWidgets(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        registrationLayout = (LinearLayout)findViewById(R.id.regLayout);

        nameTxt = (EditText)findViewById(R.id.input_name);
        phoneTxt  = (EditText)findViewById(R.id.input_phone);
        emailTxt = (EditText)findViewById(R.id.input_email);
        regBtn = (Button)findViewById(R.id.regsubBtn);
        introTxt = (TextView)findViewById(R.id.introTxt);
        pBar = (ProgressBar)findViewById(R.id.pBar);

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fieldValidations()){
                    if(Common.haveNetworkConnection(UserRegistrationActivity.this)){
                        doUserReg();
                    }else{
                        // Without a connection only a toast is shown and no request is queued, so
                        // the user has to tap again.
                        Toast.makeText(UserRegistrationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen through finish().
        finish();
    }

    /**
     * Sends the registration as a GET, so name, email, mobile and device serial travel as query
     * parameters. The method returns before the reply arrives, and the handler below runs later.
     */
    private void doUserReg(){
        AsyncHttpClient httpClient = new AsyncHttpClient();

        final RequestParams params = new RequestParams();
        // The timeout is in milliseconds, so each request is given 30 seconds.
        httpClient.setTimeout(30000);
        try {
            params.put("name",nameTxt.getText().toString().trim());
            params.put("email",emailTxt.getText().toString().trim());
            params.put("mobile",phoneTxt.getText().toString().trim());
            // Build.SERIAL is the hardware serial as the platform reports it. It is sent as "dsn"
            // here and again by doUserLogin, so both requests carry the same device value.
            params.put("dsn",android.os.Build.SERIAL);
        }catch (Exception e){
            e.printStackTrace();
        }

        httpClient.get(Common.userRegUrl,params,new TextHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(isFinishing()) return;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationActivity.this);
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The failure dialog here only closes. The activity stays open
                                    // with the form still filled, so the user can submit again.
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog dlg = builder.create();
                    dlg.show();
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    new SweetAlertDialog(UserRegistrationActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Something went wrong please try again")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
                Log.d("HTTP"," Failure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(isFinishing()) return;
                try{
                    String status = "";
                    // The registration response is expected to be a single JSON object. A
                    // non-object body throws, and the catch below says something went wrong.
                    JSONObject jObj = new JSONObject(responseString);
                    // getString throws when "status" is missing, which also ends in the catch.
                    status = jObj.getString("status");

                    // Only the exact strings "success" and "failure" are handled. Any other status
                    // shows nothing and changes no preferences, and onFinish still hides the
                    // spinner.
                    if(status.equals("success")){
                        pBar.setVisibility(View.GONE);
                        String userName = jObj.getString("name");
                        String emailId = jObj.getString("email");
                        String mobileNo = jObj.getString("mobile");
                        // "registered" is stored as a string under "regstatus". Nothing in this
                        // class reads it back.
                        String isRegistered = jObj.getString("registered");

                        // Each value is written by its own edit().apply(). apply updates the
                        // in-memory preferences at once and writes to disk later, so doUserLogin,
                        // which runs only after the dialog's OK, sees these values even if the
                        // disk write has not finished.
                        SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
                        checkLoginPref.edit().putString("name",userName).apply();
                        checkLoginPref.edit().putString("email",emailId).apply();
                        checkLoginPref.edit().putString("mobile",mobileNo).apply();
                        checkLoginPref.edit().putString("regstatus",isRegistered).apply();
                        // Marks the device as registered; a "failure" status below clears it.
                        checkLoginPref.edit().putBoolean("isReg",true).apply();

                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationActivity.this);
                            // The title uses the name returned by the server, not the one typed
                            // into the form.
                            builder.setCancelable(false).setTitle("Welcome " + userName)
                                    .setMessage("You are registered successfully")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Login starts only after the user confirms.
                                            // setCancelable(false) keeps this dialog from being
                                            // dismissed any other way, which would skip the login.
                                            doUserLogin();
                                        }
                                    });

                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(UserRegistrationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Welcome " + userName)
                                    .setContentText("You are registered successfully")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            doUserLogin();
                                        }
                                    })
                                    .show();
                        }
                    }
                    else if(status.equals("failure")){

                        // The same "CHECKLOGIN" file is used by doUserLogin, so a failure here
                        // leaves any profile fields stored by an earlier success in place.
                        SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
                        // isReg is written as false here, while name, email and mobile are left
                        // unchanged.
                        checkLoginPref.edit().putBoolean("isReg",false).apply();

                        // Throws if the server's failure response has no "reason". The catch below
                        // then shows a toast in place of the dialog.
                        String reason = jObj.getString("reason");

                        // The dialog shows the server's "reason" text as is, and OK only closes
                        // it, so the user can correct the form and retry.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationActivity.this);
                            builder.setCancelable(false).setTitle("Sorry...")
                                    .setMessage(reason)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(UserRegistrationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText(reason)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(UserRegistrationActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns true only when name, email and phone are all non-empty after trimming. Otherwise a
     * toast names the first empty field, or all of them when every field is empty.
     */
    private boolean fieldValidations(){
        // Whitespace-only input counts as empty because of trim(). For example, name "A", email ""
        // and phone "" is neither all filled nor all empty, and the name is present, so the email
        // branch shows "Email cannot be empty". The empty phone is reported only once the email is
        // filled.
        boolean isValid = false;
        if(nameTxt.getText().toString().trim().length() != 0 && emailTxt.getText().toString().trim().length() !=0 && phoneTxt.getText().toString().trim().length() != 0){
           isValid = true;
        }
        else if(nameTxt.getText().toString().trim().length() == 0 && emailTxt.getText().toString().trim().length() == 0 && phoneTxt.getText().toString().trim().length() == 0){
            isValid = false;
            Toast.makeText(this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
        }
        else if(nameTxt.getText().toString().trim().length() == 0){
            isValid = false;
            Toast.makeText(this, "Name cannot be empty", Toast.LENGTH_SHORT).show();
        }
        else if(emailTxt.getText().toString().trim().length() == 0){
            isValid = false;
            Toast.makeText(this, "Email cannot be empty", Toast.LENGTH_SHORT).show();
        }
        else if(nameTxt.getText().toString().trim().length() != 0 && emailTxt.getText().toString().trim().length() != 0 && phoneTxt.getText().toString().trim().length() == 0){
            isValid = false;
            Toast.makeText(this, "Mobile number cannot be empty", Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    //after successfule registration sb dikhane ke baad main activity me lejau direct
    private void doUserLogin(){
        // Uses only the values saved in "CHECKLOGIN", not the form fields. If name, email or
        // mobile is empty there, no request is sent and no message is shown. For example, a
        // registration reply with an empty "name" leaves the user on this screen after the welcome
        // dialog.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        httpClient.setTimeout(30000);

        //for fetching from SharedPreferences
        String userName = "";
        String emailId = "";
        String mobileNo = "";

        SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
        // getString returns the "" default for a missing key, so a missing key and an empty stored
        // value are handled the same way by the check below.
        userName = checkLoginPref.getString("name","");
        emailId = checkLoginPref.getString("email","");
        mobileNo = checkLoginPref.getString("mobile","");

        if(! userName.equals("") && ! emailId.equals("") && ! mobileNo.equals("")){
            try {
                params.put("name",userName);
                params.put("email",emailId);
                params.put("mobile",mobileNo);
                params.put("dsn", Build.SERIAL);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Sends the same four parameters as the registration request, with name, email and
            // mobile taken from storage.
            httpClient.get(Common.checkUserRegUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    pBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (isFinishing()) return;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationActivity.this);
                        builder.setCancelable(false).setTitle("Sorry...")
                                .setMessage("Something went wrong please try again")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog only closes, and registration stays recorded
                                        // in preferences. Pressing register again repeats the
                                        // registration request, not this login.
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog dlg = builder.create();
                        dlg.show();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new SweetAlertDialog(UserRegistrationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Sorry...")
                                .setContentText("Something went wrong please try again")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    Log.d("HTTP", " Failure");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (isFinishing()) return;
                    try {
                        String status = "";
                        JSONObject jObj = new JSONObject(responseString);
                        // As in doUserReg, a missing "status" or a non-object body throws into the
                        // catch below.
                        status = jObj.getString("status");

                        if (status.equals("success")) {
                            pBar.setVisibility(View.GONE);

                            // All four keys must be present. If any one is missing, the exception
                            // skips the saves and the navigation, and the user stays on this
                            // screen with a toast saying something went wrong.
                            String courseType = jObj.getString("course");
                            String imagePath = jObj.getString("imgpath");
                            String classOtained = jObj.getString("class");
                            String centre = jObj.getString("centre");

                            // The image path is not saved. It reaches MainActivity only through
                            // the "imgPath" extra.
                            SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
                            checkLoginPref.edit().putString("course", courseType).apply();
                            checkLoginPref.edit().putString("centre", centre).apply();
                            checkLoginPref.edit().putString("class", classOtained).apply();

                            Toast.makeText(UserRegistrationActivity.this, "User logged in successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(UserRegistrationActivity.this, MainActivity.class);
                            intent.putExtra("imgPath",imagePath);
                            startActivity(intent);
                            // finish() removes this screen, so Back from MainActivity does not
                            // return to the form.
                            finish();
                        }else if(status.equals("failure")){
                            pBar.setVisibility(View.GONE);
                            // A "failure" status on login gives a bare "Error" toast, and no
                            // reason field is read.
                            Toast.makeText(UserRegistrationActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(UserRegistrationActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
