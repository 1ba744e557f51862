/*
 * Binds canteen payment transactions to RecyclerView rows. Each row shows the transaction date
 * split into month, day and year, plus the transaction id, status, bill number and amount. The
 * status text picks the colour of the date card and of the status label, and for some statuses an
 * icon. Tapping the status reports the row's position to the ButtonClick callback supplied by the
 * caller.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.CanteenActivity;
import com.dalmelix.cncentral.models.CanteenPaymentsModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class CanteenPaymentListAdapter extends RecyclerView.Adapter<CanteenPaymentListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<CanteenPaymentsModel> canteenPaymentsModels;
    /**
     * This callback is given the bound row position when the status label is tapped.
     */
    private CanteenActivity.ButtonClick buttonClick;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_month,tv_day,tv_year,tv_txnid,tv_status,tv_billno,tv_amount;
        private CardView cv_payment,cv_date;
        private LinearLayout ll_payments;
        public MyViewHolder(View view) {
            super(view);
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_year = (TextView) view.findViewById(R.id.tv_year);
            tv_txnid = (TextView) view.findViewById(R.id.tv_txnid);
            tv_status =  (TextView) view.findViewById(R.id.tv_status);
            tv_billno =  (TextView) view.findViewById(R.id.tv_billno);
            tv_amount =  (TextView) view.findViewById(R.id.tv_amount);
            cv_payment = (CardView) view.findViewById(R.id.cv_payment);
            ll_payments= (LinearLayout) view.findViewById(R.id.ll_payments);
            cv_date = (CardView) view.findViewById(R.id.cv_date);

        }
    }

    public CanteenPaymentListAdapter(Context context, ArrayList<CanteenPaymentsModel> canteenPaymentsModels, CanteenActivity.ButtonClick buttonClick) {
        this.context = context;
        this.canteenPaymentsModels = canteenPaymentsModels;
        this.buttonClick = buttonClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.custom_canteen_payments_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final  int position) {
        final CanteenPaymentsModel model =  canteenPaymentsModels.get(position);
        String txnid = model.getTXN_ID();
        String billno = model.getBillNo();
        String amount = model.getamount();
        String TXN_Date = model.getTXN_Date();
        String TXN_Status = model.getstatus();
        // These default to empty strings, so a row without a date shows blank date fields.
        String month = "", day ="", year ="";

        // Utils.parseDate reads the date as MM/dd/yyyy three times, producing the short month
        // name, the two-digit day and the four-digit year.
        if(!Utils.isEmpty(TXN_Date)){
            month = Utils.parseDate(TXN_Date,"MM/dd/yyyy","MMM");
            day = Utils.parseDate(TXN_Date,"MM/dd/yyyy","dd");
            year = Utils.parseDate(TXN_Date,"MM/dd/yyyy","yyyy");
        }

        holder.tv_month.setText(month);
        holder.tv_day.setText(day);
        holder.tv_year.setText(year);

        // When a value is empty its view is left untouched. The view then keeps its layout text or
        // whatever an earlier bind of the same holder set.
        if(!Utils.isEmpty(txnid)){
            holder.tv_txnid.setText(txnid);
        }

        if(!Utils.isEmpty(TXN_Status)){
            holder.tv_status.setText(TXN_Status);
            // Status names are matched ignoring case. Success adds a down icon with green colours,
            // Pending adds a refresh icon with orange colours, and Cancelled and Failed change
            // colours only. Any other non-empty status turns the three date texts black.
            if(TXN_Status.equalsIgnoreCase("Success")) {
                holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
                holder.cv_date.setCardBackgroundColor(context.getResources().getColor(R.color.green_dark));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.green_dark));
            } else if(TXN_Status.equalsIgnoreCase("Pending")) {
                holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_refresh,0);
                holder.cv_date.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.orange));
            } else if(TXN_Status.equalsIgnoreCase("Cancelled")) {
                holder.cv_date.setCardBackgroundColor(context.getResources().getColor(R.color.blue_select));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.blue_select));
            } else if(TXN_Status.equalsIgnoreCase("Failed")) {
                holder.cv_date.setCardBackgroundColor(context.getResources().getColor(R.color.red));
                holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.tv_month.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_day.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_year.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        if(!Utils.isEmpty(billno)){
            holder.tv_billno.setText("Bill No: "+billno);
        }

        if(!Utils.isEmpty(amount)){
            holder.tv_amount.setText("\u20B9 "+amount);
        }

        // The listener captures the position from this bind. That position is the value handed to
        // buttonClick.click.
        holder.tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buttonClick.click(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list produces no rows.
        return canteenPaymentsModels.size();
    }

}
