/*
 * Shows the list of a student's performance entries fetched from a server. onCreate reads the
 * "name", "mobile" and "email" extras, and only when all three are present and
 * Common.haveNetworkConnection passes does it call fetchPerformanceList; when offline, a dialog's
 * OK retries once if the connection is back. The fetch sends those three values as GET parameters
 * to Common.performancelistUrl. Its handler toggles the progress bar, parses a JSON array, and
 * either binds the parsed Performance items to the RecyclerView through PerformanceAdapter or
 * shows a dialog whose OK closes the screen. Below Lollipop every dialog is a support AlertDialog;
 * from Lollipop on it is a SweetAlertDialog.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.galnenor.com.saraswationlineapp.adapters.PerformanceAdapter;
import app.galnenor.com.saraswationlineapp.model.Performance;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceActivity extends AppCompatActivity{

    /**
     * The extras are kept in fields so the offline dialog's retry listeners can reuse them after
     * onCreate has returned.
     */
    String studentName,mobile,email;
    Toolbar toolbar;
    RecyclerView performancelist;
    /**
     * Starts empty and is replaced, not appended to, by each successful parse.
     */
    List<Performance> pList= new ArrayList<>();
    PerformanceAdapter performanceAdapter;
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_layout);

        // Must run before any fetch, because the response callbacks use pBar and performancelist.
        initWidgets();

        studentName = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");

        // If any extra is missing, nothing is requested and no message appears, so the screen
        // stays empty with only the toolbar.
        if (studentName != null && mobile != null && email != null){

            if(Common.haveNetworkConnection(PerformanceActivity.this)){
                fetchPerformanceList(studentName,mobile,email);
            }else {
                // The two branches cover every API level, since one tests below Lollipop and the
                // other Lollipop and above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceActivity.this);
                    // The dialog cannot be cancelled, so OK is the only way out. OK checks
                    // connectivity once more: if it is still offline, the dialog is simply gone
                    // and no further attempt is made.
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Please check your internet connection")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if(Common.haveNetworkConnection(PerformanceActivity.this)){
                                        fetchPerformanceList(studentName,mobile,email);
                                    }
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // Same offline prompt built with SweetAlertDialog. The confirm button
                    // re-checks the connection a single time.
                    new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Please check your internet connection")
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    if(Common.haveNetworkConnection(PerformanceActivity.this)){
                                        fetchPerformanceList(studentName,mobile,email);
                                    }
                                }
                            })
                            .show();
                }
                // Printed on both offline branches, after the dialog has been shown.
                System.out.println("Internet connection error");
            }
        }

    }

    private void initWidgets(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        performancelist = (RecyclerView)findViewById(R.id.performanceList);

        pBar = (ProgressBar)findViewById(R.id.pBar);
    }

    /**
     * Builds a fresh client per call and sends the three identifying values. The results arrive
     * only through the handler callbacks below.
     */
    private void fetchPerformanceList(String name,String mobile,String email){
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // 30 * 1000 = 30000 ms, so a request with no answer for 30 seconds ends in onFailure.
        client.setTimeout(30*1000);

        try {
            params.put("name",name);
            params.put("mobile",mobile);
            params.put("email",email);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Called from onCreate or a dialog click, so the request starts on the main thread and its
        // callbacks update views directly.
        client.get(Common.performancelistUrl,params,new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown when the request starts. onFinish hides it again after either success or
                // failure.
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Skips the dialog when the activity is already closing, for example after the
                // user left the screen during the request.
                if (isFinishing()) return;

                // A request failure offers no retry: OK dismisses the dialog and closes the
                // screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceActivity.this);
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    new cn.pedant.SweetAlert.SweetAlertDialog(PerformanceActivity.this,
                            cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Something went wrong please try again")
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if (isFinishing()) return;
                // The response is expected to be a JSON array of objects, each with a "status" key
                // and, on success, a "data" key.
                JSONArray jarray = null;
                String status = "";
                JSONObject jObject = null;

                try{
                    jarray = new JSONArray(response);

                    // Each pass overwrites status and jObject, so only the last element decides.
                    // For example, [{"status":"x"},{"status":"success","data":...}] is treated as
                    // success and uses the second element's data. An empty array leaves status as
                    // "" and jObject null, so neither branch below matches and nothing is shown.
                    for (int i = 0; i < jarray.length(); i++){
                        // Reading the element with getString and re-parsing it accepts either a
                        // nested object or a string holding object JSON.
                        jObject = new JSONObject(jarray.getString(i));

                        status = jObject.getString("status");
                    }
                    if(status.equals("success")){

                        // Passed on as text: getString turns a nested array or object into its
                        // JSON string before populateFromDownload parses it.
                        String data = jObject.getString("data");

                        pList = Performance.populateFromDownload(data);

                        if (pList.size() != 0){

                            if (Common.isDebug){
                                Toast.makeText(PerformanceActivity.this,
                                        "performance list fetched",Toast.LENGTH_SHORT).show();
                            }

                            // A new adapter and layout manager are attached on every successful
                            // response. The layout manager is set before the adapter so the list
                            // can lay out its rows.
                            performanceAdapter = new PerformanceAdapter(PerformanceActivity.this, pList);

                            LinearLayoutManager llm = new LinearLayoutManager(PerformanceActivity.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            performancelist.setLayoutManager(llm);
                            performancelist.setAdapter(performanceAdapter);

                            // Also hidden by onFinish; hiding it here makes the bar disappear as
                            // soon as the list is bound.
                            pBar.setVisibility(View.GONE);

                            performanceAdapter.notifyDataSetChanged();

                        }else if (pList.size() == 0){
                            // A "success" status with no entries is handled the same way as "No
                            // Tests Taken": OK closes the screen.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceActivity.this);
                                builder.setCancelable(false).setTitle("Sorry...")
                                        .setMessage("No tests taken")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                finish();
                                            }
                                        });
                                AlertDialog dlg = builder.create();
                                dlg.show();
                            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                new cn.pedant.SweetAlert.SweetAlertDialog(PerformanceActivity.this,
                                        cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Sorry...")
                                        .setContentText("No tests taken")
                                        .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                            pBar.setVisibility(View.GONE);
                        }

                    }else if (status.equals("No Tests Taken")){

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceActivity.this);
                            builder.setCancelable(false).setTitle("Sorry...")
                                    .setMessage("No tests taken")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            new cn.pedant.SweetAlert.SweetAlertDialog(PerformanceActivity.this,
                                    cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText("No tests taken")
                                    .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        pBar.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Covers malformed JSON and missing keys. Unlike the failure dialogs, the
                    // toast leaves the screen open.
                    e.printStackTrace();
                    Toast.makeText(PerformanceActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
