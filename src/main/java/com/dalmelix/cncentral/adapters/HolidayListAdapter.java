/*
 * Lists holidays as rows that show a split-out date and the holiday name. Each bind reads one
 * HolidayModel and turns its month/day/year date string into separate month, day, year and weekday
 * texts through Utils.parseDate. It then writes those texts into the views cached by MyViewHolder.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.HolidayModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class HolidayListAdapter extends RecyclerView.Adapter<HolidayListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<HolidayModel> holidayModels;

    public HolidayListAdapter(Context context, ArrayList<HolidayModel> holidayModels) {
        this.context = context;
        this.holidayModels = holidayModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. It passes attachToRoot
        // false so that RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_holidy_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        HolidayModel holidayModel = holidayModels.get(position);

        // Both the name and the date may be empty; each is checked before use below.
        String name = holidayModel.getDayName(), date = holidayModel.getDate();

        // The texts default to empty strings, so a missing date clears the month, day and year
        // fields instead of leaving text from a holder bound earlier.
        String str_month = "", str_day = "", str_year = "", str_weekday = "";

        // The same month/day/year input is parsed four times, once per output pattern: MMM gives
        // the abbreviated month name, dd the two-digit day, yyyy the four-digit year and EEEE the
        // full weekday name.
        if (!Utils.isEmpty(date)) {
            str_month = Utils.parseDate(date, "MM/dd/yyyy", "MMM");
            str_day = Utils.parseDate(date, "MM/dd/yyyy", "dd");
            str_year = Utils.parseDate(date, "MM/dd/yyyy", "yyyy");
            str_weekday = Utils.parseDate(date, "MM/dd/yyyy", "EEEE");
        }

        holder.tv_month.setText(str_month);
        holder.tv_day.setText(str_day);
        holder.tv_year.setText(str_year);

        if (!Utils.isEmpty(name)) {
            holder.tv_name.setText(name);
        }

        // The weekday is wrapped in parentheses and is set only when parsing produced text.
        if (!Utils.isEmpty(str_weekday)) {
            holder.tv_week_day.setText("(" + str_weekday + ")");
        }
    }

    @Override
    public int getItemCount() {
        return holidayModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_month, tv_day, tv_year, tv_name, tv_week_day;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_month = itemView.findViewById(R.id.tv_month);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_week_day = itemView.findViewById(R.id.tv_week_day);
        }
    }
}
