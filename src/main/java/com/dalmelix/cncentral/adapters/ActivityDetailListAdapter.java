/*
 * Binds a list of ActivityTopicModel items to rows of custom_activity_list. Each row gets a
 * two-letter badge derived from the topic name and tinted by activity type, a title built from
 * subject and topic, an optional description and submit date, and a download icon when the item
 * has a file. Tapping the icon passes the row's current position to the DownloadButtonClick
 * callback supplied by the caller. The icon shown (play, view or the layout default) depends on
 * APP_SETTINGS, the item's view status, its file type and whether the file already exists in
 * external storage.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.ActivityDetailstActivity;
import com.dalmelix.cncentral.models.ActivityTopicModel;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ActivityDetailListAdapter extends RecyclerView.Adapter<ActivityDetailListAdapter.MyViewHolder> {
    private ArrayList<ActivityTopicModel> activityTopicList;
    private Context context;
    private ActivityDetailstActivity.DownloadButtonClick downloadButtonClick;
    /**
     * Comma-delimited settings string; the check in onBindViewHolder looks for a whole token
     * wrapped in commas.
     */
    private String APP_SETTINGS;

    public ActivityDetailListAdapter(Context context, ArrayList<ActivityTopicModel> activityTopicList, ActivityDetailstActivity.DownloadButtonClick downloadButtonClick, String APP_SETTINGS) {
        this.activityTopicList = activityTopicList;
        this.context = context;
        this.downloadButtonClick = downloadButtonClick;
        this.APP_SETTINGS = APP_SETTINGS;
    }

    @Override
    public ActivityDetailListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_activity_list, parent, false);
        return new ActivityDetailListAdapter.MyViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        ActivityTopicModel activityTopicModel = this.activityTopicList.get(i);
        String subjectName = activityTopicModel.getSubjectName();
        String dailyActivity = activityTopicModel.getTypeName();
        String topicName = activityTopicModel.getTopic();
        String actDetails = activityTopicModel.getActDetails();
        String submitDate = activityTopicModel.getAsDate();
        String filePath = activityTopicModel.getFilePath();
        String fileName = activityTopicModel.getFileName();
        String fileType = activityTopicModel.getFileType();
        String viewStatus = activityTopicModel.getViewStatus();
        // The badge takes the first character of each non-empty word, so "Class Test" gives "CT"
        // and "Home Work" gives "HW".
        String Name[] = topicName.split(" ");
        String firstletter = "";
        for (int j = 0; j < Name.length; j++) {
            if (!Name[j].isEmpty()) firstletter = firstletter + Name[j].charAt(0);
        }
        // A one-word topic adds its second letter, so "Assembly" gives "As", which is uppercased
        // to "AS" below.
        if (Name.length == 1 && Name[0].length() > 1) {
            firstletter = firstletter + Name[0].charAt(1);
        }
        while (firstletter.length() < 2) firstletter = firstletter + " ";

        String a= firstletter.substring(1, 2);
        // A lone dash word makes the second initial "-"; for "Ab - x", the initials "A-x" become
        // "Ab" by using the first word's second letter.
        if( a.equals("-") ) {
            firstletter = firstletter.substring(0, 1)+ Name[0].charAt(1);
        }
        // Only the first two characters are shown, so "Unit Test Two" displays "UT".
        holder.tv_first_letter.setText(firstletter.substring(0, 2).toUpperCase());
        // Only "Daily" items get colours by badge; every other type gets a black badge.
        if(dailyActivity.equalsIgnoreCase("Daily")) {
            switch (firstletter.substring(0, 2).toUpperCase()) {
                case "CT":
                    // Both "CLASS TEST" and other topics such as "Chapter Test" produce "CT"; only
                    // the exact "CLASS TEST" gets the primary colour.
                    if (topicName.equalsIgnoreCase("CLASS TEST")) {
                        holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary));
                    } else {
                        holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.blue_select));
                    }
                    break;
                case "HW":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.orange));
                    break;
                case "AS":
                    // "ASSIGNMENT" and one-word topics such as "Assembly" share the badge "AS";
                    // only the exact word "ASSIGNMENT" gets dark green.
                    if (topicName.equalsIgnoreCase("ASSIGNMENT")) {
                        holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.green_dark));
                    } else {
                        holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.orange_light));
                    }
                    break;
                case "GM":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.red));
                    break;
                case "OT":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimaryDark));
                    break;
                case "VS":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.pink));
                    break;
                case "LT":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.blue_select));
                    break;
                case "DF":
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.light_blue));
                    break;
                default:
                    holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.text_grey));
                    break;
            }
        }else{
            holder.tv_first_letter.setBackgroundTintList(context.getResources().getColorStateList(R.color.black));
        }
        // The title is set only for "Daily" and "Irregular" types. For example, subject "Maths"
        // and topic "Algebra" give "Maths - Algebra" or "Maths - IRREGULAR IN Algebra", while
        // other types keep the layout's text.
        if (!Utils.isEmpty(topicName)) {
            if(dailyActivity.equalsIgnoreCase("Daily")) {
                if (!Utils.isEmpty(subjectName)) {
                    holder.tv_topicName.setText(subjectName + " - " + topicName);
                } else {
                    holder.tv_topicName.setText(topicName);
                }
            }
            if(dailyActivity.equalsIgnoreCase("Irregular")) {
                holder.tv_topicName.setText(subjectName + " - IRREGULAR IN " + topicName);
            }
        }
        if (!Utils.isEmpty(actDetails)) {
            holder.tv_description.setText(actDetails);
        }else{
            // The description block is hidden when the item has no details.
            holder.ll_main_description.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(submitDate)) {
            // Converts a stored "MM/dd/yyyy hh:mm:ss" timestamp into a "dd MMM yyyy" label.
            String date = Utils.parseDate(submitDate, "MM/dd/yyyy hh:mm:ss", "dd MMM yyyy");
            holder.tv_submitdate.setText("Submit On: " + date);
            holder.ll_main_submitdate.setVisibility(View.VISIBLE);
        }
        if (!Utils.isEmpty(filePath)) {
            holder.iv_download.setVisibility(View.VISIBLE);
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the callback gets the row's
                    // current position even if items have moved since binding.
                    downloadButtonClick.downloadFile(holder.getAdapterPosition());
                }
            });
            // The view-only setting affects only audio and video, which get the play icon here;
            // all other file types fall through to the checks below.
            if(APP_SETTINGS.contains(",ACTIVITY_VIEWONLY,") && (fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video"))) {
                holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
            }else if(viewStatus.equalsIgnoreCase("VIEW_ONLY") || viewStatus.equalsIgnoreCase("PLAY_ONLY")){
                if(fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video")){
                    holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                }else{
                    holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                }
            }else {
                // For downloadable items, the icon changes only when external storage is mounted
                // and the file already exists in the folder named by school_name; otherwise the
                // layout's default icon stays.
                if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                    String path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
                    File mediaFile = new File(path, fileName);
                    if (mediaFile.exists()) {
                        if (!Utils.isEmpty(fileType)) {
                            if (fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video")) {
                                holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                            } else {
                                holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                            }
                        } else {
                            // A file with no type is treated as a viewable document.
                            holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.activityTopicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // row.
        return position;
    }

    /**
     * Caches the row's view lookups so that binding doesn't search the layout each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_topicName, tv_description, tv_submitdate, tv_first_letter;
        private LinearLayout ll_main_description, ll_main_submitdate;
        private ImageView iv_download;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_topicName = (TextView) itemView.findViewById(R.id.tv_topicName);
            this.tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            this.tv_submitdate = (TextView) itemView.findViewById(R.id.tv_submitdate);
            this.tv_first_letter = (TextView) itemView.findViewById(R.id.tv_first_letter);
            this.ll_main_description = (LinearLayout) itemView.findViewById(R.id.ll_main_description);
            this.ll_main_submitdate = (LinearLayout) itemView.findViewById(R.id.ll_main_submitdate);
            this.iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
        }
    }
}
