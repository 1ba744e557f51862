/*
 * Plays Widevine-protected DASH video, either streamed or stored offline, by filling in the hooks
 * of AbstractExoPlayer. onLoadRequested parses the request's JSON metadata into title,
 * description, duration, captions, manifest URL and license URL. It then reports success with
 * handler message 2, or failure with message 1 carrying a PlaybackError. createMediaSource,
 * createDrmSessionManager and prepareOfflineLicense read mpdUrl, licenseUrl and offlineKeySetId,
 * so they depend on onLoadRequested having set them, and stop clears them again. License responses
 * reach handleMetadata, which posts annotations and tags, while createPlaybackError and the static
 * mappers turn ExoPlayer failures into ErrorCodes values.
 */
package com.ralronia.aegis.player.dash;

import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaCodec;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.ralronia.aegis.a.Session2;
import com.ralronia.aegis.media.ErrorCodes;
import com.ralronia.aegis.media.MediaInfo;
import com.ralronia.aegis.media.internal.ErrorMessages;
import com.ralronia.aegis.media.internal.MediaMeta;
import com.ralronia.aegis.player.watermark.TextOverlay;
import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class DashPlayer extends AbstractExoPlayer {
	private static final String TAG = "VdoDash";

	/**
	 * Shared by every instance; ACCEPT_ORIGINAL_SERVER accepts only cookies set by the server that
	 * sent them, and startPlayer installs it as the process default only when no default exists.
	 */
	private static final CookieManager cookieManager;
	static {
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * For streaming this is the "dash" manifest URL from the metadata; for offline it is a local
	 * file path read from "ext_manf", which createMediaSource turns into a file Uri.
	 */
	private String mpdUrl;
	/**
	 * Streaming keeps the Widevine URL cut before "/wv", while offline keeps the full Widevine
	 * URL.
	 */
	private String licenseUrl;
	/**
	 * Base64-decoded "ext_k" from the offline metadata; only offline mode uses it, to restore keys
	 * and to query the remaining license time.
	 */
	private byte[] offlineKeySetId;

    // listener for DrmLicenseCallback
    private DrmLicenseCallback.LicenseResponseListener licenseEventListener = new DrmLicenseCallback.LicenseResponseListener() {
        // Only the streaming DRM callback gets this listener; the offline callback is given null,
        // so offline playback never reaches handleMetadata.
        @Override
        public void onResponse(final String responseBody) {
            handleMetadata(responseBody);
        }
    };

    public DashPlayer(Context context, SurfaceView surfaceView, Session2 sessionImpl) {
		super(context, surfaceView, sessionImpl);
	}

	/**
	 * Parses the license response body twice, in two separate try blocks, so malformed annotations
	 * still let tags through and the other way round.
	 */
	private void handleMetadata(String metadata) {
	    // Responses that arrive after stop are dropped, so listeners are not notified about a
	    // session that has ended.
	    if (stopped) {return;}

        // handle annotations
        try {
            dispatchAnnotations(metadata);
        } catch (Exception e) {
            PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
        }

        // handle tags
        try {
            JSONObject metaObj = new JSONObject(metadata);
            if (metaObj.has("tags")) {
                final String tagsJson = metaObj.getString("tags");
                PlayerEvents.notifyTagsFromJson(session, tagsJson);
            }
        } catch (Exception e) {
            PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
        }
    }

	/**
	 * Decodes "annotationCode" from Base64 into UTF-8 XML and parses text overlays from it; if the
	 * key is missing or no overlays are found, nothing is posted.
	 */
	private void dispatchAnnotations(String metadata) throws JSONException, UnsupportedEncodingException {
        JSONObject metaObj = new JSONObject(metadata);
        if (!metaObj.has("annotationCode")) {return;}

        final String annotationsCode = metaObj.getString("annotationCode");
        // Invalid Base64 raises IllegalArgumentException, which handleMetadata's generic catch
        // logs.
        String xmlStr = new String(Base64.decode(annotationsCode, Base64.NO_WRAP), "UTF-8");
        final TextOverlay[] annotations = PlayerUtils.parseTextOverlays(xmlStr);
        if (annotations.length == 0) {return;}

        // Delivery goes through the handler, so notifyAnnotations runs on the handler's looper and
        // not on the thread that received the license response.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyAnnotations(annotations);
            }
        });
    }

	/**
	 * Keeps the text before the first "/wv"; for example "a/lic/wv/x" gives "a/lic". A URL without
	 * "/wv" throws IllegalArgumentException, which onLoadRequested reports as INVALID_INIT_PARAMS.
	 */
	private static String stripWidevineSuffix(String licUrlStr) {
		int idx = licUrlStr.indexOf("/wv");
		if (idx < 0) {
			throw new IllegalArgumentException();
		}
		return licUrlStr.substring(0, idx);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
	}

	@Override
	protected void onLoadRequested(final PlayerApi.PlaybackRequest request) {
		String wvUrl;
		try {
			// Sets title, description and durationMs; a non-numeric duration throws
			// NumberFormatException, which the catch below reports as META_DATA_BAD_FORMAT.
			readMeta(request.meta);
			// initialize media meta
			MediaMeta mediaMeta = new MediaMeta(request.meta);

            // get media captions
            try {
                // Cleared on every load so captions from a previous load do not carry over;
                // offline loads leave it empty, so createMediaSource returns the DASH source
                // alone.
                pendingTracks.clear();
                if (!request.params.offlinePlayback) {
                    mediaMeta.readCaptions(pendingTracks);
                }
            } catch (JSONException e) {
                // A caption parse failure is only logged, and playback goes on without captions.
                PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
            }

			// get mpd url
			if (!request.params.offlinePlayback) {
				// Offline loads take the manifest path from offlineMeta further below instead.
				mpdUrl = mediaMeta.getManifestUrl("dash");
			}

			// widevine url
			wvUrl = mediaMeta.getWidevineLicenseUrl();
		} catch (JSONException | NumberFormatException exception) {
			PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));

			String errMsg = ErrorMessages.describe(ErrorCodes.META_DATA_BAD_FORMAT);
			ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(),
					-1, null, exception.getMessage());
			// Message 1 carries the error to the handler, and the load stops here without starting
			// the player.
			handler.obtainMessage(1, new PlaybackError(
					ErrorCodes.META_DATA_BAD_FORMAT, errMsg, responseInfo)).sendToTarget();
			return;
		}

		if (request.params.offlinePlayback) {
			try {
				mediaId = request.params.mediaId;
				licenseUrl = wvUrl;
				// A missing key raises JSONException and bad Base64 raises
				// IllegalArgumentException; both are reported as INVALID_INIT_PARAMS.
				mpdUrl = new JSONObject(request.offlineMeta).getString("ext_manf");
				offlineKeySetId = Base64.decode(new JSONObject(request.offlineMeta).getString("ext_k"), Base64.DEFAULT);
			} catch (JSONException | IllegalArgumentException | NullPointerException exception) {
				PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));

				String errMsg = ErrorMessages.describe(ErrorCodes.INVALID_INIT_PARAMS);
				ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(), -1, null,
						exception.getMessage());
				handler.obtainMessage(1,
						new PlaybackError(ErrorCodes.INVALID_INIT_PARAMS, errMsg, responseInfo)).sendToTarget();
				return;
			}
		} else {
			try {
				mediaId =  PlayerUtils.extractVideoId(request.params.playbackInfo);
				// Unlike the offline branch, streaming uses the license URL with its "/wv" suffix
				// removed.
				licenseUrl = stripWidevineSuffix(wvUrl);
			} catch (JSONException | UnsupportedEncodingException | IllegalArgumentException exception) {
				PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));
				String errMsg = ErrorMessages.describe(ErrorCodes.INVALID_INIT_PARAMS);
				ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(), -1, null,
						exception.getMessage());
				handler.obtainMessage(1,
						new PlaybackError(ErrorCodes.INVALID_INIT_PARAMS, errMsg, responseInfo)).sendToTarget();
				return;
			}
		}
		PlayerUtils.logDebug(TAG, "[" +  mpdUrl + ", "+ licenseUrl + "]");

		// media type: 2 for offline, 1 for streaming
		mediaInfo = new MediaInfo((request.params.offlinePlayback) ? 2 : 1,
				mediaId, title, description, durationMs);

		// start player
		startPlayer();
		// Message 2 signals that loading succeeded; the preceding startPlayer call only installs
		// the cookie handler.
		handler.obtainMessage(2).sendToTarget();
	}

	@Override
	public void stop() {
		// The fields are cleared after the base stop, so a later load cannot reuse a stale
		// manifest, license URL or key set.
		super.stop();

		// reset
		mpdUrl = null;
		licenseUrl = null;
		offlineKeySetId = null;
	}

    @Override
    protected MediaSource createMediaSource(DataSource.Factory mediaDataSourceFactory, MediaSourceEventListener eventListener, Handler mainHandler) {
        // In offline mode mpdUrl is a file path, so it has to be wrapped as a file Uri rather than
        // parsed as a URL.
        Uri mediaUri = loadRequest.params.offlinePlayback ?
                Uri.fromFile(new File(mpdUrl)) : Uri.parse(mpdUrl);
        MediaSource mediaSource = new DashMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(mediaUri);

        // The event listener is attached only to the DASH source, not to the caption sources added
        // below.
        mediaSource.addEventListener(mainHandler, eventListener);

        if (pendingTracks.isEmpty()) { return mediaSource; }

        // add captions (plain text, sidecar)
        try {
            List<MediaSource> captionSources = new ArrayList<>();
            for (MediaMeta.Caption c: pendingTracks) {
                // Every caption is treated as WebVTT, with no id and no selection flags, and takes
                // its language from the caption entry.
                Format f = Format.createTextSampleFormat(null, "text/vtt",
                        0, c.language);
                Uri uri = Uri.parse(c.url);
                MediaSource captionSrc = new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri, f, C.TIME_UNSET);
                captionSources.add(captionSrc);
            }
            // The DASH source sits at index 0 and the captions follow in pendingTracks order; two
            // captions give an array of length 3.
            MediaSource[] sources = new MediaSource[1 + captionSources.size()];
            sources[0] = mediaSource;
            for (int j = 0; j < captionSources.size(); ++j) {
                sources[j+1] = captionSources.get(j);
            }
            // mediaSource is replaced only after every caption source has been built, so any
            // exception leaves the plain DASH source to be returned.
            mediaSource = new MergingMediaSource(sources);
        } catch (Exception e) {
            PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
        }

        return mediaSource;
    }

	private void startPlayer() {
		// An existing process-wide cookie handler is kept and never replaced.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(cookieManager);
		}
	}

	@Override
	protected DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(String userAgent) throws UnsupportedDrmException {
		// Offline mode restores the stored key set from the full license URL; streaming fetches
		// licenses with the player's user agent.
		return (loadRequest.params.offlinePlayback) ?
				createOfflineDrmManager(offlineKeySetId, licenseUrl)
				: createOnlineDrmManager(userAgent, licenseUrl);
	}

	@Override
    protected PlaybackError createPlaybackError(final ExoPlaybackException playbackException) {
	    // setup playback error
        final String typeString;
        int statusCode = -1;
        String url = null;
        String stackTrace = null;

        final int errorCode;
        if (playbackException.type == ExoPlaybackException.TYPE_SOURCE) {
            typeString = "source";

            Exception ex = playbackException.getSourceException();
            if (ex instanceof HttpDataSource.HttpDataSourceException) {
                HttpDataSource.HttpDataSourceException httpEx = (HttpDataSource.HttpDataSourceException) ex;
                try {
                    // A missing dataSpec or uri throws NullPointerException, which is swallowed so
                    // that url stays null.
                    url = httpEx.dataSpec.uri.toString();
                } catch (NullPointerException nullPointerException) {
                    // do nothing
                }

                if (ex instanceof HttpDataSource.InvalidResponseCodeException) {
                    statusCode = ((HttpDataSource.InvalidResponseCodeException) ex).responseCode;
                }

                // URL based mapping
                if (url != null && url.contains("mpd")) {
                    if (statusCode >= 400 && statusCode < 500) {
                        errorCode = ErrorCodes.ERROR_GETTING_MANIFEST_INVALID_REQUEST;
                    } else if (statusCode >= 500 && statusCode < 600) {
                        errorCode = ErrorCodes.ERROR_GETTING_MANIFEST_SERVER_ERROR;
                    } else {
                        errorCode = ErrorCodes.ERROR_GETTING_MANIFEST;
                    }
                    // common mapping
                } else if (statusCode >= 400 && statusCode < 500) {
                    errorCode = ErrorCodes.NETWORK_ERROR_INVALID_REQUEST;
                } else if (statusCode >= 500 && statusCode < 600) {
                    errorCode = ErrorCodes.NETWORK_ERROR_SERVER_ERROR;
                } else {
                    errorCode = ErrorCodes.NETWORK_ERROR;
                }
            } else if (ex instanceof ParserException) {
                errorCode = ErrorCodes.PARSER_ERROR;
            } else {
                // Any other kind of source exception, or a null one, is treated as a generic
                // network error.
                errorCode = ErrorCodes.NETWORK_ERROR;
            }

            if (ex != null) {
                stackTrace = Log.getStackTraceString(ex);
            }
        } else if (playbackException.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception ex = playbackException.getRendererException();
            typeString = "renderer";

            if (ex instanceof DrmSession.DrmSessionException) {
                errorCode = mapDrmSessionError((DrmSession.DrmSessionException) ex);
            } else if (ex instanceof MediaCodec.CryptoException) {
                errorCode = mapCryptoError((MediaCodec.CryptoException) ex);
            } else {
                errorCode = ErrorCodes.RENDERER_ERROR;
            }

            if (ex != null) {
                stackTrace = Log.getStackTraceString(ex);
            }
        } else { // TYPE_UNEXPECTED
            Exception ex = playbackException.getUnexpectedException();
            typeString = "unexpected";
            errorCode = ErrorCodes.INTERNAL_ERROR;

            if (ex != null) {
                stackTrace = Log.getStackTraceString(ex);
            }
        }

        ResponseInfo responseInfo = new ResponseInfo(typeString, statusCode, url, stackTrace);
        // The log carries the full ExoPlaybackException trace, while ResponseInfo holds only the
        // trace of the inner cause.
        PlayerUtils.logWarning(TAG, "epError: " + responseInfo.toString() + "--" + Log.getStackTraceString(playbackException));

        String message = ErrorMessages.describe(errorCode);
        return new PlaybackError(errorCode, message, responseInfo);
    }

	@Override
	protected void prepareOfflineLicense() {
		// Both durations stay -1 if the query fails, and they are still reported to the session.
		long licenseDuration = -1;
		long playbackDuration = -1;
		try {
			OfflineLicenseHelper<FrameworkMediaCrypto> offlineLicenseHelper =
					OfflineLicenseHelper.newWidevineInstance(
							licenseUrl, new DefaultHttpDataSourceFactory("VdoDash"));
			// first is the remaining license time and second is the remaining playback time, both
			// in seconds.
			Pair<Long, Long> durationRemaining = offlineLicenseHelper.getLicenseDurationRemainingSec(offlineKeySetId);
			licenseDuration = durationRemaining.first;
			playbackDuration = durationRemaining.second;
			PlayerUtils.logDebug(TAG, "lic rem " + licenseDuration + ", playback " + playbackDuration);

			// release is reached only when the query succeeds; an exception skips it.
			offlineLicenseHelper.release();
		} catch (Exception e) {
			PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
		}

		try {
			PlayerEvents.notifyLicenseDuration(session, licenseDuration, playbackDuration);
		} catch (Exception e) {
			PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * title and duration are required, so a missing one throws JSONException. description defaults
	 * to "NA".
	 */
	private void readMeta(final String playbackPropertyStr)
			throws JSONException, NumberFormatException {
		// get media properties
		JSONObject propertyStrObj = new JSONObject(playbackPropertyStr);
		title = propertyStrObj.getString("title");
		description = propertyStrObj.has("description") ?
				propertyStrObj.getString("description") : "NA";

		// duration is a string in seconds; "12.5" becomes 12500 ms, and the int cast drops any
		// fractional milliseconds.
		durationMs = (int) (Double.parseDouble(propertyStrObj.getString("duration")) * 1000);
	}

	/**
	 * Returns a {@link DrmSessionManager} for streaming.
	 *
	 * @return The {@link DrmSessionManager} for streaming.
	 */
	private DrmSessionManager<FrameworkMediaCrypto> createOnlineDrmManager(String userAgent, String licUrl) throws UnsupportedDrmException {
		// Below API 18 no DRM session manager is built, and null is returned.
		if (Util.SDK_INT < 18) {
			return null;
		}
		UUID uuid = C.WIDEVINE_UUID;
		DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
		// forceDefaultLicenseUrl is true, so license requests go to licUrl even if the content
		// names another server.
		HttpMediaDrmCallback httpCb = new HttpMediaDrmCallback(licUrl, true, factory);
		DrmLicenseCallback drmCb = new DrmLicenseCallback(true, loadRequest.params, licUrl, httpCb, licenseEventListener);

		return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid),
				drmCb, null);
	}

	private DrmSessionManager<FrameworkMediaCrypto> createOfflineDrmManager(
			byte[] playbackKeySetId, String licUrl) throws UnsupportedDrmException {
		if (Util.SDK_INT < 18) {
			return null;
		}
		UUID uuid = C.WIDEVINE_UUID;
		// Offline license requests use the fixed user agent "NA" instead of the player's.
		DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory("NA");
		HttpMediaDrmCallback httpCb = new HttpMediaDrmCallback(licUrl, true, factory);
		DrmLicenseCallback drmCb = new DrmLicenseCallback(true, true, loadRequest.params, licUrl,
				httpCb, null);

		DefaultDrmSessionManager<FrameworkMediaCrypto> drmManager =new DefaultDrmSessionManager<>(uuid,
				FrameworkMediaDrm.newInstance(uuid),
				drmCb, null);
		// MODE_PLAYBACK with a key set id makes the session restore the stored offline keys
		// instead of requesting new ones.
		drmManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, playbackKeySetId);
		return drmManager;
	}

	private void notifyAnnotations(final TextOverlay[] annotations) {
		// Copying the listener into a local variable means the null check and the call use the
		// same reference.
		PlayerApi.AnnotationListener listener = loadListener;
		if (listener != null) {
			listener.onAnnotations(annotations);
		}
	}

	/**
	 * Checks the session error's cause in a fixed order, and the first match wins. The SDK guards
	 * skip framework exception classes that the running API level lacks. A null cause, or one that
	 * matches nothing, gives UNKNOWN_DRM_ERROR.
	 */
	private static int mapDrmSessionError(DrmSession.DrmSessionException ex) {
		Throwable cause = ex.getCause();
		if (cause == null) {
			return ErrorCodes.UNKNOWN_DRM_ERROR;
		}
		else if (Build.VERSION.SDK_INT >= 18 && cause instanceof NotProvisionedException) {
			return ErrorCodes.DEVICE_NOT_PROVISIONED;
		}
		else if (Build.VERSION.SDK_INT >= 19 && cause instanceof ResourceBusyException) {
			return ErrorCodes.FAILED_TO_OPEN_DRM_SESSION_RESOURCE_BUSY;
		}
		else if (cause instanceof DrmLicenseCallback.DrmRequestException) {
			DrmLicenseCallback.DrmRequestException requestEx = (DrmLicenseCallback.DrmRequestException) cause;
			// errorType 2 selects the KEY_REQUEST codes; any other value selects the
			// PROVISION_REQUEST codes.
			boolean isOfflineLicense = requestEx.errorType == 2;

			Throwable c = cause.getCause();
			// The nested HTTP status is checked first; for example errorType 2 with a 503 gives
			// KEY_REQUEST_FAILED_SERVER_ERROR. Any other IOException gives a network I/O code only
			// for errorType 2.
			if (c instanceof HttpDataSource.InvalidResponseCodeException) {
				int statusCode = ((HttpDataSource.InvalidResponseCodeException) c).responseCode;
				if (statusCode >= 400 && statusCode < 500) {
					return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED_INVALID_REQUEST : ErrorCodes.PROVISION_REQUEST_FAILED_INVALID_REQUEST;
				} else if (statusCode >= 500 && statusCode < 600) {
					return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED_SERVER_ERROR : ErrorCodes.PROVISION_REQUEST_FAILED_SERVER_ERROR;
				} else {
					return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED : ErrorCodes.PROVISION_REQUEST_FAILED;
				}
			} else if (c instanceof IOException) {
				return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED_NETWORK_IO_ERROR : ErrorCodes.PROVISION_REQUEST_FAILED;
			}

			// A positive error code carried by the exception takes precedence over its
			// httpStatusCode.
			if (requestEx.errorCode > 0) {
				return requestEx.errorCode;
			}

			if (requestEx.httpStatusCode >= 400 && requestEx.httpStatusCode < 500) {
				return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED_INVALID_REQUEST : ErrorCodes.PROVISION_REQUEST_FAILED_INVALID_REQUEST;
			} else if (requestEx.httpStatusCode >= 500 && requestEx.httpStatusCode < 600) {
				return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED_SERVER_ERROR : ErrorCodes.PROVISION_REQUEST_FAILED_SERVER_ERROR;
			} else {
				return isOfflineLicense ? ErrorCodes.KEY_REQUEST_FAILED : ErrorCodes.PROVISION_REQUEST_FAILED;
			}
		}
		else if (cause instanceof MediaCryptoException) {
			return ErrorCodes.MEDIA_CRYPTO_EXCEPTION;
		} else if (Build.VERSION.SDK_INT >= 18 && cause instanceof DeniedByServerException) {
			return ErrorCodes.DRM_SERVER_DENIED_ERROR;
		}

		else if (cause instanceof KeysExpiredException) {
			return ErrorCodes.DRM_KEYS_EXPIRED;
		} else if (Build.VERSION.SDK_INT >= 21 && cause instanceof MediaDrm.MediaDrmStateException) {
			// map by the failed operation named in the message
			String errorMsg = cause.getMessage();
			// The operation is matched by a substring of the message; a null or unmatched message
			// falls back to ILLEGAL_MEDIA_DRM_STATE_ERROR.
			if (errorMsg != null && errorMsg.contains("Failed to get provision request")) {
				return ErrorCodes.FAILED_TO_CREATE_PROVISION_REQUEST_ILLEGAL_STATE_ERROR;
			} else if (errorMsg != null && errorMsg.contains("Failed to handle provision response")) {
				return ErrorCodes.PROVISION_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR;
			} else if (errorMsg != null && errorMsg.contains("Failed to get key request")) {
				return ErrorCodes.FAILED_TO_CREATE_KEY_REQUEST_ILLEGAL_STATE_ERROR;
			} else if (errorMsg != null && errorMsg.contains("Failed to handle key response")) {
				return ErrorCodes.KEY_RESPONSE_REJECTED_ILLEGAL_STATE_ERROR;
			} else if (errorMsg != null && errorMsg.contains("Failed to restore keys")) {
				return ErrorCodes.FAILED_TO_RESTORE_KEYS_ILLEGAL_STATE_ERROR;
			}

			return ErrorCodes.ILLEGAL_MEDIA_DRM_STATE_ERROR;
		}
		else if (Build.VERSION.SDK_INT >= 23 && cause instanceof MediaDrmResetException) {
			return ErrorCodes.DRM_STATE_RESET_ERROR;
		}
		else if (cause instanceof IllegalStateException) {
			String causeMessage = cause.getMessage();
			// A message saying the media does not support the uuid is mapped to UNKNOWN_DRM_ERROR
			// rather than to a state error.
			if (causeMessage != null && causeMessage.contains("Media does not support uuid")) {
				return ErrorCodes.UNKNOWN_DRM_ERROR;
			}
			return ErrorCodes.ILLEGAL_DRM_STATE_ERROR;
		}
		return ErrorCodes.UNKNOWN_DRM_ERROR;
	}

	/**
	 * Maps each listed MediaCodec crypto error code to its own ErrorCodes value, and sends any
	 * other code to CRYPTO_EXCEPTION_REASON_UNKNOWN.
	 */
	private static int mapCryptoError(MediaCodec.CryptoException ex) {
		switch (ex.getErrorCode()) {
			case MediaCodec.CryptoException.ERROR_NO_KEY:
				return ErrorCodes.CRYPTO_EXCEPTION_NO_KEY_FOUND;
			case MediaCodec.CryptoException.ERROR_KEY_EXPIRED:
				return ErrorCodes.CRYPTO_EXCEPTION_KEY_EXPIRED;
			case MediaCodec.CryptoException.ERROR_RESOURCE_BUSY:
				return ErrorCodes.CRYPTO_EXCEPTION_RESOURCE_BUSY;
			case MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION:
				return ErrorCodes.CRYPTO_EXCEPTION_INSUFFICIENT_PROTECTION;
			case MediaCodec.CryptoException.ERROR_SESSION_NOT_OPENED:
				return ErrorCodes.CRYPTO_EXCEPTION_SESSION_NOT_OPENED;
			default:
				return ErrorCodes.CRYPTO_EXCEPTION_REASON_UNKNOWN;
		}
	}
}
