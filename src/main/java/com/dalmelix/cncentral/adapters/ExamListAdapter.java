/*
 * Binds a list of exams to rows, each with a name, an action icon and a download icon, and passes
 * row taps back to the hosting screen through two callbacks given to the constructor. Each bind
 * colours the name red when the exam's status is "New". When the comma-delimited settings string
 * holds the EXAM_PROGRESS_REPORT token, each bind also swaps the action icon for a download icon.
 * Taps on the row go to funOnClick and taps on the download icon go to funProceed, each with the
 * row's current adapter position.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.ExamActivity;
import com.dalmelix.cncentral.models.ExamModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.MyViewHolder> {


    private ArrayList<ExamModel> examList;
    private Context context;
    private ExamActivity.funOnClick funOnClick;
    private ExamActivity.funProceed funProceed;
    /**
     * Comma-delimited feature flags, matched with a comma on each side of the token, so the string
     * must also start and end with a comma for its first and last tokens to match.
     */
    private String APP_SETTINGS;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_exam_name;
        private LinearLayout ll_bg_color,ll_exam;
        private ImageView iv_action,iv_download;

        public MyViewHolder(View view) {
            super(view);
            tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
            ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
            ll_exam = (LinearLayout) view.findViewById(R.id.ll_exam);
            iv_action = (ImageView)view.findViewById(R.id.iv_action);
            iv_download = (ImageView)view.findViewById(R.id.iv_download);
        }
    }

    public ExamListAdapter(Context context, ArrayList<ExamModel> examList, ExamActivity.funOnClick funOnClick, ExamActivity.funProceed funProceed, String APP_SETTINGS) {
        this.context = context;
        this.examList = examList;
        this.funOnClick = funOnClick;
        this.funProceed = funProceed;
        this.APP_SETTINGS = APP_SETTINGS;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_exam_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ExamModel exam = examList.get(position);
        String exam_name = exam.getESExamName();
        String status =  exam.getStatus();

        if (!Utils.isEmpty(exam_name))
            holder.tv_exam_name.setText(exam.getESExamName());
        // The status is compared case-insensitively, so "new" and "NEW" also turn the name red.
        if (status.equalsIgnoreCase("New"))
            holder.tv_exam_name.setTextColor(context.getResources().getColor(R.color.red));

        // Example: ",EXAM_PROGRESS_REPORT,NO_FEE_DATE," matches, while a bare
        // "EXAM_PROGRESS_REPORT" does not because it lacks the surrounding commas.
        if(APP_SETTINGS.contains(",EXAM_PROGRESS_REPORT,")){
            holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_img));
            holder.iv_action.setVisibility(View.GONE);
            holder.iv_download.setVisibility(View.VISIBLE);
        }


        int darkColor = position % 2;
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // reflects later inserts or removals; it is RecyclerView.NO_POSITION (-1) if the
                // row is detached or awaiting layout.
                funProceed.Proceed(holder.getAdapterPosition());

            }
        });

        holder.ll_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lookup as the download tap, but routed to the row callback, so the screen
                // tells the two actions apart only by which callback fires.
                funOnClick.Proceed(holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView hands a holder
     * back only to the same position, and visibility or colour set for one row does not carry into
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
