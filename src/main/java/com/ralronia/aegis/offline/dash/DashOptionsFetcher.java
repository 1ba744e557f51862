package com.ralronia.aegis.offline.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.offline.DownloadOptions;
import com.ralronia.aegis.offline.OptionsDownloader;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that fetches and prepares the list of available options for downloading tracks, licences
 * and other resources related to a particular media item. This class is supposed to be used by
 * {@link OptionsDownloader}.
 */
public final class DashOptionsFetcher {
  private String playbackInfo;
  private String otp;
  private String signature;
  private String mediaData;
  private OptionsDownloader.Callback callback = null;

  private final HandlerThread handlerThread;
  private final Handler workerHandler;
  private Handler callbackHandler;

  /**
   * Constructor. Creates and initializes a host thread for fetching options, hence a corresponding
   * {@link #release()} call is needed to free that thread.
   */
  public DashOptionsFetcher() {
    // One worker thread per instance. It stops only through release().
    handlerThread = new HandlerThread("OpF");
    handlerThread.start();
    workerHandler = new Handler(handlerThread.getLooper());
  }

  /**
   * Fetches options for download of media item as specified by the playback info.
   * @param playbackInfo playback info for the media item whose options are to be fetched
   * @param otp OTP to be used for the duration of options fetch
   * @param signature signature to be used for the duration of options fetch
   * @param mediaData media metadata of the media item
   * @param callback to notify about outcome of the option fetch at the hosting thread
   */
  public synchronized void fetchOptions(String playbackInfo, String otp, String signature, String mediaData, OptionsDownloader.Callback callback) {
    // Must be called on a thread that has a Looper, because both results and errors are posted
    // back to it.
    callbackHandler = new Handler(Looper.myLooper());
    this.playbackInfo = playbackInfo;
    this.otp = otp;
    this.signature = signature;
    this.mediaData = mediaData;
    this.callback = callback;
    // The fetch runs on the worker thread. The manifest download blocks there, not on the caller.
    workerHandler.post(this::loadOptionsSafely);
  }

  private void loadOptionsSafely() {
    try {
      loadOptions();
    } catch (JSONException | IOException | IllegalArgumentException e) {
      PlayerUtils.logInfo("DOptF", Log.getStackTraceString(e));
      final int errorCode;
      // UnsupportedEncodingException is a subclass of IOException, so it must be tested here
      // before the catch-all network branch.
      if (e instanceof JSONException || e instanceof IllegalArgumentException || e instanceof UnsupportedEncodingException) {
        // malformed media data | parsing manifest to obtain tracks failed
        errorCode = ErrorCodes.META_DATA_BAD_FORMAT;
      } else {
        // network error
        errorCode = ErrorCodes.ERROR_GETTING_MANIFEST;
      }
      reportError(new ErrorDescription(errorCode, ErrorMessages.describe(errorCode), -1), e);
    }
  }

