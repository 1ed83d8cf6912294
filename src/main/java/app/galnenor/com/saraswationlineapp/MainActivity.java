/*
 * Home screen whose six buttons each start one screen. The tests button passes the saved course.
 * The performance and schedule buttons pass the student's name, mobile and email through
 * withStudent. The ask, forum and feedback buttons start their screens with no extras. Preferences
 * are read at click time, not in onCreate, so each click uses whatever login is saved at that
 * moment.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

/**
 * Home screen opened after login. Each button opens one screen with the extras that screen reads,
 * taken from the "CHECKLOGIN" preferences that registration and login saved.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Kept as fields but only used inside initWidgets to attach listeners.
     */
    Button testsBtn, performanceBtn, scheduleBtn, askQuestionBtn, forumBtn, feedbackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        initWidgets();
    }

    private void initWidgets(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        testsBtn = (Button)findViewById(R.id.testsBtn);
        performanceBtn = (Button)findViewById(R.id.performanceBtn);
        scheduleBtn = (Button)findViewById(R.id.scheduleBtn);
        askQuestionBtn = (Button)findViewById(R.id.askQuestionBtn);
        forumBtn = (Button)findViewById(R.id.forumBtn);
        feedbackBtn = (Button)findViewById(R.id.feedbackBtn);

        testsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TestSelectionActivity.class);
                // A missing course puts a null extra under "course", and the test selection screen
                // receives that null.
                intent.putExtra("course", getSharedPreferences("CHECKLOGIN", MODE_PRIVATE).getString("course", null));
                startActivity(intent);
            }
        });
        performanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // withStudent fills the intent before startActivity sees it, so the extras are in
                // place when the screen starts.
                startActivity(withStudent(new Intent(MainActivity.this, PerformanceActivity.class)));
            }
        });
        scheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(withStudent(new Intent(MainActivity.this, ScheduleActivity.class)));
            }
        });
        askQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed here. ForumActivity reads its course from the preferences
                // itself.
                startActivity(new Intent(MainActivity.this, AskQuestionInForumActivity.class));
            }
        });
        forumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ForumActivity.class));
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
            }
        });
    }

    /**
     * Adds the student's name, mobile and email, which the performance and schedule screens send
     * to the server.
     */
    private Intent withStudent(Intent intent){
        // Missing keys give null values, so the extras are always present, though they may be
        // null.
        SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
        intent.putExtra("name", checkLoginPref.getString("name", null));
        intent.putExtra("mobile", checkLoginPref.getString("mobile", null));
        intent.putExtra("email", checkLoginPref.getString("email", null));
        // Returns the same intent it was given, so a call can be passed straight to startActivity.
        return intent;
    }
}
