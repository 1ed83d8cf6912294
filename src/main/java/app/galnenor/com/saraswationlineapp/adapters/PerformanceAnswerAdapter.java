/*
 * Shows a reviewed test as one row per answered question: the question, the submitted answer and
 * the correct answer, plus a right or wrong icon and a "Question n" label. Each of the three texts
 * goes to a plain TextView or, when it contains a dollar sign, to a MathView from the kexanie
 * library, which renders math markup. The holder keeps both views for each text, and
 * onBindViewHolder shows exactly one of each pair. The icon is chosen from getResult, and ctx
 * supplies the drawables.
 */
package app.galnenor.com.saraswationlineapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.galnenor.com.saraswationlineapp.R;
import app.galnenor.com.saraswationlineapp.model.PerformanceAnswers;

import io.github.kexanie.library.MathView;

import java.util.List;

public class PerformanceAnswerAdapter extends RecyclerView.Adapter<PerformanceAnswerAdapter.RecyclerViewHolder>
{
    Context ctx;
    List<PerformanceAnswers> values;


    public PerformanceAnswerAdapter(Context ctx, List<PerformanceAnswers> values)
    {
        this.ctx=ctx;
        this.values=values;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.answer_adapter,parent,false);
        RecyclerViewHolder vh=new RecyclerViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position)
    {
        final PerformanceAnswers pObj=values.get(position);

        // Any "$" routes the text to the MathView, so "Solve $x+1=2$" renders as math while "What
        // is 2+2?" stays plain. The getter must not return null here, since contains is called on
        // its result directly.
        if(pObj.getQuestion().contains("$"))
        {
            // Both visibilities are set in each branch because a recycled holder may have shown
            // the other kind of text for an earlier row.
            holder.questionTxt.setVisibility(View.GONE);
            holder.mathviewQuestion.setVisibility(View.VISIBLE);
            holder.mathviewQuestion.setText(pObj.getQuestion());
        }
        else
        {
            holder.questionTxt.setVisibility(View.VISIBLE);
            holder.mathviewQuestion.setVisibility(View.GONE);
            holder.questionTxt.setText(pObj.getQuestion());
        }

        if(pObj.getSubmittedAnswer().contains("$"))
        {
            holder.submittedAnsTxt.setVisibility(View.GONE);
            holder.mathviewSubmittedAns.setVisibility(View.VISIBLE);
            // The label and a line break are prepended in both branches, so the MathView receives
            // the label inside the same string as the markup.
            holder.mathviewSubmittedAns.setText("Submitted Answer \n"+pObj.getSubmittedAnswer());
        }
        else
        {
            holder.submittedAnsTxt.setVisibility(View.VISIBLE);
            holder.mathviewSubmittedAns.setVisibility(View.GONE);
            holder.submittedAnsTxt.setText("Submitted Answer \n"+pObj.getSubmittedAnswer());
        }

        if(pObj.getCorrectAnswer().contains("$"))
        {
            holder.correctAnsTxt.setVisibility(View.GONE);
            holder.mathviewCorrectAns.setVisibility(View.VISIBLE);
            holder.mathviewCorrectAns.setText("Correct Answer \n"+pObj.getCorrectAnswer());
        }
        else
        {
            holder.correctAnsTxt.setVisibility(View.VISIBLE);
            holder.mathviewCorrectAns.setVisibility(View.GONE);
            holder.correctAnsTxt.setText("Correct Answer \n"+pObj.getCorrectAnswer());
        }

        // "0" picks the wrong icon and "1" the correct one; any other result, including " 1" with
        // a space, leaves the background as it was before this bind. getResult must not return
        // null, since equals is called on it.
        if(pObj.getResult().equals("0"))
            holder.answerStatusImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.mipmap.wrong));
        else if(pObj.getResult().equals("1"))
            holder.answerStatusImg.setBackgroundDrawable(ctx.getResources().getDrawable(R.mipmap.correct));
        // position is zero-based, so the row at position 0 reads "Question 1".
        holder.questionNoTxt.setText("Question "+String.valueOf(position+1));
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
        TextView questionNoTxt,questionTxt,submittedAnsTxt,correctAnsTxt;
        ImageView answerStatusImg;
        RelativeLayout containerLayout;
        MathView mathviewQuestion,mathviewSubmittedAns,mathviewCorrectAns;

        public RecyclerViewHolder(View itemView)
        {
            super(itemView);
            containerLayout=(RelativeLayout)itemView.findViewById(R.id.containerLayout);
            questionTxt=(TextView)itemView.findViewById(R.id.questionTxt);
            questionNoTxt=(TextView)itemView.findViewById(R.id.questionNoTxt);
            submittedAnsTxt=(TextView)itemView.findViewById(R.id.submited_answertxt);
            correctAnsTxt=(TextView)itemView.findViewById(R.id.correct_answertxt);
            answerStatusImg=(ImageView)itemView.findViewById(R.id.statusImg);
            mathviewQuestion=(MathView)itemView.findViewById(R.id.mathviewQuestion);
            mathviewSubmittedAns=(MathView)itemView.findViewById(R.id.mathviewSubmittedAns);
            mathviewCorrectAns=(MathView)itemView.findViewById(R.id.mathviewCorrectAns);

            itemView.setClickable(true);
        }
    }
}
