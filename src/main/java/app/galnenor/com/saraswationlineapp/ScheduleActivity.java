/*
 * Lets the user pick a date and fetch the class schedule for that date from a server, then lists
 * the entries in a RecyclerView. onCreate reads the name, mobile and email extras from the
 * launching intent, and the click listeners set up in initWidgets read them only when tapped.
 * Tapping the date field opens a picker that writes a yyyy-MM-dd string into that field. Tapping
 * the fetch text checks the extras, the date and the network, then fetchScheduleList sends a GET
 * request and parses the JSON reply into sList. Each message is shown as a plain AlertDialog below
 * Lollipop and as a SweetAlertDialog from Lollipop on.
 */
package app.galnenor.com.saraswationlineapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galnenor.com.saraswationlineapp.adapters.ScheduleAdapter;
import app.galnenor.com.saraswationlineapp.model.ScheduleModel;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends AppCompatActivity {
    String name, mobile, email;
    EditText dateSelectionTxt;
    /**
     * Starts at the current moment, so the first picker opens on today; onDateSet then overwrites
     * it, and later pickers open on the last chosen day.
     */
    Calendar dateSelected = Calendar.getInstance();
    DatePickerDialog datePickerDialog;
    TextView getScheduleTxt;
    ProgressBar pBar;
    RecyclerView scheduleList;
    ScheduleAdapter scheduleAdapter;
    /**
     * Replaced by a new list on each successful fetch rather than filled in place, and cleared in
     * onBackPressed.
     */
    List<ScheduleModel> sList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity);
        initWidgets();
        // The extras may be absent. initWidgets runs before these fields are set, which works
        // because the listeners read the fields only when clicked.
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        email = getIntent().getStringExtra("email");
    }

    private void initWidgets() {
        dateSelectionTxt = (EditText) findViewById(R.id.selectedDateTxt);
        getScheduleTxt = (TextView) findViewById(R.id.getScheduleTxt);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        scheduleList = (RecyclerView) findViewById(R.id.scheduleList);
        getScheduleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the three extras is null, the tap does nothing and shows no message.
                if (name!=null && mobile!=null && email !=null) {
                    // The date text is trimmed, so a field holding only spaces counts as empty and
                    // leads to the toast below.
                    if (dateSelectionTxt.getText().toString().trim().length() != 0) {
                        if (Common.haveNetworkConnection(ScheduleActivity.this)) {
                            fetchScheduleList(name, mobile, email, dateSelectionTxt.getText().toString().trim());
                        } else {
                            // Below API 21 a plain AlertDialog is used; otherwise a
                            // SweetAlertDialog. In both, OK retries the fetch only if the network
                            // has come back; otherwise it just closes the dialog.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleActivity.this);
                                builder.setCancelable(false)
                                        .setTitle("Sorry...")
                                        .setMessage("Please check your internet connection")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The network is checked again here because it may
                                                // still be down when OK is tapped.
                                                if (Common.haveNetworkConnection(ScheduleActivity.this)) {
                                                    fetchScheduleList(name, mobile, email, dateSelectionTxt.getText().toString().trim());
                                                }
                                            }
                                        });
                                AlertDialog dlg = builder.create();
                                dlg.show();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                new SweetAlertDialog(ScheduleActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Sorry...")
                                        .setContentText("Please check your internet connection")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                if (Common.haveNetworkConnection(ScheduleActivity.this)) {
                                                    fetchScheduleList(name, mobile, email, dateSelectionTxt.getText().toString().trim());
                                                }
                                            }
                                        })
                                        .show();
                            }
                            // Logged after whichever dialog was shown.
                            System.out.println("Internet connection error");
                        }
                    } else if (dateSelectionTxt.getText().toString().trim().length() == 0) {
                        Toast.makeText(ScheduleActivity.this, "Please select a date to proceed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dateSelectionTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard so that tapping the EditText leaves only the date picker
                // on screen.
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(dateSelectionTxt.getWindowToken(), 0);
                setDateTimeField();
            }
        });
    }

    private void setDateTimeField() {
        // This is the same Calendar object as dateSelected, not a copy, so the picker's starting
        // day is whatever dateSelected holds now.
        Calendar newCalendar = dateSelected;
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        datePickerDialog = new DatePickerDialog(ScheduleActivity.this, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through;
            // month 0 prints as "01". The time is reset to 00:00.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateSelected.set(year, monthOfYear, dayOfMonth, 0, 0);
                dateSelectionTxt.setText(dateFormatter.format(dateSelected.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // Writes the current dateSelected into the field as soon as the picker opens. The field is
        // then never empty after a first tap, even if the picker is cancelled, and on a fresh
        // screen it holds today's date.
        dateSelectionTxt.setText(dateFormatter.format(dateSelected.getTime()));
    }

    private void fetchScheduleList(String name, String mobile, String email, String date) {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is given in milliseconds: 30 * 1000 = 30 seconds.
        client.setTimeout(30 * 1000);
        try {
            params.put("name", name);
            params.put("mobile", mobile);
            params.put("email", email);
            params.put("date", date);
        } catch (Exception e) {
            // A failure here is only printed, and the request is still sent with whatever
            // parameters were added.
            e.printStackTrace();
        }
        // The request is async. The callbacks below run on the main thread, so they can touch
        // views directly, and they can arrive after the user has left the screen; then they show
        // no dialog, as the finishing screen may have no window left for it.
        client.get(Common.scheduleListUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart and onFinish bracket each request, so the progress bar is hidden again
                // whether the request succeeds or fails.
                pBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (ScheduleActivity.this.isFinishing()) return;
                // On a network or HTTP failure, OK closes the whole screen rather than letting the
                // user retry.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleActivity.this);
                    builder.setCancelable(false)
                            .setTitle("Sorry...")
                            .setMessage("Something went wrong please try again")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ScheduleActivity.this.finish();
                                }
                            });
                    AlertDialog dlg = builder.create();
                    dlg.show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new SweetAlertDialog(ScheduleActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Sorry...")
                            .setContentText("Something went wrong please try again")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    ScheduleActivity.this.finish();
                                }
                            }).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (ScheduleActivity.this.isFinishing()) return;
                // If the reply is an empty array, status stays "" and jObject stays null. Then
                // neither branch below matches, and the user sees nothing beyond the progress bar
                // disappearing.
                JSONObject jObject = null;
                String status = "";
                try {
                    JSONArray jarray = new JSONArray(responseString);
                    // Each array element is parsed, but only the last one's object and status
                    // survive the loop. For a reply of [{"status":"success","data":...}], status
                    // becomes "success" and jObject holds that object.
                    for (int i = 0; i < jarray.length(); i++) {
                        jObject = new JSONObject(jarray.getString(i));
                        status = jObject.getString("status");
                    }
                    // Only "success" and "No Schedule to show" are handled. Any other status
                    // leaves the screen unchanged and shows no message.
                    if (status.equals("success")) {
                        // data is read as a string and handed to
                        // ScheduleModel.populateFromDownload, which builds the list.
                        String data = jObject.getString("data");
                        sList = ScheduleModel.populateFromDownload(data);
                        if (sList.size() != 0) {
                            if (Common.isDebug) {
                                Toast.makeText(ScheduleActivity.this, "Schedule list fetched", Toast.LENGTH_SHORT).show();
                            }
                            // A new adapter and layout manager are created on each successful
                            // fetch, so results for a new date replace the old list entirely.
                            scheduleAdapter = new ScheduleAdapter(ScheduleActivity.this, sList);
                            LinearLayoutManager llm = new LinearLayoutManager(ScheduleActivity.this);
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            scheduleList.setVisibility(View.VISIBLE);
                            scheduleList.setLayoutManager(llm);
                            scheduleList.setAdapter(scheduleAdapter);
                            pBar.setVisibility(View.GONE);
                            scheduleAdapter.notifyDataSetChanged();
                        } else if (sList.size()==0){
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleActivity.this);
                                builder.setCancelable(false)
                                        .setTitle("Sorry...")
                                        .setMessage("No class schedule found for the selected date")
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ScheduleActivity.this.finish();
                                            }
                                        });
                                AlertDialog dlg = builder.create();
                                dlg.show();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                new SweetAlertDialog(ScheduleActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Sorry...")
                                        .setContentText("No class schedule found for the selected date")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                ScheduleActivity.this.finish();
                                            }
                                        }).show();
                            }
                            pBar.setVisibility(View.GONE);
                        }
                    } else if (status.equals("No Schedule to show")) {
                        // Hides any list left from an earlier date. The dialog's OK only dismisses
                        // it, so the user can pick another date and fetch again.
                        scheduleList.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleActivity.this);
                            builder.setCancelable(false)
                                    .setTitle("Sorry...")
                                    .setMessage("No class schedule found for the selected date")
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new SweetAlertDialog(ScheduleActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry...")
                                    .setContentText("No class schedule found for the selected date")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();
                        }
                        pBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ScheduleActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears the list before closing. The screen is finished directly instead of calling the
        // default back handling.
        sList.clear();
        ScheduleActivity.this.finish();
    }
}
