/*
 * Shows the forum for the course saved in the "CHECKLOGIN" preferences. onCreate reads the course
 * and, if the network is up, calls fetchForumList, which sends one GET and fills a vertical
 * RecyclerView from the parsed reply. Every outcome other than a non-empty list goes through
 * showMessage. Only the no-network message uses close=false, so its OK retries through
 * afterMessage; all other messages finish the screen. When no course is saved, nothing is fetched
 * and no message appears.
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

import app.galnenor.com.saraswationlineapp.adapters.ForumAdapter;
import app.galnenor.com.saraswationlineapp.model.Forum;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the forum's questions and answers for the course saved in the "CHECKLOGIN" preferences.
 */
public class ForumActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView forumList;
    /**
     * Starts empty and is replaced, not appended to, by each successful fetch.
     */
    List<Forum> fList = new ArrayList<Forum>();
    ForumAdapter forumAdapter;
    ProgressBar pBar;
    /**
     * Read once in onCreate. afterMessage reuses it, so a retry asks for the same course even if
     * the preferences have changed since.
     */
    String course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_layout);

        initWidgets();

        // Null when registration or login never stored a course. The screen then stays open with
        // an empty list and no dialog.
        course = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE).getString("course", null);

        if(course != null){
            // The connection is checked before any request. When it is down, close=false lets the
            // OK button retry instead of leaving the screen.
            if(Common.haveNetworkConnection(this)){
                fetchForumList(course);
            }else{
                showMessage("Please check your internet connection", false);
                System.out.println("Internet connection error");
            }
        }
    }

    private void initWidgets(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        forumList = (RecyclerView)findViewById(R.id.forumList);
        pBar = (ProgressBar) findViewById(R.id.pBar);
    }

    /**
     * Shows the message in a support AlertDialog below API 21 and in a SweetAlertDialog from 21
     * on. OK closes the screen when close is set, and otherwise retries if the network is up.
     * A screen that is already finishing shows nothing.
     */
    private void showMessage(String message, final boolean close){
        // HTTP callbacks can arrive after the user has left the screen, and a dialog must not be
        // attached to a finishing activity.
        if(isFinishing()) return;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so Back cannot dismiss the dialog; OK is the only way out and
            // afterMessage always runs.
            builder.setCancelable(false).setTitle("Sorry...")
                    .setMessage(message)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            afterMessage(close);
                        }
                    });

            AlertDialog dlg = builder.create();
            dlg.show();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Sorry...")
                    .setContentText(message)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            afterMessage(close);
                        }
                    })
                    .show();
        }
    }

    /**
     * With close set, the screen ends. Otherwise it retries only if the network is up now. For
     * example, if the user was offline at start, turns on Wi-Fi and taps OK, the list loads. If
     * still offline, the dialog simply closes and the list stays empty.
     */
    private void afterMessage(boolean close){
        if(close){
            finish();
        }else if(Common.haveNetworkConnection(ForumActivity.this)){
            fetchForumList(course);
        }
    }

    /**
     * Fetches the forum of the given course with a 30 second timeout and fills the list.
     */
    private void fetchForumList(String course){
        final RequestParams params = new RequestParams();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // 30000 ms, so a stalled server ends in onFailure after 30 seconds.
        httpClient.setTimeout(30000);
        try {
            params.put("course",course);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        httpClient.get(Common.checkForumUrl,params,new TextHttpResponseHandler(){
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
                // Any failure, including a timeout or an error status, closes the screen after OK
                // rather than retrying.
                showMessage("Something went wrong please try again", true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Stays null for an empty array; status then stays "" and matches neither branch,
                // so nothing is shown and no exception occurs.
                JSONObject jObject = null;
                String status = "";
                try{
                    JSONArray jarray = new JSONArray(responseString);

                    // Only the last element's status and data count.
                    for (int i = 0; i < jarray.length(); i++){
                        // Each element is read as text and parsed again, so an element may be a
                        // JSON object or a string holding object JSON.
                        jObject = new JSONObject(jarray.getString(i));
                        status = jObject.getString("status");
                    }

                    // Any status other than "success" or "No Questions" leaves the list empty with
                    // no message.
                    if(status.equals("success")){
                        // getString on the nested "data" array yields its JSON text.
                        // populateFromDownload parses that text and returns an empty list on bad
                        // data, which leads to the "No questions" message instead of the catch.
                        fList = Forum.populateFromDownload(jObject.getString("data"));
                        if(fList.size() != 0){
                            // The layout manager and adapter are attached only here, so the
                            // RecyclerView has neither until the first non-empty result.
                            forumAdapter = new ForumAdapter(ForumActivity.this, fList);
                            LinearLayoutManager llm = new LinearLayoutManager(ForumActivity.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            forumList.setLayoutManager(llm);
                            forumList.setAdapter(forumAdapter);
                            forumAdapter.notifyDataSetChanged();
                        }
                        else {
                            showMessage("No questions in the forum yet", true);
                        }
                    }
                    else if(status.equals("No Questions")){
                        showMessage("No questions in the forum yet", true);
                    }

                }catch (Exception e){
                    // Reached on malformed JSON or on a missing "status" or "data" key.
                    e.printStackTrace();
                    showMessage("Something went wrong please try again", true);
                }
                pBar.setVisibility(View.GONE);
            }
        });
    }
}
