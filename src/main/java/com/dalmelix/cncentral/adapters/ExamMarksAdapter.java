/*
 * Binds exam mark rows as a results table: the first row shows the column header, and each row
 * shows subject, marks and grade. A row whose subject is TOTAL is set in bold and shows a
 * separator line. Non-theory parts get a bracketed type tag after the subject name. Absent
 * students show "AB", and a mark of "-1" leaves the marks cell unset.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.ExamMarkModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class ExamMarksAdapter extends RecyclerView.Adapter<ExamMarksAdapter.MyViewHolder> {



    private ArrayList<ExamMarkModel> examMarks;
    private Context context;

    public ExamMarksAdapter(Context context, ArrayList<ExamMarkModel> examMarks) {

        this.context = context;
        this.examMarks = examMarks;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_header,ll_content,ll_total_line;
        private TextView tv_subject,tv_marks,tv_grade;

        public MyViewHolder(View view) {
            super(view);
            ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            tv_marks = (TextView) view.findViewById(R.id.tv_marks);
            tv_grade = (TextView) view.findViewById(R.id.tv_grade);
            ll_total_line = (LinearLayout) view.findViewById(R.id.ll_total_line);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_exam_mark, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Only the first row carries the table header, so it appears once at the top of the list.
        if(position==0)
            holder.ll_header.setVisibility(View.VISIBLE);
        else
            holder.ll_header.setVisibility(View.GONE);

        ExamMarkModel exam = examMarks.get(position);
        String platformSubName = exam.getSSSubName();
        String subExamType = exam.getETExamTypeDescription();
        String maxMarks =  exam.getESSMaxMark();
        String myMarks =  exam.getMEMarksScored();
        // Only the marks shown go through Utils.getRemovedZero; the "AB" check below tests the raw
        // myMarks value.
        String marks = Utils.getRemovedZero(myMarks);
        String grde =  exam.getMEGrade();

        // Theory rows show just the subject. Other exam types append the bracketed result of
        // Utils.getFirst on the type, followed by a trailing space.
        if(!subExamType.equalsIgnoreCase("THEORY")) {
            if (!Utils.isEmpty(platformSubName))
                holder.tv_subject.setText(platformSubName+" ("+Utils.getFirst(subExamType)+") ");
        }else{
            if (!Utils.isEmpty(platformSubName))
                holder.tv_subject.setText(platformSubName);
        }

        // "AB" is matched case-insensitively on the raw score and shown as the literal "AB".
        // Otherwise any non-empty mark other than "-1" is shown, with "/max" appended when a
        // maximum is known, e.g. marks "45" and max "100" give "45/100".
        if(myMarks.equalsIgnoreCase("AB")){
                holder.tv_marks.setText("AB");
            }
            else if (!Utils.isEmpty(marks) && !marks.equals("-1")) {
            if (!Utils.isEmpty(maxMarks))
                holder.tv_marks.setText(marks + "/" + maxMarks);
            else
                holder.tv_marks.setText(marks);
        }

            // An empty grade leaves the grade cell as the layout or an earlier bind left it.
            if (!Utils.isEmpty(grde))
                holder.tv_grade.setText(grde);


        // The TOTAL row is found by subject name, case-insensitively, and gets bold text in all
        // three cells plus its separator line.
        if (platformSubName.equalsIgnoreCase("TOTAL")) {
            holder.tv_subject.setTypeface(holder.tv_subject.getTypeface(), Typeface.BOLD);
            holder.tv_marks.setTypeface(holder.tv_marks.getTypeface(), Typeface.BOLD);
            holder.tv_grade.setTypeface(holder.tv_marks.getTypeface(), Typeface.BOLD);
            holder.ll_total_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return examMarks.size();
    }

    /**
     * Each position gets its own view type, so the header and TOTAL styling set on one row's
     * holder is not reused for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
