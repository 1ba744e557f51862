/*
 * Shows a student's school messages in a paged list and lets the user select several of them to
 * mark as read or delete. onCreate loads the credentials into Constants and calls funcInitialise,
 * which resolves the student id from the intent and sends the first load. Later pages are
 * requested through funLoadNext from the adapter, and pull-to-refresh restarts from the first
 * page. Each request goes through listenerFor, which stamps CALL_API before handing the response
 * to the single webServiceListener, whose branches parse the JSON and update messagesList and the
 * adapter. Selection state lives on each MessagingModel and is summarised into mb_id,
 * msg_positions and two counters, which the read and delete requests and their responses reuse.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.MessageListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.MessagingModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 This activity list all the messges received from the school
 */
public class MessgingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both fields hold this activity: context is used for preferences, dialogs and requests, and
     * activity for network checks, toasts and the detail intent.
     */
    private Context context = this;
    private Activity activity = this;
    private MessageListAdapter adapter;

    /**
     * Request codes kept in CALL_API so the shared response listener knows which branch to run.
     */
    private static final int LOAD_MESSAGES = 101;
    private static final int MESSAGE_READ_DELETE = 102;
    /**
     * Holds the code of the request whose response is being handled; it is set when a request is
     * sent and set again by listenerFor when that request's response arrives.
     */
    private int CALL_API;

    private ImageView iv_option;
    private RecyclerView rv_messaging_list;
    private TextView tv_empty,tv_selectedCount;
    //Used for pull to refresh functionality
    private SwipeRefreshLayout pullToRefresh;

    /**
     * Messages shown by the adapter. The field is public static, so it is reachable through the
     * class; the first page and pull-to-refresh replace it with a new list, and later pages append
     * to it.
     */
    public static ArrayList<MessagingModel> messagesList;

    /**
     * mb_id and msg_positions are comma-separated lists of the selected messages' MBIDs and list
     * indexes, in ascending index order, and funMultipleSelect rebuilds them; osid_no identifies
     * the student whose messages are loaded.
     */
    private String osid_no,mb_id,msg_positions;
    private LinearLayout ll_process;
    /**
     * Paging cursor sent as ID. It starts at "0" and gets each loaded message's MBID appended,
     * e.g. "0" becomes "0,7,9" after a page with MBIDs 7 and 9.
     */
    private String ID = "0";
    /**
     * Options menu dialog, kept so the menu click handlers can dismiss it.
     */
    private AlertDialog dialog1;
    /**
     * True while at least one message is selected. It makes item taps toggle selection instead of
     * opening details, and makes back clear the selection.
     */
    private boolean MultipleSelect=false;
    private int selectCount = 0;
    /**
     * Number of selected messages whose status is "new". It decides whether mark-as-read is
     * offered and how much to subtract from the stored unread count.
     */
    private int newMsgSelectCount = 0;
    private int studentposition ;
    /**
     * Either "Read" or "Delete", set from the menu before the request so the response knows how to
     * update the selected rows.
     */
    private String action ="";

    /**
     * Set by pull-to-refresh so that the next load response discards the current list instead of
     * appending to it.
     */
    private boolean pullRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messging);

        // The credentials go into shared Constants fields that every request below reads;
        // onRestart reloads them.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD","");

        activity = this;
        pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting ID to "0" makes the request ask for the first page again, and
                // pullRefresh tells the response handler to start a new list.
                MessgingActivity.this.pullRefresh = true;
                MessgingActivity.this.ID = "0";
                MessgingActivity.this.funcGetMessages(false);
            }
        });

        // The list must exist before funcInitialise sends the first load, because the response
        // handler checks its size.
        messagesList = new ArrayList<>();
        funcInitialise();
    }

    /*
     Initilise UI components of this page
      */
    private void funcInitialise() {
        // Init all layout, textview and button UI fields with respect to id's given in xml

        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        toolbarTitle.setText("Message");
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        rv_messaging_list = (RecyclerView) findViewById(R.id.rv_messaging_list);
        rv_messaging_list.setLayoutManager(new LinearLayoutManager(context));
        tv_selectedCount = (TextView)findViewById(R.id.tv_selectedCount);
        iv_option =(ImageView)findViewById(R.id.iv_option);
        ll_process = (LinearLayout) findViewById(R.id.ll_process);

        backButton.setOnClickListener(this);
        iv_option.setOnClickListener(this);

        // PARAM1 is the student's index in StudentListResponse; PARAM2, when non-empty, overrides
        // the id looked up from that index.
        studentposition = getIntent().getIntExtra("PARAM1", 0);
        osid_no = new StudentListResponse(context).getData(studentposition).getOSIdNo();


        String studentID = getIntent().getStringExtra("PARAM2");
        if(studentID != null && studentID.length()>0) {
            osid_no = studentID;
        }

        // Only this first load passes true for the progress dialog flag; without a network the
        // empty text shows a notice and no request is made.
        if (Utils.isNetworkAvailable(activity)) {
            // if Network available
            //* Send the message request JSON object to the server
            //* Using the service utilities function we can get JSON response object
            //* Note that the service response comes to the call back function below

            funcGetMessages(true);
        } else {
            // if network is not available then we only show a notice
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }

        // Add item touch listener to the message list ( Recycler view)
        rv_messaging_list.addOnItemTouchListener(new RecyclerItemClickListener(context,
                rv_messaging_list,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // In selection mode a tap toggles the row; otherwise it opens the message
                        // details with the row index and student id, and onActivityResult handles
                        // the return under request code 105.
                        if(MultipleSelect){
                            funMultipleSelect(position);
                        }else {

                            Intent intent = new Intent(activity, MessageDetailActivity.class);

                            intent.putExtra("PARAM1", position);
                            intent.putExtra("PARAM2", osid_no);
                            startActivityForResult(intent, 105);
						/*
						 * 105-> Means we are coming back from MessageDetail.
						 * The list is refreshed after returning from message details.
						 */

                        }

                    }


                    @Override
                    public void onLongItemClick(View view, int position) {
                        // A long press enters selection mode and toggles the row, so long-pressing
                        // a row that is already selected deselects it.
                        MultipleSelect = true;
                        funMultipleSelect(position);
                    }
                }));

    }

    /**
     * Toggles the selection flag of one row, then rebuilds every selection summary from scratch so
     * that the counters, mb_id and msg_positions always match the flags. A flag that Utils.isEmpty
     * reports as empty counts as unselected. When a row is deselected, selection mode stays on
     * only if some other row is still "true".
     */
    private void funMultipleSelect(int position) {

        mb_id = "";
        String selected = messagesList.get(position).getselectMsg();
        if(!Utils.isEmpty(selected)){
            // Any non-empty value other than "false" is treated as selected, so this branch
            // deselects the row.
            if(!selected.equals("false")){
                messagesList.get(position).setselectMsg("false");
                MultipleSelect = false;
                for(int j=0;j<messagesList.size();j++){
                    if (!Utils.isEmpty(messagesList.get(j).getselectMsg()) && messagesList.get(j).getselectMsg().equals("true")){
                        MultipleSelect = true;
                        break;
                    }
                }
            }else{
                messagesList.get(position).setselectMsg("true");
            }
        }else {
            messagesList.get(position).setselectMsg("true");
        }
        // The rescan starts from zero. With rows 0 and 2 selected and MBIDs 11 and 15, it produces
        // mb_id "11,15", msg_positions "0,2" and selectCount 2.
        selectCount =0;
        newMsgSelectCount =0;
        msg_positions="";
        for(int j=0;j<messagesList.size();j++){
            if (!Utils.isEmpty(messagesList.get(j).getselectMsg()) && messagesList.get(j).getselectMsg().equals("true")){
                selectCount++;
                if(messagesList.get(j).getStatus().equalsIgnoreCase("new")){
                    newMsgSelectCount++;
                }
                // The first match starts each list without a leading comma; later matches append
                // with one.
                if(Utils.isEmpty(mb_id)){
                    mb_id = messagesList.get(j).getMBID();
                    msg_positions = String.valueOf(j);
                }else {
                    mb_id = mb_id+","+messagesList.get(j).getMBID();
                    msg_positions=msg_positions+","+String.valueOf(j);
                }
            }
        }

        // Only the toggled row is redrawn. The selection bar shows the count and the options
        // button while anything is selected, and both are hidden when the count drops to zero.
        adapter.notifyItemChanged(position);
        if(selectCount >0){
            tv_selectedCount.setText(String.valueOf(selectCount)+" Selected");
            tv_selectedCount.setVisibility(View.VISIBLE);
            iv_option.setVisibility(View.VISIBLE);
        }else{
            tv_selectedCount.setVisibility(View.GONE);
            iv_option.setVisibility(View.GONE);
        }

    }

    /**
     * Request the server about the messgaes, in JSON format
     * In the backend we have messege web service to send the messages list
     * @param show: passed on to the request as its progress dialog flag
     */
    private void funcGetMessages(boolean show){
        // Sends the current ID cursor with the student id and the credentials; the response
        // arrives in webServiceListener through listenerFor(LOAD_MESSAGES).
        CALL_API = LOAD_MESSAGES;

        HashMap<String, String> map = new HashMap<>();
        map.put("ID", ID);
        map.put("OSIDNO", osid_no);

        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL + "LOAD_MESSAGES",
                listenerFor(LOAD_MESSAGES), map, show);
    }

    //Call back event for clicks on UI widets like buttons
    @Override
    public void onClick(View view) {

        // The two menu ids belong to the options dialog, whose rows are wired to this listener in
        // optionMenuClicked.
        switch (view.getId()){

            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_menu_delete_msg:
                // Delete goes through a confirmation dialog first, while mark-as-read sends its
                // request at once and closes the menu.
                action = "Delete";
                funDeleteConfirmation();
                break;
            case R.id.ll_menu_mark_as_read:
                action = "Read";
                funcViewMessages();
                dialog1.dismiss();
                break;
            case R.id.iv_option:
                optionMenuClicked();
                break;
            default:
                break;
        }
    }

    public interface funLoadNext {
        void loadNext();
    }

    /**
     * Given to the adapter, which calls loadNext to fetch the following page. The footer progress
     * view stays visible until the response handler hides it.
     */
    private funLoadNext funLoadNext = new funLoadNext() {
        @Override
        public void loadNext() {
            ll_process.setVisibility(View.VISIBLE);
            funcGetMessages(false);
        }
    };

    /**
     * Builds a new adapter over the given list, so it is called only when a first page is shown;
     * later pages notify the existing adapter instead.
     */
    private void funcSetAdapter(ArrayList<MessagingModel> viewMessagesList){
        adapter = new MessageListAdapter(context,MessgingActivity.this, viewMessagesList,funLoadNext);
        rv_messaging_list.setAdapter(adapter);
        rv_messaging_list.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    // Routes each response to the branch of the request that issued it
    private WebServiceListener listenerFor(final int api) {
        // Each request gets its own wrapper that restores its code in CALL_API just before
        // delegating. The shared listener therefore branches on the request this response belongs
        // to, not on the last request sent.
        return new WebServiceListener() {
            @Override
            public void onServiceResponse(String response) {
                CALL_API = api;
                webServiceListener.onServiceResponse(response);
            }

            @Override
            public void onServiceError(VolleyError error) {
                CALL_API = api;
                webServiceListener.onServiceError(error);
            }
        };
    }

    /**
     * This web service listener is the response of the data service. In this we will be
     * fetching the JSON formate of the School messages and intern we have to update the messgae lits
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {

        //***
        // This method is iterating the JSON sting values to store into the
        // Message model and then its add to the list
        // Recycleview is updated with data
        //**
        @Override
        public void onServiceResponse(String response) {

            // Load response: pull-to-refresh first drops the old list, then a non-empty result
            // either starts the list with a new adapter or appends to the existing one.
            if(CALL_API == LOAD_MESSAGES) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");
                    if(pullRefresh) {
                        messagesList = new ArrayList<MessagingModel>();
                    }

                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int jsonLength = jsonArray.length();

                        if (jsonLength > 0) {
                            // An empty list means a first page or a refresh, so selection mode is
                            // reset, the list is rebuilt and a new adapter is created.
                            if (messagesList.size() == 0) {
                                MultipleSelect = false;
                                tv_selectedCount.setVisibility(View.GONE);
                                iv_option.setVisibility(View.GONE);
                                messagesList = new ArrayList<MessagingModel>();
                                for (int i = 0; i < jsonLength; i++) {
                                    messagesList.add(new Gson().fromJson(jsonArray.get(i).toString(), MessagingModel.class));
                                    ID = ID + "," + messagesList.get(i).getMBID();
                                }
                                if (messagesList.size() > 0)
                                    funcSetAdapter(messagesList);
                            } else {
                                // Appending a page: with 20 rows shown and 10 returned, i runs
                                // from 20 to 29 while j indexes the JSON array from 0 to 9, and
                                // each inserted row is notified.
                                ll_process.setVisibility(View.GONE);
                                int mCount = messagesList.size();
                                int j = 0;
                                for (int i = mCount; i < (mCount + jsonLength); i++, j++) {
                                    messagesList.add(new Gson().fromJson(jsonArray.get(j).toString(), MessagingModel.class));
                                    ID = ID + "," + messagesList.get(i).getMBID();
                                    adapter.notifyItemInserted(i);

                                }
                            }
                        } else if (messagesList.size() == 0) {
                            // An empty result shows the empty notice only when nothing is listed
                            // yet; an empty later page leaves the list as it is.
                            MultipleSelect = false;
                            tv_selectedCount.setVisibility(View.GONE);
                            iv_option.setVisibility(View.GONE);
                            tv_empty.setText("No Messages Found");
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_messaging_list.setVisibility(View.GONE);
                        }

                    } else {

                        // A false status shows the empty notice only when nothing has been loaded.
                        if (messagesList.size() == 0) {
                            tv_empty.setText("No Messages Found");
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_messaging_list.setVisibility(View.GONE);
                        }
                    }

                    // Every parsed load response stops the pull-to-refresh spinner, hides the
                    // footer progress and clears the refresh flag.
                    pullToRefresh.setRefreshing(false);
                    ll_process.setVisibility(View.GONE);
                    pullRefresh = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }
            }

            // Read/delete response: applies the chosen action to the rows recorded in
            // msg_positions.
            if(CALL_API == MESSAGE_READ_DELETE){

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    String message = jsonObject.getString("message");

                    if (status) {
                        MultipleSelect = false;
                        tv_selectedCount.setVisibility(View.GONE);
                        iv_option.setVisibility(View.GONE);
                        // The positions are in ascending order from funMultipleSelect's scan,
                        // which the index shift used for deletion relies on.
                        String[] positions = msg_positions.split(",");

                        //Update Selected Messages
                        for(int j=0;j<positions.length;j++){
                            int position = Integer.valueOf(positions[j]);
                            if(action.equals("Read")){
                                messagesList.get(position).setselectMsg("false");
                                messagesList.get(position).setStatus("Read");
                                adapter.notifyItemChanged(position);
                            }else if(action.equals("Delete")){
                                // Each earlier removal shifts later rows up by one, so j is
                                // subtracted: positions 1 and 3 remove index 1 and then index 2.
                                messagesList.remove(position-j);
                                adapter.notifyItemRemoved(position-j);
                            }
                        }

                        if(messagesList.size()<=0) {
                            tv_empty.setText("No Message Found.");
                            tv_empty.setVisibility(View.VISIBLE);
                            rv_messaging_list.setVisibility(View.GONE);
                        }

                        //Updating Message read Count.
                        if(newMsgSelectCount > 0){
                            // Subtracts the selected new messages from the per-student unread
                            // count stored under home_message_count plus osid_no, e.g. 5 stored
                            // and 2 selected leaves 3. It then refreshes the student screen grid
                            // and the launcher badge. Any exception in this block is ignored, so
                            // the rest of the response handling still runs.
                            try {
                                int read_msg_count = PreferenceHelper.getFromPreference(context, "home_message_count" + osid_no, 0);
                                PreferenceHelper.putToPreference(context, "home_message_count" + osid_no, read_msg_count - newMsgSelectCount);
                                StudentDetailActivity.getInstance().GridMenu();
                                int totalMsgCount = CalculateBadge.SetNotificationBadge(osid_no);
                                if (totalMsgCount > 0) {

                                    // The badge count is set only on Android O and later; older
                                    // versions and a zero total clear the badge.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        BadgeUtils.setBadge(context, totalMsgCount);
                                    } else {
                                        BadgeUtils.clearBadge(context);
                                    }
                                } else {
                                    BadgeUtils.clearBadge(context);
                                }
                            }catch (Exception e){
                                //Do Nothing
                            }
                        }

                        if(action.equals("Delete"))
                            Utils.createToast(context, "Message Deleted Successfuly");

                    }else{
                        // A false status shows the server's message in an alert.
                        Utils.funcShowAlert(context, message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity, "Oops! something went wrong");
                }

            }
        }

        @Override
        public void onServiceError(VolleyError error) {

            // Only a failed load needs its refresh indicators reset; every error is shown as a
            // toast.
            if(CALL_API == LOAD_MESSAGES) {
                pullToRefresh.setRefreshing(false);
                ll_process.setVisibility(View.GONE);
                pullRefresh = false;
            }
            Utils.createToast(context, Utils.handleVolleyError(error));
        }
    };

    /**
     * This responds to the back key press on the mobile.
     * In multiple select mode the selection is cleared, otherwise the activity is closed.
     */
    @Override
    public void onBackPressed() {
        // With a selection active, back clears every selected flag and hides the selection bar
        // instead of closing the screen.
        if(MultipleSelect)
        {
                for(int i=0;i<messagesList.size();i++) {
                    if (!Utils.isEmpty(messagesList.get(i).getselectMsg()) && messagesList.get(i).getselectMsg().equals("true")) {
                        messagesList.get(i).setselectMsg("false");
                        adapter.notifyItemChanged(i);
                    }
                }

            MultipleSelect= false;
            tv_selectedCount.setVisibility(View.GONE);
            iv_option.setVisibility(View.GONE);
        }else {
            finish();
        }
    }

    //
    // This is CallBack event for activity results
    //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Returning from message details: refresh the list view
    if(requestCode == 105){
        if(resultCode == RESULT_OK ){
            // A missing PARAM1 extra counts as read, and a read result redraws the whole list.
            boolean read = data.getBooleanExtra("PARAM1",true);
            if(read){
                adapter.notifyDataSetChanged();
            }
            // If the shared list is empty after the return, the empty notice replaces the list.
            if(messagesList.size()==0){
                rv_messaging_list.setVisibility(View.GONE);
                tv_empty.setText("No Messages Found");
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }
    }

    /**
     * Inflates the menu. Delete is always offered, mark-as-read only when a selected message is
     * new, and the delete heading becomes plural for more than one selection.
     */
    private void optionMenuClicked() {

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_click_menu, null);
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_menu_delete_msg);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(this);

        if(newMsgSelectCount>0){
            LinearLayout layout1 = (LinearLayout) dialogView.findViewById(R.id.ll_menu_mark_as_read);
            layout1.setVisibility(View.VISIBLE);
            layout1.setOnClickListener(this);
        }

        TextView tv_choose_heading = (TextView)dialogView.findViewById(R.id.tv_menu_delete_msg);
        if(selectCount>1){
            tv_choose_heading.setText("Delete Messages");
        }

        AlertDialog.Builder checkUpDialog = new AlertDialog.Builder(context);
        checkUpDialog.setView(dialogView);
        checkUpDialog.setCancelable(true);
        // Stored in dialog1 so that onClick and the delete confirmation can close it.
        dialog1 = checkUpDialog.create();
        dialog1.show();
    }

    /**
     * The delete request is sent only from the positive button, which then closes both the
     * confirmation and the options menu.
     */
    private void funDeleteConfirmation() {

        new MaterialDialog.Builder(this)
                .title(R.string.delete)
                .content("Are you sure to delete selected message(s)?")
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        funcDeleteMessages();
                        dialog1.dismiss();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Marks the selected messages read on the server, passing mb_id as a comma-separated id list.
     */
    private void funcViewMessages() {
        CALL_API = MESSAGE_READ_DELETE;
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("MB_IdNo" , mb_id);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL+"UPDATE_MESSAGE_READ",
                listenerFor(MESSAGE_READ_DELETE) , map , true);

    }

    /**
     * Deletes the selected messages on the server, using the same id list and the same response
     * branch as mark-as-read.
     */
    private void funcDeleteMessages() {
        CALL_API = MESSAGE_READ_DELETE;
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("MB_IdNo" , mb_id);
        map.put("Userid", Constants.USER_ID);
        map.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL+"DELETE_MESSAGE",
                listenerFor(MESSAGE_READ_DELETE) , map , true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the stored credentials into Constants when the activity is restarted after being
        // stopped.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD","");
    }

}
