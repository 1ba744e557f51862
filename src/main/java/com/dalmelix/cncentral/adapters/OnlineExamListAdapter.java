/*
 * Binds online exam entries to cards showing subject, date and start and end times, and labels and
 * colors each card from its exam status. The caller passes today's date as text. It is compared
 * with each exam date after that date is reformatted to day, short month name and year, so both
 * must use that format. For upcoming exams held today, the start time plus the grace minutes is
 * compared with the current time to choose the card color.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.OnlineExamModel;
import com.dalmelix.cncentral.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OnlineExamListAdapter
    extends RecyclerView.Adapter<OnlineExamListAdapter.MyViewHolder> {

  private Context context;
  private ArrayList<OnlineExamModel> onlineExamModels;
  private String TodayDate;

  public OnlineExamListAdapter(
      Context context, ArrayList<OnlineExamModel> onlineExamModels, String TodayDate) {

    this.context = context;
    this.onlineExamModels = onlineExamModels;
    this.TodayDate = TodayDate;
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_subject;
    private TextView tv_date;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private CardView cv_content;
    private LinearLayout ll_content;

    public MyViewHolder(View view) {
      super(view);

      tv_subject = (TextView) view.findViewById(R.id.tv_subject);
      tv_date = (TextView) view.findViewById(R.id.tv_date);
      tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
      tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
      cv_content = (CardView) view.findViewById(R.id.cv_content);
      ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    }
  }

  @NonNull
  @Override
  public OnlineExamListAdapter.MyViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.custom_online_exam_list, parent, false);
    return new OnlineExamListAdapter.MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull OnlineExamListAdapter.MyViewHolder holder, int position) {

    OnlineExamModel onlineExamData;

    onlineExamData = onlineExamModels.get(position);

    String subject = onlineExamData.getSubject();
    String date = onlineExamData.getDate();
    String startTime = onlineExamData.getStartTime();
    String endTime = onlineExamData.getEndTime();
    String examStatus = onlineExamData.getExamStatus();
    Integer graceTime = Integer.valueOf(onlineExamData.getGraceTimeMin());
    String examDate = Utils.parseDate(date, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");

    // The start time is first rewritten from a 12-hour pattern with AM/PM into the 24-hour form
    // this formatter parses into a Date.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    String startDateTime =
        Utils.parseDate(startTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss");
    Date currentDate = new Date();
    Date examStartDate = null;
    // For example, a 10:00:00 AM start with 15 grace minutes gives an effective start of 10:15. If
    // parsing fails, the stack trace is printed and examStartDate stays null, which skips the
    // today-upcoming coloring below.
    try {
      // Exam start shifted by the grace time
      examStartDate = sdf.parse(startDateTime);
      Calendar cal1 = Calendar.getInstance();
      cal1.setTime(examStartDate);
      cal1.add(Calendar.MINUTE, graceTime);
      examStartDate = cal1.getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Exams held today get a suffix: "(Now)" while on going, "(Completed)" once completed and
    // "(Today)" otherwise. Exams on other days show only the subject.
    if (!Utils.isEmpty(subject)) {
      if (examDate.equals(TodayDate)) {
        if (examStatus.equalsIgnoreCase("On Going")) {
          holder.tv_subject.setText("Subject: " + subject + " (Now)");
        } else if (examStatus.equalsIgnoreCase("Completed")) {
          holder.tv_subject.setText("Subject: " + subject + " (Completed)");
        } else {
          holder.tv_subject.setText("Subject: " + subject + " (Today)");
        }

      } else {
        holder.tv_subject.setText("Subject: " + subject);
      }
    }

    if (!Utils.isEmpty(examDate)) {
      holder.tv_date.setText("Date: " + examDate);
    }

    // Start and end times are shown in 12-hour form with AM/PM.
    if (!Utils.isEmpty(startTime)) {
      holder.tv_start_time.setText(
          "Start Time: " + Utils.parseDate(startTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));
    }

    if (!Utils.isEmpty(endTime)) {
      holder.tv_end_time.setText(
          "End Time: " + Utils.parseDate(endTime, "MM/dd/yyyy hh:mm:ss aa", "hh:mm a"));
    }

    if (!Utils.isEmpty(examStatus)) {
      if (examStatus.equalsIgnoreCase("On Going")) {
        holder.cv_content.setCardBackgroundColor(context.getResources().getColor(R.color.green));
      } else if (examStatus.equalsIgnoreCase("Upcoming")) {
        // An upcoming exam today turns special green once the current time reaches the start plus
        // grace, and light blue before that. A difference of exactly zero already counts as
        // started. Upcoming exams on other days keep the card's existing color.
        if (examDate.equals(TodayDate) && examStartDate != null) {
          long diffrence = currentDate.getTime() - examStartDate.getTime();
          if (diffrence >= 0) {
            holder.cv_content.setCardBackgroundColor(
                context.getResources().getColor(R.color.special_green));
          } else {
            holder.cv_content.setCardBackgroundColor(
                context.getResources().getColor(R.color.light_blue));
          }
        }
      } else if (examStatus.equalsIgnoreCase("Completed")) {
        holder.cv_content.setCardBackgroundColor(
            context.getResources().getColor(R.color.working_days_text));
        // A completed exam always gets the "(Completed)" suffix, replacing the plain label set
        // above for exams on other days.
        holder.tv_subject.setText("Subject: " + subject + " (Completed)");
      }
    }
  }

  @Override
  public int getItemCount() {

    return onlineExamModels.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }
}
