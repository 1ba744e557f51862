/*
 * Lists an e-class's media files, each with a subject, a description, a type icon and play and
 * download buttons. onBindViewHolder reads a MediaFilesModel and hides the play button when the
 * file id is empty. It picks a video or audio icon from the file type. It then wires both buttons
 * to the DownloadButtonClick and PlayButtonClick callbacks supplied by the host, which receive the
 * row position captured at bind time.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.EClassActivity;
import com.dalmelix.cncentral.models.MediaFilesModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class MediaFilesListAdapter extends RecyclerView.Adapter<MediaFilesListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<MediaFilesModel> mediaFilesList;
    /**
     * Callbacks owned by the hosting screen; the adapter only forwards the tapped position to
     * them.
     */
    private EClassActivity.DownloadButtonClick downloadButtonClick;
    private EClassActivity.PlayButtonClick playButtonClick;

    public MediaFilesListAdapter(Context context, ArrayList<MediaFilesModel> mediaFilesList, EClassActivity.DownloadButtonClick downloadButtonClick, EClassActivity.PlayButtonClick playButtonClick) {
        this.context = context;
        this.mediaFilesList = mediaFilesList;
        this.downloadButtonClick = downloadButtonClick;
        this.playButtonClick = playButtonClick;
    }

    @Override
    public MediaFilesListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_mediafile_list, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Declares that this binding needs API level 19 or higher, so lint checks callers against that
     * level.
     */
    @RequiresApi(api = 19)
    @Override
    public void onBindViewHolder(MediaFilesListAdapter.MyViewHolder holder, final int position) {

        MediaFilesModel mediaFilesModel = mediaFilesList.get(position);

        String fileid = mediaFilesModel.getFileID(),
                subject = mediaFilesModel.getSubjectName(),
                description = mediaFilesModel.getDetails(),
                file_type = mediaFilesModel.getFileType();

        // The download button is hidden on every bind, even though its listener is still attached
        // below.
        holder.iv_download.setVisibility(View.GONE);

        // An empty file id hides the play button. GONE also removes the space the button took in
        // the row.
        if (Utils.isEmpty(fileid)) {
            holder.iv_play.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(subject)) {
            holder.tv_subject.setText(subject);
        }

        if (!Utils.isEmpty(description)) {
            holder.tv_description.setText(description);
        }

        // file_type must be non-null here. Types other than Video and Audio, matched without
        // regard to case, keep whatever icon the layout inflated.
        if (file_type.equalsIgnoreCase("Video")) {
            holder.iv_media_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video_new));
        } else if (file_type.equalsIgnoreCase("Audio")) {
            holder.iv_media_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
        }

        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound, not the holder's current
                // adapter position.
                downloadButtonClick.downloadFile(position);
            }
        });
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is handled by the host through the same bind-time position.
                playButtonClick.playFile(position);
            }
        });
    }

    /**
     * Each position is its own view type, so a hidden play button or a chosen icon never carries
     * over to another file's row.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        return mediaFilesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_media_image, iv_play, iv_download;
        private TextView tv_subject, tv_description;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_media_image = itemView.findViewById(R.id.iv_media_image);
            tv_subject = itemView.findViewById(R.id.tv_subject);
            tv_description = itemView.findViewById(R.id.tv_description);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_download = itemView.findViewById(R.id.iv_download);

        }
    }
}
