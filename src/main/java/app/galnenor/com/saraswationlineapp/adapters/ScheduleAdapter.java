/*
 * Binds ScheduleModel entries to rows of the scheduleadapter layout, one row per entry.
 * onBindViewHolder copies subject, topic, sub-topic, details, mentor, start time and end time into
 * seven TextViews that the holder resolved once from its row view. Every field is rewritten on
 * each bind, so a recycled row never keeps text from the entry it showed before.
 */
package app.galnenor.com.saraswationlineapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galnenor.com.saraswationlineapp.R;
import app.galnenor.com.saraswationlineapp.model.ScheduleModel;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.RecyclerViewHolder>
{
    Context ctx;
    List<ScheduleModel> values;


    /**
     * Keeps the caller's list reference, so getItemCount and binding read that list's state
     * whenever RecyclerView queries them; changes to it still need a notify call on the adapter
     * before rows redraw.
     */
    public ScheduleAdapter(Context ctx, List<ScheduleModel> values)
    {
        this.ctx=ctx;
        this.values=values;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.scheduleadapter,parent,false);
        RecyclerViewHolder vh=new RecyclerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        // RecyclerView only asks for positions below getItemCount, so this index stays within
        // values.
        final ScheduleModel sObj=values.get(position);
        holder.subjectTxt.setText(sObj.getSubject());
        holder.topicTxt.setText(sObj.getTopic());
        holder.mentorTxt.setText(sObj.getMentor());
        holder.timeTxt.setText(sObj.getTime());
        holder.subtopicTxt.setText(sObj.getSub_topic());
        holder.detailTxt.setText(sObj.getDetails());
        holder.endTimeTxt.setText(sObj.getEndTime());

        holder.containerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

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
        /**
         * Each field is found by id in the constructor; if the row layout lacks one of these ids,
         * findViewById returns null and the matching setText call fails at bind time.
         */
        TextView subjectTxt,topicTxt,mentorTxt,timeTxt,subtopicTxt,detailTxt,endTimeTxt;
        RelativeLayout containerLayout;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            containerLayout=(RelativeLayout)itemView.findViewById(R.id.containerLayout);
            subjectTxt=(TextView)itemView.findViewById(R.id.subjectTxt);
            topicTxt=(TextView)itemView.findViewById(R.id.topicTxt);
            mentorTxt=(TextView)itemView.findViewById(R.id.mentorTxt);
            timeTxt=(TextView)itemView.findViewById(R.id.timeTxt);
            subtopicTxt=(TextView)itemView.findViewById(R.id.subtopicTxt);
            detailTxt=(TextView)itemView.findViewById(R.id.topicdetailsTxt);
            endTimeTxt=(TextView)itemView.findViewById(R.id.endTimeTxt);
            itemView.setClickable(true);
        }
    }
}
