/*
 * Binds a list of monthly attendance summaries to RecyclerView rows, each showing a month with its
 * working, present and absent day counts. Row position alone drives the styling: the first row
 * reveals the top bar, and the last row is drawn bold with the total line visible, so the caller
 * must put the totals entry last. Each count that Utils.isEmptyNonZero reports is replaced by a
 * dash.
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
import com.dalmelix.cncentral.models.AttendanceSummaryModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class AttendnaceSummaryAdapter extends RecyclerView.Adapter<AttendnaceSummaryAdapter.MyViewHolder> {

    private Context context;
    /**
     * The entries are rendered in list order. The last element is styled as the totals row,
     * whatever its contents.
     */
    private ArrayList<AttendanceSummaryModel> attendanceSummary;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_top_bar,ll_bg_color,ll_total_line;
        private TextView tv_month,tv_no_working,tv_no_present,tv_no_absent;
        public MyViewHolder(View view) {
            super(view);
            ll_top_bar = (LinearLayout) view.findViewById(R.id.ll_top_bar);
            ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_no_working = (TextView) view.findViewById(R.id.tv_no_working);
            tv_no_present = (TextView) view.findViewById(R.id.tv_no_present);
            tv_no_absent = (TextView) view.findViewById(R.id.tv_no_absent);
            ll_total_line = (LinearLayout) view.findViewById(R.id.ll_total_line);
        }
    }

    public AttendnaceSummaryAdapter(Context context, ArrayList<AttendanceSummaryModel> attendanceSummary) {
        this.attendanceSummary = attendanceSummary;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.custom_attendance_summary_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        AttendanceSummaryModel model = attendanceSummary.get(position);

        String AbsentDays = model.getAbsentDays();
        final String Months = model.getMonths();
        String PresentDays = model.getPresentDays();
        String TotalWorkingDays = model.getTotalWorkingDays();




        int posno = position % 2;

        // The top bar appears only above the first row. The else branch hides it explicitly so
        // that a reused holder cannot keep it.
        if(position == 0) {
          holder.ll_top_bar.setVisibility(View.VISIBLE);
        }else {
            holder.ll_top_bar.setVisibility(View.GONE);
        }

        // The last index gets bold text and the total line, and every other row is reset to normal
        // weight. With a single entry, position 0 is both first and last, so that row shows the
        // top bar and the totals styling.
        if (position == attendanceSummary.size() - 1) {
            holder.tv_month.setTypeface(holder.tv_month.getTypeface(), Typeface.BOLD);
            holder.tv_no_working.setTypeface(holder.tv_no_working.getTypeface(), Typeface.BOLD);
            holder.tv_no_present.setTypeface(holder.tv_no_present.getTypeface(), Typeface.BOLD);
            holder.tv_no_absent.setTypeface(holder.tv_no_absent.getTypeface(), Typeface.BOLD);
            holder.ll_total_line.setVisibility(View.VISIBLE);

        }else {
            holder.tv_month.setTypeface(holder.tv_month.getTypeface(),Typeface.NORMAL);
            holder.tv_no_working.setTypeface(holder.tv_no_working.getTypeface(), Typeface.NORMAL);
            holder.tv_no_present.setTypeface(holder.tv_no_present.getTypeface(), Typeface.NORMAL);
            holder.tv_no_absent.setTypeface(holder.tv_no_absent.getTypeface(), Typeface.NORMAL);
            holder.ll_total_line.setVisibility(View.GONE);

        }

        // Each of the four fields falls back to "-" whenever Utils.isEmptyNonZero returns true for
        // its value.
        if (!Utils.isEmptyNonZero(Months))
            holder.tv_month.setText(Months);
        else
            holder.tv_month.setText("-");

        if (!Utils.isEmptyNonZero(TotalWorkingDays))
            holder.tv_no_working.setText(TotalWorkingDays);
        else
            holder.tv_no_working.setText("-");

        if (!Utils.isEmptyNonZero(PresentDays))
            holder.tv_no_present.setText(PresentDays);
        else
            holder.tv_no_present.setText("-");

        if (!Utils.isEmptyNonZero(AbsentDays))
            holder.tv_no_absent.setText(AbsentDays);
        else
            holder.tv_no_absent.setText("-");


    }

    @Override
    public int getItemCount() {
        // An empty list produces no rows, so neither the top bar nor the totals styling appears.
        return attendanceSummary.size();
    }


    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
