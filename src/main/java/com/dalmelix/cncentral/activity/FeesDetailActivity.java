/*
 * Shows the fee breakdown for one fee term and lets the user start paying it. Setup reads the term
 * passed in the launching intent and the saved credentials, then posts a fee-details request.
 * Every request method records its kind in CALL_API before posting, and the single shared listener
 * uses that value to decide how to read the JSON reply. The pay button checks the network and the
 * time window, then asks for payment data and opens the payment screen with it. A "Pending From
 * Bank" reply leads through a confirmation dialog to an update request, which on success asks for
 * payment data again.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeeDetailListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.FeesDetailModel;
import com.dalmelix.cncentral.models.FeesTermModel;
import com.dalmelix.cncentral.models.PaymentModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeesDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes: CALL_API holds one of them so the shared listener knows which reply it is
     * reading, and ONLINE_PAYMENT is the request code onActivityResult checks.
     */
    private static final int FEE_DETAIL = 103, PAY_RESPONSE = 101, UPDATE_PENDING = 106, ONLINE_PAYMENT = 105, FEE_PAID_DETAIL = 107;
    /**
     * Static handle to the most recently created instance, set in onCreate and passed to the
     * toast, alert and network helpers.
     */
    public static Activity activity;
    private FeesTermModel feesTermModel;
    private Context context = this;
    private TextView tv_payment_message;
    private TextView tv_fee_term;
    private TextView tv_pay_now;
    private TextView tv_empty;
    private TextView tv_grand_total;
    private RecyclerView rv_fees_detail;
    private RelativeLayout main_layout;
    private LinearLayout ll_heading;
    private LinearLayout ll_grand_total;
    private LinearLayout ll_pay_now;
    private RelativeLayout rl_paynow_button;
    /**
     * Student id from the intent (osidNo) and two ids read from preferences with a default of "0".
     */
    private String osidNo, M_ID, MS_ID;
    private String acadYear;
    /**
     * TermFrom and TermTo hold the term dates reformatted to "dd MMM yyyy" and are the form sent
     * in the request maps.
     */
    private String TermName, grandTotal, TermFrom, TermTo, TermId;
    /**
     * Kind of the most recent request started; since it is overwritten on each call, a reply is
     * read as belonging to whichever request was started last.
     */
    private int CALL_API;
    /**
     * Running sum of paid amounts, reset to zero before each paid-details list is summed.
     */
    private Double totalPaid;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_fees_detail);

        // The saved login goes into the global Constants fields, which every request map below
        // reads for the Userid and Password entries.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        M_ID = PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");


        // Intent extras: PARAM3 is the selected term and must be present, because funcInitialise
        // calls its getters without a null check; PARAM4 defaults to 0 and is passed on unchanged
        // to the payment screen.
        feesTermModel = getIntent().getParcelableExtra("PARAM3");
        osidNo = getIntent().getStringExtra("PARAM1");
        acadYear = getIntent().getStringExtra("PARAM2");
        position = getIntent().getIntExtra("PARAM4", 0);
        funcInitialise();
    }


    /**
     * Binds the views, derives the display dates from the term, fills in the title and "Payable
     * Upto" text, and starts the first request only when a network is available.
     */
    private void funcInitialise() {
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_payment_message = (TextView) findViewById(R.id.tv_payment_message);
        tv_fee_term = (TextView) findViewById(R.id.tv_fee_term);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        ll_heading = (LinearLayout) findViewById(R.id.ll_heading);
        ll_grand_total = (LinearLayout) findViewById(R.id.ll_grand_total);
        ll_pay_now = (LinearLayout) findViewById(R.id.ll_pay_now);
        rl_paynow_button = (RelativeLayout) findViewById(R.id.rl_paynow_button);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        tv_grand_total = (TextView) findViewById(R.id.tv_grand_total);
        rv_fees_detail = (RecyclerView) findViewById(R.id.rv_fees_detail);
        rv_fees_detail.setLayoutManager(new LinearLayoutManager(context));

        // The column heading stays hidden until a reply with at least one fee row decides whether
        // to show it.
        ll_heading.setVisibility(View.GONE);

        TermName = feesTermModel.getOFFeeTermName();
        String feeTermFrom = feesTermModel.getOFFeeTermFrom();
        String feeTermTo = feesTermModel.getOFFeeTermTo();
        feesTermModel.getDefaultTerm();
        feesTermModel.getMessage();
        TermId = feesTermModel.getOFFeeTermId();
        // The incoming term dates are in MM/dd/yyyy form; the converted values are the ones later
        // sent to the server.
        TermFrom = Utils.parseDate(feeTermFrom, "MM/dd/yyyy", "dd MMM yyyy");
        TermTo = Utils.parseDate(feeTermTo, "MM/dd/yyyy", "dd MMM yyyy");

        // The toolbar title is replaced only when the term has a name, so an empty name leaves the
        // layout's default title.
        if (!Utils.isEmpty(TermName)) {
            tv_title.setText(TermName);
        }

        if (!Utils.isEmpty(feeTermFrom) && !Utils.isEmpty(feeTermTo)) {

            // Adding a space and splitting on spaces keeps only the part before the first space,
            // dropping any time after the date. The local TermTo here hides the field of the same
            // name, so the field keeps its "dd MMM yyyy" value.
            String tempTermTo = feeTermTo + " ";
            String[] arrTerm = tempTermTo.split(" ");
            String TermTo = arrTerm[0];
            // The date part is reformatted to month and year only, for example "Mar-" followed by
            // the year.
            String payableUpto = Utils.parseDate(TermTo, "MM/dd/yyyy", "MMM-yyyy");
            tv_fee_term.setText("Payable Upto " + payableUpto);
        }

        iv_back.setOnClickListener(this);
        ll_pay_now.setOnClickListener(this);

        if (Utils.isNetworkAvailable(activity))
            funcGetFeesDetail();
        else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the itemised fees for the term end date; the reply is handled in the FEE_DETAIL
     * branch of the listener.
     */
    private void funcGetFeesDetail() {
        CALL_API = FEE_DETAIL;
        HashMap<String, String> keysmap = new HashMap<>();
        keysmap.put("OSIDNO", osidNo);
        keysmap.put("ACADEMICYEAR", acadYear);
        keysmap.put("OF_FeeTermTo", TermTo);
        keysmap.put("Userid", Constants.USER_ID);
        keysmap.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "FEES_DETAILS", webServiceListener,
                keysmap, true);
    }


    /**
     * Asks the payment service for the data the payment screen needs. It is called from the pay
     * button and again after a pending transaction has been updated.
     */
    private void funcGetPaymentDetail() {
        CALL_API = PAY_RESPONSE;
        HashMap<String, String> keysmap = new HashMap<>();
        keysmap.put("OSIDNO", osidNo);
        keysmap.put("OF_TermId", TermId);
        keysmap.put("OF_FeeTermTo", TermTo);
        keysmap.put("ACADEMICYEAR", acadYear);
        keysmap.put("Userid", Constants.USER_ID);
        keysmap.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "FEES_PAYMENT_NBLIVE_NEW", webServiceListener,
                keysmap, true);
    }


    /**
     * Reports a pending bank transaction for this student, with the device's ANDROID_ID attached.
     * A successful reply makes the listener repeat funcGetPaymentDetail.
     */
    private void funcUpdatePendingTransaction() {
        CALL_API = UPDATE_PENDING;
        HashMap<String, String> keysmap = new HashMap<>();
        keysmap.put("OSIDNO", osidNo);
        keysmap.put("DeviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        keysmap.put("Userid", Constants.USER_ID);
        keysmap.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "UPDATE_PENDING_FROM_BANK", webServiceListener, keysmap, true);
    }

    /**
     * Requests the fees already paid between the term's start and end dates; the reply is summed
     * in the FEE_PAID_DETAIL branch.
     */
    private void funcGetFeePaidDetails() {
        CALL_API = FEE_PAID_DETAIL;
        HashMap<String, String> keysmap = new HashMap<>();
        keysmap.put("OSIDNO", osidNo);
        keysmap.put("ACADEMICYEAR", acadYear);
        keysmap.put("From_Date", TermFrom);
        keysmap.put("To_Date", TermTo);
        keysmap.put("Userid", Constants.USER_ID);
        keysmap.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "LOAD_FEEPAID_DETAILS", webServiceListener,
                keysmap, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_now:
                // The network is checked first, so the time window is tested only when a request
                // could be sent.
                if (Utils.isNetworkAvailable(activity)) {
                    if (funCheckTransactionTime()) {
                        funcGetPaymentDetail();
                    } else {
                        Utils.funcShowAlert(context, "Payment is not available between 11:45 PM to 12:05 AM");
                    }
                } else
                    Utils.createToast(activity, "Please check your internet connection!");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // Payment is blocked from 23:45 until 00:05
    private boolean funCheckTransactionTime() {
        // The start and end of the block are built as today's date with the hour and minute
        // changed. Seconds and milliseconds come from the current time, so both bounds share the
        // current second.
        boolean result = false;
        Date date1 = new Date();

        Date date2 = new Date();
        date2.setHours(23);
        date2.setMinutes(45);

        Calendar c = Calendar.getInstance();
        c.setTime(date1);

        // getTime returns a new Date, so changing date3 leaves date1 holding the current moment.
        Date date3 = c.getTime();
        date3.setHours(00);
        date3.setMinutes(05);

        // Payment is allowed only strictly between 00:05 and 23:45 of the same day. At 12:00 both
        // tests hold and the result is true. At 23:50 date1 is after date2, and at 00:02 it is
        // before date3, so both of those give false.
        if (date1.compareTo(date2) < 0 && date1.compareTo(date3) > 0) {

            result = true;
        }

        return result;
    }

    /**
     * Opens CustomPayment with the parsed payment data, the student id, the position from the
     * launching intent, and two fixed labels naming the term-fees screen.
     */
    private void funcSrtPaymentModel(PaymentModel paymentModel) {
        Intent activity_custom_payment = new Intent(activity, CustomPayment.class);
        activity_custom_payment.putExtra("PARAM1", paymentModel);
        activity_custom_payment.putExtra("PARAM2", osidNo);
        activity_custom_payment.putExtra("PARAM3", position);
        activity_custom_payment.putExtra("PARAM4", "TermFeesActivity");
        activity_custom_payment.putExtra("PARAM5", "Term Fees");
        startActivity(activity_custom_payment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the online-payment request code, result code 1 with a status extra shows an alert
        // only when the status matches one of the two known texts. Any other result code shows
        // "Cancelled".
        if (requestCode == ONLINE_PAYMENT) {
            if (resultCode == 1) {
                if (data != null) {
                    String message = data.getStringExtra("status");
                    if (message.equalsIgnoreCase("Transaction Successful!")) {
                        Utils.funcShowAlert(context, message);
                    } else if (message.equalsIgnoreCase("Transaction Failed!")) {
                        Utils.funcShowAlert(context, message);
                    }
                }
            } else {
                Utils.funcShowAlert(context, "Cancelled");
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The saved login is reloaded into the global Constants fields when the activity restarts,
        // so requests use the current stored values.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onServiceResponse(String response) {

            // Each branch parses the reply as JSON and needs a boolean "status" key. A missing key
            // or malformed JSON ends in the catch block's toast.
            if (CALL_API == FEE_DETAIL) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    // The value is discarded, but the call still makes a reply without a "message"
                    // key fail with JSONException.
                    jsonObject.getString("message");
                    if (status) {
                        String Message = jsonObject.getString("Message");
                        if (!Utils.isEmpty(Message)) {
                            tv_payment_message.setText(Message);
                            tv_payment_message.setVisibility(View.VISIBLE);
                        } else
                            tv_payment_message.setVisibility(View.GONE);

                        String Pay_Now = jsonObject.getString("Pay_Now");
                        // The server key contains a space. The total row is shown only when the
                        // value is not empty, and it is never hidden again here.
                        grandTotal = jsonObject.getString("GRAND TOTAL");

                        // The pay button is visible only when "Pay_Now" equals "Show", ignoring
                        // case. Any other value hides it.
                        if (Pay_Now.equalsIgnoreCase("Show")) {
                            rl_paynow_button.setVisibility(View.VISIBLE);
                        } else
                            rl_paynow_button.setVisibility(View.GONE);

                        if (!Utils.isEmpty(grandTotal)) {
                            tv_grand_total.setText("" + grandTotal);
                            ll_grand_total.setVisibility(View.VISIBLE);
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int length = jsonArray.length();
                        // Each array element is converted back to a string and mapped by Gson. An
                        // empty array leaves the list and the empty-state view as they were.
                        if (length > 0) {
                            ArrayList<FeesDetailModel> feeDetailList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                FeesDetailModel detailModel = new Gson().fromJson(jsonArray.get(i).toString(), FeesDetailModel.class);
                                feeDetailList.add(detailModel);
                            }

                            if (feeDetailList.size() > 0) {

                                String appvalues = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
                                if (!Utils.isEmpty(appvalues)) {
                                    // The check needs commas on both sides of the flag, so the
                                    // settings string must list it between commas. Without the
                                    // flag, or with no saved settings, the heading is shown.
                                    if (appvalues.contains(",NO_PAYABLE_UPTO,")) {
                                        ll_heading.setVisibility(View.GONE);
                                    } else {
                                        ll_heading.setVisibility(View.VISIBLE);
                                    }
                                } else
                                    ll_heading.setVisibility(View.VISIBLE);

                                funcSetFeeDetail(feeDetailList);
                            }
                        }
                    } else {

                        // A false status means there is nothing to pay here. The alert points to
                        // the paid-fees screen when the saved menu list contains "PAID FEES", and
                        // to the history screen otherwise.
                        String Perm_List = PreferenceHelper.getFromPreference(context, "Menu_List", null);
                        if (Perm_List.contains("PAID FEES")) {
                            Utils.funcShowAlertCallback(activity, "Goto Paid Fees for bill details.");
                        } else {
                            Utils.funcShowAlertCallback(activity, "Goto View History for bill details.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == FEE_PAID_DETAIL) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    jsonObject.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int length = jsonArray.length();
                        if (length > 0) {
                            ArrayList<FeesDetailModel> feeDetailList = new ArrayList<>();
                            totalPaid = 0.0;

                            for (int i = 0; i < length; i++) {
                                FeesDetailModel detailModel = new Gson().fromJson(jsonArray.get(i).toString(), FeesDetailModel.class);
                                feeDetailList.add(detailModel);
                                // Each row's total fee is parsed as a Double and added to the sum.
                                // A value that is not numeric throws NumberFormatException, which
                                // the JSONException handler does not catch.
                                totalPaid = totalPaid + Double.valueOf(feeDetailList.get(i).getTotalfee());
                            }

                            // "#.00" always prints two decimals: 1200 plus 350.5 prints as
                            // "1550.50", and a sum below 1 such as 0.5 prints as ".50".
                            DecimalFormat df = new DecimalFormat("#.00");
                            String formatted_total = df.format(totalPaid);

                            if (feeDetailList.size() > 0) {
                                // The payable text is replaced by the paid total with a rupee
                                // sign, in black text.
                                tv_fee_term.setText("Total Fee Paid for " + TermName + " : " + " \u20B9 " + formatted_total);
                                tv_fee_term.setTextColor(getColor(R.color.black));
                                ll_heading.setVisibility(View.VISIBLE);
                                funcSetFeeDetail(feeDetailList);
                            }
                        }
                    } else
                        Utils.funcShowAlertCallback(activity, "No Fee Found");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == PAY_RESPONSE) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray.length() > 0) {
                            // Only the first element of the result array is used. An empty array
                            // leaves the screen unchanged, with no message.
                            PaymentModel paymentModel = new Gson().fromJson(jsonArray.get(0).toString(), PaymentModel.class);
                            funcSrtPaymentModel(paymentModel);
                        }
                    } else {
                        // The message is compared after trimming and ignoring case. "I Agree"
                        // closes the dialog and starts funcUpdatePendingTransaction; "Cancel" only
                        // closes it.
                        if (message.trim().equalsIgnoreCase("Pending From Bank")) {
                            new MaterialDialog.Builder(context)
                                    .title(message)
                                    .content(context.getString(R.string.pending_from_bank))
                                    .positiveText("I Agree")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            funcUpdatePendingTransaction();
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

                        } else
                            Utils.funcShowAlert(context, message.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == UPDATE_PENDING) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    jsonObject.getString("message");
                    // After the pending transaction is updated, the payment request is sent again,
                    // so the user reaches the payment screen without pressing the button again.
                    if (status) {
                        if (Utils.isNetworkAvailable(activity))
                            funcGetPaymentDetail();
                        else
                            Utils.createToast(activity, "Please check your internet connection!");
                    } else {
                        Utils.funcShowAlert(context, "Something went wrong, Please contact at 000-0000000.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            // Network and server errors from every request kind end up here and are shown as a
            // toast, whatever CALL_API holds.
            Utils.createToast(activity, Utils.handleVolleyError(volleyError));
        }
    };


    /**
     * A new adapter replaces any previous list, and the empty-state text is hidden so the list
     * layout shows in its place.
     */
    private void funcSetFeeDetail(ArrayList<FeesDetailModel> feeDetailList) {

        FeeDetailListAdapter feeDetailListAdapter = new FeeDetailListAdapter(context, feeDetailList);
        rv_fees_detail.setAdapter(feeDetailListAdapter);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
    }

}