  private void loadOptions() throws JSONException, IOException, IllegalArgumentException {
    MediaMeta meta = new MediaMeta(mediaData);
    String type = findDashType(meta);
    // findDashType returns only "dash" or null, so this rejects media without DASH plus Widevine
    // support.
    if (type == null || !type.equals("dash")) {
      // no playable format
      reportError(new ErrorDescription(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT, ErrorMessages.describe(ErrorCodes.NO_SUPPORTED_MEDIA_DELIVERY_FORMAT), -1), null);
      return;
    }
    String manifestUrl = meta.getManifestUrl(type);
    if (manifestUrl == null) {
      reportError(new ErrorDescription(ErrorCodes.META_DATA_BAD_FORMAT, ErrorMessages.describe(ErrorCodes.META_DATA_BAD_FORMAT), -1), null);
      return;
    }

    // create auth token
    String widevineLicenseUrl = meta.getWidevineLicenseUrl();
    // This throws IllegalArgumentException when neither a signature nor an OTP was given, which is
    // reported as bad metadata.
    String authToken = PlayerUtils.injectAuthToken(widevineLicenseUrl, buildAuthParams(playbackInfo, otp, signature));
    String thumbnailUrl;
    try {
      // Only the first poster is used. A missing or empty poster list is not fatal.
      thumbnailUrl = meta.getPosterUrls()[0];
    } catch (JSONException | ArrayIndexOutOfBoundsException e) {
      // JSONException e.g. mediaMeta missing posterUrls, or an empty posterUrls list
      PlayerUtils.logInfo("DOptF", Log.getStackTraceString(e));
      thumbnailUrl = null;
    }
    // gen options
    DashManifest manifest = loadManifest(manifestUrl);
    TrackInfo trackInfo = new DashOptionsParser().parse(manifest);
    // This is a reference comparison. The parser returns this same instance for every manifest it
    // cannot use.
    if (trackInfo == TrackInfo.EMPTY) {
      reportError(new ErrorDescription(ErrorCodes.META_DATA_BAD_FORMAT, ErrorMessages.describe(ErrorCodes.META_DATA_BAD_FORMAT), -1), null);
      return;
    }
    final String videoId = PlayerUtils.extractVideoId(playbackInfo);
    final MediaInfo mediaInfo = new MediaInfo(3, videoId, meta.getTitle(), meta.getDescription(), meta.getDuration());
    DownloadOptions options = new DashDownloadOptions(
        videoId,
        mediaInfo,
        trackInfo.tracks,
        trackInfo.languages,

        mediaData,
        manifestUrl,
        thumbnailUrl,

        authToken
    );
    postOptionsReceived(options);
  }

  public synchronized void release() {
    // Clearing the callback makes results that are already posted to the callback thread do
    // nothing.
    callback = null;
    // Quitting drops tasks still queued on the worker. A fetch already running continues, but its
    // outcome reaches no callback.
    handlerThread.quit();
  }

  // make a synchronous (download to memory) manifest request and parse it
  private static DashManifest loadManifest(String manifestUrl) throws IOException {
    DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("OpF");
    return DashUtil.loadManifest(httpDataSourceFactory.createDataSource(), Uri.parse(manifestUrl));
  }

  // notify at host thread...
  private void notifyOptionsReceived(DownloadOptions options) {
    // Synchronized with release(), so the callback never runs after release() has returned.
    synchronized (this) {
      if (callback != null) {
        callback.onOptionsReceived(options);
      }
    }
  }

  private void notifyOptionsNotReceived(ErrorDescription error) {
    synchronized (this) { // synchronized to prevent getting invoked after release()
      if (callback != null) {
        callback.onOptionsNotReceived(error);
      }
    }
  }

  private void reportError(ErrorDescription errorDescription, Throwable t) {
    callbackHandler.post(() -> notifyOptionsNotReceived(errorDescription));
  }

  private void postOptionsReceived(DownloadOptions options) {
    callbackHandler.post(() -> notifyOptionsReceived(options));
  }

  // returns "dash" only if the media offers DASH with a Widevine licence and secure DRM is supported
  private String findDashType(MediaMeta meta) throws JSONException {
    String[] allTypes = meta.getTech();
    PlayerUtils.logDebug("DOptF", Arrays.toString(allTypes));
    for (String type : allTypes) {
      if ("dash".equals(type)) {
        boolean hasDrm;
        try {
          // A missing licence key is treated as no DRM instead of failing the whole fetch.
          hasDrm = (meta.getWidevineLicenseUrl() != null);
        } catch (JSONException e) {
          hasDrm = false;
        }
        if (hasDrm && PlayerUtils.supportsSecureDrm()) {
          return "dash";
        }
      }
    }
    return null;
  }

  private static String buildAuthParams(String playbackInfo, String otp, String signature) throws JSONException, UnsupportedEncodingException,
      IllegalArgumentException {
    JSONObject authParamsJson = new JSONObject();
    // A signature takes precedence over an OTP when both are present.
    if (signature != null) {
      authParamsJson.put("signature", signature);
    } else if (otp != null) {
      authParamsJson.put("otp", otp);
    } else {
      throw new IllegalArgumentException();
    }
    authParamsJson.put("playbackInfo", playbackInfo);
    // URL-safe, unwrapped Base64 with padding kept. A 30-byte JSON string becomes 40 characters.
    return Base64.encodeToString(authParamsJson.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
  }
}
