package internal.player.cast.meta.util;

import androidx.annotation.Nullable;

import com.ralronia.aegis.media.internal.MetaFetcher;

/**
 * Fetches a media's meta JSON for the cast player, through {@link MetaFetcher}; the callback runs on the
 * looper that called {@link #fetch}.
 */
public final class MetaRequest {

    public interface Callback {
        void onMetaError(Object tag, int httpStatus, @Nullable String callStatus, @Nullable Throwable throwable);

        void onMetaReceived(Object tag, String metaJson);
    }

    private final MetaFetcher fetcher = new MetaFetcher();

    public void fetch(String url, Object tag, final Callback callback) {
        fetcher.fetch(url, tag, new MetaFetcher.MetaCallback() {
            @Override
            public void onResponse(Object token, int code, String response) {
                callback.onMetaReceived(token, response);
            }

            @Override
            public void onFailure(Object token, int code, @Nullable String response, @Nullable Throwable throwable) {
                callback.onMetaError(token, code, response, throwable);
            }
        });
    }

    public void cancel() {
        fetcher.release();
    }
}
