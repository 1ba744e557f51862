/*
 * Shows the bus fee breakdown for one term, reports its grand total and starts an online payment
 * for it. onCreate loads the stored login and the term passed in the Intent, and funcInitialise
 * binds the views and requests the fee detail. One shared WebServiceListener handles every reply
 * and picks its branch from CALL_API, which each request method sets just before it sends. Tapping
 * pay checks the network and a nightly time window, then asks for a payment record that is handed
 * to CustomPayment. A "Pending From Bank" reply opens a dialog; agreeing clears the pending entry
 * and retries the payment request.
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

public class BusFeeDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the most recently created instance, set in onCreate; toasts and network checks in this
     * class use it as their context.
     */
    public static Activity activity;
    private Context context=this;
    /**
     * Codes stored in CALL_API to tell the listener which reply it is handling; ONLINE_PAYMENT is
     * the request code checked in onActivityResult.
     */
    private static final int FEE_PAID_DETAIL=107,UPDATE_PENDING=106,PAY_RESPONSE = 101,ONLINE_PAYMENT = 105,FEE_DETAIL = 103;
    private TextView tv_empty,tv_payment_message,tv_fee_term,tv_pay_now,tv_grand_total;
    private Double totalPaid;
    private RelativeLayout rl_paynow_button,main_layout;
    private LinearLayout ll_heading,ll_grand_total,ll_pay_now;
    private RecyclerView rv_fees_detail;
    /**
     * osidNo and acadYear come from the Intent and the Term fields from feesTermModel; grandTotal
     * stays null until a successful fee detail reply sets it, and the payment request reads it, so
     * that reply must arrive first.
     */
    private String osidNo, acadYear,grandTotal,TermId,TermName,TermFrom,TermTo,M_ID,MS_ID;
    /**
     * CALL_API holds only the code of the latest request, so a reply that arrives after a newer
     * request has been sent is handled by the newer request's branch.
     */
    private int CALL_API,position;
    private FeesTermModel feesTermModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_fees_detail);
        // Credentials go into the static Constants fields that every request here sends; onRestart
        // reloads them.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
        M_ID= PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID= PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");

        // funcInitialise reads feesTermModel straight away, so the PARAM3 extra must be present or
        // it fails with a NullPointerException.
        feesTermModel=getIntent().getParcelableExtra("PARAM3");
        osidNo=getIntent().getStringExtra("PARAM1");
        acadYear=getIntent().getStringExtra("PARAM2");
        position=getIntent().getIntExtra("PARAM4",0);

        funcInitialise();
    }

    private void funcInitialise()
    {
        TextView tv_toolbar_title=(TextView)findViewById(R.id.tv_toolbar_title);
        tv_empty=(TextView)findViewById(R.id.tv_empty);
        ImageView iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_payment_message=(TextView)findViewById(R.id.tv_payment_message);
        tv_fee_term=(TextView)findViewById(R.id.tv_fee_term);
        tv_pay_now=(TextView)findViewById(R.id.tv_pay_now);
        ll_heading=(LinearLayout)findViewById(R.id.ll_heading);
        ll_grand_total=(LinearLayout)findViewById(R.id.ll_grand_total);
        ll_pay_now=(LinearLayout)findViewById(R.id.ll_pay_now);
        rl_paynow_button=(RelativeLayout)findViewById(R.id.rl_paynow_button);
        main_layout=(RelativeLayout)findViewById(R.id.main_layout);
        tv_grand_total=(TextView)findViewById(R.id.tv_grand_total);


        rv_fees_detail=(RecyclerView)findViewById(R.id.rv_fees_detail);
        rv_fees_detail.setLayoutManager(new LinearLayoutManager(context));

        //init
        ll_heading.setVisibility(View.GONE);

        TermName=feesTermModel.getOFFeeTermName();
        String termFromRaw=feesTermModel.getOFFeeTermFrom();
        String termToRaw=feesTermModel.getOFFeeTermTo();
        feesTermModel.getDefaultTerm();
        feesTermModel.getMessage();
        TermId=feesTermModel.getOFFeeTermId();

        // Converts both bounds from MM/dd/yyyy to dd MMM yyyy; TermTo in this form is what each
        // fee and payment request sends as OF_FeeTermTo.
        TermFrom= Utils.parseDate(termFromRaw,"MM/dd/yyyy","dd MMM yyyy");
        TermTo= Utils.parseDate(termToRaw,"MM/dd/yyyy","dd MMM yyyy");

        if(!Utils.isEmpty(TermName)) {
            tv_toolbar_title.setText(TermName);
        }
        // Both raw bounds must be non-empty before the "Payable Upto" label is set; otherwise it
        // keeps its layout text.
        if(!Utils.isEmpty(termFromRaw) && !Utils.isEmpty(termToRaw))
        {
            // The appended space keeps str[0] defined, and only the text before the first space
            // (the date part) is reformatted to month-year, so a trailing time component is
            // dropped.
            String str[]=(termToRaw+ " ").split(" ");
            tv_fee_term.setText("Payable Upto "+Utils.parseDate(str[0],"MM/dd/yyyy","MMM-yyyy"));
        }

        iv_back.setOnClickListener(this);
        ll_pay_now.setOnClickListener(this);

        // With no network only the message is shown, and this screen never retries the request.
        if(Utils.isNetworkAvailable(activity)) {
            funcGetFeesDetail();
        }
        else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        // A long press on the total reveals the pay area even when the reply said Pay_Now was not
        // "Show"; returning false leaves the event unconsumed.
        tv_grand_total.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                rl_paynow_button.setVisibility(View.VISIBLE);
                return false;
            }
        });

    }

    private void funcGetFeesDetail() {

        // CALL_API must be set before the request goes out, since the listener branches on it.
        CALL_API = FEE_DETAIL;
        HashMap<String, String> map = new HashMap<>();
        map.put("OSIDNO", osidNo);
        map.put("ACADEMICYEAR", acadYear);
        map.put("OF_TermId", TermId);
        map.put("OF_FeeTermTo", TermTo);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);

        // The reply is dispatched by webServiceListener under the FEE_DETAIL branch.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "BUS_FEE_DETAILS", webServiceListener, map, true);

    }

    private void funcGetPaymentDetail() {

        CALL_API = PAY_RESPONSE;
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osidNo);
        params.put("OF_TermId", TermId);
        params.put("OF_FeeTermTo", TermTo);
        params.put("ACADEMICYEAR", acadYear);
        // Thousands separators are stripped from the displayed total, so "1,250.00" is sent as
        // "1250.00".
        params.put("amt", grandTotal.replace(",", ""));
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "BUS_FEE_PAYMENT_LIVE", webServiceListener, params, true);

    }

    private void funcUpdatePendingTransaction() {

        CALL_API = UPDATE_PENDING;
        HashMap<String, String> map = new HashMap<>();
        map.put("OSIDNO", osidNo);
        // ANDROID_ID identifies this device so the server can match the pending transaction to
        // clear.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        map.put("DeviceId", android_id);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BASE_PAYMENT_URL + "UPDATE_PENDING_FROM_BANK", webServiceListener, map, true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_pay_now:

                // Checks run in a fixed order: network first, then the time window, and only then
                // the payment request.
                if(Utils.isNetworkAvailable(activity)) {
                    boolean bln_status = funCheckTransactionTime();
                    if (bln_status) {
                        funcGetPaymentDetail();
                    } else {
                        Utils.funcShowAlert(context,"Payment is not available between 11:45 PM to 12:05 AM");
                    }
                }
                else {
                    Utils.createToast(activity, "Please check your internet connection!");
                }

                break;
        }
    }

    /**
     * Builds a start of today at 23:45 and an end of today at 00:05, with seconds taken from now.
     * It returns true only when now is after the end and before the start. For example 22:00 gives
     * true, while 23:50 or 00:02 gives false.
     */
    private boolean funCheckTransactionTime() {

        Date currentTime = new Date();
        Date mStartTime = new Date();
        mStartTime.setHours(23);
        mStartTime.setMinutes(45);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        Date tomorrow = calendar.getTime();
        // Calendar.getTime returns a new Date, so changing its hours leaves currentTime as it was;
        // this Date is still today, not the next day.
        Date mEndTime = tomorrow;
        mEndTime.setHours(0);
        mEndTime.setMinutes(5);
        if (currentTime.compareTo(mStartTime) < 0 &&  currentTime.compareTo(mEndTime) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Passes the payment record, the student number, the list position and two caller and fee-type
     * strings to CustomPayment, started with startActivity so no result comes back here.
     */
    private void funcSrtPaymentModel(PaymentModel paymentModel)
    {
        Intent intent=new Intent(activity,CustomPayment.class);
        intent.putExtra("PARAM1",paymentModel);
        intent.putExtra("PARAM2",osidNo);
        intent.putExtra("PARAM3",position);
        intent.putExtra("PARAM4","BusTermActivity");
        intent.putExtra("PARAM5","BUS");
        startActivity(intent);
    }

    /**
     * Each call installs a new adapter that replaces the previous list, then swaps the empty
     * message for the main layout.
     */
    private void funcSetFeeDetail(ArrayList<FeesDetailModel> list) {
        FeeDetailListAdapter adapter = new FeeDetailListAdapter(context, list);
        rv_fees_detail.setAdapter(adapter);
        tv_empty.setVisibility(View.GONE);
        main_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Returning to this screen reloads the static credentials from preferences so later requests
     * send the stored values.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
    }

    /**
     * One listener serves all four request kinds; each branch parses the reply as JSON and turns
     * any JSONException into a generic toast.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onServiceResponse(String response) {

            if(CALL_API==FEE_DETAIL)
            {

                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean and getString throw if "status" or "message" is missing, which
                    // lands in the catch and shows the generic toast.
                    boolean status = object.getBoolean("status");
                    String message = object.getString("message");
                    if (status) {



                        // "Message" (capitalised) is a separate key from "message" and carries the
                        // notice shown above the list; an empty value hides that notice.
                        String msg = object.getString("Message");
                        if(!Utils.isEmpty(msg)) {
                            tv_payment_message.setText(msg);
                            tv_payment_message.setVisibility(View.VISIBLE);
                        } else {
                            tv_payment_message.setVisibility(View.GONE);
                        }


                        String payment=object.getString("Pay_Now");
                        grandTotal = object.getString("GRAND TOTAL");

                        // The pay area is shown only when Pay_Now equals "Show", ignoring case;
                        // any other value hides it.
                        if(payment.equalsIgnoreCase("Show"))
                        {
                            rl_paynow_button.setVisibility(View.VISIBLE);
                        } else {
                            rl_paynow_button.setVisibility(View.GONE);
                        }

                        // The grand total row is only ever made visible here; an empty total
                        // leaves it in its previous state.
                        if(!Utils.isEmpty(grandTotal))
                        {
                            tv_grand_total.setText(grandTotal);
                            ll_grand_total.setVisibility(View.VISIBLE);
                        }



                        JSONArray detailArray = object.getJSONArray("result");
                        int length = detailArray.length();
                        if (length > 0) {
                            ArrayList<FeesDetailModel> detail = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                // Each array element is converted back to JSON text and mapped
                                // onto FeesDetailModel by Gson.
                                FeesDetailModel model = new Gson().fromJson(detailArray.get(i).toString(), FeesDetailModel.class);
                                detail.add(model);


                            }
                            if (detail.size() > 0) {

                                // APP_SETTINGS is matched as a comma-wrapped token, so
                                // ",A,NO_PAYABLE_UPTO,B," hides the heading but a value that does
                                // not have a comma on each side of the token does not; missing or
                                // empty settings show the heading.
                                String appSettings=PreferenceHelper.getFromPreference(context,"APP_SETTINGS",null);
                                if(!Utils.isEmpty(appSettings))
                                {
                                    if(appSettings.contains(",NO_PAYABLE_UPTO,"))
                                    {
                                        ll_heading.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        ll_heading.setVisibility(View.VISIBLE);
                                    }

                                }
                                else
                                {
                                    ll_heading.setVisibility(View.VISIBLE);
                                }

                                funcSetFeeDetail(detail);
                            }
                        }
                    } else {
                        // A false status skips the list entirely and shows an alert pointing the
                        // user to the bus receipts.
                        Utils.funcShowAlertCallback(activity, "Goto Bus Receipts for bill details.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }
            else if(CALL_API==FEE_PAID_DETAIL)
            {

                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("status");
                    String message = object.getString("message");
                    if (status) {

                        JSONArray detailArray = object.getJSONArray("result");
                        int length = detailArray.length();
                        if (length > 0) {
                            ArrayList<FeesDetailModel> detail = new ArrayList<>();
                            totalPaid=0.0;

                            for (int i = 0; i < length; i++) {
                                FeesDetailModel model = new Gson().fromJson(detailArray.get(i).toString(), FeesDetailModel.class);
                                detail.add(model);
                                totalPaid+=Double.valueOf(detail.get(i).getTotalfee());


                            }


                            DecimalFormat formatter = new DecimalFormat("#.00");
                            String total_paid=formatter.format(totalPaid);

                            if (detail.size() > 0) {
                                tv_fee_term.setText("Total Fee Paid for "+TermName+" :  \u20B9 " + total_paid);
                                tv_fee_term.setTextColor(getColor(R.color.black));
                                ll_heading.setVisibility(View.VISIBLE);
                                funcSetFeeDetail(detail);
                            }
                        }
                    } else {
                        Utils.funcShowAlertCallback(activity, "No Fee Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }
            else if (CALL_API == PAY_RESPONSE) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // On success only the first result element is used as the payment record; an
                    // empty array does nothing.
                    boolean status_cd = jsonObj.getBoolean("status");
                    String message = jsonObj.getString("message");
                    if (status_cd) {

                        JSONArray transactionArray = jsonObj.getJSONArray("result");
                        if (transactionArray.length() > 0) {

                            PaymentModel paymentModel = new Gson().fromJson(transactionArray.get(0).toString(), PaymentModel.class);
                            funcSrtPaymentModel(paymentModel);



                        }

                    } else if (message.trim().equalsIgnoreCase("Pending From Bank")) {
                        new MaterialDialog.Builder(context)
                                .title(message)
                                .content(context.getString(R.string.pending_from_bank))
                                .positiveText("I Agree")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the update request, whose
                                        // success in turn triggers a new payment request.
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
                    } else {
                        Utils.funcShowAlert(context, message.trim());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            } else if (CALL_API == UPDATE_PENDING) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    boolean status = jsonObj.getBoolean("status");
                    String message = jsonObj.getString("message");
                    // A successful update runs the payment request again, which needs the network
                    // once more; a false status shows a fixed alert and stops the flow.
                    if (status) {
                        if (Utils.isNetworkAvailable(activity)) {
                            funcGetPaymentDetail();
                        } else {
                            Utils.createToast(activity, "Please check your internet connection!");
                        }
                    } else {
                        Utils.funcShowAlert(context, "Something went wrong, Please contact at 0123-4567890.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }

        }


        // Any Volley failure, whatever the request, becomes a toast of the text from
        // Utils.handleVolleyError, and CALL_API keeps its value.
        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };
}
