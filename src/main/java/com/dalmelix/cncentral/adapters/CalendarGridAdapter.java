/*
 * Fills a month calendar grid with one cell per Date in monthlyDates and colours each cell from
 * attendance data. Only cells whose month and year match currentDate show a day number; all other
 * cells are blank. Within the month, a day-of-month found in weekDays turns the text red, and a
 * day-of-month found in daystoShow selects a round background by its attendance code. Each bind
 * first restores the look the cell had when inflated, so a reused cell carries nothing over from
 * its previous date.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.AttendanceDateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGridAdapter extends ArrayAdapter {
    /**
     * This becomes true once position 35 falls outside the displayed month with a day below 20.
     * Nothing in this adapter sets it back to false.
     */
    boolean flag = false;
    private final LayoutInflater mInflater;
    /**
     * This holds one Date per grid cell in display order. Its size is the cell count, and position
     * % 7 gives the column in a seven-wide grid.
     */
    private final List<java.util.Date> monthlyDates;
    /**
     * Only the MONTH and YEAR of this calendar are read. Together they decide which cells count as
     * the displayed month.
     */
    private final Calendar currentDate;
    /**
     * These attendance entries are matched to cells by comparing their day string with the cell's
     * day-of-month.
     */
    private ArrayList<AttendanceDateModel> daystoShow;
    /**
     * Only the day-of-month of each date is compared, so the month and year of these dates are
     * ignored.
     */
    private ArrayList<java.util.Date> weekDays;

    public CalendarGridAdapter(@NonNull Context context, List<java.util.Date> monthlyDates, Calendar currentDate, ArrayList<AttendanceDateModel> daystoShow, ArrayList<java.util.Date> weekDays) {
        super(context, R.layout.calendar_single_cell);
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        this.daystoShow = daystoShow;
        this.weekDays = weekDays;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public int getPosition(@Nullable Object item) {
        // indexOf relies on Date.equals, so an item is found only when its millisecond timestamp
        // matches exactly.
        return monthlyDates.indexOf(item);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        java.util.Date mDate = (java.util.Date) getItem(position);
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(mDate);

        int row = position % 7;

        // Calendar.MONTH is zero-based, so both sides add 1. January gives 0 + 1 = 1 for the cell
        // and for currentDate alike, so the comparison below is unaffected.
        int dayValue = mCal.get(Calendar.DAY_OF_MONTH);
        int displayMonth = mCal.get(Calendar.MONTH) + 1;
        int displayYear = mCal.get(Calendar.YEAR);

        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR);

        if (view == null) {
            view = mInflater.inflate(R.layout.calendar_single_cell, parent, false);
        }

        TextView cellNumber = (TextView) view.findViewById(R.id.tv_calendar_cell_day);
        LinearLayout ll_rect_bg = (LinearLayout) view.findViewById(R.id.ll_rect_bg);

        // Remember the inflated look once, then restore it on every bind
        if (cellNumber.getTag() == null) {
            cellNumber.setTag(cellNumber.getTextColors());
            cellNumber.setTag(R.id.ll_rect_bg, cellNumber.getBackground());
        }
        // Without this restore, a reused cell would keep the red text or coloured background of
        // the date it showed before.
        cellNumber.setTextColor((ColorStateList) cellNumber.getTag());
        cellNumber.setBackground((Drawable) cellNumber.getTag(R.id.ll_rect_bg));

        if (displayMonth == currentMonth && displayYear == currentYear) {
            // Show days of this month...

            cellNumber.setText(String.valueOf(dayValue));
            // The red weekday text can be overridden by the attendance colours set just below.
            boolean valid = funcCheckWeekDays(dayValue);
            if (valid) {
                cellNumber.setTextColor(Color.parseColor("#FF0000"));
            }

            // Attendance type of the day picks the cell's background
            String paramValue = funcGetType(String.valueOf(dayValue));

            // The codes are compared ignoring case. P, LP, A and H use white text on green,
            // orange, red and blue backgrounds. FN and AN use black text on a left-half or
            // right-half green background. An unknown code keeps the restored or red styling.
            if (paramValue != null) {
                if (paramValue.equalsIgnoreCase("P")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.white));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.green_round));
                } else if (paramValue.equalsIgnoreCase("LP")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.white));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.orange_round));

                } else if (paramValue.equalsIgnoreCase("FN")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.black));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.half_left_green_round));

                } else if (paramValue.equalsIgnoreCase("AN")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.black));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.half_right_green_round));

                }
                else if (paramValue.equalsIgnoreCase("A")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.white));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.red_round));

                } else if (paramValue.equalsIgnoreCase("H")) {
                    cellNumber.setTextColor(getContext().getResources().getColor(R.color.white));
                    cellNumber.setBackground(getContext().getResources().getDrawable(R.drawable.blue_round));
                }
            }
        } else {
            // The text is cleared while the restored original background stays in place.
            cellNumber.setText("");


            if (position == 35 && dayValue < 20) {
                flag = true;
            }

        }

        return view;
    }

    /**
     * This builds a Calendar for each weekDays entry and returns true at the first day-of-month
     * equal to dayValue. An empty list returns false.
     */
    private boolean funcCheckWeekDays(int dayValue) {
        ArrayList<java.util.Date> value = weekDays;
        for (int i = 0; i < value.size(); i++) {
            Calendar mCal = Calendar.getInstance();
            mCal.setTime(value.get(i));
            int days = mCal.get(Calendar.DAY_OF_MONTH);
            if (dayValue == days) {
                return true;
            }
        }
        return false;
    }


    /**
     * This returns the type of the first entry whose getDays equals dayValue, ignoring case, so
     * later duplicates are never used. It returns null when the list is null, empty or has no
     * match.
     */
    private String funcGetType(String dayValue) {

        if (daystoShow != null && daystoShow.size() > 0) {
            for (int i = 0; i < daystoShow.size(); i++) {
                if (daystoShow.get(i).getDays().equalsIgnoreCase(dayValue)) {

                    return daystoShow.get(i).getType();
                }

            }
        }
        return null;
    }
}
