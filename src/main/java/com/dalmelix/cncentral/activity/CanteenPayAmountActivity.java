/*
 * Lets the user pick a canteen payment amount, fetches the payment details for that amount, and
 * then opens CanteenPayment. onCreate reads the id and position extras and binds the views. When
 * the network is up, it requests the list of rates, and the shared webServiceListener fills
 * RateList from the reply. Tapping the amount row shows the rates in a single-choice dialog that
 * records the index and a two-decimal amount string. The pay button posts that amount and hands
 * the first result, parsed as a PaymentModel, to the next screen. CALL_API tells the single
 * listener which reply it is reading.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.PaymentModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanteenPayAmountActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so CanteenPayment can finish this screen when it returns to the canteen list; it
     * holds the most recently created instance.
     */
    public static Activity activity;
    private Context context = this;
    /**
     * Request tags stored in CALL_API just before each call; the listener compares against them to
     * pick the parsing branch.
     */
    private final static int RATES = 101, PAYMENT = 102;
    private RelativeLayout rl_Amount;
    private TextView tv_amount, tv_pay_canteen;
    /**
     * -1 means no amount chosen yet. It is also passed to the dialog as the preselected item, so
     * -1 shows nothing checked and the pay button ignores taps.
     */
    private Integer selected_amount_indexes = -1;
    /**
     * Amount is the chosen rate with ".00" appended, so rate "50" gives "50.00", and it is what
     * the payment call sends.
     */
    private String Amount, osidNo;
    /**
     * CALL_API holds RATES or PAYMENT for the request most recently sent; position is passed
     * through unchanged to CanteenPayment.
     */
    private int CALL_API,position;
    /**
     * Null until a successful rates reply with at least one entry; an unsuccessful reply sets it
     * to an empty list, which makes the amount row show the toast.
     */
    private ArrayList<String> RateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canteenpayamount);
        activity = this;
        // Both extras go untouched into the payment request and the next screen; a missing PARAM2
        // defaults to 0.
        osidNo= getIntent().getStringExtra("PARAM1");
        position=getIntent().getIntExtra("PARAM2",0);
        funcInitialise();
        // Without network no rates are requested, so RateList stays null and tapping the amount
        // row only shows the toast.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetRates();
        }
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Payment Amount");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_Amount = (RelativeLayout) findViewById(R.id.rl_Amount);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_pay_canteen = (TextView) findViewById(R.id.tv_pay_canteen);
        iv_back.setOnClickListener(this);
        rl_Amount.setOnClickListener(this);
        tv_pay_canteen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:finish();break;
            case R.id.rl_Amount:
                if(RateList != null && RateList.size()>0)
                    funcShowDialog(RateList);
                else
                    Utils.createToast(context,"No Amount Available!!");
                break;
            case R.id.tv_pay_canteen:
                if (selected_amount_indexes >= 0) {
                    funcGetPaymentDetail(Amount);
                }
        }
    }

    private void funcShowDialog(final ArrayList<String> RateList) {
        new MaterialDialog.Builder(this)
                .title("Select Amount")
                .items(RateList)
                .itemsCallbackSingleChoice(selected_amount_indexes, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which >= 0) {
                            selected_amount_indexes=which;
                            Amount=RateList.get(which).toString()+".00";
                            tv_amount.setText(RateList.get(which).toString());
                        }
                        return true;// allow selection
                    }
                })
                .show();
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            // The same listener serves both calls, so a reply is read according to whichever tag
            // was set last.
            if (CALL_API == RATES) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean status = jsonResponse.getBoolean("status");
                    String strMessage = jsonResponse.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("result");
                        int arrLength = jsonArray.length();
                        // An empty result array leaves RateList as it was, which is null on first
                        // load.
                        if (arrLength > 0) {
                            RateList = new ArrayList<>();
                            for (int i = 0; i < arrLength; i++) {
                                JSONObject jsonOBJ = jsonArray.getJSONObject(i);
                                String amount = jsonOBJ.getString("Amount");
                                // Each amount is taken as a string exactly as the server sends it
                                // and is shown unchanged in the dialog.
                                RateList.add(amount);
                            }
                        }
                    } else {
                        RateList = new ArrayList<>();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
            if (CALL_API == PAYMENT) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    boolean status = jsonResponse.getBoolean("status");
                    String strMessage = jsonResponse.getString("message");
                    if (status) {
                        JSONArray jsonArray = jsonResponse.getJSONArray("result");
                        int arrLength = jsonArray.length();
                        if (arrLength > 0) {
                            // Only the first result object is used; Gson converts its JSON text
                            // into a PaymentModel.
                            Object json = jsonArray.get(0);
                            PaymentModel model = new Gson().fromJson(json.toString(), PaymentModel.class);
                            funcSrtPaymentModel(model);
                        }
                    } else {
                        // A failed payment request shows the server's message, trimmed, and stays
                        // on this screen so another amount can be tried.
                        Utils.funcShowAlert(context, strMessage.trim());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Shown for network errors on either request, including the rates fetch.
            Utils.funcShowAlert(context, "Transaction Cancelled!");
        }
    };

    private void funcGetRates() {
        CALL_API = RATES;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);
        String strUrl = ServiceConstants.CANTEEN_URL + "CANTEEN_GET_RATES";
        ServiceUtils.makeJSONPostNewRequest(context, strUrl, webServiceListener, hashMap, true);
    }

    private void funcGetPaymentDetail(String amount) {
        CALL_API = PAYMENT;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("OSIDNO", osidNo);
        // amt is the padded string built in the dialog callback, for example "50.00".
        hashMap.put("amt", amount);
        hashMap.put("Userid", Constants.USER_ID);
        hashMap.put("Password", Constants.USER_PASSWORD);
        String strUrl = ServiceConstants.CANTEEN_URL + "CANTEEN_PAYMENT_NEW";
        ServiceUtils.makeJSONPostNewRequest(context, strUrl, webServiceListener, hashMap, true);
    }

    private void funcSrtPaymentModel(PaymentModel model) {
        Intent intent=new Intent(activity,CanteenPayment.class);
        // CanteenPayment reads the model back with getParcelableExtra under PARAM1, and the id and
        // position under PARAM2 and PARAM3.
        intent.putExtra("PARAM1",model);
        intent.putExtra("PARAM2",osidNo);
        intent.putExtra("PARAM3",position);
        startActivity(intent);
    }

}
