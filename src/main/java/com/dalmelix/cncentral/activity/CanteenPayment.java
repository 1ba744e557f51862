/*
 * Shows the payment options for a canteen payment, launches the payment SDK's PayActivity for the
 * chosen one, and reports the result to the server. funcInitialise splits the model's
 * comma-separated types and amounts into a list and marks the cheapest discriminator as
 * recommended. Card choices (CC or DC) first ask for a card type; other choices launch net banking
 * with the discriminator as bank code. onActivityResult turns the SDK's paired key and value
 * arrays into a PayResponseModel and posts it. The resulting dialog, or a cancel, leads to
 * startCanteen, which closes the earlier screens and reopens CanteenActivity.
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
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CanteenPayment extends AppCompatActivity implements View.OnClickListener {
    private Activity activity=this;
    private Context context=this;
    private RecyclerView rv_payment_types;
    private ArrayList<PaymentTypeModel> paymentTypeModels;
    private PaymentTypeListAdapter adapter;
    private PaymentModel model;
    /**
     * strPaymentMode holds the card discriminator (CC or DC) and strCardType the upper-cased card
     * type from the dialog; funcCreateCARD reads both. payment_message keeps the SDK's status text
     * for the final dialog.
     */
    private String strPaymentMode,strCardType,osidNo,payment_message;
    /**
     * Static, so the value set when launching the SDK persists across instances in the same
     * process; funcPassPaymentRes sends it instead of the udf9 from the SDK reply.
     */
    private static String udf9 ="";
    /**
     * Both request codes are 1, so the ONLINE branch in onActivityResult handles results from card
     * and net-banking launches alike.
     */
    private final static int CARD_PAYMENT = 1,ONLINE=1;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_payment);
        // funcInitialise dereferences the model immediately, so PARAM1 must be present.
        model=getIntent().getParcelableExtra("PARAM1");
        osidNo=getIntent().getStringExtra("PARAM2");
        position=getIntent().getIntExtra("PARAM3",0);
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Payment Options");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_payment_types=(RecyclerView)findViewById(R.id.rv_payment_types);
        rv_payment_types.setLayoutManager(new LinearLayoutManager(this));
        String paymentType=model.getPaymentType();
        String str_arr_Amount=model.getAmount();
        // Entries are expected as type_discriminator, and amounts must line up with them by index,
        // for example types "A_NB,B_CC" with amounts "20,15".
        String [] strPaymentType=paymentType.split(",");
        String [] strAmount=str_arr_Amount.split(",");
        paymentTypeModels=new ArrayList<>();
        // split always returns at least one element, so the empty-string check is what sends an
        // empty type list to the alert.
        if(!Utils.isEmpty(paymentType) && strPaymentType.length>0){
            // the cheapest payment type is marked as recommended
            Double dblRecAmount=Double.valueOf(strAmount[0]);
            String [] strRecPaymentType=strPaymentType[0].split("_");
            String strRecDiscriminator=strRecPaymentType[1];
            // Starts from entry 0 and replaces it only on a strictly lower amount, so on a tie the
            // earlier entry wins. With amounts 20 and 15, the second entry's discriminator CC
            // becomes the recommended one.
            for(int i=1;i<strPaymentType.length;i++){
               String [] strPaymentTypeDisc=strPaymentType[i].split("_");
                // Each amount must parse as a number, or Double.valueOf throws
                // NumberFormatException.
                Double dblAmount=Double.valueOf(strAmount[i]);
                if(dblAmount<dblRecAmount){
                    dblRecAmount=Double.valueOf(strAmount[i]);
                    strRecDiscriminator=strPaymentTypeDisc[1];
                }
            }
            for(int i=0;i<strPaymentType.length;i++) {
                String [] strPaymentTypeDisc=strPaymentType[i].split("_");
                String paytyp=strPaymentTypeDisc[0];
                String discrim=strPaymentTypeDisc[1];
                PaymentTypeModel typeModel=new PaymentTypeModel();
                typeModel.setpaymentType(paytyp);
                typeModel.setdiscriminator(discrim);
                typeModel.setamount(strAmount[i]);
                // Recommendation is matched by discriminator, so every entry sharing the cheapest
                // entry's discriminator is marked Yes.
                if(discrim.equals(strRecDiscriminator))
                    typeModel.setRecommended("Yes");
                else
                    typeModel.setRecommended("No");
                paymentTypeModels.add(i,typeModel);
            }
            funcSetPaymentTypes(paymentTypeModels);
        } else{
            Utils.funcShowAlertCallback(activity,"No Payment Options Available!!");
        }
        // Tap positions index straight into paymentTypeModels, which the adapter shows in the same
        // order.
        rv_payment_types.addOnItemTouchListener(new RecyclerItemClickListener(this, rv_payment_types, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String discriminator = paymentTypeModels.get(position).getdiscriminator();
                    // Credit and debit cards need a card type first; any other discriminator is
                    // passed to the SDK as the bank code.
                    if (discriminator.equals("CC") || discriminator.equals("DC")) {
                    if (Utils.isNetworkAvailable(activity)) {
                        strPaymentMode=discriminator;
                        funcShowCardTypes();
                    } else
                        Utils.funcShowAlert(context, "Please check your internet connection!");
                }
                else {
                    if (Utils.isNetworkAvailable(activity)) {
                        funcCreateNB(discriminator);
                    } else
                        Utils.funcShowAlert(context, "Please check your internet connection!");
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        iv_back.setOnClickListener(this);
    }

    private void funcSetPaymentTypes(ArrayList<PaymentTypeModel> paymentTypeModels) {
        adapter  =new PaymentTypeListAdapter(context, paymentTypeModels);
        rv_payment_types.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();break;
        }
    }

    private void funcShowCardTypes() {
        new MaterialDialog.Builder(this)
                .title("Select Card Type")
                .items(R.array.cardAssociate)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which >= 0) {
                            // The chosen label is upper-cased before it becomes the cardAssociate
                            // extra; returning true keeps the selection marked.
                            strCardType=text.toString().toUpperCase();
                            funcCreateCARD();
                        }
                        return true;
                    }
                })
                .positiveText("Select")
                .show();

    }

    private void funcCreateCARD() {
        String strMerchantId = model.getAtomId();
        String strLoginId = model.getAtomloginid();
        String strPassword = model.getAtompassword();
        String strSigReq = model.getRequestKey();
        String strSigRes = model.getResponseKey();
        String strProdId = model.getProdid();
        String strTxncurr = model.getTxncurr();
        // The client code is Base64-encoded by Utils, and newline characters are stripped from it
        // when it is added below, so the extra is a single line.
        String strClientcode = Utils.funcGetBase64(model.getClientcode());
        String strCustacc = model.getCustacc();
        String strAmt = model.getAmt();
        String strTxnId = model.getMerchanttxnid();
        String strDate = model.getDate();
        String strDiscriminator = model.getDiscriminator();
        String strRU = model.getRu();
        String customerName=model.getCustomerName();
        String customerEmailID=model.getCustomerEmailID();
        String customerMobileNo=model.getCustomerMobileNo();
        udf9=model.getOptionalUdf9();
        String strMProd=model.getMprod();
        strRU = "https://payment.atomtech.in/mobilesdk/param";
        Intent newIntent = new Intent(activity, PayActivity.class);
        newIntent.putExtra("merchantId", strMerchantId);
        newIntent.putExtra("txnscamt", "0");
        newIntent.putExtra("loginid", strLoginId);
        newIntent.putExtra("password", strPassword);
        newIntent.putExtra("signature_request", strSigReq);
        newIntent.putExtra("signature_response", strSigRes);
        newIntent.putExtra("prodid", strProdId);
        newIntent.putExtra("txncurr", strTxncurr);
        newIntent.putExtra("clientcode", strClientcode.replace("\n", ""));
        newIntent.putExtra("custacc", strCustacc);
        // Unlike net banking, the card request adds channelid, cardtype, cardAssociate and
        // surcharge extras and carries no discriminator.
        newIntent.putExtra("channelid", "INT");
        newIntent.putExtra("amt", strAmt);
        newIntent.putExtra("txnid", strTxnId);
        newIntent.putExtra("date", strDate);
        newIntent.putExtra("cardtype", strPaymentMode);
        newIntent.putExtra("cardAssociate", strCardType);
        newIntent.putExtra("surcharge", "YES");
        newIntent.putExtra("ru", strRU);

        newIntent.putExtra("customerName", customerName);
        newIntent.putExtra("customerEmailID",customerEmailID);
        newIntent.putExtra("customerMobileNo",customerMobileNo);
        // The billing address is always sent empty.
        newIntent.putExtra("billingAddress", "");
        newIntent.putExtra("optionalUdf9",udf9);
        newIntent.putExtra("mprod",strMProd);
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(newIntent, CARD_PAYMENT);
    }

    private void funcCreateNB(String strBankCode) {
        String strMerchantId = model.getAtomId();
        String strLoginId = model.getAtomloginid();
        String strPassword = model.getAtompassword();
        String strSigReq = model.getRequestKey();
        String strSigRes = model.getResponseKey();
        String strProdId = model.getProdid();
        String strTxncurr = model.getTxncurr();
        String strClientcode = Utils.funcGetBase64(model.getClientcode());
        String strCustacc = model.getCustacc();
        String strAmt = model.getAmt();
        String strTxnId = model.getMerchanttxnid();
        String strDate = model.getDate();
        String strRU = model.getRu();
        String customerName=model.getCustomerName();
        String customerEmailID=model.getCustomerEmailID();
        String customerMobileNo=model.getCustomerMobileNo();
        udf9=model.getOptionalUdf9();
        String strMProd=model.getMprod();
        strRU = "https://payment.atomtech.in/mobilesdk/param";
        Intent newIntent = new Intent(this, PayActivity.class);
        newIntent.putExtra("merchantId", strMerchantId);
        newIntent.putExtra("txnscamt", "0");
        newIntent.putExtra("loginid", strLoginId);
        newIntent.putExtra("password", strPassword);
        newIntent.putExtra("signature_request", strSigReq);
        newIntent.putExtra("signature_response", strSigRes);
        newIntent.putExtra("prodid", strProdId);
        newIntent.putExtra("txncurr", strTxncurr);
        newIntent.putExtra("clientcode", strClientcode.replace("\n", ""));
        newIntent.putExtra("custacc", strCustacc);
        newIntent.putExtra("amt", strAmt);
        newIntent.putExtra("txnid", strTxnId);
        newIntent.putExtra("date", strDate);
        // For net banking, the bank code tapped in the list travels as the discriminator extra, in
        // place of the card extras.
        newIntent.putExtra("discriminator", strBankCode);
        newIntent.putExtra("ru", strRU);
        newIntent.putExtra("customerName", customerName);
        newIntent.putExtra("customerEmailID",customerEmailID);
        newIntent.putExtra("customerMobileNo",customerMobileNo);
        newIntent.putExtra("billingAddress", "");
        newIntent.putExtra("optionalUdf9",udf9);
        newIntent.putExtra("mprod",strMProd);
        startActivityForResult(newIntent, ONLINE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ONLINE) {
            // No data means the SDK returned without a result, which is treated as a cancel and
            // goes back to the canteen screen.
            if (data != null) {
                String message = data.getStringExtra("status");
                // Only these three status texts lead to recording a response; any other text is
                // shown as an alert, and the user stays here to choose again.
                if (message.equalsIgnoreCase("Transaction Cancelled!") || message.equalsIgnoreCase("Transaction Successful!") || message.equalsIgnoreCase("Transaction Failed!")) {
                    // The SDK returns keys and values as parallel arrays, so value i belongs to
                    // key i. Keys are compared case-insensitively and unknown keys are ignored; a
                    // missing key leaves that model field unset.
                    String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");//keys
                    String[] responseValueArray = data.getStringArrayExtra("responseValueArray");//values
                    PayResponseModel rModel = new PayResponseModel();
                    if (responseKeyArray != null && responseValueArray != null) {
                        for (int i = 0; i < responseKeyArray.length; i++) {
                            if (responseKeyArray[i] != null) {
                                if (responseKeyArray[i].equalsIgnoreCase("date"))
                                    rModel.setDate(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("surcharge"))
                                    rModel.setSurcharge(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("CardNumber"))
                                    rModel.setCardNumber(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("prod"))
                                    rModel.setProd(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("prod"))
                                    rModel.setProd(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("clientcode"))
                                    rModel.setClientcode(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("mmp_txn"))
                                    rModel.setMmp_txn(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf5"))
                                    rModel.setUdf5(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("amt"))
                                    rModel.setAmt(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf6"))
                                    rModel.setUdf6(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf3"))
                                    rModel.setUdf3(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("merchant_id"))
                                    rModel.setMerchant_id(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf4"))
                                    rModel.setUdf4(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf1"))
                                    rModel.setUdf1(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf2"))
                                    rModel.setUdf2(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("discriminator"))
                                    rModel.setDiscriminator(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("mer_txn"))
                                    rModel.setMer_txn(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("bank_txn"))
                                    rModel.setBank_txn(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("udf9"))
                                    rModel.setUdf9(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("bank_name"))
                                    rModel.setBank_name(responseValueArray[i]);
                                if (responseKeyArray[i].equalsIgnoreCase("f_code"))
                                    rModel.setF_code(responseValueArray[i]);
                            }
                        }
                        // Kept for the final dialog: a successful server reply shows this SDK text
                        // instead of the server's message.
                        payment_message=message;
                        funcPassPaymentRes(rModel);
                    } else {
                        // Without the response arrays nothing can be recorded, so the attempt is
                        // treated as cancelled.
                        Utils.funcShowAlertCallback(activity, "Transaction Cancelled!");
                        startCanteen();
                    }
                } else{
                    Utils.funcShowAlertCallback(activity,message);
                }
            } else {
                Utils.funcShowAlertCallback(activity, "Transaction Cancelled!");
                startCanteen();
            }
        }
    }

    private WebServiceListener webServiceListener=new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                boolean status = jsonResponse.getBoolean("status");
                String strMessage = jsonResponse.getString("message");
                // The OK button is the only way on from this dialog; it runs startCanteen.
                new MaterialDialog.Builder(activity)
                        .content(status ? payment_message : strMessage)
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startCanteen();
                            }
                        })
                        .positiveColorRes(R.color.colorPrimary)
                        .show();
            } catch (JSONException e) {
                // A malformed reply is only logged, so no dialog appears and the user stays on
                // this screen.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // A network failure while reporting the result still shows the SDK's status text.
            Utils.funcShowAlertCallback(activity,payment_message);
        }
    };



    private void funcPassPaymentRes(PayResponseModel rModel) {
        Utils.parseDate(rModel.getDate(),"E MMM dd HH:mm:ss 'IST' yyyy","MM/dd/yyyy hh:mm:ss");
        HashMap<String, String> hashMap = new HashMap<>();
        // Maps the SDK reply onto the server's field names: mer_txn becomes merchanttxnid, mmp_txn
        // becomes RtransactionId, and udf1 to udf3 carry the customer name, email and mobile
        // number.
        hashMap.put("OSIDNO", osidNo);
        hashMap.put("f_code", rModel.getF_code());
        hashMap.put("merchanttxnid", rModel.getMer_txn());
        hashMap.put("RtransactionId", rModel.getMmp_txn());
        hashMap.put("prodid", rModel.getProd());
        hashMap.put("Rbanktxnid", rModel.getBank_txn());
        hashMap.put("clientcode", rModel.getClientcode());
        hashMap.put("Rbank", rModel.getBank_name());
        hashMap.put("discriminator", rModel.getDiscriminator());
        hashMap.put("RCardNumber", rModel.getCardNumber());
        hashMap.put("amt", rModel.getAmt());
        hashMap.put("Rsurchrg", rModel.getSurcharge());
        hashMap.put("customerName", rModel.getUdf1());
        hashMap.put("customerEmailID",rModel.getUdf2());
        hashMap.put("customerMobileNo", rModel.getUdf3());
        // udf9 comes from the static field set at launch, not from the SDK reply.
        hashMap.put("optionalUdf9",udf9);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);
        String strUrl = ServiceConstants.CANTEEN_URL + "CANTEEN_PAYMENT_RESPONSE";
        ServiceUtils.makeJSONPostNewRequest(context, strUrl, webServiceListener, hashMap, true);
    }

    private void startCanteen() {
        // Finishes the amount screen and the existing CanteenActivity through their static
        // activity fields, so both must be non-null here. It then opens a new CanteenActivity with
        // the original position and closes this screen.
        CanteenPayAmountActivity.activity.finish();
        CanteenActivity.activity.finish();
        Intent intent=new Intent(activity,CanteenActivity.class);
        intent.putExtra("PARAM1",position);
        startActivity(intent);
        finish();
    }
}
