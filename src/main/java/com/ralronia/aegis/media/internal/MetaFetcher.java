/*
 * Fetches a metadata document with an HTTP GET on its own background thread and reports the result
 * on the thread that asked for it. fetch records the URL, token and listener, then posts
 * fetchSafely to the worker. fetchOnce runs the request and hands the outcome to postSuccess or
 * postFailure, which post notifySuccess or notifyFailure to the caller's handler. release clears
 * the listener and stops the worker; the notify methods check the listener under the same lock, so
 * no callback runs once release has returned.
 */
package com.ralronia.aegis.media.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ralronia.aegis.player.drm.PlayerUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetaFetcher {
  public interface MetaCallback {
    void onResponse(Object token, int code, String response);
    void onFailure(Object token, int code, @Nullable String response, @Nullable Throwable throwable);
  }

  private MetaCallback listener = null;
  private final HandlerThread thread;
  private final Handler handler;
  private Handler callbackHandler;
  private String url;
  private Object token;

  public MetaFetcher() {
    thread = new HandlerThread("MF");
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  private void fetchOnce() {
    PlayerUtils.logDebug("MF", "trying " + url);
    // Stays -1 when the URL or connection fails before a status is read, e.g. a malformed URL is
    // reported as code -1 together with the exception.
    int respCode = -1;
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("GET");
      respCode = conn.getResponseCode();
      PlayerUtils.logDebug("MF", "resp code " + respCode);
      // Only 200 counts as success; any other status, including other 2xx codes, goes to the
      // failure path along with the error body.
      if (respCode == HttpURLConnection.HTTP_OK) {
        String resp = readStream(conn.getInputStream());
        try {
          PlayerUtils.logDebug("MF", "resp: \n" + new JSONObject(resp).toString(2));
        }
        catch (JSONException e) {
          PlayerUtils.logDebug("MF", "resp " + resp);
        }
        catch (NullPointerException e) {
          PlayerUtils.logDebug("MF", "resp " + resp);
        }
        postSuccess(respCode, resp);
      }
      else {
        PlayerUtils.logInfo("MF", "meta failed: " + respCode);
        String errResp = readStream(conn.getErrorStream());
        postFailure(respCode, errResp, null);
      }
    }
    catch (IOException | IllegalArgumentException e) {
      PlayerUtils.logInfo("MF", "error: " + e.toString() + "\n" + Log.getStackTraceString(e));
      postFailure(respCode, null, e);
    }
  }

  private void fetchSafely() {
    try {
      fetchOnce();
    }
    catch (RuntimeException re) {
      PlayerUtils.logInfo("MF", Log.getStackTraceString(re));
      // Any runtime exception that fetchOnce lets escape is reported as code -1 along with the
      // exception.
      postFailure(-1, null, re);
    }
  }

  public synchronized void fetch(String url, Object token, MetaCallback listener) {
    // Callbacks are posted to the looper of the thread calling fetch, so that thread needs a
    // Looper.
    this.callbackHandler = new Handler(Looper.myLooper());
    this.url = url;
    this.token = token;
    this.listener = listener;
    handler.post(this::fetchSafely);
  }

  public synchronized void release() {
    listener = null;
    thread.quit();
  }

  /**
   * Lines are joined without their terminators, so a multi-line body comes back as a single line.
   */
  private String readStream(InputStream is) throws IOException {
    // the error stream is null when the server sent no body
    if (is == null) {
      return null;
    }
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringBuffer sb = new StringBuffer();
    String line;
    while ((line = br.readLine()) != null) {
      sb.append(line);
    }
    br.close();
    return sb.toString();
  }

  private void notifySuccess(int respCode, String response) {
    synchronized (this) {
      if (listener != null) {
        listener.onResponse(token, respCode, response);
      }
    }
  }

  private void notifyFailure(int respCode, String errResp, Throwable error) {
    synchronized (this) {
      if (listener != null) {
        listener.onFailure(token, respCode, errResp, error);
      }
    }
  }

  private void postSuccess(int respCode, String response) {
    callbackHandler.post(() -> notifySuccess(respCode, response));
  }

  private void postFailure(int respCode, String errResp, Throwable error) {
    callbackHandler.post(() -> notifyFailure(respCode, errResp, error));
  }
}
