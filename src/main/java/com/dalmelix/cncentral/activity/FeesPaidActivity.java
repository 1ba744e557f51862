/*
 * Lists the fee bills paid for one student and academic year and opens the detail screen for a
 * tapped bill. It takes the student id and year from intent extras PARAM1 and PARAM2, loads stored
 * credentials into the shared static Constants fields, and posts all four to the fees-paid service
 * when the network is up. The response listener parses each result element with Gson into
 * feesListPaid and passes that list to fundSetAdapter. The item click listener reads the tapped
 * entry's bill number from the same list and sends it as PARAM3, with the id and year, to
 * FeesDetailPaidActivity.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.FeesPaidListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.FeesListModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For showing list of fees paid by user
 */
public class FeesPaidActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private Activity activity = this;

    private RecyclerView rv_fees_paid;
    /**
     * Built by the response listener and read by the click listener; it stays null until a
     * non-empty result arrives, and rows exist to tap only once it backs the adapter.
     */
    private ArrayList<FeesListModel> feesListPaid;
    private TextView tv_empty;
    /**
     * Kept from the launching intent so both the service request and the detail screen receive the
     * same values.
     */
    private String osid_no, academic_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Must run before funcInitialise, which sends the request using these static fields.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        funcInitialise();
    }

    /**
     * Initialisation
     */
    private void funcInitialise() {
        osid_no = getIntent().getStringExtra("PARAM1");
        academic_no = getIntent().getStringExtra("PARAM2");

        TextView tv_title = findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_title.setText("Fee History");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_fees_paid = (RecyclerView) findViewById(R.id.rv_downloads);
        rv_fees_paid.setLayoutManager(new LinearLayoutManager(context));

        // Without a network no request is sent, so the list stays empty and only the message
        // shows.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetPaidList();
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        // Positions match feesListPaid one to one because the adapter was built from that same
        // list.
        rv_fees_paid.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_fees_paid, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(activity, FeesDetailPaidActivity.class);
                intent.putExtra("PARAM1", osid_no);
                intent.putExtra("PARAM2", academic_no);
                intent.putExtra("PARAM3", feesListPaid.get(position).getOFBillNo());
                startActivity(intent);
            }

            // Long presses are ignored.
            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Service call to get list of paid fees
     */
    private void funcGetPaidList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("OSIDNO", osid_no);
        params.put("ACADEMICYEAR", academic_no);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        // The reply reaches webServiceListener; the list is filled only for a success status with
        // at least one result.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.FEES_URL + "FEES_PAID", webServiceListener, params, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Response listener in case of success or error
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                // The value is discarded, but getString throws when the key is absent, sending the
                // reply to the catch block's toast.
                jsonObject.getString("message");
                if (status) {
                    // Successful service response
                    JSONArray jsonResultArray = jsonObject.getJSONArray("result");
                    // An empty array changes nothing on screen; only a false status shows the
                    // no-fee text.
                    if (jsonResultArray.length() > 0) {
                        // Each non-empty reply builds a fresh list, which the click listener then
                        // reads through the field.
                        feesListPaid = new ArrayList<>();
                        for (int i = 0; i < jsonResultArray.length(); i++) {
                            Gson gson = new Gson();
                            FeesListModel feesListModel;
                            feesListModel = gson.fromJson(jsonResultArray.get(i).toString(), FeesListModel.class);
                            feesListPaid.add(feesListModel);
                        }
                        if (feesListPaid.size() > 0) {
                            fundSetAdapter(feesListPaid);
                        }
                    }
                } else {
                    tv_empty.setText("No Fee Paid Found");
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_fees_paid.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Setting fee list paid by user to adapter
     *
     * @param feesPaidList
     */
    private void fundSetAdapter(ArrayList<FeesListModel> feesPaidList) {
        // Replaces any earlier adapter, shows the list and hides the empty-text view.
        FeesPaidListAdapter feesListAdapter = new FeesPaidListAdapter(context, feesPaidList);
        rv_fees_paid.setAdapter(feesListAdapter);
        rv_fees_paid.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This class and FeesDetailPaidActivity both write these static fields, so each reloads
        // them from preferences when it returns to the foreground.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
