/*
 * Binds downloadable items to RecyclerView rows, each showing a title, an optional description and
 * an action icon. A "New" status makes the title bold and red. The icon depends on three checks in
 * order: the APP_SETTINGS view-only token for audio or video, the item's own view status, and
 * whether the file already exists in external storage under a folder named by the school_name
 * string. Tapping the icon hands the file path and current adapter position to the
 * DownloadButtonClick callback, or shows an "Invalid File" alert when the path is empty.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.DownloadsActivity;
import com.dalmelix.cncentral.models.DownloadModel;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownloadDetailListAdapter extends RecyclerView.Adapter<DownloadDetailListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<DownloadModel> models;
/**
 * This callback receives the file path and the row's current adapter position when the icon is
 * tapped.
 */
private   DownloadsActivity.DownloadButtonClick downloadButtonClick;
/**
 * This settings string is searched for the comma-wrapped token ",DOWNLOAD_VIEWONLY,". A value of
 * ",A,DOWNLOAD_VIEWONLY," matches, but "DOWNLOAD_VIEWONLY" with no surrounding commas does not.
 */
private String APP_SETTINGS;
    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title,tv_dowload_description;
        private ImageView iv_download;
        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_dowload_description = (TextView) view.findViewById(R.id.tv_dowload_description);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);

        }
    }


    public DownloadDetailListAdapter(Context context, ArrayList<DownloadModel> models, DownloadsActivity.DownloadButtonClick downloadButtonClick, String APP_SETTINGS) {
        this.context = context;
        this.models = models;
        this.downloadButtonClick = downloadButtonClick;
        this.APP_SETTINGS = APP_SETTINGS;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.custom_download_detail_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DownloadModel model = models.get(position);
        String title = model.getTITLE();
        String des = model.getDES();
        String status = model.getSTATUS();
        String getFILENAME = model.getFILENAME();
        String fileType = model.getFileType();
        String viewStatus = model.getViewStatus();

        if (!Utils.isEmpty(title)) {
            holder.tv_title.setText(title);
        }
        // The description is shown only when it is non-empty and is otherwise removed from the
        // layout.
        if (!Utils.isEmpty(des)) {
            holder.tv_dowload_description.setVisibility(View.VISIBLE);
            holder.tv_dowload_description.setText(des);
        } else {
            holder.tv_dowload_description.setVisibility(View.GONE);
        }

        // Only the status "New", in any case, sets the red colour and bold weight. Every other
        // status, including an empty one, sets normal weight.
        if (!Utils.isEmpty(status)) {
            if (status.equalsIgnoreCase("New")) {
                holder.tv_title.setTypeface(holder.tv_title.getTypeface(), Typeface.BOLD);
                holder.tv_title.setTextColor(context.getResources().getColor(R.color.red));
            } else
                holder.tv_title.setTypeface(holder.tv_title.getTypeface(), Typeface.NORMAL);

        } else
            holder.tv_title.setTypeface(holder.tv_title.getTypeface(), Typeface.NORMAL);

        // The position is read when the click happens, not when the row is bound.
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Utils.isEmpty(model.getFILEPATH()))
                    downloadButtonClick.downloadFile(model.getFILEPATH(),holder.getAdapterPosition());
                else
                    Utils.funcShowAlert(context, "Invalid File");
            }
        });

        // APP_SETTINGS must be non-null here. fileType is read only when the token is present, and
        // viewStatus is read in the else branch, so each must be non-null whenever it is reached.
        if(APP_SETTINGS.contains(",DOWNLOAD_VIEWONLY,") && (fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video"))) {
            holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));

        } else {
            // VIEW_ONLY and PLAY_ONLY skip the storage check. Audio and video get the play icon,
            // and anything else gets the view icon.
            if(viewStatus.equalsIgnoreCase("VIEW_ONLY") || viewStatus.equalsIgnoreCase("PLAY_ONLY")) {
                if(fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video")) {
                    holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                } else {
                    holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                }
            } else {
                // If storage is not mounted, or the file is absent, the icon is left as the layout
                // or an earlier bind set it.
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {

                    // The folder is the external storage root plus the school_name string
                    // resource, and the file is looked up inside it by getFILENAME.
                    String root = Environment.getExternalStorageDirectory() + "/" + (context.getResources().getString(R.string.school_name));

                    File directory = new File(root, getFILENAME);
                    if (directory.exists()) {
                        // An existing file with an empty type falls back to the view icon.
                        if (!Utils.isEmpty(fileType)) {
                            if (fileType.equalsIgnoreCase("Audio") || fileType.equalsIgnoreCase("Video")) {
                                holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                            } else {
                                holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                            }
                        } else {
                            holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_view_icon));
                        }
                    }
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return models.size();
    }

}
