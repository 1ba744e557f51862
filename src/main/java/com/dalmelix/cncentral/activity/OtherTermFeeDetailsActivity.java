/*
 * Shows the fee breakdown for one fee term from the other-fee list and starts online payment for
 * it. onCreate reads the saved credentials, plus the term, student number, academic year and fee
 * head group passed in the Intent. funcInitialise then fills the header and, when online, posts
 * the fee detail request. Every request shares one WebServiceListener, which picks its branch from
 * CALL_API, the code set by whichever request method ran last. The fee detail reply fills the
 * list, the grand total and the pay button. Tapping pay outside the late-night window posts the
 * payment request, whose reply either opens CustomPayment or offers to clear a pending bank
 * transaction and try again.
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

public class OtherTermFeeDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes stored in CALL_API so the shared listener knows which reply it is parsing;
     * ONLINE_PAYMENT is instead compared with the request code in onActivityResult.
     */
    private static final int FEE_DETAIL = 103;
    private static final int PAY_RESPONSE = 101;
    private static final int ONLINE_PAYMENT = 105;
    private static final int UPDATE_PENDING = 106;
    private static final int FEE_PAID_DETAIL = 107;
    /**
     * Static handle to the most recently created instance, set in onCreate and passed to the Utils
     * helpers and network checks.
     */
    public static Activity activity;
    private Context context = this;
    private RecyclerView rv_fees_detail;
    private TextView tv_empty,tv_fee_term,tv_pay_now,tv_grand_total,tv_payment_message;
    private LinearLayout ll_grand_total,ll_heading,ll_pay_now;
    private RelativeLayout rl_paynow_button,main_layout;
    /**
     * Holds the code of the last request started. A reply is parsed by that code's branch, so each
     * request method must set it before posting.
     */
    private int CALL_API;
    private String TermId,TermName,TermFrom,TermTo;
    private String MS_ID,M_ID;
    private FeesTermModel feesTermModel;
    /**
     * grandTotal is the formatted total from the fee detail reply, and it is sent again, without
     * commas, as the payment amount.
     */
    private String osidNo,acadYear,grandTotal,Head;
    private Double totalPaid;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_fees_detail);
        // The shared static credentials are reloaded here because every request in this screen
        // reads them from Constants, not from preferences.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        M_ID = PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");
        // The term model must be present: funcInitialise reads its fields right away and does no
        // null check.
        feesTermModel = getIntent().getParcelableExtra("PARAM3");
        osidNo = getIntent().getStringExtra("PARAM1");
        acadYear = getIntent().getStringExtra("PARAM2");
        // position and Head are not used to build the view; they are forwarded to the requests and
        // to CustomPayment.
        position = getIntent().getIntExtra("PARAM4",0);
        Head = getIntent().getStringExtra("PARAM5");
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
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

        // The column heading stays hidden until the fee detail reply shows there are rows, and
        // until APP_SETTINGS allows it.
        ll_heading.setVisibility(View.GONE);

        TermName = feesTermModel.getOFFeeTermName();
        String StartDate = feesTermModel.getOFFeeTermFrom();
        String EndDate = feesTermModel.getOFFeeTermTo();
        String IsDefault = feesTermModel.getDefaultTerm();
        String message = feesTermModel.getMessage();
        TermId = feesTermModel.getOFFeeTermId();



        // TermTo is the end date turned from MM/dd/yyyy into dd MMM yyyy, and it is sent in this
        // form as OF_FeeTermTo in both the detail and payment requests.
        TermFrom = Utils.parseDate(StartDate,"MM/dd/yyyy","dd MMM yyyy");
        TermTo   = Utils.parseDate(EndDate,"MM/dd/yyyy","dd MMM yyyy");

        if (!Utils.isEmpty(TermName))
        tv_toolbar_title.setText(TermName);

        // Both dates must be present before the payable-upto line is built; otherwise tv_fee_term
        // keeps its layout text.
        if (!Utils.isEmpty(StartDate) && !Utils.isEmpty(EndDate))
            {
                // The text before the first space is kept, so a value with a time after the date
                // reduces to its MM/dd/yyyy part. It is then shown as a short month and year, such
                // as Mar-2024.
                EndDate = EndDate + " ";
                String fee_upto_date = EndDate.split(" ")[0];
                fee_upto_date = Utils.parseDate(fee_upto_date,"MM/dd/yyyy","MMM-yyyy");
                tv_fee_term.setText("Payable Upto "+fee_upto_date);
            }

        iv_back.setOnClickListener(this);
        ll_pay_now.setOnClickListener(this);

        // Without a network no request is made at all, and the empty-state text explains why.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetFeesDetail();
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        // A long press on the grand total shows the pay button even when the reply said not to.
        // Returning false leaves the long click unconsumed.
        tv_grand_total.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                rl_paynow_button.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Asks the fee server for the item lines of this term; the reply is handled in the FEE_DETAIL
     * branch of the listener.
     */
    private void funcGetFeesDetail() {
        CALL_API = FEE_DETAIL;

        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osidNo);
        params.put("ACADEMICYEAR", acadYear);
        params.put("OF_TermId", TermId);
        params.put("OF_FeeTermTo", TermTo);
        params.put("FeeHeadGroup", Head);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "OTHER_TERM_FEE_DETAILS", webServiceListener, params, true);
    }

    /**
     * Asks the payment server to start a payment for the current grand total. The PAY_RESPONSE
     * branch either opens the payment screen or deals with a pending bank transaction.
     */
    private void funcGetPaymentDetail() {
        CALL_API = PAY_RESPONSE;

        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osidNo);
        params.put("OF_TermId", TermId);
        params.put("OF_FeeTermTo", TermTo);
        params.put("ACADEMICYEAR", acadYear);
        params.put("FeeHeadGroup", Head);
        // Thousands separators are removed so the server gets a plain number, for example
        // 12,500.00 becomes 12500.00.
        params.put("amt", grandTotal.replace(",", ""));
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "OTHER_TERM_FEE_PAYMENT_LIVE", webServiceListener, params, true);
    }

    /**
     * Asks the payment server to settle a transaction still pending at the bank for this student
     * and device. If that succeeds, the UPDATE_PENDING branch requests the payment again.
     */
    private void funcUpdatePendingTransaction() {
        CALL_API = UPDATE_PENDING;
        HashMap<String, String> params = new HashMap<>();

        params.put("OSIDNO",osidNo);
        // The device is identified by the Android secure ANDROID_ID setting.
        params.put("DeviceId",Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("Userid",Constants.USER_ID);
        params.put("Password",Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context,ServiceConstants.BASE_PAYMENT_URL+"UPDATE_PENDING_FROM_BANK",webServiceListener,params,true);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onServiceResponse(String response) {
            // Branch for the fee detail reply. status true fills the message, pay button, grand
            // total and rows, and status false sends the user to the paid fees screen.
            if (CALL_API == FEE_DETAIL) {
                try {
                    JSONObject jsonMain = new JSONObject(response);

                    boolean status = jsonMain.getBoolean("status");
                    String message = jsonMain.getString("message");

                    if (status)
                    {



                        // The capitalised Message key is separate from the lowercase message read
                        // above, and only this one is shown on screen.
                        String Message = jsonMain.getString("Message");
                        if (!Utils.isEmpty(Message))
                        {
                            tv_payment_message.setText(Message);
                            tv_payment_message.setVisibility(View.VISIBLE);
                        } else
                            tv_payment_message.setVisibility(View.GONE);

                        String pay = jsonMain.getString("Pay_Now");
                        grandTotal = jsonMain.getString("GRAND TOTAL");

                        // The server controls the pay button: only the text Show, in any case,
                        // makes it visible.
                        if (pay.equalsIgnoreCase("Show"))
                            rl_paynow_button.setVisibility(View.VISIBLE);
                        else
                            rl_paynow_button.setVisibility(View.GONE);

                        // An empty total leaves the total row in whatever visibility the layout
                        // gave it.
                        if (!Utils.isEmpty(grandTotal)) {
                            tv_grand_total.setText(grandTotal);
                            ll_grand_total.setVisibility(View.VISIBLE);
                        }


                        // Each result object is mapped to a FeesDetailModel by Gson field names.
                        // An empty array leaves the list and the empty view as they were.
                        JSONArray jsonArray = jsonMain.getJSONArray("result");
                        int length = jsonArray.length();

                        if (length > 0) {
                            ArrayList<FeesDetailModel> arrayList = new ArrayList<>();

                            for (int i = 0; i < length; i++) {
                                FeesDetailModel feesDetailModel = new Gson().fromJson(jsonArray.get(i).toString(), FeesDetailModel.class);
                                arrayList.add(feesDetailModel);
                            }

                            if (arrayList.size() > 0) {
                                // The heading is hidden only when the saved settings string
                                // contains the entry NO_PAYABLE_UPTO with a comma on each side.
                                // Missing or empty settings show it.
                                String toString = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
                                if (!Utils.isEmpty(toString)) {
                                    if (!toString.contains(",NO_PAYABLE_UPTO,")) {
                                        ll_heading.setVisibility(View.VISIBLE);
                                    } else
                                        ll_heading.setVisibility(View.GONE);
                                } else
                                    ll_heading.setVisibility(View.VISIBLE);

                                funcSetFeeDetail(arrayList);
                            }
                        }
                    } else {
                        Utils.funcShowAlertCallback(activity, "Goto Paid Fees for bill details.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
            else  if (CALL_API == FEE_PAID_DETAIL) {
                try {
                    JSONObject jsonMain = new JSONObject(response);

                    boolean status = jsonMain.getBoolean("status");
                    String message = jsonMain.getString("message");

                    if (status)
                    {
                        JSONArray jsonArray = jsonMain.getJSONArray("result");
                        int length = jsonArray.length();
                        if (length > 0) {
                            ArrayList<FeesDetailModel> arrayList = new ArrayList<>();
                            totalPaid = 0.0;

                            for (int i = 0; i < length; i++) {
                                FeesDetailModel feesDetailModel = new Gson().fromJson(jsonArray.get(i).toString(), FeesDetailModel.class);
                                arrayList.add(feesDetailModel);
                                totalPaid += Double.valueOf(arrayList.get(i).getTotalfee());
                            }

                            String formatted_total = new DecimalFormat("#.00").format(totalPaid);

                            if (arrayList.size() > 0) {
                                String fees_of = "Total Fee Paid for "+TermName;
                                tv_fee_term.setText(fees_of+" :  \u20b9 " + formatted_total);
                                tv_fee_term.setTextColor(getColor(R.color.black));
                                ll_heading.setVisibility(View.VISIBLE);

                                funcSetFeeDetail(arrayList);
                            }
                        }
                    } else {
                        Utils.funcShowAlertCallback(activity, "No Fee Found");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == PAY_RESPONSE) {
                try {
                    JSONObject jsonMain = new JSONObject(response);

                    boolean status = jsonMain.getBoolean("status");
                    String message = jsonMain.getString("message");

                    if (status) {
                        JSONArray jsonArray = jsonMain.getJSONArray("result");

                        if (jsonArray.length() > 0) {
                            PaymentModel paymentModel = new Gson().fromJson(jsonArray.get(0).toString(), PaymentModel.class);
                            funcSrtPaymentModel(paymentModel);
                        }
                    } else if(message.trim().equalsIgnoreCase("Pending From Bank"))
                    {
                        new MaterialDialog.Builder(context)
                                .title(message)
                                .content(context.getString(R.string.pending_from_bank))
                                .positiveText("I Agree").onPositive(new MaterialDialog.SingleButtonCallback() {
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
                                }).show();
                    } else
                    {
                        Utils.funcShowAlert(context, message.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == UPDATE_PENDING)
            {
                try {
                    JSONObject jsonMain = new JSONObject(response);

                    boolean status = jsonMain.getBoolean("status");
                    String message = jsonMain.getString("message");

                    if (status)
                    {
                        if(Utils.isNetworkAvailable(activity))
                            funcGetPaymentDetail();
                        else
                            Utils.createToast(activity,"Please check your internet connection!");
                    } else
                    {
                        Utils.funcShowAlert(context,"Something went wrong, Please contact at 0123-4567890.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Every request shares this error path, so a failed call shows only a toast and leaves
            // the screen as it was.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Builds a new adapter on each call rather than updating the old one, hides the empty text and
     * shows the main layout.
     */
    private void funcSetFeeDetail(ArrayList<FeesDetailModel> arrayList) {
        FeeDetailListAdapter feeDetailListAdapter = new FeeDetailListAdapter(context,arrayList);
        rv_fees_detail.setAdapter(feeDetailListAdapter);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Payment needs both a network and a time outside the blocked window, and the network
            // is checked first.
            case R.id.ll_pay_now:
                if (Utils.isNetworkAvailable(activity)) {
                    boolean time = funCheckTransactionTime();
                    if (time)
                        funcGetPaymentDetail();
                    else
                        Utils.funcShowAlert(context, "Payment is not available between 11:45 PM to 12:05 AM");

                } else
                    Utils.createToast(activity, "Please check your internet connection!");
                break;
        }
    }

    // Payments are blocked from 23:45 until 00:05
    private boolean funCheckTransactionTime() {
        // firstDate and earlyDate are today with hours and minutes replaced, and they keep the
        // current seconds. For 14:30 the time is after 00:05 and before 23:45, so the method
        // returns true. For 23:50 or 00:02 it fails both bounds.
        Date currentDate = new Date();

        Date firstDate = new Date();
        firstDate.setHours(23);
        firstDate.setMinutes(45);

        Date earlyDate = new Date();
        earlyDate.setHours(0);
        earlyDate.setMinutes(5);

        // secondDate is the same clock time tomorrow with hours and minutes set to 00:05, for the
        // case where the current time is after it.
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, 1);

        Date secondDate = c.getTime();
        secondDate.setHours(0);
        secondDate.setMinutes(5);

        if ((currentDate.compareTo(firstDate) < 0 && currentDate.compareTo(earlyDate) > 0) || (currentDate.compareTo(secondDate) > 0))
            return true;
        else
            return false;
    }


    /**
     * Hands the payment model to CustomPayment along with the student number, list position and
     * fee head group. PARAM4 names this screen as the caller.
     */
    private void funcSrtPaymentModel(PaymentModel paymentModel) {
        Intent intent = new Intent(activity, CustomPayment.class);
        intent.putExtra("PARAM1", paymentModel);
        intent.putExtra("PARAM2", osidNo);
        intent.putExtra("PARAM3",position);
        intent.putExtra("PARAM4","OtherTermFeeActivity");
        intent.putExtra("PARAM5",Head);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the online payment request code is handled. RESULT_FIRST_USER with data carries a
        // status text, and any other result code is reported as Cancelled.
        if (requestCode == ONLINE_PAYMENT) {
            if (resultCode == RESULT_FIRST_USER) {
                if (data != null) {
                    String status = data.getStringExtra("status");
                    // Only these two status texts produce an alert; any other status is ignored.
                    if (status.equalsIgnoreCase("Transaction Successful!")) {
                        Utils.funcShowAlert(context, status);
                    } else if (status.equalsIgnoreCase("Transaction Failed!")) {
                        Utils.funcShowAlert(context, status);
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
        // Credentials are reloaded on return to this screen so later requests use the values saved
        // in preferences now.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
