package com.dalmelix.cncentral.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.ApplicationActivity;
import com.dalmelix.cncentral.listeners.WebServiceListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Thin wrappers over Volley that POST a parameter map and report the result to a
 * WebServiceListener. The wrappers differ only in the base URL they prefix. Every request goes
 * into the queue reached through ApplicationActivity.getInstance() and is attempted once.
 */
public class ServiceUtils {

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Path Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJSONPostRequest(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final HashMap<String, String> mParams,
            boolean showDialog) {

        // The base URL is read here on each call, so a reassigned ServiceConstants.BASE_URL
        // applies to the next request. mReqUrl is a method name, not a full URL.
        if (showDialog) {
            funcJsonPOSTDialog(context,ServiceConstants.BASE_URL +mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,ServiceConstants.BASE_URL +mReqUrl,mListener,mParams);
        }

    }

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Path Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJSONPostReturnRequest(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final HashMap<String, String> mParams,
            boolean showDialog) {

        if (showDialog) {
            funcJsonPOSTDialog(context,ServiceConstants.BASE_RETURN_URL +mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,ServiceConstants.BASE_RETURN_URL +mReqUrl,mListener,mParams);
        }

    }

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Path Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJSONPostPaymentRequest(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final HashMap<String, String> mParams,
            boolean showDialog) {

        if (showDialog) {
            funcJsonPOSTDialog(context,ServiceConstants.BASE_PAYMENT_URL +mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,ServiceConstants.BASE_PAYMENT_URL +mReqUrl,mListener,mParams);
        }

    }

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Path Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJsonPostAddDevice(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final HashMap<String, String> mParams,
            boolean showDialog) {

        if (showDialog) {
            funcJsonPOSTDialog(context,ServiceConstants.BASE_NOTIFICATION_URL +mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,ServiceConstants.BASE_NOTIFICATION_URL +mReqUrl,mListener,mParams);
        }

    }

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Path Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJSONPostRequestMessage(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final HashMap<String, String> mParams,
            boolean showDialog) {

        if (showDialog) {
            funcJsonPOSTDialog(context,ServiceConstants.MESSAGE_URL +mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,ServiceConstants.MESSAGE_URL +mReqUrl,mListener,mParams);
        }

    }

    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param context  -Context
     * @param mReqUrl  -Full URL Of The Request
     * @param mListener        -Success Response Listener
     * @param mParams  -Post Map
     * @param showDialog -Whether to show a progress dialog
     */

    public static void makeJSONPostNewRequest(
            final Context context,
            final String mReqUrl,
            final WebServiceListener mListener,
            final Map<String, String> mParams,
            boolean showDialog) {

        // Unlike the wrappers above, this one adds no base URL, so mReqUrl must already be
        // complete. Any Map implementation is accepted.
        if (showDialog) {
            funcJsonPOSTDialog(context,mReqUrl,mListener,mParams);
        }
        else
        {
            funcJsonPOST(context,mReqUrl,mListener,mParams);
        }

    }


    /**
     * Generic Method For Making JSON Post REquest
     *
     * @param mReqUrl  -Full URL Of The Request
     * @param mParams  -Post Map
     */

    public static void makeJSONPostNewRequestNoListener(final String mReqUrl,
                                                        final HashMap mParams) {

        Log.d("debug","jsonesponseUrl"+mReqUrl);
        // only the parameter names are logged, values may hold credentials
        Log.d("debug","jsondata"+(mParams == null ? null : mParams.keySet()));
        // No listener is given, so callers of this method get no callback. The timeout is
        // TimeUnit.SECONDS.toMillis(5) = 5000 ms with no retry, shorter than the 30000 ms used by
        // the requests with a listener.
        JsonObjectEncoding objectRequest = new JsonObjectEncoding(
                Request.Method.POST,mReqUrl, mParams);

        // Adding request to request queue
        objectRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis
                (5), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationActivity.getInstance().addToRequestQueue(objectRequest);
    }

