/*
 * Binds canteen purchase records to RecyclerView rows, showing each invoice date split into month,
 * day and year, together with the item name, quantity and total amount. Dates are reformatted
 * through Utils.parseDate from the MM/dd/yyyy pattern. Fields that are empty are skipped rather
 * than cleared.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.CanteenPurchaseModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class CanteenPurchaseListAdapter extends RecyclerView.Adapter<CanteenPurchaseListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The rows are shown in list order, one per purchase record.
     */
    private ArrayList<CanteenPurchaseModel> canteenPurchaseModels;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_month,tv_day,tv_year,tv_itemname,tv_quantity,tv_amount;
        public MyViewHolder(View view) {
            super(view);
            tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_year = (TextView) view.findViewById(R.id.tv_year);
            tv_itemname = (TextView) view.findViewById(R.id.tv_itemname);
            tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);

        }
    }

    public CanteenPurchaseListAdapter(Context context, ArrayList<CanteenPurchaseModel> canteenPurchaseModels) {
        this.context = context;
        this.canteenPurchaseModels = canteenPurchaseModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context)
                .inflate(R.layout.custom_canteen_purchase_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final  int position) {
        CanteenPurchaseModel model =  canteenPurchaseModels.get(position);
        String itemname = model.getSID_ItemName();
        String qty = model.getSID_Quantity();
        String amount = model.getSID_TotalAmount();
        String date = model.getSID_InvoiceDate();
        // If the invoice date is empty, these empty defaults leave all three date views blank.
        String month = "", day ="", year ="";

        // The same MM/dd/yyyy input is parsed three times, yielding the short month name, the
        // two-digit day and the four-digit year.
        if(!Utils.isEmpty(date)){
            month = Utils.parseDate(date,"MM/dd/yyyy","MMM");
            day = Utils.parseDate(date,"MM/dd/yyyy","dd");
            year = Utils.parseDate(date,"MM/dd/yyyy","yyyy");
        }

        holder.tv_month.setText(month);
        holder.tv_day.setText(day);
        holder.tv_year.setText(year);

        // An empty name, quantity or amount leaves that view as it was, either the layout default
        // or an earlier bind's text.
        if(!Utils.isEmpty(itemname)){
            holder.tv_itemname.setText(itemname);
        }

        if(!Utils.isEmpty(qty)){
            // The quantity is shown after a "Quantity: " label.
            holder.tv_quantity.setText("Quantity: "+qty);
        }

        if(!Utils.isEmpty(amount)){
            // The amount is prefixed with the rupee sign.
            holder.tv_amount.setText("\u20B9 "+amount);
        }

    }

    @Override
    public int getItemCount() {
        return canteenPurchaseModels.size();
    }

}
