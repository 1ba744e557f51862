package com.dalmelix.cncentral.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
    }

    /** Empty, or a count of zero. */
    public static boolean isEmptyNonZero(String value) {
        return isEmpty(value) || value.trim().equals("0");
    }

    public static void createToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void funcShowAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(Constants.ToastMessage.OK, null)
                .show();
    }

    /** An alert whose OK closes the screen that shows it. */
    public static void funcShowAlertCallback(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Constants.ToastMessage.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String handleVolleyError(VolleyError error) {
        if (error instanceof NoConnectionError || error instanceof NetworkError || error instanceof TimeoutError) {
            return Constants.ErrorMessages.NETWORK_ERROR;
        }
        return Constants.ErrorMessages.SOMETHING_WRONG;
    }

    public static boolean checkstoragePermissions(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    /** Opens a downloaded file in the app that views its type, through GenericFileProvider. */
    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The address with its path and query percent-encoded (spaces and the like in file names). */
    public static String funcEncodeUrl(String url) {
        try {
            URL link = new URL(url);
            return new URI(link.getProtocol(), link.getUserInfo(), link.getHost(), link.getPort(), link.getPath(), link.getQuery(), link.getRef()).toASCIIString();
        } catch (Exception e) {
            return url;
        }
    }

    public static String getFileName(String url) {
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The date in outPattern, or "" when value does not match inPattern. */
    public static String parseDate(String value, String inPattern, String outPattern) {
        if (isEmpty(value)) {
            return "";
        }
        try {
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value.trim()));
        } catch (ParseException e) {
            return "";
        }
    }

    public static void createProgressBar(ProgressDialog progressDialog) {
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /** A mark without its trailing zero decimals: "45.00" gives "45", "45.50" gives "45.5". */
    public static String getRemovedZero(String value) {
        if (isEmpty(value)) {
            return value;
        }
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String getFirst(String value) {
        return isEmpty(value) ? "" : value.trim().substring(0, 1);
    }

    /** An amount with thousands separators and two decimals; other text as it is. */
    public static CharSequence formatNumber(String value) {
        try {
            return new DecimalFormat("#,##0.00").format(new BigDecimal(value.trim().replace(",", "")));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static String funcGetBase64(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static boolean funcIsMobileValid(Context context, String mobile) {
        if (isEmpty(mobile)) {
            createToast(context, Constants.ToastMessage.ERROR_MOBILE);
            return false;
        }
        if (!mobile.matches("\\d{10}")) {
            createToast(context, Constants.ToastMessage.ERROR_MOBILE_NOTVALID);
            return false;
        }
        return true;
    }

    public static boolean funcIsOtpValid(Context context, String otp) {
        if (isEmpty(otp)) {
            createToast(context, Constants.ToastMessage.ERROR_OTP);
            return false;
        }
        if (!otp.matches("\\d{4,6}")) {
            createToast(context, Constants.ToastMessage.ERROR_OTP_NOTVALID);
            return false;
        }
        return true;
    }

    /** A touch anywhere but in a text field hides the soft keyboard. */
    public static void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
