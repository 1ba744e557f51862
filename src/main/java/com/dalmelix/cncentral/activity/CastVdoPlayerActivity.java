package com.dalmelix.cncentral.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.Utils;
import com.google.android.gms.cast.framework.CastContext;
import com.ralronia.aegis.cast.CastSessionAvailabilityListener;
import com.ralronia.aegis.cast.CastVdoPlayer;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerView;

/**
 * Plays an e-class video through the video SDK, with its date, subject and details; while a cast session
 * is available the video plays there, and it comes back to the device when the session ends. The player's
 * errors are shown to the user.
 */
public class CastVdoPlayerActivity extends AppCompatActivity implements VdoPlayer.InitializationListener, CastSessionAvailabilityListener {

    private VdoPlayerView playerView;
    private VdoPlayer player;
    private CastVdoPlayer castPlayer;
    private VdoPlayer.VdoInitParams initParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast_vdo_player);

        initParams = VdoPlayer.VdoInitParams.createParamsWithOtp(getIntent().getStringExtra(Constants.Intent.PARAM1),
                getIntent().getStringExtra(Constants.Intent.PARAM2));
        ((TextView) findViewById(R.id.tv_date)).setText(getIntent().getStringExtra(Constants.Intent.PARAM3));
        ((TextView) findViewById(R.id.tv_subject)).setText(getIntent().getStringExtra(Constants.Intent.PARAM4));
        ((TextView) findViewById(R.id.tv_details)).setText(getIntent().getStringExtra(Constants.Intent.PARAM5));

        castPlayer = new CastVdoPlayer(CastContext.getSharedInstance(this));
        castPlayer.setSessionAvailabilityListener(this);
        castPlayer.addPlaybackEventListener(errorListener);

        playerView = (VdoPlayerView) findViewById(R.id.player_view);
        playerView.initialize(this);
    }

    @Override
    public void onInitializationSuccess(VdoPlayer.PlayerHost playerHost, VdoPlayer player, boolean wasRestored) {
        this.player = player;
        player.addPlaybackEventListener(errorListener);
        if (castPlayer.isCastSessionAvailable()) {
            onCastSessionAvailable();
        } else {
            player.load(initParams);
        }
    }

    @Override
    public void onInitializationFailure(VdoPlayer.PlayerHost playerHost, ErrorDescription errorDescription) {
        Utils.createToast(this, errorDescription.errorMsg);
    }

    private final VdoPlayer.PlaybackEventListener errorListener = new VdoPlayer.PlaybackEventListener() {
        @Override
        public void onLoadError(VdoPlayer.VdoInitParams initSetting, ErrorDescription errorDescription) {
            Utils.createToast(CastVdoPlayerActivity.this, errorDescription.toString());
        }

        @Override
        public void onError(VdoPlayer.VdoInitParams initSetting, ErrorDescription errorDescription) {
            Utils.createToast(CastVdoPlayerActivity.this, errorDescription.toString());
        }

        public void onPlayerStateChanged(boolean bPlayWhenReady, int state) { }
        public void onSeekTo(long timeMs) { }
        public void onProgress(long positionMs) { }
        public void onBufferUpdate(long positionMs) { }
        public void onMediaEnded(VdoPlayer.VdoInitParams initSetting) { }
        public void onLoading(VdoPlayer.VdoInitParams initSetting) { }
        public void onLoaded(VdoPlayer.VdoInitParams initSetting) { }
        public void onTracksChanged(Track[] previousTracks, Track[] currentTracks) { }
        public void onPlaybackSpeedChanged(float currentPlaybackSpeed) { }
    };

    @Override
    public void onCastSessionAvailable() {
        long resumeAt = 0;
        if (player != null) {
            resumeAt = player.getCurrentTime();
            player.setPlayWhenReady(false);
        }
        castPlayer.load(initParams.getBuilder().setResumeTime((int) resumeAt).build());
    }

    @Override
    public void onCastSessionUnavailable() {
        if (player != null) {
            player.load(initParams.getBuilder().setResumeTime((int) castPlayer.getCurrentTime()).build());
        }
    }

    @Override
    protected void onDestroy() {
        castPlayer.release();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