    private static void funcJsonPOST(final Context context, final String mReqUrl, final WebServiceListener mListener,
                                     final Map mParams) {

        Log.d("debug","jsonesponseUrl"+mReqUrl);
        // only the parameter names are logged, values may hold credentials
        Log.d("debug","jsondata"+(mParams == null ? null : mParams.keySet()));
        JsonObjectEncoding objectRequest = new JsonObjectEncoding(
                Request.Method.POST,mReqUrl, mParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject mResponse) {
                        // The JSON object is turned back into a string for the listener, which
                        // must parse it again to read fields.
                        Log.d("debug","jsonresponse"+mResponse.toString());
                        mListener.onServiceResponse(mResponse.toString());

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("debug","jsonresponse"+error.toString());
                mListener.onServiceError(error);
            }
        });

        // Adding request to request queue
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // DefaultRetryPolicy(30000, 0, ...) means one attempt with a 30 s timeout. With zero
        // retries the backoff multiplier never applies, and Volley does not resend a POST that
        // timed out.
        ApplicationActivity.getInstance().addToRequestQueue(objectRequest);
    }

    private static void funcJsonPOSTDialog(final Context context, final String mReqUrl, final WebServiceListener mListener,
                                           final Map mParams) {

        Log.d("debug","jsonesponseUrl"+mReqUrl);
        // only the parameter names are logged, values may hold credentials
        Log.d("debug","jsondata"+(mParams == null ? null : mParams.keySet()));
        // Created before the request is queued, so both callbacks below can close it.
        final ProgressDialog mProgress = new ProgressDialog(context);
        Utils.createProgressBar(mProgress);

        JsonObjectEncoding objectRequest = new JsonObjectEncoding(
                Request.Method.POST,mReqUrl, mParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject mResponse) {
                        Log.d("debug","jsonresponse"+mResponse.toString());
                        mListener.onServiceResponse(mResponse.toString());
                        // Dismissed only after the listener returns; if the listener throws, this
                        // line is not reached and the dialog stays open. The error path below
                        // keeps the same order.
                        mProgress.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("debug","jsonresponse"+error.toString());
                mListener.onServiceError(error);
                mProgress.dismiss();

            }
        });

        // Adding request to request queue
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationActivity.getInstance().addToRequestQueue(objectRequest);
    }


    /**
     * Method for asynchronous file download.
     *
     * @param context         activity calling the method.
     * @param createdFile     File instance with proper destination and file name.
     * @param webURL          Complete link of the file.
     * @param webServiceListener WebServiceListener call back when the download finishes.
     */
    public static void DownloadFilewithAsync(Context context, String webURL, File createdFile, WebServiceListener webServiceListener) {
        // URL goes to execute and the file to the task, in the opposite order to the parameters
        // here. FileOutputStream truncates createdFile if it already exists.
        new DownloadFromUrl(context, createdFile, webServiceListener).execute(webURL);
    }


    /**
     * AsyncTask for downloading a file.
     */
    private static class DownloadFromUrl extends AsyncTask<String, String, String> {

        /**
         * The listener always receives one of "Completed", "Cancelled" or "Exception". Success
         * goes through onPostExecute. The other two go through onCancelled, because the task is
         * cancelled before it returns them.
         */
        MaterialDialog dialog;
        /**
         * Holds the task itself so the dialog's Cancel button can cancel it; it stays null until
         * onPreExecute runs.
         */
        private AsyncTask task = null;
        Context context;
        private File createdFile;
        private WebServiceListener webServiceListener;

        public DownloadFromUrl(Context context, File createdFile, WebServiceListener webServiceListener) {
            this.context = context;
            this.createdFile = createdFile;
            this.webServiceListener = webServiceListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            // progress(false, 100, true) gives a determinate bar from 0 to 100, matching the
            // percentages from doInBackground. cancelable(false) leaves the Cancel button as the
            // only way to close it.
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.downloading)
                    .content(R.string.please_wait)
                    .progress(false, 100, true)
                    .negativeText("Cancel")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (task != null) {
                                task.cancel(true);
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
        }

        /**
         * Only integer strings are published, so parseInt does not fail here.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            // setting progress percentage
            dialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            dialog.dismiss();
            webServiceListener.onServiceResponse(message);
        }

        @Override
        protected void onCancelled(String s) {
            // Also runs after an exception, since doInBackground cancels the task then; s is the
            // string doInBackground returned.
            super.onCancelled(s);
            dialog.dismiss();
            webServiceListener.onServiceResponse(s);
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            try {
                URL Link = new URL(url[0]);
                // This connection only supplies the length; the bytes come from a second
                // connection opened by Link.openStream() below.
                URLConnection urlConnection = Link.openConnection();
                urlConnection.connect();

                // lenghth of file
                int lenghtOfFile = urlConnection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream inputStream = new BufferedInputStream(Link.openStream(), 8192);

                // Output stream to write file
                OutputStream outputStream = new FileOutputStream(createdFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // the length is unknown (-1) or zero when the server sends none
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow; as an int it would pass
                        // 2147483647 after about 21.4 MB. Example: 5,000,000 of 20,000,000 bytes
                        // gives 500,000,000 / 20,000,000 = 25 percent.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    outputStream.write(data, 0, count);
                    // Checked after each write, so at most one more 1024-byte chunk lands after
                    // Cancel, and the partial file stays on disk.
                    if (isCancelled()) {
                        dialog.dismiss();
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        return "Cancelled";
                    }
                }

                // flushing output
                outputStream.flush();

                // closing streams
                outputStream.close();
                inputStream.close();

                Log.e("Alex: ", "Download Complete");
                return "Completed";
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                Log.e("Alex: ", "Exception");
                // Cancelling here routes the "Exception" result to onCancelled instead of
                // onPostExecute, and a partly written file may remain.
                task.cancel(true);
                return "Exception";
            }
        }
    }

}
