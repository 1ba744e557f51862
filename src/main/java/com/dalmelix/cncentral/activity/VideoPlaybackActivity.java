/*
 * Plays one video from the URL in the "PARAM1" extra inside a VideoView with standard media
 * controls, and closes itself when playback ends, fails or the user goes back. onCreate wires
 * everything in one pass: the progress bar shows until the prepared listener hides it, the
 * completion and error listeners both end the activity, and start is requested before preparation
 * has finished.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Utils;

public class VideoPlaybackActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private MediaController mediacontroller;
    private Uri uri;
    private VideoView vv_video;
    private Activity activity = this;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayback);
        String url = getIntent().getStringExtra("PARAM1");
        vv_video = (VideoView) findViewById(R.id.vv_video);
        progressBar = (ProgressBar) findViewById(R.id.progrss);
        //Creating MediaController
        mediacontroller = new MediaController(this);
        // Anchoring to the video view makes the controller's play and pause bar overlay that view.
        mediacontroller.setAnchorView(vv_video);
        uri = Uri.parse(url);
        progressBar.setVisibility(View.VISIBLE);
        //Setting MediaController and URI, then starting the videoView
        vv_video.setMediaController(mediacontroller);
        vv_video.setVideoURI(uri);
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Playback is stopped before finish so the player lets go of the stream as the
                // screen closes.
                vv_video.stopPlayback();
                finish();
            }

        });
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaplayer) {
                progressBar.setVisibility(View.GONE);
            }
        });
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.createToast(activity,"Oops! something went wrong");
                finish();
                return false;
            }
        });
        vv_video.requestFocus();
        // VideoView records the start request and begins playing once the stream is prepared, so
        // calling it here before onPrepared is valid.
        vv_video.start();
    }

    @Override
    public void onBackPressed() {
        // Back press pauses and stops the player before closing, rather than using the default
        // back behaviour.
        vv_video.pause();
        vv_video.stopPlayback();
        finish();
    }

}
