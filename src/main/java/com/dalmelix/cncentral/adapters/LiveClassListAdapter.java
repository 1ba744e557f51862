/*
 * Lists live classes and decides, for each row, whether the user can join the class, view its
 * recording, or do neither. onBindViewHolder reads a LiveClassModel and fills the text fields. It
 * works out when joining opens from the class start time, then picks an action name and URL from
 * the class status, the recording flag and whether the class date matches TodayDate. Clicks go
 * back to the hosting screen through three callbacks: ActionButtonClick for the join and view
 * buttons, ActionButtonLongClick for the attendee link, and ItemClick for the whole row with the
 * chosen action and URL.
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
import com.dalmelix.cncentral.activity.LiveClassActivity;
import com.dalmelix.cncentral.models.LiveClassModel;
import com.dalmelix.cncentral.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveClassListAdapter extends RecyclerView.Adapter<LiveClassListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<LiveClassModel> liveClassModels;
    private LiveClassActivity.ActionButtonClick actionButtonClick;
    private LiveClassActivity.ActionButtonLongClick actionButtonLongClick;
    private LiveClassActivity.ItemClick itemClick;
    /**
     * Today's date as text. It is compared with equals against the class date reformatted to dd
     * MMM yyyy, so it must use exactly that form to ever match.
     */
    private String TodayDate;

    public LiveClassListAdapter(Context context, ArrayList<LiveClassModel> liveClassModels, LiveClassActivity.ActionButtonClick actionButtonClick, String TodayDate, LiveClassActivity.ActionButtonLongClick actionButtonLongClick, LiveClassActivity.ItemClick itemClick) {
        this.context = context;
        this.liveClassModels = liveClassModels;
        this.actionButtonClick = actionButtonClick;
        this.TodayDate = TodayDate;
        this.actionButtonLongClick = actionButtonLongClick;
        this.itemClick = itemClick;
    }

    /**
     * Every position is its own view type, so each holder is bound to only one class. The join,
     * view and no-preview panels made visible here never carry over to another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public LiveClassListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_live_class_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LiveClassListAdapter.MyViewHolder holder, final int position) {

        LiveClassModel liveClassModel = liveClassModels.get(position);

        String subject = liveClassModel.getSubject();
        String title = liveClassModel.getTitle();
        String description = liveClassModel.getDescription();
        String StartTime = liveClassModel.getStartTime();
        String EndTime = liveClassModel.getEndTime();
        String Duration = liveClassModel.getDuration();
        String Status = liveClassModel.getClassStatus();
        String RecordingStaus = liveClassModel.getRecordStatus();
        String Date = liveClassModel.getDate();
        final String AttendeeURL = liveClassModel.getAttendeeUrl();
        final String RecordingURL = liveClassModel.getRecordingUrl();
        String TeacherName = liveClassModel.getStaffName();
        // The class date is reformatted to day, abbreviated month and year for the comparison with
        // TodayDate further down.
        String str_date_month = Utils.parseDate(Date, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");

        // Joining an upcoming class opens five minutes before its start time
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // Converts the 12-hour start time with its AM/PM marker to 24-hour text that dateFormat
        // can read back as a Date. For example, 02:30:00 PM becomes 14:30:00.
        String str_start_time = Utils.parseDate(StartTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
        Date currentDate = new Date();
        // Stays null if parsing throws. A null value keeps an upcoming class from becoming
        // joinable below.
        Date date1 = null;
        try {
            date1 = dateFormat.parse(str_start_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            // Moves the start back five minutes, so a 14:30:00 start opens at 14:25:00.
            calendar.add(Calendar.MINUTE, -5);
            date1 = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Path and Call are final so that the row click listener can capture them. Every branch
        // below assigns each of them exactly once.
        final String Path;

        if (!Utils.isEmpty(subject)) {
            holder.tv_subject.setText("SUBJECT: " + subject);
        }

        if (!Utils.isEmpty(TeacherName)) {
            holder.tv_teacher_name.setText("TEACHER: " + TeacherName);
        }

        if (!Utils.isEmpty(title)) {
            holder.tv_title.setText("Title: " + title);
        }

        // The description is shown only when it differs from the title, compared without regard to
        // case.
        if (!Utils.isEmpty(description))
            if (!description.equalsIgnoreCase(title)) {
                holder.tv_description.setText(description);
                holder.tv_description.setVisibility(View.VISIBLE);
            }

        if (!Utils.isEmpty(StartTime)) {
            // The aa and a patterns both read the AM/PM marker. The shown start and end times stay
            // in 12-hour form.
            holder.tv_start_time.setText("Start Time: " + Utils.parseDate(StartTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));
        }

        if (!Utils.isEmpty(EndTime)) {
            holder.tv_end_time.setText("End Time: " + Utils.parseDate(EndTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));
        }

        if (!Utils.isEmpty(Duration)) {
            holder.tv_durarion.setText("Duration: " + Duration + " min.");
        }

        if (!Utils.isEmpty(Status)) {
            holder.tv_class_status.setText("Status: " + Status);
        }

        final String Call;
        if (Utils.isEmpty(Status)) {
            Call = "";
            Path = "";
        } else {
            // Status is matched without regard to case against fixed labels. An ongoing class can
            // be joined at any time.
            if (Status.equalsIgnoreCase("On Going")) {

                holder.ll_join_main.setVisibility(View.VISIBLE);
                Call = "Join";
                Path = AttendeeURL;

            } else if (Status.equalsIgnoreCase("Upcoming")) {

                // An upcoming class is joinable only on its own date and only once the current
                // time reaches the start minus five minutes. With a 14:30:00 start, 14:26 gives a
                // non-negative difference and shows Join, while 14:24 gives a negative one and
                // shows no action.
                if (str_date_month.equals(TodayDate)) {

                    if (date1 != null && (currentDate.getTime()-date1.getTime()) >= 0) {
                        holder.ll_join_main.setVisibility(View.VISIBLE);
                        Call = "Join";
                        Path = AttendeeURL;
                    } else {
                        Call = "";
                        Path = "";
                    }
                } else {
                    Call = "";
                    Path = "";
                }
            } else if (RecordingStaus.equalsIgnoreCase("Yes") && Status.equalsIgnoreCase("Completed")) {

                // A completed class whose recording flag is Yes offers View only when a recording
                // URL exists. Without that URL, the row shows neither an action nor the no-preview
                // panel.
                if (!Utils.isEmpty(RecordingURL)) {
                    holder.ll_view_main.setVisibility(View.VISIBLE);
                    Call = "View";
                    Path = RecordingURL;
                } else {
                    Call = "";
                    Path = "";
                }
            } else {
                // Any other status, including a completed class whose recording flag is not Yes,
                // shows the no-preview panel and no action.
                holder.ll_no_preview.setVisibility(View.VISIBLE);
                Call = "";
                Path = "";
            }
        }

        // The button listeners are attached on every bind, whether or not their panels are
        // visible. Each reports the holder's current adapter position together with the model's
        // URL.
        holder.ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionButtonClick.loadPage(holder.getAdapterPosition(), RecordingURL);
            }
        });
        holder.ll_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionButtonClick.loadPage(holder.getAdapterPosition(), AttendeeURL);
            }
        });
        holder.ll_join.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actionButtonLongClick.copyUrl(holder.getAdapterPosition(), AttendeeURL);
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling still runs after it.
                return false;
            }
        });
        // The row itself becomes clickable only when an action was chosen. It then hands the
        // action name and its matching URL to ItemClick.
        if (!Utils.isEmpty(Call)) {
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.itemClicked(holder.getAdapterPosition(), Call, Path);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return liveClassModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_join_main, ll_join, ll_view_main, ll_view, ll_no_preview, ll_content;
        private TextView tv_subject, tv_teacher_name, tv_title, tv_description, tv_start_time, tv_end_time, tv_durarion, tv_class_status;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_teacher_name = itemView.findViewById(R.id.tv_teacher_name);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_description = itemView.findViewById(R.id.tv_description);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_durarion = itemView.findViewById(R.id.tv_durarion);
            tv_class_status = itemView.findViewById(R.id.tv_class_status);

            ll_view_main = itemView.findViewById(R.id.ll_view_main);
            ll_view = itemView.findViewById(R.id.ll_view);
            ll_join_main = itemView.findViewById(R.id.ll_join_main);
            ll_join = itemView.findViewById(R.id.ll_join);
            ll_no_preview = itemView.findViewById(R.id.ll_no_preview);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }
}
