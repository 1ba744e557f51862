/*
 * Binds per-subject progress-report rows to a RecyclerView, each row showing up to five exam
 * marks. The first row also shows an exam-name header taken from its own model, and the last row
 * also shows per-exam totals. recomputeTotals sums the totals over the whole list into static
 * fields of ProgressReportActivity, and onBindViewHolder then reads them back. The number of mark
 * columns shown depends on the static mark1Flag to mark5Flag fields of that activity, which this
 * adapter only reads.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.ProgressReportActivity;
import com.dalmelix.cncentral.models.ProgressReportCustomModel;
import com.dalmelix.cncentral.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProgressReportAdapter extends RecyclerView.Adapter<ProgressReportAdapter.MyViewHolder> {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it show up in later binds, item counts
     * and total recomputations.
     */
    private ArrayList<ProgressReportCustomModel> progressReportCustomModels;

    public ProgressReportAdapter(Context context, ArrayList<ProgressReportCustomModel> progressReportCustomModels) {
        this.context = context;
        this.progressReportCustomModels = progressReportCustomModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params but leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_report, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position must be a valid index into the list, or ArrayList.get throws.
        ProgressReportCustomModel progressReportCustomModel = progressReportCustomModels.get(position);

        String subject = progressReportCustomModel.getSubject();
        String exam1 = progressReportCustomModel.getExam1();
        String exam2 = progressReportCustomModel.getExam2();
        String exam3 = progressReportCustomModel.getExam3();
        String exam4 = progressReportCustomModel.getExam4();
        String exam5 = progressReportCustomModel.getExam5();
        // Marks and max marks go through Utils.getRemovedZero before any check, so the emptiness
        // and "-1" tests below apply to its result, not to the raw model value.
        String mark1 = Utils.getRemovedZero(progressReportCustomModel.getMark1());
        String mark2 = Utils.getRemovedZero(progressReportCustomModel.getMark2());
        String mark3 = Utils.getRemovedZero(progressReportCustomModel.getMark3());
        String mark4 = Utils.getRemovedZero(progressReportCustomModel.getMark4());
        String mark5 = Utils.getRemovedZero(progressReportCustomModel.getMark5());
        String maxMark1 = Utils.getRemovedZero(progressReportCustomModel.getMaxMark1());
        String maxMark2 = Utils.getRemovedZero(progressReportCustomModel.getMaxMark2());
        String maxMark3 = Utils.getRemovedZero(progressReportCustomModel.getMaxMark3());
        String maxMark4 = Utils.getRemovedZero(progressReportCustomModel.getMaxMark4());
        String maxMark5 = Utils.getRemovedZero(progressReportCustomModel.getMaxMark5());

        // Only row 0 carries the header, and the exam names shown there come from row 0's own
        // model alone.
        if (position == 0) {
            holder.ll_header.setVisibility(View.VISIBLE);
            holder.ll_content.setVisibility(View.VISIBLE);
            // Each exam-name column is only ever made visible here, never hidden, so a blank name
            // leaves that column as the layout defines it.
            if (!Utils.isEmpty(exam1)) {
                holder.tv_exam1.setText(exam1);
                holder.tv_exam1.setVisibility(View.VISIBLE);
            }
            if (!Utils.isEmpty(exam2)) {
                holder.tv_exam2.setText(exam2);
                holder.tv_exam2.setVisibility(View.VISIBLE);
            }
            if (!Utils.isEmpty(exam3)) {
                holder.tv_exam3.setText(exam3);
                holder.tv_exam3.setVisibility(View.VISIBLE);
            }
            if (!Utils.isEmpty(exam4)) {
                holder.tv_exam4.setText(exam4);
                holder.tv_exam4.setVisibility(View.VISIBLE);
            }
            if (!Utils.isEmpty(exam5)) {
                holder.tv_exam5.setText(exam5);
                holder.tv_exam5.setVisibility(View.VISIBLE);
            }
        } else {
            // Later rows drop the header, and a row whose five exam names are all empty also hides
            // its marks block.
            holder.ll_header.setVisibility(View.GONE);
            holder.ll_content.setVisibility(View.VISIBLE);
            if (Utils.isEmpty(exam1) && Utils.isEmpty(exam2) && Utils.isEmpty(exam3) && Utils.isEmpty(exam4) && Utils.isEmpty(exam5))
                holder.ll_content.setVisibility(View.GONE);
        }

        // An empty subject leaves the text view with whatever text it already holds.
        if (!Utils.isEmpty(subject)) {
            holder.tv_subject.setText(subject);
        }

        // A mark of "-1" is treated as no mark and leaves the view untouched; otherwise mark 45
        // with max 50 shows "45/50", and with no max shows "45". The same rule repeats for marks 2
        // to 5.
        if (!Utils.isEmpty(mark1)) {
            if (!mark1.equals("-1")) {
                if (!Utils.isEmpty(maxMark1)) {
                    holder.tv_mark1.setText(mark1 + "/" + maxMark1);
                } else
                    holder.tv_mark1.setText(mark1);
            }
        }
        if (!Utils.isEmpty(mark2)) {
            if (!mark2.equals("-1")) {
                if (!Utils.isEmpty(maxMark2)) {
                    holder.tv_mark2.setText(mark2 + "/" + maxMark2);
                } else
                    holder.tv_mark2.setText(mark2);
            }
        }
        if (!Utils.isEmpty(mark3)) {
            if (!mark3.equals("-1")) {
                if (!Utils.isEmpty(maxMark3)) {
                    holder.tv_mark3.setText(mark3 + "/" + maxMark3);
                } else
                    holder.tv_mark3.setText(mark3);
            }
        }
        if (!Utils.isEmpty(mark4)) {
            if (!mark4.equals("-1")) {
                if (!Utils.isEmpty(maxMark4)) {
                    holder.tv_mark4.setText(mark4 + "/" + maxMark4);
                } else
                    holder.tv_mark4.setText(mark4);
            }
        }
        if (!Utils.isEmpty(mark5)) {
            if (!mark5.equals("-1")) {
                if (!Utils.isEmpty(maxMark5)) {
                    holder.tv_mark5.setText(mark5 + "/" + maxMark5);
                } else
                    holder.tv_mark5.setText(mark5);
            }
        }

        // Only the highest flag that is set counts, so with mark3Flag and mark5Flag both true all
        // five columns show. If no flag is set, no mark column is made visible here.
        if (ProgressReportActivity.mark5Flag) {
            holder.tv_mark1.setVisibility(View.VISIBLE);
            holder.tv_mark2.setVisibility(View.VISIBLE);
            holder.tv_mark3.setVisibility(View.VISIBLE);
            holder.tv_mark4.setVisibility(View.VISIBLE);
            holder.tv_mark5.setVisibility(View.VISIBLE);
        } else if (ProgressReportActivity.mark4Flag) {
            holder.tv_mark1.setVisibility(View.VISIBLE);
            holder.tv_mark2.setVisibility(View.VISIBLE);
            holder.tv_mark3.setVisibility(View.VISIBLE);
            holder.tv_mark4.setVisibility(View.VISIBLE);
        } else if (ProgressReportActivity.mark3Flag) {
            holder.tv_mark1.setVisibility(View.VISIBLE);
            holder.tv_mark2.setVisibility(View.VISIBLE);
            holder.tv_mark3.setVisibility(View.VISIBLE);
        } else if (ProgressReportActivity.mark2Flag) {
            holder.tv_mark1.setVisibility(View.VISIBLE);
            holder.tv_mark2.setVisibility(View.VISIBLE);
        } else if (ProgressReportActivity.mark1Flag) {
            holder.tv_mark1.setVisibility(View.VISIBLE);
        }

        // The totals row is filled only when the last position is bound.
        if (position == getItemCount() - 1) {
            // Totals are recomputed from the whole list here, so they do not depend on which rows
            // have been bound before.
            recomputeTotals();
            holder.ll_total.setVisibility(View.VISIBLE);
            // "0.##" drops a zero fraction and keeps at most two decimals: 90.0 becomes "90", 83.5
            // stays "83.5" and 66.666 becomes "66.67".
            DecimalFormat REAL_FORMATTER = new DecimalFormat("0.##");
            // A total is shown only when its scored sum is above zero. If the max sum is zero, the
            // scored sum is shown alone, as with the per-row marks.
            if (ProgressReportActivity.totalScoredMark1 > 0) {
                if (ProgressReportActivity.totalMaxMark1 > 0) {
                    holder.tv_totalMark1.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark1) + "/" + REAL_FORMATTER.format(ProgressReportActivity.totalMaxMark1));
                } else
                    holder.tv_totalMark1.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark1));

                holder.tv_totalMark1.setVisibility(View.VISIBLE);
            }
            if (ProgressReportActivity.totalScoredMark2 > 0) {
                if (ProgressReportActivity.totalMaxMark2 > 0)
                    holder.tv_totalMark2.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark2) + "/" + REAL_FORMATTER.format(ProgressReportActivity.totalMaxMark2));
                else
                    holder.tv_totalMark2.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark2));

                holder.tv_totalMark2.setVisibility(View.VISIBLE);
            }
            if (ProgressReportActivity.totalScoredMark3 > 0) {
                if (ProgressReportActivity.totalMaxMark3 > 0)
                    holder.tv_totalMark3.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark3) + "/" + REAL_FORMATTER.format(ProgressReportActivity.totalMaxMark3));
                else
                    holder.tv_totalMark3.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark3));

                holder.tv_totalMark3.setVisibility(View.VISIBLE);
            }
            if (ProgressReportActivity.totalScoredMark4 > 0) {
                if (ProgressReportActivity.totalMaxMark4 > 0)
                    holder.tv_totalMark4.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark4) + "/" + REAL_FORMATTER.format(ProgressReportActivity.totalMaxMark4));
                else
                    holder.tv_totalMark4.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark4));

                holder.tv_totalMark4.setVisibility(View.VISIBLE);
            }
            if (ProgressReportActivity.totalScoredMark5 > 0) {
                if (ProgressReportActivity.totalMaxMark5 > 0)
                    holder.tv_totalMark5.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark5) + "/" + REAL_FORMATTER.format(ProgressReportActivity.totalMaxMark5));
                else
                    holder.tv_totalMark5.setText(REAL_FORMATTER.format(ProgressReportActivity.totalScoredMark5));

                holder.tv_totalMark5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sums each of the five exam columns over every model into the static total fields of
     * ProgressReportActivity. For rows 45/50, -1/50 and 38.5/50 the result is scored 83.5 and max
     * 100.
     */
    private void recomputeTotals() {
        // The static fields persist between binds, so they are zeroed first; otherwise each rebind
        // of the last row would add the whole list again.
        ProgressReportActivity.totalScoredMark1 = 0;
        ProgressReportActivity.totalScoredMark2 = 0;
        ProgressReportActivity.totalScoredMark3 = 0;
        ProgressReportActivity.totalScoredMark4 = 0;
        ProgressReportActivity.totalScoredMark5 = 0;
        ProgressReportActivity.totalMaxMark1 = 0;
        ProgressReportActivity.totalMaxMark2 = 0;
        ProgressReportActivity.totalMaxMark3 = 0;
        ProgressReportActivity.totalMaxMark4 = 0;
        ProgressReportActivity.totalMaxMark5 = 0;
        for (ProgressReportCustomModel model : progressReportCustomModels) {
            String m1 = Utils.getRemovedZero(model.getMark1());
            String m2 = Utils.getRemovedZero(model.getMark2());
            String m3 = Utils.getRemovedZero(model.getMark3());
            String m4 = Utils.getRemovedZero(model.getMark4());
            String m5 = Utils.getRemovedZero(model.getMark5());
            ProgressReportActivity.totalScoredMark1 += scoredOf(m1);
            ProgressReportActivity.totalScoredMark2 += scoredOf(m2);
            ProgressReportActivity.totalScoredMark3 += scoredOf(m3);
            ProgressReportActivity.totalScoredMark4 += scoredOf(m4);
            ProgressReportActivity.totalScoredMark5 += scoredOf(m5);
            // Max marks are added only where the scored mark counts, so a "-1" subject raises
            // neither the scored total nor the max total.
            ProgressReportActivity.totalMaxMark1 += maxOf(m1, Utils.getRemovedZero(model.getMaxMark1()));
            ProgressReportActivity.totalMaxMark2 += maxOf(m2, Utils.getRemovedZero(model.getMaxMark2()));
            ProgressReportActivity.totalMaxMark3 += maxOf(m3, Utils.getRemovedZero(model.getMaxMark3()));
            ProgressReportActivity.totalMaxMark4 += maxOf(m4, Utils.getRemovedZero(model.getMaxMark4()));
            ProgressReportActivity.totalMaxMark5 += maxOf(m5, Utils.getRemovedZero(model.getMaxMark5()));
        }
    }

    /**
     * Returns 0 for an empty or "-1" mark and otherwise parses it as a double. A non-numeric mark
     * makes Double.valueOf throw NumberFormatException.
     */
    private static double scoredOf(String mark) {
        return (Utils.isEmpty(mark) || mark.equals("-1")) ? 0 : Double.valueOf(mark);
    }

    /**
     * Returns 0 when the mark does not count or the max is empty, and otherwise parses the max. A
     * non-numeric max throws NumberFormatException.
     */
    private static double maxOf(String mark, String maxMark) {
        return (Utils.isEmpty(mark) || mark.equals("-1") || Utils.isEmpty(maxMark)) ? 0 : Double.valueOf(maxMark);
    }

    @Override
    public int getItemCount() {
        return progressReportCustomModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the row
        // it was created for. Visibility set once on that holder therefore never carries over to
        // another row.
        return position;
    }

    /**
     * Looks up every row view once at creation, so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_exam1, tv_exam2, tv_exam3, tv_exam4, tv_exam5, tv_subject, tv_mark1, tv_mark2, tv_mark3, tv_mark4, tv_mark5, tv_totalMark1, tv_totalMark2, tv_totalMark3, tv_totalMark4, tv_totalMark5;
        private LinearLayout ll_header, ll_content, ll_total;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_exam1 = itemView.findViewById(R.id.tv_exam1);
            tv_exam2 = itemView.findViewById(R.id.tv_exam2);
            tv_exam3 = itemView.findViewById(R.id.tv_exam3);
            tv_exam4 = itemView.findViewById(R.id.tv_exam4);
            tv_exam5 = itemView.findViewById(R.id.tv_exam5);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_mark1 = itemView.findViewById(R.id.tv_mark1);
            tv_mark2 = itemView.findViewById(R.id.tv_mark2);
            tv_mark3 = itemView.findViewById(R.id.tv_mark3);
            tv_mark4 = itemView.findViewById(R.id.tv_mark4);
            tv_mark5 = itemView.findViewById(R.id.tv_mark5);
            tv_totalMark1 = itemView.findViewById(R.id.tv_totalMark1);
            tv_totalMark2 = itemView.findViewById(R.id.tv_totalMark2);
            tv_totalMark3 = itemView.findViewById(R.id.tv_totalMark3);
            tv_totalMark4 = itemView.findViewById(R.id.tv_totalMark4);
            tv_totalMark5 = itemView.findViewById(R.id.tv_totalMark5);
            ll_header = itemView.findViewById(R.id.ll_header);
            ll_content = itemView.findViewById(R.id.ll_content);
            ll_total = itemView.findViewById(R.id.ll_total);
        }
    }
}
