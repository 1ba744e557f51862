/*
 * Lists the payment options for a fee, sends the chosen one to the payment SDK's PayActivity,
 * reports the SDK result to the server, then reopens the screen the user came from. onCreate reads
 * a PaymentModel and caller details from the intent, and funcInitialise turns the model's
 * comma-separated payment types and amounts into list rows, marking the cheapest as recommended.
 * Tapping a CC or DC row opens a card-type dialog and then calls funcCreateCARD. Tapping any other
 * row calls funcCreateNB, and both start PayActivity for a result. onActivityResult collects the
 * returned fields into a PayResponseModel, keeps the status in payment_message and calls
 * funcPassPaymentRes, which posts FEES_RESPONSE. webServiceListener then shows the outcome and
 * rebuilds the caller's screen stack according to backActivity.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.atom.mobilepaymentsdk.PayActivity;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.PaymentTypeListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.PayResponseModel;
import com.dalmelix.cncentral.models.PaymentModel;
import com.dalmelix.cncentral.models.PaymentTypeModel;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPayment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code used by both funcCreateCARD and funcCreateNB, so card and other payments come
     * back through the same branch of onActivityResult; results with any other code are ignored.
     */
    private static final int CARD_PAYMENT = 1;
    /**
     * Direct references to this activity, used inside the anonymous listeners below where "this"
     * would mean the listener object.
     */
    private Activity activity = this;
    private Context context = this;

    private static final int ONLINE = 1;

    private RecyclerView rv_payment_types;
    private PaymentTypeListAdapter adapter;
    /**
     * Rows in the order they are shown; the item click handler indexes this list by adapter
     * position, so it must stay in step with the adapter built from it.
     */
    private ArrayList<PaymentTypeModel> paymentTypeModels;

    private PaymentModel model;
    /**
     * osidNo comes from PARAM2 and is sent back as OSIDNO. payment_message is the SDK status, set
     * in onActivityResult before the server post and read again by webServiceListener to build its
     * dialogs.
     */
    private String osidNo,payment_message;
    /**
     * strPaymentMode is CC or DC, set when a card row is tapped. strCardType is the upper-cased
     * dialog choice. funcCreateCARD reads both after the dialog closes.
     */
    private String strPaymentMode, strCardType;
    /**
     * bill_No and fileUrl are overwritten from the first element of the server's result array. A
     * non-empty bill_No together with a success status enables the receipt button, which stores
     * fileUrl in preferences.
     */
    private String bill_No = "0";
    private String fileUrl = "";
    /**
     * Set from the model when PayActivity is launched and sent again in funcPassPaymentRes after
     * the result returns. Because it is static, every instance of this class shares the one value.
     */
    private static String udf9 = "";
    /**
     * Index from PARAM3, defaulting to 0, passed back as PARAM1 to the screen reopened after
     * payment.
     */
    private int position;
    /**
     * backActivity (PARAM4) decides which earlier screens are finished and which one is restarted;
     * backActivityHead (PARAM5) is passed back as PARAM2 in every branch except BusTermActivity.
     */
    private String backActivity,backActivityHead;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_payment);

        // funcInitialise reads model straight away, so callers must supply PARAM1 along with the
        // other extras.
        model = getIntent().getParcelableExtra("PARAM1");
        osidNo = getIntent().getStringExtra("PARAM2");
        position=getIntent().getIntExtra("PARAM3",0);
        backActivity=getIntent().getStringExtra("PARAM4");
        backActivityHead=getIntent().getStringExtra("PARAM5");

        funcInitialise();


    }

    private void funcInitialise() {
        TextView tv_toolbar_title=(TextView)findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Payment Options");

        ImageView iv_back=(ImageView)findViewById(R.id.iv_back);

        rv_payment_types=(RecyclerView)findViewById(R.id.rv_payment_types);

        rv_payment_types.setLayoutManager(new LinearLayoutManager(context));

        // payType and amount are parallel comma lists, and each type entry has the form
        // name_discriminator. For example, "Net Banking_NB,Credit Card_CC" with "1000,1020" gives
        // two rows, and NB is marked recommended because 1000 < 1020.
        String payType=model.getPaymentType();
        String amount=model.getAmount();

        String[] payArray=payType.split(",");
        String[] amountArray=amount.split(",");

        paymentTypeModels = new ArrayList<>();
        // An empty payment type string skips building rows entirely, so no adapter is set and only
        // the alert is shown.
        if(!Utils.isEmpty(payType) && payArray.length>0) {

            // The cheapest payment type is marked as recommended
            Double minAmount=Double.valueOf(amountArray[0]);
            // Starts from the first entry; the loop below switches only on a strictly lower
            // amount, so a tie keeps the earlier entry. With amounts 1000, 990 and 990, the second
            // entry's discriminator wins.
            String discriminator=payArray[0].split("_")[1];

            for(int j=1;j<payArray.length;j++){
                String minPayData=payArray[j];
                String[] minPayType=minPayData.split("_");

                Double minimumAmount=Double.valueOf(amountArray[j]);
                String minDiscriminator=minPayType[1];

                if(minimumAmount<minAmount){
                    discriminator=minDiscriminator;
                    minAmount=minimumAmount;
                }
            }



            // Builds one row per entry; the amount text is stored unchanged, and index j of
            // amountArray must exist for every type entry.
            for (int index = 0; index < payArray.length; index++) {
                String data=payArray[index];
                String[] payTypes=data.split("_");
                String spename=payTypes[0];
                String discriminat=payTypes[1];


                PaymentTypeModel ptModel = new PaymentTypeModel();
                ptModel.setpaymentType(spename);
                ptModel.setdiscriminator(discriminat);
                ptModel.setamount(amountArray[index]);



                // Matches by discriminator rather than by index, so every row that shares the
                // cheapest row's discriminator is also marked "Yes".
                if(discriminat.equals(discriminator))
                {
                    ptModel.setRecommended("Yes");
                }
                else
                {
                    ptModel.setRecommended("No");
                }

                // Adding at the current index simply appends, because the list grows by one on
                // each pass.
                paymentTypeModels.add(index, ptModel);
            }

            funcSetPaymentTypes(paymentTypeModels);
        }else{
            Utils.funcShowAlertCallback(activity,"No Payment Options Available!!");
        }


        // Registered whatever the option count. Each tap first checks the network; CC and DC then
        // need a card type from the dialog, and any other discriminator goes straight to
        // funcCreateNB.
        rv_payment_types.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_payment_types, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String type=paymentTypeModels.get(position).getdiscriminator();
                if(type.equals("CC") || type.equals("DC"))
                {
                    if (Utils.isNetworkAvailable(activity)) {

                        // Saved in a field because the card dialog answers asynchronously and
                        // funcCreateCARD later sends this value as the cardtype extra.
                        strPaymentMode=type;
                        funcShowCardTypes();
                    } else {
                        Utils.funcShowAlert(context, "Please check your internet connection!");
                    }
                }
                else
                {
                    if (Utils.isNetworkAvailable(activity)) {
                        funcCreateNB(type);
                    } else {
                        Utils.funcShowAlert(context, "Please check your internet connection!");
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        iv_back.setOnClickListener(this);

    }

    /**
     * Binds the built rows to the list; called only when at least one payment type exists.
     */
    private void funcSetPaymentTypes(ArrayList<PaymentTypeModel> paymentTypeModels) {
        adapter=new PaymentTypeListAdapter(context,paymentTypeModels);
        rv_payment_types.setAdapter(adapter);

    }

    /**
     * Only the back image is registered with this listener, so its click just closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Shows the card names from R.array.cardAssociate with nothing preselected (index -1), so
     * which stays -1 until the user picks an item.
     */
    private void funcShowCardTypes() {
        new MaterialDialog.Builder(this)
                .title("Select Card Type")
                .items(R.array.cardAssociate)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The guard means payment starts only when an item is actually chosen;
                        // returning true accepts the selection.
                        if (which >= 0) {
                            // The upper-cased label becomes the cardAssociate extra in
                            // funcCreateCARD.
                            strCardType = text.toString().toUpperCase();

                            funcCreateCARD();
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    /**
     * Copies the merchant and transaction fields from the model into a PayActivity intent. It adds
     * the card-only extras cardtype, cardAssociate, surcharge and channelid, which funcCreateNB
     * does not send.
     */
    private void funcCreateCARD() {
        String atomId = model.getAtomId();
        String atomloginid = model.getAtomloginid();
        String atompassword = model.getAtompassword();
        String requestKey = model.getRequestKey();
        String responseKey = model.getResponseKey();
        String prodid = model.getProdid();
        String txncurr = model.getTxncurr();
        // The client code goes to the SDK Base64-encoded; any newline in the encoded text is
        // stripped when the extra is added below.
        String clientcode = Utils.funcGetBase64(model.getClientcode());
        String custacc = model.getCustacc();
        String amt = model.getAmt();
        String mTxnID = model.getMerchanttxnid();
        String date = model.getDate();
        model.getDiscriminator();
        model.getRu();

        String custName=model.getCustomerName();
        String custEmail=model.getCustomerEmailID();
        String custMobile=model.getCustomerMobileNo();
        // Kept in the static field so funcPassPaymentRes can send the same udf9 back to the server
        // after the SDK returns.
        udf9=model.getOptionalUdf9();
        String mProd = model.getMprod();



        Intent mpgIntent = new Intent(this, PayActivity.class);
        mpgIntent.putExtra("merchantId", atomId);
        mpgIntent.putExtra("txnscamt", "0");
        mpgIntent.putExtra("loginid", atomloginid);
        mpgIntent.putExtra("password", atompassword);
        mpgIntent.putExtra("signature_request", requestKey);
        mpgIntent.putExtra("signature_response", responseKey);
        mpgIntent.putExtra("prodid", prodid);
        mpgIntent.putExtra("txncurr", txncurr);
        mpgIntent.putExtra("clientcode", clientcode.replace("\n",""));
        mpgIntent.putExtra("custacc", custacc);
        mpgIntent.putExtra("channelid", "INT");
        mpgIntent.putExtra("amt", amt);
        mpgIntent.putExtra("txnid", mTxnID);
        mpgIntent.putExtra("date", date);
        mpgIntent.putExtra("cardtype", strPaymentMode);

        mpgIntent.putExtra("cardAssociate", strCardType);
        mpgIntent.putExtra("surcharge", "YES");

       // The return URL is a constant here and does not depend on the model.
       mpgIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

        mpgIntent.putExtra("customerName",custName);
        mpgIntent.putExtra("customerEmailID",custEmail);
        mpgIntent.putExtra("customerMobileNo",custMobile);
        mpgIntent.putExtra("billingAddress","");
        mpgIntent.putExtra("optionalUdf9",udf9);
        mpgIntent.putExtra("mprod",mProd);


        // The SDK's answer arrives in onActivityResult with request code CARD_PAYMENT.
        startActivityForResult(mpgIntent, CARD_PAYMENT);
    }

    /**
     * Same launch as funcCreateCARD, minus the card-only extras, but passes the tapped row's
     * discriminator so the SDK knows which non-card method was chosen.
     */
    private void funcCreateNB(String discrminator) {
        String atomId = model.getAtomId();
        String atomloginid = model.getAtomloginid();
        String atompassword = model.getAtompassword();
        String requestKey = model.getRequestKey();
        String responseKey = model.getResponseKey();
        String prodid = model.getProdid();
        String txncurr = model.getTxncurr();
        String clientcode = Utils.funcGetBase64(model.getClientcode());
        String custacc = model.getCustacc();
        String amt = model.getAmt();
        String mTxnID = model.getMerchanttxnid();
        String date = model.getDate();
        model.getRu();

        String custName=model.getCustomerName();
        String custEmail=model.getCustomerEmailID();
        String custMobile=model.getCustomerMobileNo();
        udf9=model.getOptionalUdf9();
        String mProd = model.getMprod();


        Intent mpgIntent = new Intent(this, PayActivity.class);
        mpgIntent.putExtra("merchantId", atomId);
        mpgIntent.putExtra("txnscamt", "0");
        mpgIntent.putExtra("loginid", atomloginid);
        mpgIntent.putExtra("password", atompassword);
        mpgIntent.putExtra("signature_request", requestKey);
        mpgIntent.putExtra("signature_response", responseKey);
        mpgIntent.putExtra("prodid", prodid);
        mpgIntent.putExtra("txncurr", txncurr);
        mpgIntent.putExtra("clientcode", clientcode.replace("\n",""));
        mpgIntent.putExtra("custacc", custacc);
        mpgIntent.putExtra("amt", amt);
        mpgIntent.putExtra("txnid", mTxnID);
        mpgIntent.putExtra("date", date);
        mpgIntent.putExtra("discriminator", discrminator);
        mpgIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mpgIntent.putExtra("customerName",custName);
        mpgIntent.putExtra("customerEmailID",custEmail);
        mpgIntent.putExtra("customerMobileNo",custMobile);
        mpgIntent.putExtra("billingAddress","");
        mpgIntent.putExtra("optionalUdf9",udf9);
        mpgIntent.putExtra("mprod",mProd);

        // Uses the card request code as well, so both kinds of payment share one result handler.
        startActivityForResult(mpgIntent, CARD_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARD_PAYMENT) {
            // A null result intent is treated as a cancellation, and nothing is posted to the
            // server.
            if (data != null) {
                String status = data.getStringExtra("status");
                // Only these three status texts, compared ignoring case, lead to a server post;
                // any other status is just shown in an alert.
                if (status.equalsIgnoreCase("Transaction Cancelled!") || status.equalsIgnoreCase("Transaction Successful!") || status.equalsIgnoreCase("Transaction Failed!")) {
                    String[] responseKeyStr = data.getStringArrayExtra("responseKeyArray");
                    String[] responseValueStr = data.getStringArrayExtra("responseValueArray");
                    String message = status;
                    // If either response array is missing, the user sees a cancellation alert even
                    // when the status reported success, and nothing is posted.
                    if (responseKeyStr != null && responseValueStr != null) {
                        PayResponseModel prm = new PayResponseModel();
                        // Keys and values are parallel arrays: the value at index i belongs to the
                        // key at i, so the value array must be at least as long. Keys match
                        // ignoring case, unknown keys are skipped and null keys are passed over.
                        // For example, keys ["amt","MMP_TXN"] with values ["100.00","123"] set amt
                        // and mmp_txn.
                        for (int i = 0; i < responseKeyStr.length; i++) {
                            if (responseKeyStr[i] != null) {
                                String key = responseKeyStr[i];
                                if (key.equalsIgnoreCase("date")) {
                                    prm.setDate(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("surcharge")) {
                                    prm.setSurcharge(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("CardNumber")) {
                                    prm.setCardNumber(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("prod")) {
                                    prm.setProd(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("prod")) {
                                    prm.setProd(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("clientcode")) {
                                    prm.setClientcode(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("mmp_txn")) {
                                    prm.setMmp_txn(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf5")) {
                                    prm.setUdf5(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("amt")) {
                                    prm.setAmt(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf6")) {
                                    prm.setUdf6(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf3")) {
                                    prm.setUdf3(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("merchant_id")) {
                                    prm.setMerchant_id(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf4")) {
                                    prm.setUdf4(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf1")) {
                                    prm.setUdf1(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf2")) {
                                    prm.setUdf2(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("discriminator")) {
                                    prm.setDiscriminator(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("mer_txn")) {
                                    prm.setMer_txn(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("bank_txn")) {
                                    prm.setBank_txn(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("udf9")) {
                                    prm.setUdf9(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("bank_name")) {
                                    prm.setBank_name(responseValueStr[i]);
                                }
                                if (key.equalsIgnoreCase("f_code")) {
                                    prm.setF_code(responseValueStr[i]);
                                }
                            }
                        }
                        // Must be set before the post, because webServiceListener reads
                        // payment_message when the reply or an error arrives.
                        payment_message = message;
                        funcPassPaymentRes(prm);
                    } else {
                        Utils.funcShowAlertCallback(activity, "Transaction Cancelled!");
                    }
                } else {
                    Utils.funcShowAlertCallback(activity, status);
                }
            } else {
                Utils.funcShowAlertCallback(activity, "Transaction Cancelled!");
            }
        }
    }

    /**
     * Maps the SDK response onto the server's parameter names and posts them as FEES_RESPONSE,
     * with the reply handled by webServiceListener.
     */
    private void funcPassPaymentRes(PayResponseModel prm) {
        String dateNew = prm.getDate();


        Utils.parseDate(dateNew, "E MMM dd HH:mm:ss 'IST' yyyy", "MM/dd/yyyy hh:mm:ss");


        final HashMap<String, String> bodyParams = new HashMap<String, String>();
        // OSIDNO comes from the launching intent, not from the SDK response.
        bodyParams.put("OSIDNO", osidNo);
        bodyParams.put("f_code", prm.getF_code());
        bodyParams.put("merchanttxnid", prm.getMer_txn());
        bodyParams.put("RtransactionId", prm.getMmp_txn());
        bodyParams.put("prodid", prm.getProd());
        bodyParams.put("Rbanktxnid", prm.getBank_txn());
        bodyParams.put("clientcode", prm.getClientcode());
        bodyParams.put("Rbank", prm.getBank_name());
        bodyParams.put("discriminator", prm.getDiscriminator());
        bodyParams.put("RCardNumber", prm.getCardNumber());
        bodyParams.put("amt", prm.getAmt());
        bodyParams.put("Rsurchrg", prm.getSurcharge());
        // The customer details sent back are taken from the response's udf1, udf2 and udf3 values.
        bodyParams.put("customerName",prm.getUdf1());
        bodyParams.put("customerEmailID",prm.getUdf2());
        bodyParams.put("customerMobileNo",prm.getUdf3());
        // Uses the static udf9 stored when PayActivity was launched.
        bodyParams.put("optionalUdf9",udf9);



        ServiceUtils.makeJSONPostReturnRequest(context, "FEES_RESPONSE", webServiceListener, bodyParams, true);

    }

    /**
     * Receives the FEES_RESPONSE reply. A parse error or a network error both end in a plain alert
     * with the SDK status, without navigating anywhere.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {

        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                jsonObject.getBoolean("status");
                jsonObject.getString("message");

                JSONArray payresultArray = jsonObject.getJSONArray("result");
                // Only the first result element is read; if the array is empty or missing, this
                // throws JSONException and the catch below shows the alert.
                JSONObject reultObject = payresultArray.getJSONObject(0);

                // optString returns an empty string when the key is absent, so a reply without
                // bill_No falls to the OK-only dialog below.
                bill_No = reultObject.optString("bill_No");

                fileUrl = reultObject.optString("URL");

                // The receipt button appears only when the SDK reported success and the server
                // returned a bill number. Both dialogs are non-cancelable, so the user has to
                // press a button to leave.
                if (payment_message.equalsIgnoreCase("Transaction Successful!") && !Utils.isEmpty(bill_No)) {
                    MaterialDialog materialDialogInfo = new MaterialDialog.Builder(activity)
                            .content(payment_message)
                            .cancelable(false)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Each branch finishes the earlier screens through their
                                    // static activity fields, restarts the list screen with the
                                    // saved position and then finishes this one. Those static
                                    // fields must still refer to live activities when this runs.
                                    if(backActivity.equals("OneTimeFeeDetailActivity")) {
                                        OneTimeFeeDetailActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OneTimeFeeDetailActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("BusTermActivity")) {
                                        BusFeeDetailsActivity.activity.finish();
                                        BusTermActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,BusTermActivity.class);
                                        i.putExtra("PARAM1",position);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("OtherTermFeeActivity")) {
                                        OtherTermFeeDetailsActivity.activity.finish();
                                        OtherTermFeeActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OtherTermFeeActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else{
                                        FeesDetailActivity.activity.finish();
                                        TermFeesActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,TermFeesActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            })
                            .positiveColorRes(R.color.colorPrimary)
                            .neutralText("DOWNLOAD RECEIPT")
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Same navigation as OK, except that every branch but
                                    // OneTimeFeeDetailActivity first saves fileUrl under the
                                    // preference key "URL".
                                    if(backActivity.equals("OneTimeFeeDetailActivity")) {
                                        OneTimeFeeDetailActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OneTimeFeeDetailActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("BusTermActivity")) {
                                        PreferenceHelper.putToPreference(context, "URL", fileUrl);
                                        BusFeeDetailsActivity.activity.finish();
                                        BusTermActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,BusTermActivity.class);
                                        i.putExtra("PARAM1",position);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("OtherTermFeeActivity")) {
                                        PreferenceHelper.putToPreference(context, "URL", fileUrl);
                                        OtherTermFeeDetailsActivity.activity.finish();
                                        OtherTermFeeActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OtherTermFeeActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else{
                                        PreferenceHelper.putToPreference(context, "URL", fileUrl);
                                        FeesDetailActivity.activity.finish();
                                        TermFeesActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,TermFeesActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            })
                            .neutralColorRes(R.color.colorPrimary)
                            .show();
                } else {
                    // Covers failure, cancellation, and success without a bill number: the dialog
                    // offers only OK, with the same navigation as the success dialog's OK button.
                    MaterialDialog materialDialogInfo = new MaterialDialog.Builder(activity)
                            .content(payment_message)
                            .cancelable(false)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if(backActivity.equals("OneTimeFeeDetailActivity")) {
                                        OneTimeFeeDetailActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OneTimeFeeDetailActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("BusTermActivity")) {
                                        BusFeeDetailsActivity.activity.finish();
                                        BusTermActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,BusTermActivity.class);
                                        i.putExtra("PARAM1",position);
                                        startActivity(i);
                                        finish();
                                    }
                                    else if(backActivity.equals("OtherTermFeeActivity")) {
                                        OtherTermFeeDetailsActivity.activity.finish();
                                        OtherTermFeeActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,OtherTermFeeActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                    else{
                                        FeesDetailActivity.activity.finish();
                                        TermFeesActivity.activity.finish();
                                        Intent i=new Intent(CustomPayment.this.activity,TermFeesActivity.class);
                                        i.putExtra("PARAM1",position);
                                        i.putExtra("PARAM2",backActivityHead);
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            })
                            .positiveColorRes(R.color.colorPrimary)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Shows the SDK status even though the server reply could not be parsed, so the
                // user still learns the payment outcome.
                Utils.funcShowAlertCallback(activity, payment_message);
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network or server failures also show only the SDK status, and the screen stays open.
            Utils.funcShowAlertCallback(activity, payment_message);
        }
    };
}
