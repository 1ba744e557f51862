/*
 * Shows the staff list for the OSID passed as PARAM1 and lets the user message either one staff
 * member or several. A plain tap on a row opens the new-message dialog for that person. A long
 * press starts a selection mode, in which taps mark or unmark rows and a floating button opens the
 * dialog for all marked rows. The dialog's send button posts the subject and text to the server.
 * Both server requests share one listener, and the CALL_API field tells it which response it is
 * parsing. Selection state lives in the select flag and in each row's hidden tv_select text, which
 * is "0" or "1".
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.StaffListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.StaffListModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageToStaffActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private RecyclerView rv_messageto_stafflist;
    private StaffListAdapter adapter;
    /**
     * Static and set in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity activity;
    private FloatingActionButton fab_new_message;
    /**
     * Holds LOAD_STAFF or SEND_NEW. Each request method sets it before sending, and
     * webServiceListener reads it to choose how to parse the reply.
     */
    private int CALL_API;
    private static final int LOAD_STAFF = 101;
    private static final int SEND_NEW = 102;
    /**
     * Static list filled from the LOAD_STAFF reply. The click handlers index it by adapter
     * position, so it must be in the same order as the adapter's rows.
     */
    public static ArrayList<StaffListModel> staffListModelList;
    /**
     * user_ids is either a single staff id or a comma-joined list such as "7,12". It is sent as
     * US_IdNo.
     */
    private String osid_no, user_ids;
    private TextView tv_empty;
    private EditText et_new_message_subject, et_new_message;
    /**
     * The most recently built new-message dialog. The send handler dismisses it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageto_stafflist);
        // The request methods read the credentials from the shared Constants fields, so these must
        // be set before funcGetStaffList runs.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        activity = this;
        // The OSID is sent as OSIDNO in both the staff-list request and the send request.
        osid_no = getIntent().getStringExtra("PARAM1");
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        tv_toolbar_title.setText("Send To...");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_messageto_stafflist = (RecyclerView) findViewById(R.id.rv_messageto_stafflist);
        rv_messageto_stafflist.setLayoutManager(new LinearLayoutManager(context));

        fab_new_message = (FloatingActionButton) findViewById(R.id.fab_new_message);

        iv_back.setOnClickListener(this);
        fab_new_message.setOnClickListener(this);

        // The staff list is only requested when a network is available. Otherwise the list stays
        // empty and tv_empty shows the connection message.
        if ((Utils.isNetworkAvailable(activity))) {
            funcGetStaffList(osid_no);
        } else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        rv_messageto_stafflist.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_messageto_stafflist, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In selection mode a tap toggles the tapped row's mark instead of opening the
                // dialog.
                if (select){
                    CardView cv_staff = (CardView) view.findViewById(R.id.cv_staff);
                    TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
                    LinearLayout ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
                    CircleImageView ci_image = (CircleImageView) view.findViewById(R.id.ci_image);
                    TextView tv_first_letter = (TextView) view.findViewById(R.id.tv_first_letter);
                    // The row's tv_select text is the selection marker. The FAB handler and
                    // onBackPressed read it back from the views rather than from the model.
                    if (tv_select.getText().toString().equals("0")) {
                        tv_select.setText("1");
                        cv_staff.setCardBackgroundColor(context.getResources().getColor(R.color.blue_select));
                        ll_background.setBackgroundColor(context.getResources().getColor(R.color.black_transparent));
                        ci_image.setVisibility(View.VISIBLE);
                        tv_first_letter.setVisibility(View.GONE);
                    } else {
                        tv_select.setText("0");
                        cv_staff.setCardBackgroundColor(context.getResources().getColor(R.color.light_blue_light));
                        ll_background.setBackgroundResource(0);
                        ci_image.setVisibility(View.GONE);
                        tv_first_letter.setVisibility(View.VISIBLE);
                    }
                    // leave selection mode once no row is marked "1" any more
                    boolean no_select = true;
                    // getChildCount covers only the row views the RecyclerView currently has
                    // attached, so only those rows are checked for a "1".
                    int size = rv_messageto_stafflist.getChildCount();
                    for (int i = 0; i < size; i++){
                        TextView tv_select1 = (TextView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.tv_select);
                        String select = tv_select1.getText().toString();
                        if (select.equals("1")){
                            no_select = false;
                        }
                    }
                    if (no_select){
                        fab_new_message.setVisibility(View.GONE);
                        select = false;
                    }
                }else {
                    // Outside selection mode, a tap addresses one person: user_ids becomes that
                    // row's id and the dialog opens.
                    user_ids = staffListModelList.get(position).getUS_Idno();
                    funcCreateNewMessage();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // A long press only enters selection mode and marks the pressed row. While already
                // selecting, it does nothing, and taps toggle rows instead.
                if (!select){
                    select = true;
                    CardView cv_staff = (CardView) view.findViewById(R.id.cv_staff);
                    TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
                    cv_staff.setCardBackgroundColor(context.getResources().getColor(R.color.blue_select));
                    LinearLayout ll_background = (LinearLayout) view.findViewById(R.id.ll_background);
                    CircleImageView ci_image = (CircleImageView) view.findViewById(R.id.ci_image);
                    TextView tv_first_letter = (TextView) view.findViewById(R.id.tv_first_letter);
                    tv_select.setText("1");
                    ll_background.setBackgroundColor(context.getResources().getColor(R.color.black_transparent));
                    // The FAB is shown only while selection mode is on. It is hidden again when
                    // the last mark is cleared or on back press.
                    fab_new_message.setVisibility(View.VISIBLE);
                    ci_image.setVisibility(View.VISIBLE);
                    tv_first_letter.setVisibility(View.GONE);
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.fab_new_message:
                int size = rv_messageto_stafflist.getChildCount();
                // user_ids is reset so an id left from an earlier single tap is not included.
                user_ids = "";
                for (int i = 0; i < size; i++){
                    TextView tv_select1 = (TextView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.tv_select);
                    String select = tv_select1.getText().toString();
                    if (select.equals("1")){
                        // Maps the attached row view back to its adapter position, which is also
                        // its index in staffListModelList.
                        int pos = rv_messageto_stafflist.getChildAdapterPosition(rv_messageto_stafflist.getChildAt(i));
                        // The first id is stored without a comma and later ids are appended after
                        // one. For example, marked rows with ids 7 then 12 give "7,12".
                        if (Utils.isEmpty(user_ids)){
                            user_ids = staffListModelList.get(pos).getUS_Idno();
                        }else {
                            user_ids = user_ids + "," + staffListModelList.get(pos).getUS_Idno();
                        }
                    }
                }
                funcCreateNewMessage();
                break;
            case R.id.ll_message_send:
                // An empty message body sends nothing and leaves the dialog open. The subject may
                // be empty.
                if (!et_new_message.getText().toString().equals("")){
                    funcSendMessage(osid_no, user_ids, et_new_message_subject.getText().toString(), et_new_message.getText().toString());
                    // The dialog is dismissed one second after the request is queued, whatever the
                    // server replies.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * True while multi-selection mode is on. A long press sets it. Back press, or unmarking the
     * last marked row, clears it.
     */
    boolean select = false;
    @Override
    public void onBackPressed() {
            // Back press leaves the screen only outside selection mode. In selection mode it
            // resets every attached row to unmarked and stays on this screen.
            if (!select){
                finish();
            }else {
                select = false;
                fab_new_message.setVisibility(View.GONE);
                int size = rv_messageto_stafflist.getChildCount();
                    for (int i = 0; i < size; i++){
                        CardView cv_staff = (CardView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.cv_staff);
                        TextView tv_select = (TextView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.tv_select);
                        LinearLayout ll_background = (LinearLayout) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.ll_background);
                        CircleImageView ci_image = (CircleImageView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.ci_image);
                        TextView tv_first_letter = (TextView) rv_messageto_stafflist.getChildAt(i).findViewById(R.id.tv_first_letter);
                        ll_background.setBackgroundResource(0);
                        tv_select.setText("0");
                        cv_staff.setCardBackgroundColor(context.getResources().getColor(R.color.light_blue_light));
                        ci_image.setVisibility(View.GONE);
                        tv_first_letter.setVisibility(View.VISIBLE);
                }
            }
    }

    private void funcGetStaffList(String osid_no) {
        // Set before the request so the shared listener parses the reply as a staff list.
        CALL_API = LOAD_STAFF;
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("OSIDNO", osid_no);
        mapData.put("Userid", Constants.USER_ID);
        mapData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL + "LOAD_STAFF_LIST", webServiceListener, mapData, true);
    }

    private void funcSendMessage(String osid_no, String user_id, String subject, String message) {
        CALL_API = SEND_NEW;
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("OSIDNO", osid_no);
        // Carries user_ids, which may be a comma-separated list when several rows were marked.
        mapData.put("US_IdNo", user_id);
        mapData.put("Subject", subject);
        mapData.put("Message", message);
        mapData.put("Userid", Constants.USER_ID);
        mapData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL + "SEND_NEW_MESSAGE", webServiceListener, mapData, false);
    }

    /**
     * Builds a new dialog on every call and replaces the EditText fields and the dialog field that
     * onClick's send case reads. The send layout's clicks are routed to this activity's onClick.
     */
    private void funcCreateNewMessage() {
        LayoutInflater dialog_LayoutInflater = getLayoutInflater();
        View dialog_view = dialog_LayoutInflater.inflate(R.layout.dialog_newmessage, null);
        LinearLayout ll_message_send = (LinearLayout) dialog_view.findViewById(R.id.ll_message_send);
        et_new_message_subject = (EditText) dialog_view.findViewById(R.id.et_new_message_subject);
        et_new_message = (EditText) dialog_view.findViewById(R.id.et_new_message);

        ll_message_send.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Send New Message");
        builder.setView(dialog_view);

        builder.setCancelable(true);
        dialog = builder.create();
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Each call installs a new adapter over the given list and hides the empty-state text.
     */
    private void funcSetAdapter(ArrayList<StaffListModel> staffListModelList) {
        adapter = new StaffListAdapter(context, staffListModelList);
        rv_messageto_stafflist.setAdapter(adapter);
        rv_messageto_stafflist.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    /**
     * One listener serves both requests and branches on CALL_API. The response is read as JSON
     * with a boolean "status".
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(final String response) {
            if (CALL_API == LOAD_STAFF) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean isSuccess = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (isSuccess) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int arrayLength = jsonArray.length();
                        // A successful reply with an empty "result" array leaves the screen
                        // unchanged. No adapter is set and tv_empty is not shown.
                        if (arrayLength > 0) {
                            staffListModelList = new ArrayList<>();
                            for (int i = 0; i < arrayLength; i++) {
                                StaffListModel staffModel = new Gson().fromJson(jsonArray.get(i).toString(), StaffListModel.class);
                                staffListModelList.add(staffModel);
                            }
                            if (staffListModelList.size() > 0) {
                                funcSetAdapter(staffListModelList);
                            }
                        }
                    } else {
                        // A false status shows an alert, not the server's message text.
                        Utils.funcShowAlertCallback(activity, "No Messages Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            } else if (CALL_API == SEND_NEW) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success an alert confirms the send. On failure the server's "message" is
                    // shown as a toast.
                    if (jsonObject.getBoolean("status")) {
                        Utils.funcShowAlert(context, "Message Send Successfully.");
                    } else {
                        Utils.createToast(activity, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            // Network and HTTP failures from either request are turned into display text by
            // Utils.handleVolleyError.
            Utils.createToast(context, Utils.handleVolleyError(error));
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
