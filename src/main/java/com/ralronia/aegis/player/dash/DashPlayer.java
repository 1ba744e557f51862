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

	private static final CookieManager cookieManager;
	static {
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	private String mpdUrl;
	private String licenseUrl;
	private byte[] offlineKeySetId;

    // listener for DrmLicenseCallback
    private DrmLicenseCallback.LicenseResponseListener licenseEventListener = new DrmLicenseCallback.LicenseResponseListener() {
        @Override
        public void onResponse(final String responseBody) {
            handleMetadata(responseBody);
        }
    };

    public DashPlayer(Context context, SurfaceView surfaceView, Session2 sessionImpl) {
		super(context, surfaceView, sessionImpl);
	}

	private void handleMetadata(String metadata) {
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

	private void dispatchAnnotations(String metadata) throws JSONException, UnsupportedEncodingException {
        JSONObject metaObj = new JSONObject(metadata);
        if (!metaObj.has("annotationCode")) {return;}

        final String annotationsCode = metaObj.getString("annotationCode");
        String xmlStr = new String(Base64.decode(annotationsCode, Base64.NO_WRAP), "UTF-8");
        final TextOverlay[] annotations = PlayerUtils.parseTextOverlays(xmlStr);
        if (annotations.length == 0) {return;}

        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyAnnotations(annotations);
            }
        });
    }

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
			readMeta(request.meta);
			// initialize media meta
			MediaMeta mediaMeta = new MediaMeta(request.meta);

            // get media captions
            try {
                pendingTracks.clear();
                if (!request.params.offlinePlayback) {
                    mediaMeta.readCaptions(pendingTracks);
                }
            } catch (JSONException e) {
                PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
            }

			// get mpd url
			if (!request.params.offlinePlayback) {
				mpdUrl = mediaMeta.getManifestUrl("dash");
			}

			// widevine url
			wvUrl = mediaMeta.getWidevineLicenseUrl();
		} catch (JSONException | NumberFormatException exception) {
			PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));

			String errMsg = ErrorMessages.describe(3100);
			ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(),
					-1, null, exception.getMessage());
			handler.obtainMessage(1, new PlaybackError(
					3100, errMsg, responseInfo)).sendToTarget();
			return;
		}

		if (request.params.offlinePlayback) {
			try {
				mediaId = request.params.mediaId;
				licenseUrl = wvUrl;
				mpdUrl = new JSONObject(request.offlineMeta).getString("ext_manf");
				offlineKeySetId = Base64.decode(new JSONObject(request.offlineMeta).getString("ext_k"), Base64.DEFAULT);
			} catch (JSONException | IllegalArgumentException | NullPointerException exception) {
				PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));

				String errMsg = ErrorMessages.describe(4101);
				ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(), -1, null,
						exception.getMessage());
				handler.obtainMessage(1,
						new PlaybackError(4101, errMsg, responseInfo)).sendToTarget();
				return;
			}
		} else {
			try {
				mediaId =  PlayerUtils.extractVideoId(request.params.playbackInfo);
				licenseUrl = stripWidevineSuffix(wvUrl);
			} catch (JSONException | UnsupportedEncodingException | IllegalArgumentException exception) {
				PlayerUtils.logWarning(TAG, Log.getStackTraceString(exception));
				String errMsg = ErrorMessages.describe(4101);
				ResponseInfo responseInfo = new ResponseInfo(exception.getClass().getSimpleName(), -1, null,
						exception.getMessage());
				handler.obtainMessage(1,
						new PlaybackError(4101, errMsg, responseInfo)).sendToTarget();
				return;
			}
		}
		PlayerUtils.logDebug(TAG, "[" +  mpdUrl + ", "+ licenseUrl + "]");

		// media type: 2 for offline, 1 for streaming
		mediaInfo = new MediaInfo((request.params.offlinePlayback) ? 2 : 1,
				mediaId, title, description, durationMs);

		// start player
		startPlayer();
		handler.obtainMessage(2).sendToTarget();
	}

	@Override
	public void stop() {
		super.stop();

		// reset
		mpdUrl = null;
		licenseUrl = null;
		offlineKeySetId = null;
	}

    @Override
    protected MediaSource createMediaSource(DataSource.Factory mediaDataSourceFactory, MediaSourceEventListener eventListener, Handler mainHandler) {
        Uri mediaUri = loadRequest.params.offlinePlayback ?
                Uri.fromFile(new File(mpdUrl)) : Uri.parse(mpdUrl);
        MediaSource mediaSource = new DashMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(mediaUri);

        mediaSource.addEventListener(mainHandler, eventListener);

        if (pendingTracks.isEmpty()) { return mediaSource; }

        // add captions (plain text, sidecar)
        try {
            List<MediaSource> captionSources = new ArrayList<>();
            for (MediaMeta.Caption c: pendingTracks) {
                Format f = Format.createTextSampleFormat(null, "text/vtt",
                        0, c.language);
                Uri uri = Uri.parse(c.url);
                MediaSource captionSrc = new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri, f, C.TIME_UNSET);
                captionSources.add(captionSrc);
            }
            MediaSource[] sources = new MediaSource[1 + captionSources.size()];
            sources[0] = mediaSource;
            for (int j = 0; j < captionSources.size(); ++j) {
                sources[j+1] = captionSources.get(j);
            }
            mediaSource = new MergingMediaSource(sources);
        } catch (Exception e) {
            PlayerUtils.logWarning(TAG, Log.getStackTraceString(e));
        }

        return mediaSource;
    }

	private void startPlayer() {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(cookieManager);
		}
	}

	@Override
	protected DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(String userAgent) throws UnsupportedDrmException {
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
                        errorCode = 5132;
                    } else if (statusCode >= 500 && statusCode < 600) {
                        errorCode = 5133;
                    } else {
                        errorCode = 5130;
                    }
                    // common mapping
                } else if (statusCode >= 400 && statusCode < 500) {
                    errorCode = 5112;
                } else if (statusCode >= 500 && statusCode < 600) {
                    errorCode = 5113;
                } else {
                    errorCode = 5110;
                }
            } else if (ex instanceof ParserException) {
                errorCode = 6130;
            } else {
                errorCode = 5110;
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
                errorCode = 6120;
            }

            if (ex != null) {
                stackTrace = Log.getStackTraceString(ex);
            }
        } else { // TYPE_UNEXPECTED
            Exception ex = playbackException.getUnexpectedException();
            typeString = "unexpected";
            errorCode = 6101;

            if (ex != null) {
                stackTrace = Log.getStackTraceString(ex);
            }
        }

        ResponseInfo responseInfo = new ResponseInfo(typeString, statusCode, url, stackTrace);
        PlayerUtils.logWarning(TAG, "epError: " + responseInfo.toString() + "--" + Log.getStackTraceString(playbackException));

        String message = ErrorMessages.describe(errorCode);
        return new PlaybackError(errorCode, message, responseInfo);
    }

	@Override
	protected void prepareOfflineLicense() {
		long licenseDuration = -1;
		long playbackDuration = -1;
		try {
			OfflineLicenseHelper<FrameworkMediaCrypto> offlineLicenseHelper =
					OfflineLicenseHelper.newWidevineInstance(
							licenseUrl, new DefaultHttpDataSourceFactory("VdoDash"));
			Pair<Long, Long> durationRemaining = offlineLicenseHelper.getLicenseDurationRemainingSec(offlineKeySetId);
			licenseDuration = durationRemaining.first;
			playbackDuration = durationRemaining.second;
			PlayerUtils.logDebug(TAG, "lic rem " + licenseDuration + ", playback " + playbackDuration);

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

	private void readMeta(final String playbackPropertyStr)
			throws JSONException, NumberFormatException {
		// get media properties
		JSONObject propertyStrObj = new JSONObject(playbackPropertyStr);
		title = propertyStrObj.getString("title");
		description = propertyStrObj.has("description") ?
				propertyStrObj.getString("description") : "NA";

		durationMs = (int) (Double.parseDouble(propertyStrObj.getString("duration")) * 1000);
	}

	/**
	 * Returns a {@link DrmSessionManager} for streaming.
	 *
	 * @return The {@link DrmSessionManager} for streaming.
	 */
	private DrmSessionManager<FrameworkMediaCrypto> createOnlineDrmManager(String userAgent, String licUrl) throws UnsupportedDrmException {
		if (Util.SDK_INT < 18) {
			return null;
		}
		UUID uuid = C.WIDEVINE_UUID;
		DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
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
		DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory("NA");
		HttpMediaDrmCallback httpCb = new HttpMediaDrmCallback(licUrl, true, factory);
		DrmLicenseCallback drmCb = new DrmLicenseCallback(true, true, loadRequest.params, licUrl,
				httpCb, null);

		DefaultDrmSessionManager<FrameworkMediaCrypto> drmManager =new DefaultDrmSessionManager<>(uuid,
				FrameworkMediaDrm.newInstance(uuid),
				drmCb, null);
		drmManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, playbackKeySetId);
		return drmManager;
	}

	private void notifyAnnotations(final TextOverlay[] annotations) {
		PlayerApi.AnnotationListener listener = loadListener;
		if (listener != null) {
			listener.onAnnotations(annotations);
		}
	}

	private static int mapDrmSessionError(DrmSession.DrmSessionException ex) {
		Throwable cause = ex.getCause();
		if (cause == null) {
			return 1250;
		}
		else if (Build.VERSION.SDK_INT >= 18 && cause instanceof NotProvisionedException) {
			return 1253;
		}
		else if (Build.VERSION.SDK_INT >= 19 && cause instanceof ResourceBusyException) {
			return 6161;
		}
		else if (cause instanceof DrmLicenseCallback.DrmRequestException) {
			DrmLicenseCallback.DrmRequestException requestEx = (DrmLicenseCallback.DrmRequestException) cause;
			boolean isOfflineLicense = requestEx.errorType == 2;

			Throwable c = cause.getCause();
			if (c instanceof HttpDataSource.InvalidResponseCodeException) {
				int statusCode = ((HttpDataSource.InvalidResponseCodeException) c).responseCode;
				if (statusCode >= 400 && statusCode < 500) {
					return isOfflineLicense ? 2005 : 6178;
				} else if (statusCode >= 500 && statusCode < 600) {
					return isOfflineLicense ? 5152 : 6179;
				} else {
					return isOfflineLicense ? 5150 : 6177;
				}
			} else if (c instanceof IOException) {
				return isOfflineLicense ? 5151 : 6177;
			}

			if (requestEx.errorCode > 0) {
				return requestEx.errorCode;
			}

			if (requestEx.httpStatusCode >= 400 && requestEx.httpStatusCode < 500) {
				return isOfflineLicense ? 2005 : 6178;
			} else if (requestEx.httpStatusCode >= 500 && requestEx.httpStatusCode < 600) {
				return isOfflineLicense ? 5152 : 6179;
			} else {
				return isOfflineLicense ? 5150 : 6177;
			}
		}
		else if (cause instanceof MediaCryptoException) {
			return 6163;
		} else if (Build.VERSION.SDK_INT >= 18 && cause instanceof DeniedByServerException) {
			return 6164;
		}

		else if (cause instanceof KeysExpiredException) {
			return 6187;
		} else if (Build.VERSION.SDK_INT >= 21 && cause instanceof MediaDrm.MediaDrmStateException) {
			// map by the failed operation named in the message
			String errorMsg = cause.getMessage();
			if (errorMsg != null && errorMsg.contains("Failed to get provision request")) {
				return 6176;
			} else if (errorMsg != null && errorMsg.contains("Failed to handle provision response")) {
				return 6181;
			} else if (errorMsg != null && errorMsg.contains("Failed to get key request")) {
				return 6166;
			} else if (errorMsg != null && errorMsg.contains("Failed to handle key response")) {
				return 6172;
			} else if (errorMsg != null && errorMsg.contains("Failed to restore keys")) {
				return 6186;
			}

			return 6156;
		}
		else if (Build.VERSION.SDK_INT >= 23 && cause instanceof MediaDrmResetException) {
			return 6157;
		}
		else if (cause instanceof IllegalStateException) {
			String causeMessage = cause.getMessage();
			if (causeMessage != null && causeMessage.contains("Media does not support uuid")) {
				return 1250;
			}
			return 6155;
		}
		return 1250;
	}

	private static int mapCryptoError(MediaCodec.CryptoException ex) {
		switch (ex.getErrorCode()) {
			case MediaCodec.CryptoException.ERROR_NO_KEY:
				return 6190;
			case MediaCodec.CryptoException.ERROR_KEY_EXPIRED:
				return 6191;
			case MediaCodec.CryptoException.ERROR_RESOURCE_BUSY:
				return 6192;
			case MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION:
				return 6193;
			case MediaCodec.CryptoException.ERROR_SESSION_NOT_OPENED:
				return 6194;
			default:
				return 6196;
		}
	}
}
