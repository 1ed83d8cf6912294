/*
 * Lists available online tests by name and, when a row is tapped, shows a non-cancelable dialog
 * with the test rules, greeting the user by the name saved in the CHECKLOGIN preferences. Pressing
 * Start dismisses the dialog and launches OnlineTestActivity with the test's id; Cancel only
 * dismisses it. The stored ctx is used both to read preferences and to build the dialog, so it
 * needs to be a context able to show a dialog, such as an Activity.
 */
package app.galnenor.com.saraswationlineapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galnenor.com.saraswationlineapp.OnlineTestActivity;
import app.galnenor.com.saraswationlineapp.R;
import app.galnenor.com.saraswationlineapp.model.OnlineTest;

import java.util.List;

public class TestSelectionAdapter extends RecyclerView.Adapter<TestSelectionAdapter.RecyclerViewHolder>
{
    Context ctx;
    List<OnlineTest> values;


    public TestSelectionAdapter(Context ctx, List<OnlineTest> values)
    {
        this.ctx=ctx;
        this.values=values;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.test_selection_adapter,parent,false);
        RecyclerViewHolder vh=new RecyclerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        // Declared final so both the row listener and the Start button listener can read this
        // record's id after onBindViewHolder returns.
        final OnlineTest testObj=values.get(position);
        holder.testnameTxt.setText(testObj.getTestName());

        holder.containerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Read on each tap, so a name saved after binding still appears; a missing "name"
                // entry makes the title "Hello NA".
                SharedPreferences sp=ctx.getSharedPreferences("CHECKLOGIN",ctx.MODE_PRIVATE);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog, leaving Start and Cancel as the only ways out.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setCancelable(false).setTitle("Hello "+sp.getString("name","NA")).setMessage("Please read the following steps to proceed : \n(1) Please answer all the questions carefully as this will add on to your performance report.\n(2) Note that once you attempt a particular question and click next,you cannot go back to that question.\n(3) All questions must be answered.\n(4) Press start to proceed").setPositiveButton("Start", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i=new Intent(ctx,OnlineTestActivity.class);
                        // Sent under the key "testId", which OnlineTestActivity must read with the
                        // same key.
                        i.putExtra("testId",testObj.getTestId());
                        ctx.startActivity(i);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return values.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        TextView testnameTxt;
        RelativeLayout containerLayout;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            containerLayout=(RelativeLayout)itemView.findViewById(R.id.containerLayout);
            testnameTxt=(TextView)itemView.findViewById(R.id.testNametxt);

            itemView.setClickable(true);
        }
    }
}
