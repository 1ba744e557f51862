/*
 * Binds attendance punch records to a RecyclerView, one row per day with the date, entry time,
 * exit time and optional late-by and early-by notes. Only the first row shows the top bar. Date
 * and time strings are passed to Utils.parseDate along with a pattern pair for each field.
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
import com.dalmelix.cncentral.models.AttendancePuncingModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class PunchingListAdapter extends RecyclerView.Adapter<PunchingListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AttendancePuncingModel> attendancePuncingModels;

    public PunchingListAdapter(Context context, ArrayList<AttendancePuncingModel> attendancePuncingModels) {
        this.context = context;
        this.attendancePuncingModels = attendancePuncingModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_punching_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AttendancePuncingModel attendancePuncingModel = attendancePuncingModels.get(position);

        String workingdate = attendancePuncingModel.getWorkingdate();
        String entryTime = attendancePuncingModel.getEntryTime();
        String lateBy = attendancePuncingModel.getLateBy();
        String exitTime = attendancePuncingModel.getExitTime();
        String earlyby = attendancePuncingModel.getEarlyby();

        // Holders are reused across positions here, so the top bar is set in both directions, and
        // a reused holder never keeps a header it got at position 0.
        if (position == 0) {
            holder.ll_top_bar.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top_bar.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(workingdate)) {
            // The working date is passed with the patterns "MM/dd/yyyy" and "dd MMM yyyy", and
            // entry and exit times with "MM/dd/yyyy HH:mm:ss" and "hh:mm a".
            holder.tv_punchdate.setText(Utils.parseDate(workingdate, "MM/dd/yyyy", "dd MMM yyyy"));
        }

        if (!Utils.isEmpty(entryTime)) {
            holder.tv_punchintime.setText(Utils.parseDate(entryTime, "MM/dd/yyyy HH:mm:ss", "hh:mm a"));
        }

        // "0.00" and "0" count as not late. Otherwise the part before the dot picks the unit:
        // "1.30" shows "Late by: 1.30 hrs.", and "0.45" shows "Late by: 0.45 min.".
        if (!Utils.isEmpty(lateBy) && !lateBy.equals("0.00") && !lateBy.equals("0")) {
            // A value whose part before the dot is not a whole number, such as ".5", makes
            // Integer.valueOf throw NumberFormatException.
            Integer hour = Integer.valueOf(lateBy.split("\\.")[0]);
            if (hour > 0)
                holder.tv_punchlateby.setText("Late by: " + lateBy + " hrs.");
            else
                holder.tv_punchlateby.setText("Late by: " + lateBy + " min.");

            holder.tv_punchlateby.setVisibility(View.VISIBLE);
        } else {
            holder.tv_punchlateby.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(exitTime)) {
            holder.tv_punchouttime.setText(Utils.parseDate(exitTime, "MM/dd/yyyy HH:mm:ss", "hh:mm a"));
        } else {
            // An empty exit time clears the text so a reused holder does not keep an earlier row's
            // exit time.
            holder.tv_punchouttime.setText("");
        }

        // Unlike late-by, early-by is always labelled in hours, whatever its whole part is.
        if (!Utils.isEmpty(earlyby) && !earlyby.equals("0.00") && !earlyby.equals("0")) {
            holder.tv_punchearlyby.setText("Early by: " + earlyby + " hrs.");
            holder.tv_punchearlyby.setVisibility(View.VISIBLE);
        } else {
            holder.tv_punchearlyby.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return attendancePuncingModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_punchdate, tv_punchintime, tv_punchlateby, tv_punchouttime, tv_punchearlyby;
        private LinearLayout ll_top_bar, ll_bg_color;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_punchdate = itemView.findViewById(R.id.tv_punchdate);
            tv_punchintime = itemView.findViewById(R.id.tv_punchintime);
            tv_punchlateby = itemView.findViewById(R.id.tv_punchlateby);
            tv_punchouttime = itemView.findViewById(R.id.tv_punchouttime);
            tv_punchearlyby = itemView.findViewById(R.id.tv_punchearlyby);
            ll_top_bar = itemView.findViewById(R.id.ll_top_bar);
            ll_bg_color = itemView.findViewById(R.id.ll_bg_color);
        }
    }
}
