/*
 * Shows one message picked by position from the shared MessgingActivity.messagesList and lets the
 * user delete, copy or share its text. If the network is up and the message is still "New",
 * opening the screen posts a read update to the server. Both server calls send their replies to
 * one listener, and the CALL_API field, set just before each request, decides which reply branch
 * runs. A successful read or delete changes the shared list, the stored unread count and the
 * launcher badge. It also sets the changed flag, which goes back to the caller as PARAM1 when the
 * screen closes.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.MessagingModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes kept in CALL_API so the shared listener knows which reply it is handling.
     */
    private static final int MESSAGE_DELETE = 110;
    private static final int MESSAGE_VIEWED = 106;
    /**
     * Suffix for the "home_message_count" preference key, so each id keeps its own unread count.
     */
    private String osIdNo;
    /**
     * Becomes true only after a successful read update or a confirmed delete, and is then returned
     * to the caller.
     */
    private boolean changed = false;
    /**
     * Set in funcInitialise only when the model is non-null; copy and share read it.
     */
    private String message;
    private TextView tv_subject_name,tv_date,tv_message,tv_from;
    private ImageView iv_delete,iv_copy,iv_share;
    private MessagingModel messageModel;
    private int messagePosition;
    /**
     * Holds the kind of the last request sent; a reply is handled by whatever this holds when it
     * arrives.
     */
    private int CALL_API;
    private Activity activity = MessageDetailActivity.this;
    private Context context = MessageDetailActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Credentials are loaded into the shared Constants fields before any request map copies
        // them.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD","");
        // Index into MessgingActivity.messagesList, defaulting to 0; the list must still hold that
        // index or get throws.
        messagePosition = getIntent().getIntExtra("PARAM1",0);
        osIdNo = getIntent().getStringExtra("PARAM2");
        messageModel = MessgingActivity.messagesList.get(messagePosition);

        funcInitialise();

        // The read update is only sent for a "New" message with network available, so opening an
        // already read message sends nothing.
        if(Utils.isNetworkAvailable(activity) && messageModel.getStatus().equalsIgnoreCase("New"))
            funcViewMessages();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Tells the calling screen whether the shared list was changed, so it can refresh.
        returnIntent.putExtra("PARAM1", changed);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = ((TextView)findViewById(R.id.tv_toolbar_title));
        tv_toolbar_title.setText("Messages");

        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_delete = (ImageView)findViewById(R.id.iv_delete);
        iv_copy = (ImageView)findViewById(R.id.iv_copy);
        iv_share = (ImageView)findViewById(R.id.iv_share);

        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_copy.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        tv_subject_name = (TextView)findViewById(R.id.tv_subject_name);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_message = (TextView)findViewById(R.id.tv_message);
        tv_from = (TextView)findViewById(R.id.tv_from);

        if(messageModel != null){

            String subjectName = messageModel.getSubject();
            String fromName = messageModel.getUS_StaffName();
            message = messageModel.getMessage();
            String date = messageModel.getDate();

            // Reorders the date, e.g. "03/14/2020" is shown as "14/03/2020".
            if(!Utils.isEmpty(date))
                tv_date.setText(Utils.parseDate(date,"MM/dd/yyyy","dd/MM/yyyy"));
            if(!Utils.isEmpty(subjectName))
                tv_subject_name.setText(subjectName);
            if(!Utils.isEmpty(message))
                tv_message.setText(message);
            if(!Utils.isEmpty(fromName))
                tv_from.setText(fromName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                new MaterialDialog.Builder(this)
                        .title(R.string.delete)
                        .content(R.string.message_delete_text)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                dialog.dismiss();
                                funcDeleteMessages();

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_copy:

                String copyMessage;

                // Copies only the text after the "Reply:" marker, skipping its six characters plus
                // two more; a marker at index 0 or no marker copies the whole message.
                int startPos = message.indexOf("Reply:");
                if(startPos > 0) {
                    copyMessage = message.substring(startPos + 8, message.length());
                }
                else{
                    copyMessage = message;
                }

                // Puts the text on the system clipboard as plain text under the label "value".
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("value",copyMessage);
                clipboard.setPrimaryClip(clip);
                Utils.createToast(context,"Message Text Copied.");

                break;
            case R.id.iv_share:

                String shareMessage;
                // Same "Reply:" trimming as for copy, so shared and copied text match.
                startPos = message.indexOf("Reply:");
                if(startPos > 0) {
                    shareMessage = message.substring(startPos + 8, message.length());
                }
                else{
                    shareMessage = message;
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                sendIntent.setType("text/plain");
                // Opens the system chooser with no title so the user picks the app to send the
                // text.
                startActivity(Intent.createChooser(sendIntent, null));

                break;
        }
    }

    private void funcViewMessages() {

        // Must be set before the request so the reply goes to the read branch.
        CALL_API = MESSAGE_VIEWED;
        HashMap<String,String> mapData = new HashMap<>();
        mapData.put("MB_IdNo",messageModel.getMBID());
        mapData.put("Userid", Constants.USER_ID);
        mapData.put("Password",Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL + "UPDATE_MESSAGE_READ", webServiceListener, mapData,false);
    }

    private void funcDeleteMessages() {

        // Set before the request so the reply goes to the delete branch instead of the read
        // branch.
        CALL_API = MESSAGE_DELETE;
        HashMap<String,String> mapData = new HashMap<>();
        mapData.put("MB_IdNo",messageModel.getMBID());
        mapData.put("Userid", Constants.USER_ID);
        mapData.put("Password",Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.MESSAGE_URL + "DELETE_MESSAGE", webServiceListener, mapData,true);
    }

    /**
     * Single listener for both requests; replies are told apart only through CALL_API.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onServiceResponse(String result) {

            /////MESSAGE_VIEWED/////
            if(CALL_API == MESSAGE_VIEWED){
                // Expects a JSON reply with a boolean "status" and a string "message"; a missing
                // key or bad JSON only shows a toast.
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    boolean status = jsonObj.getBoolean("status");
                    String message = jsonObj.getString("message");
                    if(status){

                        // On success the shared entry becomes "READ", and the stored unread count
                        // drops by one, e.g. 3 becomes 2.
                        changed = true;
                        MessgingActivity.messagesList.get(messagePosition).setStatus("READ");
                        // Any failure while updating the count, grid or badge is swallowed, so the
                        // READ status and changed flag stay set.
                        try{
                            int newMessages = PreferenceHelper.getFromPreference(context, "home_message_count"+osIdNo, 0);
                            PreferenceHelper.putToPreference(context, "home_message_count"+osIdNo, (newMessages - 1));
                            StudentDetailActivity.getInstance().GridMenu();
                            // The recomputed count sets the launcher badge when above zero;
                            // otherwise the badge is cleared.
                            int count = CalculateBadge.SetNotificationBadge(osIdNo);
                            if (count>0)
                                BadgeUtils.setBadge(context, count);
                            else
                                BadgeUtils.clearBadge(context);
                        }catch (Exception e){

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity,"Oops! something went wrong");
                }
            }

            /////MESSAGE_DELETE/////
            if(CALL_API == MESSAGE_DELETE){
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    final boolean status = jsonObj.getBoolean("status");
                    String message = jsonObj.getString("message");

                    // The entry is removed from the list only when the user taps OK on the success
                    // dialog, not when the reply arrives.
                    if(status){
                        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                                .content("Message Deleted Successfully.")
                                .positiveText(R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        changed = true;
                                        // Removing by position shifts every later entry down by
                                        // one in the shared list.
                                        MessagingModel removedMessage = MessgingActivity.messagesList.remove(messagePosition);
                                        // The unread count is lowered only if the deleted message
                                        // was still "New". If the read update had already marked
                                        // it "READ", the count is not lowered a second time.
                                        if(removedMessage.getStatus().equalsIgnoreCase("New")){
                                            try{
                                                int newMessages = PreferenceHelper.getFromPreference(context, "home_message_count"+osIdNo, 0);
                                                PreferenceHelper.putToPreference(context, "home_message_count"+osIdNo, (newMessages - 1));
                                                StudentDetailActivity.getInstance().GridMenu();
                                                int count = CalculateBadge.SetNotificationBadge(osIdNo);
                                                if (count>0)
                                                    BadgeUtils.setBadge(context, count);
                                                else
                                                    BadgeUtils.clearBadge(context);
                                            }catch (Exception e){

                                            }
                                        }

                                        // Closes the screen through onBackPressed so changed=true
                                        // reaches the caller.
                                        MessageDetailActivity.this.onBackPressed();
                                    }
                                })
                                .positiveColorRes(R.color.colorPrimary)
                                .show();
                    }
                    else{
                        // When the server reports failure, its own message text is shown in an
                        // alert and nothing else changes.
                        Utils.funcShowAlert(context, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.createToast(activity,"Oops! something went wrong");
                }
            }
        }
        @Override
        public void onServiceError(VolleyError error) {

            // Network errors only show a toast; the list, counts and changed flag stay as they
            // were.
            Utils.createToast(context, Utils.handleVolleyError(error));
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the stored credentials into the shared Constants fields when the screen returns
        // to the foreground, before any later delete request uses them.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD","");
    }
}
