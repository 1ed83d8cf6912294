/*
 * Runs an online multiple-choice test for one test id. It downloads the questions, shows them one
 * at a time with four options, collects one answer per question and sends the answers with the
 * stored user details. onCreate calls loadQuestion, whose success handler shows the first question
 * through setQuestionsView. Each Next press appends the chosen option's text to answerArray and
 * calls setQuestionsView again until the field j reaches the question count; then Submit replaces
 * Next and passes the answers to sendAnswerToServer. The click listeners and setQuestionsView
 * share j, the four option flags and answerArray, so answers stay in question order only because
 * each Next press appends before the display advances.
 */
package app.galnenor.com.saraswationlineapp;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.galnenor.com.saraswationlineapp.model.Forum;
import app.galnenor.com.saraswationlineapp.model.TestQuestions;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import io.github.kexanie.library.MathView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class OnlineTestActivity extends AppCompatActivity {

    Button nxtBtn, submitBtn;
    RadioGroupPlus rg;
    RadioButton answer, opt1, opt2, opt3, opt4;
    TextView questionNoTxt, questionTxt, answerTxt1, answerTxt2, answerTxt3, answerTxt4;
    /**
     * Each MathView pairs with the TextView of the same slot. setQuestionsView leaves exactly one
     * of each pair visible, and the Next handler reads whichever one is showing.
     */
    MathView formulaquestionTxt, formulaAns1, formulaAns2, formulaAns3, formulaAns4;
    Toolbar toolbar;
    /**
     * Stays null until a successful download. onBackPressed relies on that null to tell "nothing
     * loaded yet" apart from "test in progress".
     */
    List<TestQuestions> questionList;
    /**
     * j is the index of the next question to display, not the one on screen: setQuestionsView
     * shows questionList.get(j) and then increments it. After the first question appears j is 1,
     * and j equals questionList.size() once the last question has been shown.
     */
    int j = 0, answeredQsNo = 0;
    /**
     * Holds one answer string per question, in question order, so index i here is the answer to
     * questionList.get(i). sendAnswerToServer sends each entry under its index as the parameter
     * name.
     */
    ArrayList<String> answerArray = new ArrayList<String>();
    ProgressBar pBar;
    /**
     * Comes from the launching Intent's "testId" extra. It is sent as "testid" both when fetching
     * questions and when submitting answers.
     */
    String testId = "";
    LinearLayout questionLayout, answerLayout1, answerLayout2, answerLayout3, answerLayout4;
    RelativeLayout questionCounterLayout;

    ArrayList<MathView> mathViewList = new ArrayList<MathView>();
    ArrayList<TextView> textViewList = new ArrayList<TextView>();
    ArrayList<LinearLayout>bgList = new  ArrayList<LinearLayout>();

    /**
     * At most one flag is true at a time, because each option's click handler sets all four.
     * setQuestionsView clears them all for every new question.
     */
    boolean isOption1,isOption2,isOption3,isOption4;

    /**
     * Loads the questions only when a test id was supplied. With no "testId" extra nothing is
     * requested and the question layouts keep whatever visibility the layout file gives them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinetest_activity_new);
        initwidgets();
        testId = getIntent().getStringExtra("testId");
        if (testId != null) {
            // When the device is offline, a dialog appears instead of the request. Devices below
            // Lollipop get a plain AlertDialog and Lollipop or later get a SweetAlertDialog with
            // the same text and the same retry behaviour.
            if (Common.haveNetworkConnection(this)) {
                loadQuestion(testId);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                    builder.setCancelable(false)
                            .setTitle("Sorry...")
                            .setMessage("Please check your internet connection")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The retry runs only if a connection exists at the moment OK
                                    // is pressed. Otherwise the dialog just closes and nothing is
                                    // loaded until the activity is opened again.
                                    if (Common.haveNetworkConnection(OnlineTestActivity.this)) {
                                        loadQuestion(testId);
                                    }
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Please check your internet connection")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    if (Common.haveNetworkConnection(OnlineTestActivity.this)) {
                                        loadQuestion(testId);
                                    }
                                }
                            })
                            .show();
                }
                System.out.println("Internet connection error");
            }
        }
    }

    /**
     * Binds every view, hides Submit, and installs the option, Next and Submit listeners. It must
     * run before loadQuestion, because the download callbacks and setQuestionsView write to these
     * fields.
     */
    private void initwidgets() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        nxtBtn = (Button) this.findViewById(R.id.nxtBtn);
        submitBtn = (Button) this.findViewById(R.id.subBtn);
        questionNoTxt = (TextView) this.findViewById(R.id.questionNumber);
        questionLayout = (LinearLayout) this.findViewById(R.id.questionLayout);
        questionCounterLayout = (RelativeLayout) this.findViewById(R.id.questionCounterLayout);
        formulaquestionTxt = (MathView) this.findViewById(R.id.mathview);
        answerLayout1 = (LinearLayout) this.findViewById(R.id.answerLayout1);
        answerLayout2 = (LinearLayout) this.findViewById(R.id.answerLayout2);
        answerLayout3 = (LinearLayout) this.findViewById(R.id.answerLayout3);
        answerLayout4 = (LinearLayout) this.findViewById(R.id.answerLayout4);

        formulaAns1 = (MathView) this.findViewById(R.id.mathview_answer1);
        formulaAns2 = (MathView) this.findViewById(R.id.mathview_answer2);
        formulaAns3 = (MathView) this.findViewById(R.id.mathview_answer3);
        formulaAns4 = (MathView) this.findViewById(R.id.mathview_answer4);
        mathViewList.add(formulaAns1);
        mathViewList.add(formulaAns2);
        mathViewList.add(formulaAns3);
        mathViewList.add(formulaAns4);
        answerTxt1 = (TextView) this.findViewById(R.id.mathview_answerTxt1);
        answerTxt2 = (TextView) this.findViewById(R.id.mathview_answerTxt2);
        answerTxt3 = (TextView) this.findViewById(R.id.mathview_answerTxt3);
        answerTxt4 = (TextView) this.findViewById(R.id.mathview_answerTxt4);
        textViewList.add(answerTxt1);
        textViewList.add(answerTxt2);
        textViewList.add(answerTxt3);
        textViewList.add(answerTxt4);

        questionTxt = (TextView) this.findViewById(R.id.titleTxt);
        pBar = (ProgressBar) this.findViewById(R.id.pBar);
        // Submit stays hidden until the Next handler finds every question answered. Only then is
        // it made visible and Next hidden.
        submitBtn.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        bgList.add(answerLayout1);
        bgList.add(answerLayout2);
        bgList.add(answerLayout3);
        bgList.add(answerLayout4);



        // The four option handlers behave as one radio group built from layouts. Tapping an option
        // sets only its own flag and paints only its own background with the accent color, so a
        // new tap replaces the previous choice.
        answerLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOption1 = true;
                isOption2 = false;
                isOption3 = false;
                isOption4 = false;
                answerLayout1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                answerLayout2.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout3.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout4.setBackgroundColor(getResources().getColor(R.color.contentBg));
            }
        });

        answerLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOption1 = false;
                isOption2 = true;
                isOption3 = false;
                isOption4 = false;
                answerLayout1.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                answerLayout3.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout4.setBackgroundColor(getResources().getColor(R.color.contentBg));
            }
        });
        answerLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOption1 = false;
                isOption2 = false;
                isOption3 = true;
                isOption4 = false;
                answerLayout1.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout2.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout3.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                answerLayout4.setBackgroundColor(getResources().getColor(R.color.contentBg));
            }
        });
        answerLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOption1 = false;
                isOption2 = false;
                isOption3 = false;
                isOption4 = true;
                answerLayout1.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout2.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout3.setBackgroundColor(getResources().getColor(R.color.contentBg));
                answerLayout4.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        });


        // Next is the only place an answer is recorded. Pressing it with no option chosen shows a
        // toast and leaves j and answerArray unchanged, so the same question stays on screen.
        nxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setQuestionsView clears the flags with the backgrounds, so each question needs
                // its own choice before next records anything.
                if (!isOption1 && !isOption2 && !isOption3 && !isOption4) {
                    Toast.makeText(OnlineTestActivity.this,
                            "Please select an answer to proceed you cannot modify your selection before submission",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Exactly one flag is true here, so exactly one branch runs. The recorded
                    // value is the option's raw text, which for a formula option is the MathView's
                    // source string rather than what it renders.
                    if (isOption1 && !isOption2 && !isOption3 && !isOption4) {
                        // Whichever of the pair setQuestionsView made visible holds the option
                        // text. Checking the TextView first matches that, since a text containing
                        // a dollar sign hides the TextView and shows the MathView.
                        if (answerTxt1.getVisibility() == View.VISIBLE) {
                            answerArray.add(answerTxt1.getText().toString());
                        } else if (formulaAns1.getVisibility() == View.VISIBLE) {
                            answerArray.add(formulaAns1.getText());
                        }

                    } else if (isOption2 && !isOption1 && !isOption3 && !isOption4) {
                        if (answerTxt2.getVisibility() == View.VISIBLE) {
                            answerArray.add(answerTxt2.getText().toString());
                        } else if (formulaAns2.getVisibility() == View.VISIBLE) {
                            answerArray.add(formulaAns2.getText());
                        }

                    } else if (isOption3 && !isOption1 && !isOption2 && !isOption4) {
                        if (answerTxt3.getVisibility() == View.VISIBLE) {
                            answerArray.add(answerTxt3.getText().toString());
                        } else if (formulaAns3.getVisibility() == View.VISIBLE) {
                            answerArray.add(formulaAns3.getText());
                        }

                    } else if (isOption4 && !isOption1 && !isOption2 && !isOption3) {
                        if (answerTxt4.getVisibility() == View.VISIBLE) {
                            answerArray.add(answerTxt4.getText().toString());
                        } else if (formulaAns4.getVisibility() == View.VISIBLE) {
                            answerArray.add(formulaAns4.getText());
                        }

                    }
                    // For example, with three questions j is 1 after the first is shown. The first
                    // Next records answer 1 and shows question 2 (j becomes 2). The second records
                    // answer 2 and shows question 3 (j becomes 3). The third records answer 3,
                    // finds j equal to 3, and falls through to the branch below.
                    if (j < questionList.size()) {
                        /* call the display function */
                        setQuestionsView(j);
                        submitBtn.setVisibility(View.GONE);

                    } else if (j == questionList.size()) {
                        if (Common.isDebug) {
                            Toast.makeText(OnlineTestActivity.this, "End of the Test", Toast.LENGTH_SHORT).show();

                        }
                        submitBtn.setVisibility(View.VISIBLE);
                        nxtBtn.setVisibility(View.GONE);
                    }

                }

            }
        });

        // Submit is visible only after every question has been answered, so the count check
        // normally passes. The answers are sent only while a connection is present.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerArray.size() == questionList.size()) {

                    if (Common.haveNetworkConnection(OnlineTestActivity.this))
                    {
                        sendAnswerToServer(answerArray, questionList);

                    } else {
                        // Offline, the same dialog as in onCreate appears. Its OK button resends
                        // the stored answers only if a connection exists at that moment.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                            builder.setCancelable(false)
                                    .setTitle("Sorry...")
                                    .setMessage("Please check your internet connection")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (Common.haveNetworkConnection(OnlineTestActivity.this)) {
                                                sendAnswerToServer(answerArray, questionList);
                                            }
                                        }
                                    });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText("Please check your internet connection")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            if (Common.haveNetworkConnection(OnlineTestActivity.this)) {
                                                sendAnswerToServer(answerArray, questionList);
                                            }
                                        }
                                    })
                                    .show();
                        }
                        System.out.println("Internet connection error");
                    }

                } else if (answerArray.size() < questionList.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                    builder.setCancelable(false)
                            .setTitle("Are you sure to cancel the ongoing test")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    answerArray.clear();
                                    questionList.clear();
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Fetches the question set for testId with an HTTP GET. The callbacks then either show the
     * first question, report that there are none, or close the activity on failure.
     */
    private void loadQuestion(String testId) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so a request with no reply is abandoned after 30 seconds
        // and reported through onFailure.
        client.setTimeout(30000);
        try {
            params.put("testid", testId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is expected to be a JSON array of objects carrying "status", "noq" and "data".
        // Only the last object in the array is used.
        client.get(Common.onlineTestUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress bar shows from request start until onFinish, whichever of onSuccess
                // or onFailure ran.
                pBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // If the activity is already closing when the reply arrives, no dialog is shown.
                if (isFinishing()) return;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                    builder.setCancelable(false)
                            .setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A failed download ends the activity once the user dismisses
                                    // the dialog; there is no retry from here.
                                    finish();
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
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

            @Override
            public void onSuccess(int i, Header[] headers, String result) {
                // As with the failure path, nothing is touched once the activity is finishing.
                if (isFinishing()) return;
                JSONObject jObject = null;
                String status = "";
                JSONArray jarray = null;
                try {
                    jarray = new JSONArray(result);
                    // Each pass replaces jObject and status, so the last array element decides the
                    // outcome. This loop's j is a local that hides the field j only inside the
                    // loop. An empty array leaves status empty and jObject null, so neither status
                    // branch below runs and the screen stays without questions.
                    for (int j = 0; j < jarray.length(); j++) {
                        jObject = new JSONObject(jarray.getString(j));

                        status = jObject.getString("status");
                    }
                    if (status.equals("success")) {
                        // The value is not kept. org.json's getString still throws when "noq" is
                        // absent, which sends control to the catch block and its toast.
                        jObject.getString("noq");
                        String data = jObject.getString("data");
                        // The "data" value is a string handed to
                        // TestQuestions.populateFromDownload. Parsing it is that method's job.
                        questionList = TestQuestions.populateFromDownload(data);

                            if (questionList.size() != 0) {
                                if (Common.isDebug) {
                                    Toast.makeText(OnlineTestActivity.this, "Questions fetched", Toast.LENGTH_SHORT).show();
                                }
                                    // The j passed below is the field, because the loop's local is
                                    // out of scope here. On the first load it is 0, so the first
                                    // question is shown and j becomes 1.
                                    questionLayout.setVisibility(View.VISIBLE);
                                    questionCounterLayout.setVisibility(View.VISIBLE);
                                      /* call the display function */
                                    setQuestionsView(j);

                            } else if (questionList.size() == 0) {
                                // A success status with an empty question list is treated the same
                                // way as the explicit "No Questions to show" status: a dialog
                                // whose OK closes the activity.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                                    builder.setCancelable(false)
                                            .setTitle("Sorry...")
                                            .setMessage("No Questions to show")
                                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                    AlertDialog dlg = builder.create();
                                    dlg.show();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Sorry...")
                                            .setContentText("No Questions to show")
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
                        pBar.setVisibility(View.GONE);
                    } else if (status.equals("No Questions to show")) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                            builder.setCancelable(false)
                                    .setTitle("Sorry...")
                                    .setMessage("No Questions to show")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText("No Questions to show")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        pBar.setVisibility(View.GONE);
                    }
                } catch (Exception e2) {
                    // A malformed reply is reported with a toast only. The activity stays open and
                    // questionList keeps its previous value, which is null on a first load.
                    e2.printStackTrace();
                    Toast.makeText(OnlineTestActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /* Shows the question at the current index and advances the index */
    private void setQuestionsView(int position) {
        // Clears the previous question's highlight. Together with the flag reset below, this means
        // a new question starts with no option chosen, both on screen and in state.
        answerLayout1.setBackgroundColor(getResources().getColor(R.color.contentBg));
        answerLayout2.setBackgroundColor(getResources().getColor(R.color.contentBg));
        answerLayout3.setBackgroundColor(getResources().getColor(R.color.contentBg));
        answerLayout4.setBackgroundColor(getResources().getColor(R.color.contentBg));
        isOption1 = isOption2 = isOption3 = isOption4 = false;


        // Uses j before the increment at the end, so it shows the 1-based number of the question
        // being displayed. For example, j = 0 with five questions gives "Question  1  of  5".
        questionNoTxt.setText("Question  " + String.valueOf(this.j + 1) + "  of  " + questionList.size());

        // Both branches render questionList.get(j) identically and then advance j. Callers
        // guarantee j is below the list size: the loader calls only with a non-empty list and j =
        // 0, and Next calls only when j < size.
        if (j == 0) {

            // Any text containing a dollar sign goes to the MathView, which renders it as a
            // formula. Other text goes to the plain TextView. The same test decides each of the
            // four options independently, so a question can mix formula and plain options.
            if (questionList.get(j).getQuestion().contains("$")) {
                questionTxt.setVisibility(View.GONE);

                formulaquestionTxt.setVisibility(View.VISIBLE);
                formulaquestionTxt.setText(questionList.get(j).getQuestion());
            } else {
                questionTxt.setVisibility(View.VISIBLE);
                formulaquestionTxt.setVisibility(View.GONE);
                questionTxt.setText(questionList.get(j).getQuestion());
            }
            // ans1

            if (questionList.get(j).getAnswer1().contains("$")) {
                formulaAns1.setVisibility(View.VISIBLE);
                answerTxt1.setVisibility(View.GONE);
                formulaAns1.setText(questionList.get(j).getAnswer1());
            } else {
                formulaAns1.setVisibility(View.GONE);
                answerTxt1.setVisibility(View.VISIBLE);
                answerTxt1.setText(questionList.get(j).getAnswer1());
            }

            //ans 2

            if (questionList.get(j).getAnswer2().contains("$")) {
                formulaAns2.setVisibility(View.VISIBLE);
                answerTxt2.setVisibility(View.GONE);
                formulaAns2.setText(questionList.get(j).getAnswer2());
            } else {
                formulaAns2.setVisibility(View.GONE);
                answerTxt2.setVisibility(View.VISIBLE);
                answerTxt2.setText(questionList.get(j).getAnswer2());
            }

            //ans 3

            if (questionList.get(j).getAnswer3().contains("$")) {
                formulaAns3.setVisibility(View.VISIBLE);
                answerTxt3.setVisibility(View.GONE);
                formulaAns3.setText(questionList.get(j).getAnswer3());
            } else {
                formulaAns3.setVisibility(View.GONE);
                answerTxt3.setVisibility(View.VISIBLE);
                answerTxt3.setText(questionList.get(j).getAnswer3());
            }


            //ans 4

            if (questionList.get(j).getAnswer4().contains("$")) {
                formulaAns4.setVisibility(View.VISIBLE);
                answerTxt4.setVisibility(View.GONE);
                formulaAns4.setText(questionList.get(j).getAnswer4());
            } else {
                formulaAns4.setVisibility(View.GONE);
                answerTxt4.setVisibility(View.VISIBLE);
                answerTxt4.setText(questionList.get(j).getAnswer4());
            }


            // After this increment, j names the next question. The Next handler compares it with
            // the list size to choose between showing another question and revealing Submit.
            this.j++;


        } else if (j > 0) {
            if (questionList.get(j).getQuestion().contains("$")) {
                questionTxt.setVisibility(View.GONE);
                formulaquestionTxt.setVisibility(View.VISIBLE);
                formulaquestionTxt.setText(questionList.get(j).getQuestion());
            } else {
                questionTxt.setVisibility(View.VISIBLE);
                formulaquestionTxt.setVisibility(View.GONE);
                questionTxt.setText(questionList.get(j).getQuestion());
            }
            // ans1

            if (questionList.get(j).getAnswer1().contains("$")) {
                formulaAns1.setVisibility(View.VISIBLE);
                answerTxt1.setVisibility(View.GONE);
                formulaAns1.setText(questionList.get(j).getAnswer1());
            } else {
                formulaAns1.setVisibility(View.GONE);
                answerTxt1.setVisibility(View.VISIBLE);
                answerTxt1.setText(questionList.get(j).getAnswer1());
            }
            //ans 2

            if (questionList.get(j).getAnswer2().contains("$")) {
                formulaAns2.setVisibility(View.VISIBLE);
                answerTxt2.setVisibility(View.GONE);
                formulaAns2.setText(questionList.get(j).getAnswer2());
            } else {
                formulaAns2.setVisibility(View.GONE);
                answerTxt2.setVisibility(View.VISIBLE);
                answerTxt2.setText(questionList.get(j).getAnswer2());
            }

            //ans 3

            if (questionList.get(j).getAnswer3().contains("$")) {
                formulaAns3.setVisibility(View.VISIBLE);
                answerTxt3.setVisibility(View.GONE);
                formulaAns3.setText(questionList.get(j).getAnswer3());
            } else {
                formulaAns3.setVisibility(View.GONE);
                answerTxt3.setVisibility(View.VISIBLE);
                answerTxt3.setText(questionList.get(j).getAnswer3());
            }


            //ans 4

            if (questionList.get(j).getAnswer4().contains("$")) {
                formulaAns4.setVisibility(View.VISIBLE);
                answerTxt4.setVisibility(View.GONE);
                formulaAns4.setText(questionList.get(j).getAnswer4());
            } else {
                formulaAns4.setVisibility(View.GONE);
                answerTxt4.setVisibility(View.VISIBLE);
                answerTxt4.setText(questionList.get(j).getAnswer4());
            }
            // Same advance as in the first-question branch. For the last question this makes j
            // equal to questionList.size().
            this.j++;
        }

    }


    private void getSelectedAnwer(ArrayList<String> answerArray, List<Forum> questionArray, RadioGroup rg) {
        for (int i = 0; i < questionArray.size(); i++) {
            for (int j = 0; j < answerArray.size(); j++) {
                if (i == j) {
                    rg.getCheckedRadioButtonId();
                } else {
                    rg.clearCheck();
                }
            }
        }
    }

    /**
     * Controls how back works during a test. Before questions arrive it behaves normally; mid-test
     * it asks for confirmation; once every question has an answer it does nothing, so the user
     * leaves through Submit.
     */
    @Override
    public void onBackPressed() {
        if (questionList == null) {
            super.onBackPressed();
            return;
        }
        // Yes empties both lists and closes the activity, discarding the answers given so far. No
        // only closes the dialog and leaves j and the recorded answers as they were.
        if (answerArray.size() < questionList.size()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
            builder.setCancelable(false)
                    .setTitle("Are you sure to cancel the ongoing test")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answerArray.clear();
                            questionList.clear();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends the answers as an HTTP GET to Common.sendTestAnswerToServerUrl. On success it shows a
     * thank-you dialog that closes the test; on failure it shows a dialog that also closes it.
     */
    private void sendAnswerToServer(ArrayList<String> answerArray, List<TestQuestions> questionList) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        // Submit stays off while the answers are on their way, so they are sent once.
        submitBtn.setEnabled(false);
        // The user's name, mobile and email come from the "CHECKLOGIN" preferences. Any missing
        // value is sent as "NA".
        SharedPreferences checkLoginPref = getSharedPreferences("CHECKLOGIN", MODE_PRIVATE);
        // The parameters are filled only when there is one answer per question.
        if (answerArray.size() == questionList.size()) {
            try {
                params.put("testid", testId);
                params.put("name", checkLoginPref.getString("name", "NA"));
                params.put("mobile", checkLoginPref.getString("mobile", "NA"));
                params.put("email", checkLoginPref.getString("email", "NA"));
                // Each answer is keyed by its position. Three answers go out as "0", "1" and "2",
                // matching the order of questionList.
                for (int i = 0; i < answerArray.size(); i++) {
                    params.put(String.valueOf(i), answerArray.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        client.get(Common.sendTestAnswerToServerUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
                // Runs after both success and failure, re-enabling Submit. In both cases the
                // dialog shown next closes the activity once it is confirmed.
                submitBtn.setEnabled(true);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed submission closes the activity after the dialog. The answers are not
                // kept and the test has to be taken again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                    builder.setCancelable(false)
                            .setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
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

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONObject jObject = null;
                String status = "";

                try {
                    // Unlike the question download, the submission reply is expected to be a
                    // single JSON object with a "status" field.
                    jObject = new JSONObject(s);
                    status = jObject.getString("status");
                    // Any other status or an unreadable reply says so, and the user stays on the
                    // submit screen to try again.
                    if (status.equals("success")) {
                        // Only the exact status "success" counts as a completed submission.
                        // Confirming the dialog empties both lists and closes the activity.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineTestActivity.this);
                            builder.setCancelable(false)
                                    .setTitle("Tank you")
                                    .setMessage("Your test has been successfully submitted for assessment")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            answerArray.clear();
                                            questionList.clear();
                                            finish();

                                        }
                                    });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(OnlineTestActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Thank you")
                                    .setContentText("Your test has been successfully submitted for assessment")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            answerArray.clear();
                                            questionList.clear();
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                        pBar.setVisibility(View.GONE);

                    } else {
                        Toast.makeText(OnlineTestActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(OnlineTestActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the color of a view whose background is a plain ColorDrawable, and 0 for any other
     * background. Because 0 is also fully transparent black, a caller cannot tell "no solid color"
     * apart from a transparent one.
     */
    public static int getBackgroundColor(View view) {
        int androidVersion = android.os.Build.VERSION.SDK_INT;
        if(view.getBackground() instanceof ColorDrawable) {
            ColorDrawable cd = (ColorDrawable) view.getBackground();
            // From Honeycomb on, ColorDrawable.getColor gives the color directly, so no reflection
            // runs.
            if(androidVersion >= Build.VERSION_CODES.HONEYCOMB) return cd.getColor();
            // Before Honeycomb the color has to be read from the drawable's state via reflection
            try {
                Field f = cd.getClass().getDeclaredField("mState");
                f.setAccessible(true);
                Object cs = f.get(cd);
                f = cs.getClass().getDeclaredField("mUseColor");
                f.setAccessible(true);
                return f.getInt(cs);
            }
            catch(NoSuchFieldException e) {
                e.printStackTrace();
            }
            catch(IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Reached when the background is not a ColorDrawable or when either reflected field cannot
        // be found or read.
        return 0;
    }
}
