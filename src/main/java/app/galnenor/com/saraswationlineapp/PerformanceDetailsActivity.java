/*
 * Shows the report for one test attempt, identified by the "performanceId" extra. onCreate checks
 * that extra and connectivity, then calls fetchPerformanceReport; when offline, a dialog's OK
 * retries once if the connection has returned. The fetch sends the id as "per_id" to
 * Common.performanceDetailsUrl. On a "success" status it reveals the hidden container, fills the
 * header texts with the test name, time, attempted and correct counts, and binds the parsed
 * PerformanceAnswers to the RecyclerView. A failure or an empty answer list shows a dialog whose
 * OK closes the screen. Dialogs use support AlertDialog below Lollipop and SweetAlertDialog from
 * Lollipop on.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galnenor.com.saraswationlineapp.adapters.PerformanceAnswerAdapter;
import app.galnenor.com.saraswationlineapp.model.PerformanceAnswers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceDetailsActivity extends AppCompatActivity{

    Toolbar toolbar;
    TextView testNameTxt,testTimeTxt,attemptedQuesTxt,correctAnsTxt;
    RecyclerView answerList;
    PerformanceAnswerAdapter performanceAnswerAdapter;
    List<PerformanceAnswers> pList= new ArrayList<PerformanceAnswers>();
    /**
     * The "" default is overwritten in onCreate by the extra, which may be null.
     */
    String performanceId = "";
    LinearLayout performanceLayout;
    ProgressBar pBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_detail_layout);

        initWidgets();

        performanceId = getIntent().getStringExtra("performanceId");

        // Without an id nothing is requested, and the container stays hidden, so only the toolbar
        // is visible.
        if (performanceId != null ){

            if(Common.haveNetworkConnection(PerformanceDetailsActivity.this)){
                fetchPerformanceReport(performanceId);
            }else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceDetailsActivity.this);
                    // Non-cancellable, so the user must press OK. That single press re-checks the
                    // network and fetches only if it is now available.
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Please check your internet connection")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if(Common.haveNetworkConnection(PerformanceDetailsActivity.this)){
                                        fetchPerformanceReport(performanceId);
                                    }
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // SweetAlertDialog version of the same offline prompt, with the same one-time
                    // retry.
                    new cn.pedant.SweetAlert.SweetAlertDialog(this, cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Please check your internet connection")
                            .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    if(Common.haveNetworkConnection(PerformanceDetailsActivity.this)){
                                        fetchPerformanceReport(performanceId);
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

        testNameTxt = (TextView)findViewById(R.id.testNameTxt);
        testTimeTxt = (TextView)findViewById(R.id.testTimeTxt);
        correctAnsTxt = (TextView)findViewById(R.id.correctAnswerTxt);
        attemptedQuesTxt = (TextView)findViewById(R.id.attemptedQuesTxt);

        performanceLayout = (LinearLayout)findViewById(R.id.containerLayout);
        answerList = (RecyclerView)findViewById(R.id.perforanceansList);
        // Hidden until a success response, so no blank header or list appears while loading or
        // after a failure.
        performanceLayout.setVisibility(View.GONE);
        pBar = (ProgressBar)findViewById(R.id.pBar);
    }

    /**
     * One GET per call with a fresh client. All results are handled in the callbacks below.
     */
    private void fetchPerformanceReport(String performanceId){
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // 30 * 1000 = 30000 ms before the request gives up and onFailure runs.
        client.setTimeout(30*1000);

        try {
            // The server receives the id under the key "per_id".
            params.put("per_id",performanceId);
        }catch (Exception e){
            e.printStackTrace();
        }

        client.get(Common.performanceDetailsUrl,params,new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shown at start and hidden by onFinish whether the request succeeds or fails.
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Avoids showing a dialog on an activity that is already closing.
                if (isFinishing()) return;
                // A network or server failure gives no retry: OK dismisses the dialog and closes
                // the screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceDetailsActivity.this);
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
                    new cn.pedant.SweetAlert.SweetAlertDialog(PerformanceDetailsActivity.this,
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
                JSONArray jarray = null;
                JSONObject jObject = null;
                String status = "";

                try{
                    // Expects a JSON array of objects. The one used must carry "status" and, on
                    // success, "test_name", "tdatetime", "attempted", "correct" and "data".
                    jarray = new JSONArray(response);

                    // Only the last element's status and object survive the loop. An empty array
                    // leaves status "" and jObject null, so nothing below runs and the container
                    // stays hidden.
                    for (int i = 0; i < jarray.length(); i++){
                        jObject = new JSONObject(jarray.getString(i));

                        status = jObject.getString("status");
                    }
                    if (status.equals("success")) {
                        // Revealed before the header keys are read. Any missing key throws into
                        // the catch below, which shows a toast.
                        performanceLayout.setVisibility(View.VISIBLE);
                        //get test details here
                        String testName = jObject.getString("test_name");
                        String testTime = jObject.getString("tdatetime");
                        String attemptedQuestions = jObject.getString("attempted");
                        String correctAns = jObject.getString("correct");

                        testNameTxt.setText(testName);
                        // The raw strings are prefixed with labels. For example, attempted "8" and
                        // correct "5" display as "Questions Attempted - 8" and "Correct Answers -
                        // 5".
                        testTimeTxt.setText("Test taken on - "+testTime);
                        attemptedQuesTxt.setText("Questions Attempted - "+attemptedQuestions);
                        correctAnsTxt.setText("Correct Answers - "+correctAns);

                        // getString yields the JSON text even when "data" is a nested array, and
                        // populateFromDownload parses that text.
                        String data = jObject.getString("data");

                        // Replaces the list outright instead of appending to it.
                        pList = PerformanceAnswers.populateFromDownload(data);

                        if (pList.size() != 0){

                            if (Common.isDebug){
                                Toast.makeText(PerformanceDetailsActivity.this,
                                        "Performance fetched",Toast.LENGTH_SHORT).show();
                            }

                            // A new adapter and a vertical layout manager are attached on every
                            // success. The layout manager is set before the adapter.
                            performanceAnswerAdapter = new PerformanceAnswerAdapter(PerformanceDetailsActivity.this, pList);

                            LinearLayoutManager llm = new LinearLayoutManager(PerformanceDetailsActivity.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            answerList.setLayoutManager(llm);
                            answerList.setAdapter(performanceAnswerAdapter);

                            pBar.setVisibility(View.GONE);

                            performanceAnswerAdapter.notifyDataSetChanged();
                        }else if (pList.size() == 0){
                            // With zero answers the header has already been filled, but the
                            // dialog's OK closes the screen anyway.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceDetailsActivity.this);
                                builder.setCancelable(false).setTitle("Sorry...")
                                        .setMessage("No performance report available")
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
                                new cn.pedant.SweetAlert.SweetAlertDialog(PerformanceDetailsActivity.this,
                                        cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Sorry...")
                                        .setContentText("No Questions to show")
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
                        // Runs after either list outcome inside the success branch. onFinish hides
                        // the bar as well.
                        pBar.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // JSON parse errors and missing keys land here. The screen stays open with a
                    // short toast.
                    e.printStackTrace();
                    Toast.makeText(PerformanceDetailsActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Empties pList and closes the activity directly, without calling super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        pList.clear();
        finish();
    }
}
