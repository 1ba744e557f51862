/*
 * Binds a list of messages to RecyclerView cards showing each message's date, subject and body,
 * styled by read status and selection. The adapter reads the list it was given, so whoever owns
 * that list must add items and notify the adapter. Paging is driven from binding: when the last
 * row of a list whose size is a multiple of 50 is bound, the supplied callback asks for the next
 * batch.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.MessgingActivity;
import com.dalmelix.cncentral.models.MessagingModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {

    /**
     * Callback used by onBindViewHolder to request more messages once the end of a full batch is
     * bound.
     */
    private MessgingActivity.funLoadNext funLoadNext;
    private Context context;
    private ArrayList<MessagingModel> messagesList;
    private MessgingActivity messageInboxActivity;

    public MessageListAdapter(Context context, MessgingActivity messageInboxActivity, ArrayList<MessagingModel> messagesList, MessgingActivity.funLoadNext funLoadNext) {

        this.context = context;
        this.messagesList = messagesList;
        this.funLoadNext = funLoadNext;
        this.messageInboxActivity = messageInboxActivity;
    }

    /**
     * Looks up the card's views once at inflation, so binding only sets their content and style.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_subject_name;
        private TextView tv_msg;
        private LinearLayout ll_message;
        private ImageView iv_message_icon;
        private CardView cv_message;

        public MyViewHolder(View view) {
            super(view);

            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_subject_name = (TextView) view.findViewById(R.id.tv_subject_name);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
            iv_message_icon = (ImageView) view.findViewById(R.id.iv_message_icon);
            cv_message = (CardView) view.findViewById(R.id.cv_message);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.custom_message_list, parent, false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        MessagingModel messageData;

        // Each text field is set only when its value is non-empty; otherwise the view keeps what
        // the layout or an earlier bind left there.
        messageData = messagesList.get(position);

        String status = messageData.getStatus();
        String message = messageData.getMessage();
        String subject = messageData.getSubject();
        String date = messageData.getDate();
        String selectMsg = messageData.getselectMsg();

        // For a reply, the cut starts eight characters past the start of "Reply:", which skips its
        // six letters and two more. For "Hi Reply: - ok" the index is 3, so text from 11 onward ("
        // ok") is kept and trimmed to "ok". A marker at position 0 is left in place, because the
        // check needs an index above zero.
        int index = message.indexOf("Reply:");

        if(index > 0) {
            index = index+8;
            message = message.substring(index, message.length());
        }

        if (!Utils.isEmpty(date))
            holder.tv_date.setText(Utils.parseDate(date, "MM/dd/yyyy", "dd/MM/yyyy"));

        if (!Utils.isEmpty(message))
            holder.tv_msg.setText(message.trim());

        if (!Utils.isEmpty(subject))
            holder.tv_subject_name.setText(subject);

        // "New" gives bold text and the new-message icon. Any other status is drawn normal, and
        // only "Read" sets the open icon, so an unrecognised status keeps its old icon. A missing
        // status is drawn as read.
        if (!Utils.isEmpty(status)) {

            if (status.equalsIgnoreCase("New")) {
                holder.tv_subject_name.setTypeface(holder.tv_subject_name.getTypeface(), Typeface.BOLD);
                holder.tv_date.setTypeface(holder.tv_date.getTypeface(), Typeface.BOLD);
                holder.tv_msg.setTypeface(holder.tv_msg.getTypeface(), Typeface.BOLD);
                holder.iv_message_icon.setImageResource(R.drawable.ic_msg_new);
            } else {
                holder.tv_subject_name.setTypeface(holder.tv_subject_name.getTypeface(), Typeface.NORMAL);
                holder.tv_date.setTypeface(holder.tv_date.getTypeface(), Typeface.NORMAL);
                holder.tv_msg.setTypeface(holder.tv_msg.getTypeface(), Typeface.NORMAL);
                if (status.equalsIgnoreCase("Read")) {
                    holder.iv_message_icon.setImageResource(R.drawable.ic_msg_open);
                }
            }
        } else {
            holder.tv_subject_name.setTypeface(holder.tv_subject_name.getTypeface(), Typeface.NORMAL);
            holder.tv_date.setTypeface(holder.tv_date.getTypeface(), Typeface.NORMAL);
            holder.tv_msg.setTypeface(holder.tv_msg.getTypeface(), Typeface.NORMAL);
            holder.iv_message_icon.setImageResource(R.drawable.ic_msg_open);
        }

        // This runs after the status styling, so a selected card's tick icon replaces the status
        // icon. A value other than "true" resets the card to white, and an empty value leaves the
        // background as it was.
        if (!Utils.isEmpty(selectMsg)) {

            if (selectMsg.equals("true")) {

                holder.cv_message.setCardBackgroundColor(context.getResources().getColor(R.color.light_blue));
                holder.iv_message_icon.setImageResource(R.drawable.ic_select);
            } else {
                holder.cv_message.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        // Request the next page when the last item of a full page is bound
        int currentCount = getItemCount();
        // The first test holds only for counts of 50 and up, the second only for whole multiples
        // of 50, and the position test reduces to position == count - 1. With 100 messages,
        // binding row 99 calls loadNext; with 73 messages nothing is requested.
        if ((currentCount - 10) >= 40 && currentCount % 50 == 0) {
            if ((position - 10) == (currentCount - 1) - 10) {

                funLoadNext.loadNext();

            }
        }
    }

    /**
     * Each position is its own view type, so a holder is only reused for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return messagesList.size();

    }

}
