/*
 * Lists Performance records as rows showing a test name and a "test taken on" line, and opens
 * PerformanceDetailsActivity for the tapped row. onBindViewHolder fills the holder's two TextViews
 * and attaches a click listener to containerLayout that starts the activity through the stored
 * ctx, passing the record's id as an extra.
 */
package app.galnenor.com.saraswationlineapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galnenor.com.saraswationlineapp.PerformanceDetailsActivity;
import app.galnenor.com.saraswationlineapp.R;
import app.galnenor.com.saraswationlineapp.model.Performance;

import java.util.List;

public class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.RecyclerViewHolder>
{
    Context ctx;
    List<Performance> values;


    public PerformanceAdapter(Context ctx, List<Performance> values)
    {
        this.ctx=ctx;
        this.values=values;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.performance_adapter,parent,false);
        RecyclerViewHolder vh=new RecyclerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        // Declared final so the anonymous click listener can capture this record; each bind
        // installs a new listener, so a recycled row opens the record it currently shows.
        final Performance pObj=values.get(position);
        holder.testnameTxt.setText(pObj.getTestName());
        // The fixed prefix is joined to whatever getTestTime returns, with the value appearing
        // right after the word "on".
        holder.testtimeTxt.setText("test taken on "+pObj.getTestTime());

        holder.containerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i=new Intent(ctx,PerformanceDetailsActivity.class);
                // The id travels under the key "performanceId", so the started activity has to
                // read it with that same key.
                i.putExtra("performanceId",pObj.getPerformanceId());
                ctx.startActivity(i);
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
        TextView testnameTxt,testtimeTxt;
        RelativeLayout containerLayout;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            containerLayout=(RelativeLayout)itemView.findViewById(R.id.containerLayout);
            testnameTxt=(TextView)itemView.findViewById(R.id.testNameTxt);
            testtimeTxt=(TextView)itemView.findViewById(R.id.testimeTxt);

            itemView.setClickable(true);
        }
    }
}
