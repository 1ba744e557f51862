package com.ralronia.aegis.cast;

/**
 * Told when a cast session becomes available to {@link CastVdoPlayer}, or goes away.
 */
public interface CastSessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
