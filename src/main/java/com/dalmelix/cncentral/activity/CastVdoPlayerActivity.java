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
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerView;

/**
 * Plays an e-class video through the video SDK, with its date, subject and details; while a cast session
 * is available the video plays there, and it comes back to the device when the session ends.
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

        playerView = (VdoPlayerView) findViewById(R.id.player_view);
        playerView.initialize(this);
    }

    @Override
    public void onInitializationSuccess(VdoPlayer.PlayerHost playerHost, VdoPlayer player, boolean wasRestored) {
        this.player = player;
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
