/*
 * Stand-in for the Atom mobile payment SDK's PayActivity (a payment service, not rebuilt; no registry
 * here serves the SDK). It never pays: it answers at once, in the extras the app reads, that the
 * transaction failed, echoing the request's own fields. Only a test's own call to setTestAnswer may
 * make the next answer another status, such as "Transaction Successful!".
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PayActivity extends Activity {

    public static final String FAILED = "Transaction Failed!";
    public static final String SUCCESSFUL = "Transaction Successful!";

    private static String nextStatus = FAILED;

    /** For tests only: the status of the next answer; every later answer is a failure again. */
    public static synchronized void setTestAnswer(String status) {
        nextStatus = status;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus;
        nextStatus = FAILED;
        return status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String status = takeStatus();
        boolean paid = SUCCESSFUL.equals(status);
        String discriminator = request.getStringExtra("discriminator");
        String[] keys = {"date", "surcharge", "CardNumber", "prod", "clientcode", "mmp_txn", "udf5", "amt", "udf6", "udf3",
                "merchant_id", "udf4", "udf1", "udf2", "discriminator", "mer_txn", "bank_txn", "udf9", "bank_name", "f_code"};
        String[] values = {request.getStringExtra("date"), "0", "", request.getStringExtra("prodid"),
                request.getStringExtra("clientcode"), UUID.randomUUID().toString().substring(0, 12), "",
                request.getStringExtra("amt"), "", request.getStringExtra("customerMobileNo"),
                request.getStringExtra("merchantId"), request.getStringExtra("billingAddress"),
                request.getStringExtra("customerName"), request.getStringExtra("customerEmailID"),
                discriminator != null ? discriminator : request.getStringExtra("cardtype"), request.getStringExtra("txnid"),
                paid ? UUID.randomUUID().toString().substring(0, 10) : "", request.getStringExtra("optionalUdf9"), "",
                paid ? "Ok" : "F"};
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent()
                .putExtra("status", status)
                .putExtra("responseKeyArray", keys)
                .putExtra("responseValueArray", values));
        finish();
    }
}
