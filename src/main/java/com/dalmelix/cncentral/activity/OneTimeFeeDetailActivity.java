/*
 * Shows one student's one-time fee for a chosen academic year and lets the user pay it or download
 * a receipt. Setup reads the student at the list index passed in the intent, then a chain of JSON
 * POST requests runs. The academic years load first, then the unpaid fee breakdown for the default
 * year. When that reply reports a false status, the paid history is loaded instead. Every request
 * is answered through one shared listener that branches on CALL_API, so each reply is parsed by
 * the branch of the request issued last. Paying hands a PaymentModel to CustomPayment, and the URL
 * from the first paid row feeds a background PDF download.
 */
package com.dalmelix.cncentral.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeeDetailListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.AcademicYearModel;
import com.dalmelix.cncentral.models.FeesDetailModel;
import com.dalmelix.cncentral.models.PaymentModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks in onClick, keyed on view id; the mutable fields below are shared by the
 * UI callbacks, the web-service listener and the download task.
 */
public class OneTimeFeeDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * use to get particular calling Api Response
     */
    private int CALL_API;
    /**
     * Request codes held in CALL_API; they are only compared with one another in
     * onServiceResponse, so they only need to be distinct.
     */
    private static final int GET_ACADEMIC_YEARS = 101;
    private static final int FEE_DETAIL = 102;
    private static final int FEE_PAID_DETAIL = 103;
    private static final int PAY_RESPONSE = 104;
    private static final int UPDATE_PENDING = 105;
    /**
     * Static handle set in onCreate; used as the Context for toasts, alerts and network checks,
     * including from the listener and the download task.
     */
    public static Activity activity;
    private Context context = this;
    /**
     * Header text from the PARAM2 extra; shown as the toolbar title and sent as the Type parameter
     * of the fee and payment requests.
     */
    private String Head;
    /**
     * Index of the student in StudentListResponse, from the PARAM1 extra (0 when absent), and
     * passed on to the payment screen.
     */
    private int position;
    private String osid_no, academic_year;
    /**
     * Year labels for the picker, index-aligned with academicYears; stays null until the years
     * reply arrives, which keeps the picker from opening before then.
     */
    private ArrayList<String> academicYearsValues;
    private ArrayList<AcademicYearModel> academicYears;
    /**
     * Index of the checked year in academicYearsValues; starts at 0, moves to the server's default
     * year, then to each picker choice.
     */
    private int acad_year_poition = 0;
    private TextView tv_academic_year, tv_payment_message, tv_empty, tv_fee_paid, tv_student_name, tv_grand_total;
    private RecyclerView rv_fees;
    private LinearLayout ll_grand_total, ll_heading, ll_pay_now;
    private TextView tv_percent, tv_no_network;
    private RelativeLayout rv_progress, rl_paynow_button, main_layout;
    private ProgressBar mProgress;
    /**
     * Read by the download loop before each chunk is written; reset to false at the start of every
     * download.
     */
    private boolean isCancelled = false;
    /**
     * Receipt location taken from the first row of the paid-fee list; an empty value makes the
     * download end without a file.
     */
    private String fileUrl = "";
    private FloatingActionButton fab_download;
    /**
     * Fixed name, so each download overwrites the previous receipt in the same folder.
     */
    private String FileName = "FeeReceipt.pdf";
    /**
     * Grand total exactly as the fee-detail reply gives it; sent unchanged as amt in the payment
     * request, including the retry after a pending-from-bank update.
     */
    private String grandTotal;
    /**
     * Sum of the Totalfee values of the paid rows, rebuilt from 0.0 on each paid-detail reply.
     */
    private Double totalPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneterm_fee);
        // Credentials are copied into shared static fields because every request builder below
        // reads them from Constants, not from preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        activity = this;
        position = getIntent().getIntExtra("PARAM1", 0);
        Head = getIntent().getStringExtra("PARAM2");
        funcInitialise();
    }

    /**
     * use to initialise UI components and set listeners
     */

    private void funcInitialise() {
        TextView toolbar_header = findViewById(R.id.tv_toolbar_title);
        main_layout = findViewById(R.id.main_layout);
        tv_empty = findViewById(R.id.tv_empty);
        tv_no_network = findViewById(R.id.tv_no_network);
        tv_student_name = findViewById(R.id.tv_student_name);
        tv_academic_year = findViewById(R.id.tv_academic_year);
        tv_payment_message = findViewById(R.id.tv_payment_message);
        tv_grand_total = findViewById(R.id.tv_grand_total);
        tv_fee_paid = findViewById(R.id.tv_fee_paid);

        toolbar_header.setText(Head);
        ImageView iv_back_button = findViewById(R.id.iv_back);
        rv_fees = findViewById(R.id.rv_fees);
        rv_fees.setLayoutManager(new LinearLayoutManager(context));
        ll_grand_total = findViewById(R.id.ll_grand_total);
        ll_heading = findViewById(R.id.ll_heading);
        ll_pay_now = findViewById(R.id.ll_pay_now);
        rl_paynow_button = findViewById(R.id.rl_paynow_button);
        fab_download = findViewById(R.id.fab_download);
        tv_percent = findViewById(R.id.tv_percent);
        rv_progress = findViewById(R.id.rv_progress);

        iv_back_button.setOnClickListener(this);
        tv_academic_year.setOnClickListener(this);
        fab_download.setOnClickListener(this);
        ll_pay_now.setOnClickListener(this);

        // The student record is looked up by the intent's list index; its id and current academic
        // year become the defaults for every later request.
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();
        // Initial year only; replaced by the server's default year once the years list loads.
        academic_year = studentListResponse.getData(position).getOSSDAcadYear();
        String studentName = studentListResponse.getData(position).getOSSDName();
        if (!Utils.isEmpty(studentName)) {
            tv_student_name.setText(studentName);
        }

        // Without a network no request is made, so only the no-network message appears and
        // academicYearsValues stays null, which keeps the year picker from opening.
        if (Utils.isNetworkAvailable(activity)) {
            main_layout.setVisibility(View.VISIBLE);
            funcGetAcademicYears();
        } else {
            tv_no_network.setText("Please check your internet connection!");
            tv_no_network.setVisibility(View.VISIBLE);
        }
    }

    /***
     * use to proceed payment
     *
     * @param paymentModel payment Model consist payment details
     * @param OSID         Student ID
     */

    private void funcSrtPaymentModel(PaymentModel paymentModel, String OSID) {
        // Passes the payment data, student id, list index, this screen's name and the header as
        // the PARAM1 to PARAM5 extras.
        Intent intent = new Intent(activity, CustomPayment.class);
        intent.putExtra("PARAM1", paymentModel);
        intent.putExtra("PARAM2", OSID);
        intent.putExtra("PARAM3", position);
        intent.putExtra("PARAM4", "OneTimeFeeDetailActivity");
        intent.putExtra("PARAM5", Head);
        startActivity(intent);
    }

    /**
     * use to get Academic Years using webservices
     */

    private void funcGetAcademicYears() {
        // CALL_API must be set before the request goes out, since the shared listener reads it to
        // decide how to parse the reply.
        CALL_API = GET_ACADEMIC_YEARS;
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("OSIDNO", osid_no);
        // Type is fixed to FEES here, unlike the fee requests, which send Head.
        postParam.put("Type", "FEES");
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL + "LOAD_ACADEMICYEARS_BYTYPE", webServiceListener, postParam, true);
    }

    /***
     * use to get particular fee details of Academic Year using webservices
     * @param OSID         Student ID
     */

    private void funcGetFeesDetail(String OSID, String ACADEMICYEAR) {
        // Next step in the load chain; its reply either shows the unpaid breakdown or, on a false
        // status, calls funcGetFeePaidDetails for the same student and year.
        CALL_API = FEE_DETAIL;
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("OSIDNO", OSID);
        postParam.put("ACADEMICYEAR", ACADEMICYEAR);
        postParam.put("Type", Head);
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "ONETIME_FEE_DETAILS", webServiceListener, postParam, true);

    }

    /***
     * use to get particular paid details of Academic Year using webservices
     * @param OSID         Student ID
     */

    private void funcGetFeePaidDetails(String OSID, String ACADEMICYEAR) {
        // Reached only from a false-status fee-detail reply; its reply fills the paid list and
        // sets fileUrl for the receipt download.
        CALL_API = FEE_PAID_DETAIL;
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("OSIDNO", OSID);
        postParam.put("ACADEMICYEAR", ACADEMICYEAR);
        postParam.put("Type", Head);
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "LOAD_ONETIME_FEEPAID_DETAILS", webServiceListener, postParam, true);

    }

    /***
     * use to get proceed payment using webservices
     * @param OSID         Student ID
     */

    private void funcGetPaymentDetail(String OSID, String ACADEMICYEAR, String paymentAmount) {
        // Started by the pay button and again after a successful pending-from-bank update; the
        // amount is the grand total string from the last fee-detail reply.
        CALL_API = PAY_RESPONSE;
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("OSIDNO", OSID);
        postParam.put("ACADEMICYEAR", ACADEMICYEAR);
        postParam.put("amt", paymentAmount);
        postParam.put("Type", Head);
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "ONETIME_FEE_PAYMENT_LIVE", webServiceListener, postParam, true);
    }


    /***
     * use to update the Pending From Bank transaction using webservices
     * @param OSID         Student ID
     */

    private void funcUpdatePendingTransaction(String OSID) {
        // Reached only after the user accepts the pending-from-bank dialog; a true status in the
        // reply makes the listener repeat the payment request.
        CALL_API = UPDATE_PENDING;
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("OSIDNO", OSID);
        postParam.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "UPDATE_PENDING_FROM_BANK", webServiceListener, postParam, true);
    }

    /***
     * @param view initiate on click event using switch case
     */

    @Override
    public void onClick(View view) {
        // Only the four views given this listener in funcInitialise reach this switch.
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_academic_year:
                // The guard keeps the picker closed until the years list has loaded.
                if (academicYearsValues != null)
                    funcShowAcademicYear(academicYearsValues);
                break;

            case R.id.ll_pay_now:
                if (Utils.isNetworkAvailable(activity)) {
                    // The time window is checked against the device clock before any request is
                    // sent.
                    boolean check = funCheckTransactionTime();
                    if (check) {
                        funcGetPaymentDetail(osid_no, academic_year, grandTotal);
                    } else {
                        Utils.funcShowAlert(context, "Payment is not available between 11:45 PM to 12:05 AM");
                    }
                } else {
                    Utils.createToast(activity, "Please check your internet connection!");
                }
                break;

            case R.id.fab_download:
                // When storage permission is missing it is requested with code 101, and
                // onRequestPermissionsResult starts the download once every permission is granted.
                if (Utils.checkstoragePermissions(activity)) {
                    new DownloadTask().execute();
                } else {
                    Utils.requestStoragePermission(activity, 101);
                }
                break;

        }
    }


    /***
     * check payment Active or not
     */

    private boolean funCheckTransactionTime() {
        boolean check = false;
        // dfrom and dTo are copies of the current moment with only hours and minutes replaced, so
        // both fall on today's date and keep the current seconds and milliseconds.
        Date d1 = new Date();
        Date dfrom = new Date();
        dfrom.setHours(23);
        dfrom.setMinutes(45);
        Calendar c = Calendar.getInstance();
        c.setTime(d1);
        Date dTo = c.getTime();
        dTo.setHours(0);
        dTo.setMinutes(5);

        // True only strictly between 00:05 and 23:45 today. At 12:00 both tests pass, at 23:50 the
        // first fails, and at 00:02 the second fails. Because the seconds match the current time,
        // any moment in the 23:45 or 00:05 minute compares equal and is refused.
        if (d1.compareTo(dfrom) < 0 && d1.compareTo(dTo) > 0) {
            check = true;
        }
        return check;
    }

    /**
     * use to show the list of Academic Years
     *
     * @param items hold the list of Academic Years
     */

    private void funcShowAcademicYear(ArrayList<String> items) {
        // Opens a single-choice list with the current year pre-checked at acad_year_poition.
        new MaterialDialog.Builder(this)
                .title("Academic Years")
                .items(items)
                .itemsCallbackSingleChoice(acad_year_poition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // A negative index carries no choice and is ignored.
                        if (which >= 0) {
                            acad_year_poition = which;
                            String before_select = tv_academic_year.getText().toString();
                            academic_year = academicYearsValues.get(which);
                            tv_academic_year.setText(academic_year);
                            // Fees are reloaded only when the label actually changes, so picking
                            // the year already shown sends no request.
                            if (!before_select.equalsIgnoreCase(academic_year)) {
                                funcGetFeesDetail(osid_no, academic_year);
                            }
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    /**
     * WebService Callback Listener
     */

    private WebServiceListener webServiceListener = new WebServiceListener() {
        // Every reply is routed by CALL_API; a reply without a status or message key throws
        // JSONException and ends in the generic toast.
        @Override
        public void onServiceResponse(String response) {
            if (CALL_API == GET_ACADEMIC_YEARS) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    boolean status = mainObject.getBoolean("status");
                    String message = mainObject.getString("message");
                    if (status) {
                        JSONArray resultArray = mainObject.getJSONArray("result");
                        int length = resultArray.length();
                        if (length > 0) {
                            // Both lists are rebuilt from scratch and stay index-aligned with the
                            // server's order.
                            academicYears = new ArrayList();
                            academicYearsValues = new ArrayList();
                            for (int i = 0; i < length; i++) {
                                academicYears.add(new Gson().fromJson(resultArray.get(i).toString(), AcademicYearModel.class));
                                academicYearsValues.add(academicYears.get(i).getOSPTAcadYear());
                                String defaultAcadYear = academicYears.get(i).getDefaultAcadYear();
                                // If several rows are marked Yes the last one wins; if none is,
                                // the index keeps its previous value, which is 0 on the first
                                // load.
                                if (defaultAcadYear.equals("Yes")) {
                                    acad_year_poition = i;
                                }
                            }
                            academic_year = academicYearsValues.get(acad_year_poition);
                            tv_academic_year.setText(academic_year);
                            // The default year chains straight into the fee-detail request, so the
                            // screen fills without any user action.
                            funcGetFeesDetail(osid_no, academic_year);
                        }
                    } else {
                        Utils.funcShowAlertCallback(activity, message.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == FEE_DETAIL) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    boolean status = mainObject.getBoolean("status");
                    String message = mainObject.getString("message");
                    if (status) {
                        // The capitalised Message key is separate from the lower-case message read
                        // above; when it is non-empty it is shown as the payment message.
                        String msg = mainObject.getString("Message");
                        if (!Utils.isEmpty(msg)) {
                            tv_payment_message.setText(msg);
                            tv_payment_message.setVisibility(View.VISIBLE);

                        } else {
                            tv_payment_message.setVisibility(View.GONE);
                        }
                        String paynow = mainObject.getString("Pay_Now");
                        // This key contains a space; the value is kept as text both for display
                        // and as the payment amount.
                        grandTotal = mainObject.getString("GRAND TOTAL");
                        // The server decides whether paying is offered: only the value Show, in
                        // any letter case, makes the button visible.
                        if (paynow.equalsIgnoreCase("Show")) {
                            rl_paynow_button.setVisibility(View.VISIBLE);
                        } else {
                            rl_paynow_button.setVisibility(View.GONE);
                        }
                        if (!Utils.isEmpty(grandTotal)) {
                            tv_grand_total.setText(grandTotal);
                            ll_grand_total.setVisibility(View.VISIBLE);
                        }

                        JSONArray resultArray = mainObject.getJSONArray("result");
                        int length = resultArray.length();
                        // With an empty result the list is left as it was, though the message,
                        // total and pay button above have already been updated.
                        if (length > 0) {
                            ArrayList<FeesDetailModel> feesDetailModels = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                feesDetailModels.add(new Gson().fromJson(resultArray.get(i).toString(), FeesDetailModel.class));
                            }
                            ll_grand_total.setVisibility(View.VISIBLE);
                            // Unpaid view: the receipt button is hidden because fileUrl comes only
                            // from the paid history.
                            fab_download.setVisibility(View.GONE);
                            funcSetFeeDetail(feesDetailModels);
                        }
                    } else {
                        // A false status here means no pending breakdown, so the screen falls back
                        // to the paid history for the same year.
                        funcGetFeePaidDetails(osid_no, academic_year);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == FEE_PAID_DETAIL) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    boolean status = mainObject.getBoolean("status");
                    String message = mainObject.getString("message");
                    if (status) {
                        JSONArray resultArray = mainObject.getJSONArray("result");
                        int length = resultArray.length();
                        if (length > 0) {
                            ArrayList<FeesDetailModel> feesDetailModels = new ArrayList<>();
                            totalPaid = 0.0;
                            for (int i = 0; i < length; i++) {
                                feesDetailModels.add(new Gson().fromJson(resultArray.get(i).toString(), FeesDetailModel.class));
                                // Each Totalfee string is parsed as a double; rows of 1200 and
                                // 300.5 sum to 1500.5, which is shown below as 1500.50.
                                totalPaid = totalPaid + Double.valueOf(feesDetailModels.get(i).getTotalfee());
                                // Only the first paid row supplies the receipt URL.
                                if (i == 0) {
                                    fileUrl = feesDetailModels.get(i).getURL();
                                }
                            }
                            // The pattern #.00 always prints two decimals and no leading zero, so
                            // 0.5 becomes .50.
                            DecimalFormat form = new DecimalFormat("#.00");
                            String value = form.format(totalPaid);
                            if (feesDetailModels.size() > 0) {
                                tv_fee_paid.setText("Total Fee Paid: \u20B9 " + value);
                                ll_heading.setVisibility(View.VISIBLE);
                                funcSetFeeDetail(feesDetailModels);
                            }
                            // Paid view: the grand total is hidden and the receipt download is
                            // offered.
                            ll_grand_total.setVisibility(View.GONE);
                            fab_download.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when both the fee-detail and the paid-detail replies report a
                        // false status for this year.
                        Utils.funcShowAlertCallback(activity, "No Fee Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == PAY_RESPONSE) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    boolean status = mainObject.getBoolean("status");
                    String message = mainObject.getString("message");
                    if (status) {
                        JSONArray resultArray = mainObject.getJSONArray("result");
                        if (resultArray.length() > 0) {
                            // Only the first result row is used as the payment data.
                            PaymentModel paymentModel = new Gson().fromJson(resultArray.get(0).toString(), PaymentModel.class);
                            funcSrtPaymentModel(paymentModel, osid_no);
                        }
                    } else {
                        // Matched after trimming and ignoring case; any other failure message is
                        // shown in a plain alert.
                        if (message.trim().equalsIgnoreCase("Pending From Bank")) {
                            new MaterialDialog.Builder(context)
                                    .title(message)
                                    .content(context.getString(R.string.pending_from_bank))
                                    .positiveText("I Agree")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // Accepting sends the pending-transaction update, and
                                            // its reply then repeats the payment request.
                                            funcUpdatePendingTransaction(osid_no);
                                        }
                                    })
                                    .negativeText("Cancel")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            Utils.funcShowAlert(context, message.trim());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == UPDATE_PENDING) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    boolean status = mainObject.getBoolean("status");
                    String message = mainObject.getString("message");
                    if (status) {
                        if (Utils.isNetworkAvailable(activity)) {
                            // The retry uses osid_no, academic_year and grandTotal as they stand
                            // now, so it pays for the year currently selected.
                            funcGetPaymentDetail(osid_no, academic_year, grandTotal);
                        } else {
                            Utils.createToast(activity, "Please check your internet connection!");
                        }
                    } else {
                        Utils.funcShowAlert(context, "Something went wrong, Please contact at 0000-0000000.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network and HTTP failures of any request end here whatever CALL_API holds, and none
            // of the screen state changes.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * use to set the fee details on recycleview
     *
     * @param items hold the fee details
     */

    private void funcSetFeeDetail(final ArrayList<FeesDetailModel> items) {
        // A new adapter replaces the previous list each time; both the unpaid and the paid views
        // use it.
        FeeDetailListAdapter feeDetailListAdapter = new FeeDetailListAdapter(context, items);
        rv_fees.setAdapter(feeDetailListAdapter);
        rv_fees.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
    }

    /**
     * use to download the file from internet
     */

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Target file; stays null when the URL is empty or an error occurs before storage is
         * chosen, and onPostExecute treats a null file as failure.
         */
        private File mFile;
        /**
         * Content length from the response; -1 when the server does not report it, which turns off
         * percentage updates.
         */
        private int fileLength;
        private String FileFinalpath = "";

        @Override
        protected void onPreExecute() {
            isCancelled = false;
            tv_percent.setText("0%");
            rv_progress.setVisibility(View.VISIBLE);
            // The circular overlay is reset to 0 of 100 before each download.
            Drawable customDrawable = getResources().getDrawable(R.drawable.circular);
            mProgress = findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(100);
            mProgress.setMax(100);
            mProgress.setProgressDrawable(customDrawable);
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // An empty URL means no paid row supplied one; returning null here leaves mFile
                // null.
                if (fileUrl == null || fileUrl.equalsIgnoreCase("")) {
                    return null;
                }
                // The whole URL, path included, is lower-cased before it is encoded and opened.
                fileUrl = fileUrl.toLowerCase();

                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Utils.funcEncodeUrl(fileUrl));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // expect HTTP 200 OK, so we don't mistakenly save error
                    // report instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();
                    // input stream to read file
                    input = connection.getInputStream();
                    FileFinalpath = FileName;
                    // With external storage mounted, the file goes to a folder named by the
                    // school_name string under the storage root; otherwise it goes to the app's
                    // private files directory.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String file_path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.school_name);
                        File dir = new File(file_path);
                        if (!dir.exists())
                            dir.mkdir();
                        mFile = new File(file_path, FileFinalpath);
                    } else {
                        mFile = new File(getFilesDir(), FileFinalpath);
                    }

                    // output stream to write file
                    output = new FileOutputStream(mFile);
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    // Reads 4096-byte chunks until end of stream; a cancel stops before writing
                    // the current chunk, leaving a partial file.
                    while ((count = input.read(data)) != -1) {
                        // stop if the download was cancelled
                        if (isCancelled) {
                            input.close();
                            break;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // Any failure inside is returned as text, which onPostExecute shows in an
                    // alert.
                    return e.toString();
                } finally {
                    // Streams are closed on both the success and the failure path; errors on close
                    // are ignored so that disconnect still runs.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The overlay hides as soon as 100% is reported, before the stream is closed.
            if (progress[0] == 100) {
                rv_progress.setVisibility(View.GONE);
            }
            mProgress.setProgress((int) progress[0]);
            tv_percent.setText(progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success needs both a chosen file and a null result. An empty URL gives a null result
            // with mFile null, so it takes the alert branch.
            if (mFile != null && result == null) {
                if (isCancelled) {
                    Toast.makeText(activity, "Cancelled.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Fee Receipt download Successfully.",
                            Toast.LENGTH_SHORT).show();
                }

                rv_progress.setVisibility(View.GONE);
                PreferenceHelper.putToPreference(context, "URL", "");

                if (!isCancelled) {
                    if (mFile.exists()) {
                        try {
                            // The file is passed to the media scanner twice, through
                            // MediaScannerConnection and through the scan broadcast, and then
                            // handed to Utils.openFile. An IOException or
                            // ActivityNotFoundException from these calls becomes a toast.
                            scanFile(mFile.getAbsolutePath());
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
                            Utils.openFile(context, mFile);
                        } catch (IOException e) {
                            Utils.createToast(activity, "Oops! something went wrong");
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            Utils.createToast(activity, "No Application Available to open this File.");
                        }
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
                rv_progress.setVisibility(View.GONE);
                PreferenceHelper.putToPreference(context,"URL","");
            }
        }
    }

    //for gallery :
    private void scanFile(String imagePath) {

        // Asks the system media scanner to index the given path; the completion callback only
        // writes a log line.
        MediaScannerConnection.scanFile(context, new String[]{imagePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("Tag", "Scan finished. You can view the image in the gallery now.");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Starts false for an empty result, so that case starts no download, and turns false at
        // the first permission that was denied.
        boolean all_granted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                all_granted = false;
                break;
            }
        }

        if (all_granted) {
            // The download starts only when every requested permission was granted.
            new DownloadTask().execute();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Credentials are read again on every return to this screen, so later requests use the
        // values stored in preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
