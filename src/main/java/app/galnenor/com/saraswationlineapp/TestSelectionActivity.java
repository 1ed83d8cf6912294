/*
 * Shows the tests available for one course, which arrives as the "course" intent extra. onCreate
 * binds the toolbar, list and progress bar. It then either starts the download in
 * fetchtestselectionlist or shows a "check your internet connection" dialog whose OK button tries
 * again, but only if a connection has appeared by then. The download is an asynchronous GET, and
 * its handler runs after onCreate has returned. The handler parses the JSON reply, fills
 * testSelectionList and binds it to the RecyclerView through a new TestSelectionAdapter, or shows
 * a dialog whose OK button closes the activity. Every dialog is an AlertDialog below Lollipop and
 * a SweetAlertDialog from Lollipop on.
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

import app.galnenor.com.saraswationlineapp.adapters.TestSelectionAdapter;
import app.galnenor.com.saraswationlineapp.model.OnlineTest;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TestSelectionActivity extends AppCompatActivity {

    Toolbar toolbar;

    RecyclerView testList;
    /**
     * Starts as an empty list. A successful reply replaces it with the list built by
     * OnlineTest.populateFromDownload rather than adding to it.
     */
    List<OnlineTest> testSelectionList = new ArrayList<OnlineTest>();
    /**
     * Created only after a non-empty list has been downloaded, so it stays null until then.
     */
    TestSelectionAdapter testAdapter;
    ProgressBar pBar;
    /**
     * Set in onCreate and read again by the retry buttons of the no-connection dialogs, which run
     * after onCreate has returned.
     */
    String course = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_selection_layout);

        // Views must be bound before any request starts, because the handler's onStart shows pBar
        // right away.
        initWidgets();

        course = getIntent().getStringExtra("course");

        // With no "course" extra, getStringExtra gives null, so nothing is requested or shown and
        // the list stays empty.
        if(course != null){
            if(Common.haveNetworkConnection(this)){
                fetchtestselectionlist(course);
            }else{
                // The two branches pick the dialog style by platform level. The second test is
                // always true when it is reached, so exactly one dialog is shown.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // setCancelable(false) leaves OK as the only way out. If the network is still
                    // missing when OK is pressed, the dialog just closes and no further retry is
                    // offered on this screen.
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Please check your internet connection")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if(Common.haveNetworkConnection(TestSelectionActivity.this)){
                                        fetchtestselectionlist(course);
                                    }
                                }
                            });

                    AlertDialog dlg = builder.create();
                    dlg.show();
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Please check your internet connection")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    if(Common.haveNetworkConnection(TestSelectionActivity.this)){
                                        fetchtestselectionlist(course);
                                    }
                                }
                            })
                            .show();
                }
                // Printed to standard output whichever dialog style was used, right after the
                // dialog is shown.
                System.out.println("Internet connection error");
            }
        }
    }

    private void initWidgets(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        testList = (RecyclerView)findViewById(R.id.testList);
        pBar = (ProgressBar) findViewById(R.id.pBar);
    }

    /**
     * Sends a GET to Common.testListUrl with the course as its only parameter and returns at once.
     * The result reaches the handler callbacks later. Those callbacks touch views directly, and
     * this method is called only from onCreate and from dialog clicks.
     */
    private void fetchtestselectionlist(String course){
        final RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The timeout is in milliseconds, so a request is given 30 seconds.
        httpClient.setTimeout(30000);
        try {
            params.put("course",course);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Runs asynchronously. Every callback below touches views and dialogs of this activity, so
        // they return at once when it is finishing by the time the response arrives.
        httpClient.get(Common.testListUrl,params,new TextHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                // The spinner stays up for the whole request, and onFinish hides it after either
                // success or failure.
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
                    // OK here closes the activity, so a failed download offers no retry without
                    // reopening the screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TestSelectionActivity.this);
                    builder.setCancelable(false).setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                    AlertDialog dlg = builder.create();
                    dlg.show();
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    new SweetAlertDialog(TestSelectionActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Something went wrong please try again")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(isFinishing()) return;
                // Declared outside the loop so that the checks after it can read the values left
                // by the last element.
                JSONObject jObject = null;
                String status = "";
                try{
                    // The body must be a JSON array whose elements are JSON objects, each with a
                    // "status" field. Any parse error or missing key ends in the catch below, which
                    // says that something went wrong.
                    JSONArray jarray = new JSONArray(responseString);

                    // Each pass overwrites jObject and status, so only the last array element
                    // decides the outcome. For example,
                    // [{"status":"x"},{"status":"success","data":...}] counts as a success and
                    // uses the second element's data. An empty array leaves status "" and jObject
                    // null. That matches neither branch, so nothing is shown apart from onFinish
                    // hiding the spinner.
                    for (int i = 0; i < jarray.length(); i++){
                        // Each element is read as a string and parsed again. An element that is
                        // not an object, such as a bare number, throws here and ends in the catch.
                        jObject = new JSONObject(jarray.getString(i));
                        status = jObject.getString("status");
                    }

                    if(status.equals("success")){
                        // "data" comes from the same last element and is passed as a string to
                        // OnlineTest.populateFromDownload, which turns it into the list.
                        String data = jObject.getString("data");
                        testSelectionList = OnlineTest.populateFromDownload(data);
                        if(testSelectionList.size() != 0){
                            if(Common.isDebug){
                                Toast.makeText(TestSelectionActivity.this, "Test list fetched", Toast.LENGTH_SHORT).show();
                            }
                            // A new adapter and a new vertical layout manager are set on every
                            // successful load, replacing any earlier ones on the RecyclerView.
                            testAdapter = new TestSelectionAdapter(TestSelectionActivity.this, testSelectionList);
                            LinearLayoutManager llm = new LinearLayoutManager(TestSelectionActivity.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            testList.setLayoutManager(llm);
                            testList.setAdapter(testAdapter);
                            pBar.setVisibility(View.GONE);
                            testAdapter.notifyDataSetChanged();
                        }
                        else if(testSelectionList.size() == 0){
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                                AlertDialog.Builder builder = new AlertDialog.Builder(TestSelectionActivity.this);
                                builder.setCancelable(false).setTitle("Sorry...")
                                        .setMessage("No tests available now")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });

                                AlertDialog dlg = builder.create();
                                dlg.show();
                            }
                            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                new SweetAlertDialog(TestSelectionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Sorry...")
                                        .setContentText("No tests available now")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                            pBar.setVisibility(View.GONE);
                        }
                    }
                    else if(status.equals("No Tests")){
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            AlertDialog.Builder builder = new AlertDialog.Builder(TestSelectionActivity.this);
                            builder.setCancelable(false).setTitle("Sorry...")
                                    .setMessage("No tests available now")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                            AlertDialog dlg = builder.create();
                            dlg.show();
                        }
                        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            new SweetAlertDialog(TestSelectionActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText("No tests available now")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        pBar.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    // A malformed reply only shows a toast. Unlike the failure path, the activity
                    // stays open with an empty list.
                    e.printStackTrace();
                    Toast.makeText(TestSelectionActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
