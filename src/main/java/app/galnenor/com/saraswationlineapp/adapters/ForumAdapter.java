/*
 * Binds a list of Forum records to rows inflated from the forumadapter layout inside a
 * RecyclerView. The RecyclerView asks getItemCount for the row total, calls onCreateViewHolder
 * when it needs a new row view, and calls onBindViewHolder to copy one record's question, answer,
 * asker, course and both dates into a holder's cached TextViews. Holders are reused for other
 * positions, so every bind overwrites all seven text fields.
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
import app.galnenor.com.saraswationlineapp.model.Forum;

import java.util.List;

public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.RecyclerViewHolder>
{
    Context ctx;
    /**
     * The caller's list itself, not a copy, so its size and contents at bind time decide what is
     * shown.
     */
    List<Forum> values;


    public ForumAdapter(Context ctx, List<Forum> values)
    {
        this.ctx=ctx;
        this.values=values;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's own layout params are resolved against it.
        View v=inflater.inflate(R.layout.forumadapter,parent,false);
        RecyclerViewHolder vh=new RecyclerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        // RecyclerView only passes positions from 0 to getItemCount() minus one, so the position
        // indexes values directly.
        final Forum fObj=values.get(position);
        holder.questionTxt.setText(fObj.getQuestion());
        holder.answerTxt.setText(fObj.getAnswer());
        holder.questionByTxt.setText(fObj.getUsername());
        holder.courseTxt.setText(fObj.getCourse());
        holder.questionDateTxt.setText(fObj.getQdate());
        holder.answerByTxt.setText(fObj.getAnswerBy());
        holder.answerdateTxt.setText(fObj.getAdate());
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
         * Looked up once in the constructor so that each bind sets text without searching the view
         * tree again.
         */
        TextView questionTxt,answerTxt,questionByTxt,courseTxt,questionDateTxt,answerByTxt,answerdateTxt;
        RelativeLayout containerLayout;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            containerLayout=(RelativeLayout)itemView.findViewById(R.id.containerLayout);
            questionTxt=(TextView)itemView.findViewById(R.id.questionTxt);
            answerTxt=(TextView)itemView.findViewById(R.id.anwertxt);
            questionByTxt=(TextView)itemView.findViewById(R.id.questionbyTxt);
            answerByTxt=(TextView)itemView.findViewById(R.id.answerbyTxt);
            courseTxt=(TextView)itemView.findViewById(R.id.courseTxt);
            answerdateTxt=(TextView)itemView.findViewById(R.id.answerDateTxt);
            questionDateTxt=(TextView)itemView.findViewById(R.id.questionDateTxt);

            itemView.setClickable(true);
        }
    }
}
