/*
 * Shows a student's canteen advance balance and a list of purchases or payments. The user can
 * narrow either list to a date range, and can act on a payment row: download or email a receipt
 * PDF, or ask the server to settle a pending transaction. Every server call goes through one
 * WebServiceListener, and the CALL_API field, set just before each request, tells that listener
 * how to read the reply. Loading starts with the advance balance, whose reply then chains to the
 * purchase or payment list. Dialogs are built on demand and share the dialog field and the view
 * fields that onClick reads, while two AsyncTasks fetch receipts to disk before opening or
 * emailing them.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.CanteenPaymentListAdapter;
import com.dalmelix.cncentral.adapters.CanteenPurchaseListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.CanteenPaymentsModel;
import com.dalmelix.cncentral.models.CanteenPurchaseModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view on the screen and in its dialogs
 * routes through the single onClick switch on view id.
 */
public class CanteenActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static handle set to the instance in onCreate; Utils calls, toasts and permission requests
     * in this class use it as their Activity.
     */
    public static Activity activity;
    private TextView tv_payments, tv_purchase, tv_advance, tv_paynow, tv_result_description;
    private RecyclerView rv_canteen;
    /**
     * Field initialisers run during construction, so context already refers to this activity
     * before onCreate runs.
     */
    private Context context = this;
    private FloatingActionButton fab_canteensearch;
    private CardView cv_fromdate, cv_todate;
    private EditText et_email_address;
    private TextView tv_fromdate, tv_todate, tv_sendmail, tv_download, tv_mail, tv_empty,tv_payment_message_canteen;
    /**
     * Date parts in Calendar form, so mMonth is zero-based (0 for January). funcInitialise fills
     * them with today's date, and funcShowCalendar overwrites them with whatever date label it
     * last parsed.
     */
    private int mYear, mMonth, mDay;
    private String month_name = "";
    /**
     * Date-range strings kept separately for each tab, written as day, three-letter month and year
     * separated by single spaces; funcShowCalendar splits on spaces and expects exactly these
     * three parts.
     */
    private String purchase_fromdate, purchase_todate, payment_fromdate, payment_todate;
    private RadioButton rb_topfifteen, rb_period;
    private AlertDialog dialog;
    /**
     * purchase_selected tracks the active tab and decides which date pair the search dialog edits.
     * update switches the list loaded after the advance balance from purchases to payments; only
     * ButtonClick sets it, and nothing in this class clears it.
     */
    private boolean purchase_selected = true, topfifteen_purchase = true, topfifteen_payment = true, update = false;
    private ArrayList<CanteenPurchaseModel> canteenPurchaseModels;
    private ArrayList<CanteenPaymentsModel> canteenPaymentsModels;
    private String fileUrl = "";
    private String fileUrlNew = "";
    /**
     * Bill number of the last successful payment row tapped; both receipt URLs are built from it.
     */
    private String billNo;
    private LinearLayout ll_fromdate, ll_todate,ll_payment_message,ll_payment_button;
    private byte[] bytes;
    /**
     * Index into StudentListResponse taken from the intent; it is passed on unchanged to
     * CanteenPayAmountActivity.
     */
    private int position;
    private RelativeLayout rl_canteen_payment;

    private String osid_no = "";
    /**
     * Empty-list text shown when a list request returns status false; the purchase and payment
     * loaders swap it before sending their request.
     */
    private String message = "No Purchase found";
    /**
     * Says which reply the shared listener expects. It is read when the reply arrives, not when
     * the request was sent, so the value set by the latest request decides how any reply is
     * parsed.
     */
    private int CALL_API;
    /**
     * Copied from the first object of the advance reply's result array; the two status fields are
     * compared as the text "true", not parsed as booleans.
     */
    private String Balance, Message, MessageStatus,ButtonStatus;
    /**
     * CANTEEN API
     */
    private static final int ADVANCE = 101, PURCHASE = 102, PAYMENTS = 103, PENDING_UPDATE = 104, EMAIL = 105, CHK_PRV_TRN_STATUS = 106;

    /**
     * Callback a payment row uses to report a tap, identified by its position in the list.
     */
    public interface ButtonClick {
        void click(int pos);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canteen);
        activity = this;

        // Defaults to 0 when the caller supplies no PARAM1, which selects the first stored
        // student.
        position = getIntent().getIntExtra("PARAM1", 0);
        StudentListResponse studentListResponse = new StudentListResponse(context);
        osid_no = studentListResponse.getData(position).getOSIdNo();

        funcInitialise();
    }

    private void funcInitialise() {

        // Today's date seeds both date ranges, so the search dialog first opens with today as both
        // the from date and the to date.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH is zero-based, so 0 maps to Jan and 11 to Dec; funcShowCalendar holds the
        // reverse mapping, and both must use the same spellings.
        switch (mMonth) {
            case 0:
                month_name = "Jan";
                break;
            case 1:
                month_name = "Feb";
                break;
            case 2:
                month_name = "Mar";
                break;
            case 3:
                month_name = "Apr";
                break;
            case 4:
                month_name = "May";
                break;
            case 5:
                month_name = "Jun";
                break;
            case 6:
                month_name = "Jul";
                break;
            case 7:
                month_name = "Aug";
                break;
            case 8:
                month_name = "Sep";
                break;
            case 9:
                month_name = "Oct";
                break;
            case 10:
                month_name = "Nov";
                break;
            case 11:
                month_name = "Dec";
                break;
        }

        // No zero padding here: the 5th of March gives "5 Mar" followed by the year, while dates
        // picked later come back padded as "05 Mar"; Integer.valueOf accepts both forms when the
        // string is split again.
        purchase_fromdate = mDay + " " + month_name + " " + mYear;
        purchase_todate = mDay + " " + month_name + " " + mYear;

        payment_fromdate = mDay + " " + month_name + " " + mYear;
        payment_todate = mDay + " " + month_name + " " + mYear;


        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_toolbar_title.setText("Canteen");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_advance = (TextView) findViewById(R.id.tv_advance);
        tv_paynow = (TextView) findViewById(R.id.tv_paynow);

        rv_canteen = (RecyclerView) findViewById(R.id.rv_canteen);
        rv_canteen.setLayoutManager(new LinearLayoutManager(context));
        fab_canteensearch = (FloatingActionButton) findViewById(R.id.fab_canteensearch);
        tv_result_description = (TextView) findViewById(R.id.tv_result_description);
        rl_canteen_payment = (RelativeLayout) findViewById(R.id.rl_canteen_payment);
        ll_payment_message = (LinearLayout) findViewById(R.id.ll_payment_message);
        tv_payment_message_canteen = (TextView) findViewById(R.id.tv_payment_message_canteen);
        ll_payment_button =(LinearLayout)findViewById(R.id.ll_payment_button);

        // Purchases is the starting tab, matching the initial true value of purchase_selected.
        tv_result_description.setText("Last 15 Purchases");

        // Only the advance request is sent here; its reply triggers the first list load, so with
        // no network the list is never requested and only tv_empty explains why.
        if (Utils.isNetworkAvailable(activity)) {
            funcGetAdvance();
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        tv_purchase = (TextView) findViewById(R.id.tv_purchase);
        tv_payments = (TextView) findViewById(R.id.tv_payments);
        tv_purchase.setOnClickListener(this);
        tv_payments.setOnClickListener(this);
        tv_paynow.setOnClickListener(this);

        fab_canteensearch.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on every reply instead of updating the old one, then shows the list and
     * hides the empty-list text.
     */
    private void funcSetPurchaseAdapter(ArrayList<CanteenPurchaseModel> canteenPurchaseModels) {
        CanteenPurchaseListAdapter canteenPurchaseListAdapter = new CanteenPurchaseListAdapter(context, canteenPurchaseModels);
        rv_canteen.setAdapter(canteenPurchaseListAdapter);
        rv_canteen.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }


    /**
     * The ButtonClick field is handed to the adapter, so row taps come back here with an index
     * into canteenPaymentsModels, the same list this adapter was built from.
     */
    private void funcSetPaymentsAdapter(ArrayList<CanteenPaymentsModel> canteenPaymentsModels) {
        CanteenPaymentListAdapter canteenPaymentListAdapter = new CanteenPaymentListAdapter(context, canteenPaymentsModels, ButtonClick);
        rv_canteen.setAdapter(canteenPaymentListAdapter);
        rv_canteen.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    /**
     * Single callback for every canteen request in this class; the current CALL_API value picks
     * the branch that parses the reply.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String result) {
            // Advance reply: expects status, message and a result array whose first object carries
            // Balance, Message, MessageStatus and ButtonStatus; a missing key throws JSONException
            // and ends in the generic toast below.
            if (CALL_API == ADVANCE) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        JSONObject jsonObject1 = resultArray.getJSONObject(0);
                        Balance = jsonObject1.getString("Balance");
                        Message = jsonObject1.getString("Message");
                        MessageStatus = jsonObject1.getString("MessageStatus");
                        ButtonStatus = jsonObject1.getString("ButtonStatus");
                        // An empty Balance is shown as 0.00 instead of a bare currency sign.
                        if (!Utils.isEmpty(Balance)) {
                            tv_advance.setText("\u20b9 " + Balance);
                        }else  {
                            tv_advance.setText("\u20b9 0.00");
                        }
                        if (!Utils.isEmpty(Message)){
                            tv_payment_message_canteen.setText(Message);
                        }
                        // These two views are only ever made visible here and never hidden again,
                        // so once a reply shows them they stay shown for the life of the activity.
                        if (MessageStatus.equalsIgnoreCase("true")){
                            ll_payment_message.setVisibility(View.VISIBLE);
                        }
                        if (ButtonStatus.equalsIgnoreCase("true")){
                            ll_payment_button.setVisibility(View.VISIBLE);
                        }
                        // When neither the message nor the pay button is shown, the payment
                        // container is left as it was and the list gets slightly negative side
                        // margins; otherwise the payment container is revealed.
                        if (!(MessageStatus.equalsIgnoreCase("true") || ButtonStatus.equalsIgnoreCase("true"))){
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)rv_canteen.getLayoutParams();
                            params.setMargins(-5,0,-5,5); //substitute parameters for left, top, right, bottom
                            rv_canteen.setLayoutParams(params);
                            }else {
                            rl_canteen_payment.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_advance.setText("\u20b9 0.00");
                    }
                    // Second step of the chain: after the balance, load payments if a pending
                    // transaction was just updated, else purchases. This step runs even when the
                    // advance status was false.
                    if (Utils.isNetworkAvailable(activity)) {
                        if (update){
                            CALL_API = PAYMENTS;
                            funcGetCanteenDetails("CANTEEN_PAYMENTS");
                        }else {
                            CALL_API = PURCHASE;
                            funcGetCanteenDetails("CANTEEN_PURCHASE");
                        }
                    } else {
                        tv_empty.setText("Please check your internet connection!");
                        tv_empty.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == PURCHASE) {
                try {
                    // List replies: each array element is turned back into JSON text and mapped by
                    // Gson into a model, and the new list replaces the previous one.
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        int length = resultArray.length();
                        // A true status with an empty array changes nothing on screen, so the list
                        // and empty-text state stay as the caller left them.
                        if (length > 0) {
                            canteenPurchaseModels = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                Gson gson = new Gson();
                                CanteenPurchaseModel canteenPurchaseModel = gson.fromJson(resultArray.get(i).toString(), CanteenPurchaseModel.class);
                                canteenPurchaseModels.add(canteenPurchaseModel);
                            }
                            if (canteenPurchaseModels.size() > 0) {
                                funcSetPurchaseAdapter(canteenPurchaseModels);
                            }
                        }
                    } else {
                        // Qualified with CanteenActivity.this because the local message read from
                        // the reply shadows the field that holds the tab-specific empty text.
                        tv_empty.setText(CanteenActivity.this.message);
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_canteen.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == PAYMENTS) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if (status) {
                        JSONArray resultArray = jsonObject.getJSONArray("result");
                        int length = resultArray.length();
                        if (length > 0) {
                            canteenPaymentsModels = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                Gson gson = new Gson();
                                CanteenPaymentsModel canteenPaymentsModel = gson.fromJson(resultArray.get(i).toString(), CanteenPaymentsModel.class);
                                canteenPaymentsModels.add(canteenPaymentsModel);
                            }
                            if (canteenPaymentsModels.size() > 0) {
                                funcSetPaymentsAdapter(canteenPaymentsModels);
                            }
                        }
                    } else {
                        tv_empty.setText(CanteenActivity.this.message);
                        tv_empty.setVisibility(View.VISIBLE);
                        rv_canteen.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

            // Separate ifs rather than else-if; the values the earlier branches assign (ADVANCE,
            // PURCHASE, PAYMENTS) are not tested below, so one reply still runs at most one
            // branch.
            if (CALL_API == PENDING_UPDATE) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    // Success re-runs the advance request; because update is now true, its reply
                    // goes on to reload the payment list so the row shows its new status.
                    if (status){
                        funcGetAdvance();
                    }else {
                        // Only this exact server message, ignoring case, gets the alert; any other
                        // failure gets the generic toast.
                        if (message.equalsIgnoreCase("Pending From Bank")){
                            Utils.funcShowAlert(context, "Your Transaction is Pending From Bank.");
                        }else {
                            Utils.createToast(context,"No details avilable, try again later.");
                        }
                    }
                } catch (JSONException e ){
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

            if (CALL_API == EMAIL) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    // A false status toasts the failure; success shows nothing further here.
                    if (!status) {
                        Utils.createToast(context, "Mail Not Delivered!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

            if (CALL_API == CHK_PRV_TRN_STATUS) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    // Payment can start only when the server clears the previous transaction;
                    // otherwise the server's message is shown in an alert as it came.
                    if (status) {
                        Intent intent = new Intent(activity,CanteenPayAmountActivity.class);
                        intent.putExtra("PARAM1", osid_no);
                        intent.putExtra("PARAM2", position);
                        startActivity(intent);
                    }else {
                        Utils.funcShowAlert(context,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network and HTTP failures for every request land here whatever CALL_API holds, and
            // no screen state is changed.
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * Sets CALL_API itself, unlike funcGetCanteenDetails and funcGetCanteenDetailsSearch, whose
     * callers must set it before calling them.
     */
    private void funcGetAdvance() {
        CALL_API = ADVANCE;
        HashMap<String, String> AdvanceValue = new HashMap<>();
        AdvanceValue.put("OSIDNO", osid_no);
        AdvanceValue.put("Userid", Constants.USER_ID);
        AdvanceValue.put("Password", Constants.USER_PASSWORD);
        // The request body is form fields: the student's OSIDNO plus the Userid and Password
        // constants that every request in this class sends.
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + "CANTEEN_ADVANCE", webServiceListener, AdvanceValue, true);
    }

    private void funcGetCanteenDetails(String EndPoint) {
        HashMap<String, String> Values = new HashMap<>();
        Values.put("OSIDNO", osid_no);
        Values.put("Userid", Constants.USER_ID);
        Values.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + EndPoint, webServiceListener, Values, true);
    }

    /**
     * Same body as funcGetCanteenDetails plus From_Date and To_Date, sent in the same day, month
     * and year text the dialog shows.
     */
    private void funcGetCanteenDetailsSearch(String EndPoint, String From_Date, String To_Date) {
        HashMap<String, String> Values = new HashMap<>();
        Values.put("OSIDNO", osid_no);
        Values.put("From_Date", From_Date);
        Values.put("To_Date", To_Date);
        Values.put("Userid", Constants.USER_ID);
        Values.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + EndPoint, webServiceListener, Values, true);
    }

    /**
     * TXN_ID carries the row's CAN_ID value, supplied by ButtonClick.
     */
    private void funcUpdatePendingTransaction(String TXN_ID){
        CALL_API = PENDING_UPDATE;
        HashMap<String, String> Values = new HashMap<>();
        Values.put("OSIDNO", osid_no);
        Values.put("TXN_ID", TXN_ID);
        Values.put("Userid", Constants.USER_ID);
        Values.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + "CANTEEN_PENDING_TO_SUCCESS", webServiceListener, Values, true);
    }

    /**
     * Sends the whole receipt inline as a Base64 string with its file name; unlike the other
     * requests, no OSIDNO is included and the last argument is false.
     */
    private void funcEmailReceipt(String Email_ID, String base64string, String FileName){
        CALL_API = EMAIL;
        HashMap<String, String> Values = new HashMap<>();
        Values.put("Email_Id", Email_ID);
        Values.put("base64string", base64string);
        Values.put("FileName", FileName);
        Values.put("Userid", Constants.USER_ID);
        Values.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + "CANTEEN_EMAIL_RECEIPT", webServiceListener, Values, false);
    }

    private void funcCheckPreviousTransactionStatus(){
        CALL_API = CHK_PRV_TRN_STATUS;
        HashMap<String, String> Values = new HashMap<>();
        Values.put("OSIDNO", osid_no );
        Values.put("Userid", Constants.USER_ID);
        Values.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.CANTEEN_URL + "CANTEEN_CHECK_PREVIOUS_TRANSACTION_STATUS", webServiceListener, Values, true);
    }

    /**
     * Handles taps from the main screen and from the views inflated in the search, receipt and
     * email dialogs, which register this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_purchase:
                tv_result_description.setText("Last 15 Purchases");
                purchase_selected = true;
                purchase();
                break;
            case R.id.tv_payments:
                tv_result_description.setText("Last 15 Payments");
                purchase_selected = false;
                payments();
                break;
            case R.id.fab_canteensearch:
                funcCustomSearch();
                break;
            // Radio taps only restyle the date cards and attach or detach their listeners; the
            // chosen mode is read from the radio again when Search is tapped.
            case R.id.rb_topfifteen:
                if (rb_topfifteen.isChecked()) {
                    cv_fromdate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_light));
                    cv_todate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_light));
                    ll_fromdate.setOnClickListener(null);
                    ll_todate.setOnClickListener(null);
                }
                break;
            // Search acts on the active tab: top fifteen reloads the plain list, while a period
            // sends that tab's stored date pair. The dates are not compared, so a from date later
            // than the to date goes to the server as it is.
            case R.id.ll_search:
                dialog.dismiss();
                if (purchase_selected) {
                    if (rb_topfifteen.isChecked()) {
                        tv_result_description.setText("Last 15 Purchases");
                        purchase();
                    } else {
                        tv_result_description.setText("Purchases From: " + purchase_fromdate + " To: " + purchase_todate);
                        purchaseSearch();
                    }
                } else {
                    if (rb_topfifteen.isChecked()) {
                        tv_result_description.setText("Last 15 Payments");
                        payments();
                    } else {
                        tv_result_description.setText("Payments From: " + payment_fromdate + " To: " + payment_todate);
                        paymentsSearch();
                    }
                }
                break;
            case R.id.ll_fromdate:
                funcShowCalendar(1);
                break;
            case R.id.ll_todate:
                funcShowCalendar(2);
                break;

            case R.id.rb_period:
                if (rb_period.isChecked()) {
                    cv_fromdate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_dark));
                    cv_todate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_dark));
                    ll_fromdate.setOnClickListener(this);
                    ll_todate.setOnClickListener(this);
                }
                break;
            // Payment is gated on a server check, and CanteenPayAmountActivity opens only from
            // that reply.
            case R.id.tv_paynow:
                funcCheckPreviousTransactionStatus();
                break;
            // Builds the receipt URL from the last tapped billNo and this student's OSIDNO;
            // without storage permission it asks with request code 101, and
            // onRequestPermissionsResult starts the download once it is granted.
            case R.id.tv_download:
                dialog.dismiss();
                fileUrl = "http://canteen.receipts.example/CanteenReceipt.aspx?blno=" + billNo + "&sid=" + osid_no;
                if (Utils.checkstoragePermissions(activity)) {
                    new DownloadTask().execute();
                } else {
                    Utils.requestStoragePermission(activity, 101);
                }
                break;
            // Looks up the student's stored email by OSIDNO to prefill the send dialog; the user
            // can still edit it there.
            case R.id.tv_mail:
                dialog.dismiss();
                StudentListResponse studentListResponse = new StudentListResponse(context);
                int pos = studentListResponse.getPosition(osid_no);
                String osIdEmail = studentListResponse.getData(pos).getStudEmail();
                funSendEmail(osIdEmail);
                break;
            // An empty address does nothing and leaves the dialog open; otherwise the receipt is
            // fetched first and mailed when DownloadTask1 completes, asking with request code 102
            // if permission is missing.
            case R.id.tv_sendmail:
                if (!et_email_address.getText().toString().equals("")) {
                    dialog.dismiss();
                    fileUrlNew = "http://canteen.receipts.example/CanteenReceipt.aspx?blno=" + billNo + "&sid=" + osid_no;
                    if (Utils.checkstoragePermissions(activity)) {
                        new DownloadTask1().execute();
                    } else {
                        Utils.requestStoragePermission(activity, 102);
                    }
                }
                break;
        }
    }

    /**
     * Highlights the purchase tab, hides the list until the reply arrives and sets the empty-list
     * text before sending.
     */
    private void purchase() {
        tv_purchase.setBackgroundColor(context.getResources().getColor(R.color.white));
        tv_purchase.setTextColor(context.getResources().getColor(R.color.black));
        tv_payments.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        tv_payments.setTextColor(context.getResources().getColor(R.color.white));

        rv_canteen.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        message = "No Purchase found";
        if (Utils.isNetworkAvailable(activity)) {
            CALL_API = PURCHASE;
            funcGetCanteenDetails("CANTEEN_PURCHASE");
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void payments() {
        tv_payments.setBackgroundColor(context.getResources().getColor(R.color.white));
        tv_payments.setTextColor(context.getResources().getColor(R.color.black));
        tv_purchase.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        tv_purchase.setTextColor(context.getResources().getColor(R.color.white));
        rv_canteen.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        message = "No Payments found";

        if (Utils.isNetworkAvailable(activity)) {
            CALL_API = PAYMENTS;
            funcGetCanteenDetails("CANTEEN_PAYMENTS");
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike purchase(), this leaves the tab colours alone, since it is reached only from the
     * search dialog while the tab is already active.
     */
    private void purchaseSearch() {
        rv_canteen.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        message = "No Purchase found";

        if (Utils.isNetworkAvailable(activity)) {
            CALL_API = PURCHASE;
            funcGetCanteenDetailsSearch("CANTEEN_PURCHASE_SEARCH", purchase_fromdate, purchase_todate);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void paymentsSearch() {
        rv_canteen.setVisibility(View.GONE);
        tv_empty.setVisibility(View.VISIBLE);
        message = "No Payments found";

        if (Utils.isNetworkAvailable(activity)) {
            CALL_API = PAYMENTS;
            funcGetCanteenDetailsSearch("CANTEEN_PAYMENTS_SEARCH", payment_fromdate, payment_todate);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the search dialog each time and keeps its views in fields, because onClick and
     * funcShowCalendar reach them from outside this method. The date labels show the active tab's
     * saved range.
     */
    private void funcCustomSearch() {
        final View rootView = getLayoutInflater().inflate(R.layout.dialog_customised_search, null);

        ll_fromdate = (LinearLayout) rootView.findViewById(R.id.ll_fromdate);
        ll_todate = (LinearLayout) rootView.findViewById(R.id.ll_todate);
        LinearLayout ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        rb_topfifteen = (RadioButton) rootView.findViewById(R.id.rb_topfifteen);
        rb_period = (RadioButton) rootView.findViewById(R.id.rb_period);

        tv_fromdate = (TextView) rootView.findViewById(R.id.tv_fromdate);
        tv_todate = (TextView) rootView.findViewById(R.id.tv_todate);
        cv_fromdate = (CardView) rootView.findViewById(R.id.cv_fromdate);
        cv_todate = (CardView) rootView.findViewById(R.id.cv_todate);

        if (purchase_selected) {
            tv_fromdate.setText(purchase_fromdate);
            tv_todate.setText(purchase_todate);
        } else {
            tv_fromdate.setText(payment_fromdate);
            tv_todate.setText(payment_todate);
        }


        // Both topfifteen flags are only read in this class, never assigned after their initial
        // true, so the top-fifteen radio starts checked every time.
        if (purchase_selected) {
            if (topfifteen_purchase) {
                rb_topfifteen.setChecked(true);
            } else {
                rb_period.setChecked(true);
            }
        } else {
            if (topfifteen_payment) {
                rb_topfifteen.setChecked(true);
            } else {
                rb_period.setChecked(true);
            }
        }

        // Grey cards without listeners mean the dates cannot be edited; dark cards with listeners
        // let the user open the picker.
        if (topfifteen_purchase) {
            cv_fromdate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_light));
            cv_todate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_light));
            ll_fromdate.setOnClickListener(null);
            ll_todate.setOnClickListener(null);
        } else {
            cv_fromdate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_dark));
            cv_todate.setCardBackgroundColor(context.getResources().getColor(R.color.text_grey_dark));
            ll_fromdate.setOnClickListener(this);
            ll_todate.setOnClickListener(this);
        }
        rb_topfifteen.setOnClickListener(this);
        rb_period.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Customised Search");
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(true);
        // Overwrites dialog, which the later onClick cases dismiss.
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * from_to_flag 1 edits the from date and any other value edits the to date. The picker opens
     * on the date currently in that label, parsed back from its text.
     */
    private void funcShowCalendar(final int from_to_flag) {
        String dateNew = "";
        if (from_to_flag == 1) {
            dateNew = tv_fromdate.getText().toString();
        } else {
            dateNew = tv_todate.getText().toString();
        }
        // Splitting on single spaces turns "05 Mar" plus the year into day 5, month name Mar and
        // the year; a label with other spacing would throw here.
        String[] dateSeparate = dateNew.split(" ");
        mDay = Integer.valueOf(dateSeparate[0].toString());
        month_name = dateSeparate[1].toString();
        mYear = Integer.valueOf(dateSeparate[2].toString());

        // A month text that matches no case leaves mMonth at its previous value.
        switch (month_name) {
            case "Jan":
                mMonth = 0;
                break;
            case "Feb":
                mMonth = 1;
                break;
            case "Mar":
                mMonth = 2;
                break;
            case "Apr":
                mMonth = 3;
                break;
            case "May":
                mMonth = 4;
                break;
            case "Jun":
                mMonth = 5;
                break;
            case "Jul":
                mMonth = 6;
                break;
            case "Aug":
                mMonth = 7;
                break;
            case "Sep":
                mMonth = 8;
                break;
            case "Oct":
                mMonth = 9;
                break;
            case "Nov":
                mMonth = 10;
                break;
            case "Dec":
                mMonth = 11;
                break;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // getInstance starts from the current moment, and only the year, month and day
                // fields are replaced.
                Calendar newCal = Calendar.getInstance();
                newCal.set(Calendar.YEAR, year);
                newCal.set(Calendar.MONTH, monthOfYear);
                newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // A fixed English locale keeps the month text matching the names that
                // funcShowCalendar parses, whatever the device language.
                SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                // Writes the chosen date to both the dialog label and the active tab's stored
                // range, so the range survives the dialog being closed.
                if (purchase_selected) {
                    if (from_to_flag == 1) {
                        tv_fromdate.setText(format.format(newCal.getTime()));
                        purchase_fromdate = tv_fromdate.getText().toString();
                    } else {
                        tv_todate.setText(format.format(newCal.getTime()));
                        purchase_todate = tv_todate.getText().toString();
                    }
                } else {
                    if (from_to_flag == 1) {
                        tv_fromdate.setText(format.format(newCal.getTime()));
                        payment_fromdate = tv_fromdate.getText().toString();
                    } else {
                        tv_todate.setText(format.format(newCal.getTime()));
                        payment_todate = tv_todate.getText().toString();
                    }
                }


                mDay = dayOfMonth;
                mMonth = monthOfYear;
                mYear = year;

            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // allowed becomes true only when every result is granted and at least one permission came
        // back; an empty or denied request leaves it false and nothing runs.
        boolean allowed = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allowed = false;
                break;
            }
            allowed = true;
        }
        // Code 102 comes from the email path; any other granted code, including 101, starts the
        // plain download.
        if (allowed && requestCode == 102) {
            new DownloadTask1().execute();
        } else if (allowed) {
            new DownloadTask().execute();
        }
    }

    /**
     * Offered after a successful payment row is tapped: tv_download saves and opens the receipt,
     * and tv_mail goes on to the email dialog.
     */
    private void funReceiptDownloadEmail() {
        final View rootView = getLayoutInflater().inflate(R.layout.dialog_download, null);
        tv_download = (TextView) rootView.findViewById(R.id.tv_download);
        tv_mail = (TextView) rootView.findViewById(R.id.tv_mail);

        tv_download.setOnClickListener(this);
        tv_mail.setOnClickListener(this);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(true);
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    /**
     * Prefills the address when one is stored; the soft input mode asks for the keyboard to appear
     * when the dialog opens.
     */
    private void funSendEmail(String osIdEmail) {
        final View rootView = getLayoutInflater().inflate(R.layout.dialog_sendemail, null);
        et_email_address = (EditText) rootView.findViewById(R.id.et_email_address);
        tv_sendmail = (TextView) rootView.findViewById(R.id.tv_sendmail);
        if (!Utils.isEmpty(osIdEmail)) {
            et_email_address.setText(osIdEmail);
        }
        tv_sendmail.setOnClickListener(this);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Send Email");
        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(true);
        dialog = alertDialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Download pdf file from server
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * State handed from the background work to onPostExecute: mFile is set once the output
         * file is chosen, and a null result string means success.
         */
        File mFile;
        String FileFinalpath = "";
        int fileLength;
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            Toast.makeText(activity, "Downloading...", Toast.LENGTH_SHORT).show();
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);

        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                try {
                    if (fileUrl == null && fileUrl.equalsIgnoreCase("")) {
                        return null;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }

                // Start as null so the finally block closes only what was actually opened.
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(Utils.funcEncodeUrl(fileUrl));

                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // nextInt(900000) gives 0 to 899999, so n is always a six-digit number from
                    // 100000 to 999999; for example, bill 42 with n 123456 gives
                    // Receipt42123456.pdf, so repeated downloads of one bill usually get different
                    // names.
                    Random generator = new Random();
                    int n = generator.nextInt(900000) + 100000;
                    FileFinalpath = "Receipt" + billNo + n + ".pdf";
                    // Saves to the external storage root when it is mounted, else to the app's
                    // private files directory.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        mFile = new File(Environment.getExternalStorageDirectory(), FileFinalpath);
                    } else {
                        mFile = new File(getFilesDir(), FileFinalpath);
                    }
                    output = new FileOutputStream(mFile);

                    // Copies in 4096-byte chunks until read returns -1, so the reported content
                    // length is never needed.
                    byte data1[] = new byte[4096];
                    int count;
                    while ((count = input.read(data1)) != -1) {
                        output.write(data1, 0, count);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad URL, connection error or file error, becomes the
                    // result text and is shown in an alert.
                    String except = e.toString();
                    return except;
                } finally {
                    // Output closes before input; a failure while closing is ignored so
                    // connection.disconnect still runs.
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
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgress.dismiss();
            // Success needs both a file and a null result; an HTTP error or exception returns text
            // and takes the alert branch.
            if (mFile != null && result == null) {

                Toast.makeText(activity, "Receipt downloaded successfully", Toast.LENGTH_SHORT).show();
                if (mFile.exists()) {
                    try {
                        Utils.openFile(context, mFile);
                    } catch (IOException e) {
                        Utils.createToast(activity, "Oops! something went wrong");
                        e.printStackTrace();
                    }
                }
            } else {
                Utils.funcShowAlert(context, result);
            }

        }
    }

    /**
     * Same fetch as DownloadTask but for emailing: it reads fileUrlNew and writes to a fixed
     * NewReceipt.pdf in the private files directory, so each send overwrites the last, and its
     * completion encodes and posts the file.
     */
    private class DownloadTask1 extends AsyncTask<String, Integer, String> {
        File mFile;
        String FileFinalpath = "";
        int fileLength;
        private ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            Toast.makeText(activity, "Sending Mail...", Toast.LENGTH_SHORT).show();
            mProgress = new ProgressDialog(activity);
            Utils.createProgressBar(mProgress);

        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                try {
                    if (fileUrlNew == null && fileUrlNew.equalsIgnoreCase("")) {
                        return null;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return null;
                }

                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    // Unlike DownloadTask, the URL is used as built, without passing through
                    // Utils.funcEncodeUrl.
                    URL url = new URL(fileUrlNew);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage();
                    }

                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    FileFinalpath = "NewReceipt.pdf";
                    mFile = new File(getFilesDir(), FileFinalpath);
                    output = new FileOutputStream(mFile);

                    byte data[] = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    String except = e.toString();
                    return except;
                } finally {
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
            } catch (NullPointerException ignored) {
                ignored.printStackTrace();
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgress.dismiss();
            // On success the file is read fully, Base64-encoded with Android's DEFAULT flags,
            // which wrap lines, and posted with its name to the address still in et_email_address.
            if (mFile != null && result == null) {
                try {
                    int size = (int) mFile.length();
                    bytes = new byte[size];

                    bytes = fullyReadFileToBytes(mFile);
                    final String encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
                    final String FileName = mFile.getName();
                    // This toast appears before the email request is even sent; the EMAIL reply
                    // only reports failure.
                    Utils.createToast(context, "Mail Sent.");
                    funcEmailReceipt(et_email_address.getText().toString(), encodedString, FileName);
                } catch (IOException e) {
                    // A read failure is only logged, and no email request goes out.
                    e.printStackTrace();
                }
            } else {
                Utils.funcShowAlert(context, result);
            }

        }
    }

    /**
     * Reads the whole file into an array sized from File.length. The first read may return fewer
     * bytes; the loop reads the rest into tmpBuff and copies each chunk to offset size - remain.
     * For 10000 bytes with a first read of 4096, remain is 5904 and the next chunk lands at offset
     * 4096. An empty file gives an empty array.
     */
    byte[] fullyReadFileToBytes(File f) throws IOException {
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte tmpBuff[] = new byte[size];
        FileInputStream fis = new FileInputStream(f);
        try {
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        } catch (IOException e) {
            // Rethrown to the caller; the finally block closes the stream first.
            throw e;
        } finally {
            fis.close();
        }
        return bytes;
    }

    /**
     * Row callback given to CanteenPaymentListAdapter; pos indexes the current
     * canteenPaymentsModels list.
     */
    private ButtonClick ButtonClick = new ButtonClick() {
        @Override
        public void click(int pos) {
            String status = canteenPaymentsModels.get(pos).getstatus();
            // The status compare ignores case: Success offers the receipt, Pending asks the server
            // to settle the transaction, and any other status does nothing.
            if (status.equalsIgnoreCase("Success")) {
                billNo = canteenPaymentsModels.get(pos).getBillNo();
                funReceiptDownloadEmail();
            } else if (status.equalsIgnoreCase("Pending")){
                // Set before the request so that the advance reload following a successful update
                // loads payments instead of purchases.
                update = true;
                String CAN_ID = canteenPaymentsModels.get(pos).getCAN_ID();
                funcUpdatePendingTransaction(CAN_ID);
            }
        }
    };
}
