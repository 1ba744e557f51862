package com.ralronia.aegis.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A fragment that hosts the player: its view is a {@link VdoPlayerView}, to which it hands initialization,
 * including what was asked of it before the view existed.
 */
public class VdoPlayerFragment extends Fragment implements VdoPlayer.PlayerHost {

    private VdoPlayerView playerView;
    private final Set<VdoPlayer.InitializationListener> pendingListeners = new CopyOnWriteArraySet<>();
    private boolean initPending;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new VdoPlayerView(getActivity());
        for (VdoPlayer.InitializationListener listener : pendingListeners) {
            playerView.addInitializationListener(listener);
        }
        pendingListeners.clear();
        if (initPending) {
            initPending = false;
            playerView.initialize(null);
        }
        return playerView;
    }

    @Override
    public void onDestroyView() {
        if (playerView != null) {
            playerView.packUp();
        }
        super.onDestroyView();
    }

    @Override
    public void initialize(VdoPlayer.InitializationListener listener) {
        if (playerView != null) {
            playerView.initialize(listener);
        } else {
            addInitializationListener(listener);
            initPending = true;
        }
    }

    @Override
    public void addInitializationListener(VdoPlayer.InitializationListener listener) {
        if (playerView != null) {
            playerView.addInitializationListener(listener);
        } else if (listener != null) {
            pendingListeners.add(listener);
        }
    }

    @Override
    public void removeInitializationListener(VdoPlayer.InitializationListener listener) {
        if (playerView != null) {
            playerView.removeInitializationListener(listener);
        } else {
            pendingListeners.remove(listener);
        }
    }

    @Override
    public VdoPlayer getPlayer() throws VdoPlayer.PlayerHostNotReadyException {
        if (playerView == null) {
            throw new VdoPlayer.PlayerHostNotReadyException();
        }
        return playerView.getPlayer();
    }
}
