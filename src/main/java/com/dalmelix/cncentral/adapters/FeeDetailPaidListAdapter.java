/*
 * Binds already-paid fee lines with the same row layout as the pending fee breakdown, relabelling
 * the paid caption to "Fee Paid" on every bind. Each row shows fee head, amount, concession, fine
 * and total, with the no_fee string for any empty value. The concession row is hidden when the
 * APP_SETTINGS preference contains CONCESSION_VISIBLE_FALSE.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.FeesDetailPaidModel;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class FeeDetailPaidListAdapter extends RecyclerView.Adapter<FeeDetailPaidListAdapter.MyViewHolder> {


    private ArrayList<FeesDetailPaidModel> feesDetailList;
    private Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_fee_term;
        private final TextView tv_fee;
        private final TextView tv_concession;
        private final TextView tv_fine;
        private final TextView tv_fee_total;
        private final TextView tv_label_fee_paid;
        private final LinearLayout ll_fine,ll_concession,ll_fee;

        public MyViewHolder(View view) {
            super(view);
            tv_fee_term = (TextView) view.findViewById(R.id.tv_fee_term);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            tv_concession = (TextView) view.findViewById(R.id.tv_concession);
            tv_fine = (TextView) view.findViewById(R.id.tv_fine);
            tv_fee_total = (TextView) view.findViewById(R.id.tv_fee_total);
            tv_label_fee_paid = (TextView) view.findViewById(R.id.tv_label_fee_paid);
            ll_fine = (LinearLayout) view.findViewById(R.id.ll_fine);
            ll_concession = (LinearLayout) view.findViewById(R.id.ll_concession);
            ll_fee = (LinearLayout) view.findViewById(R.id.ll_fee);
        }
    }


    /**
     * The list is kept by reference, so changes the caller makes to it show only after the adapter
     * is notified.
     */
    public FeeDetailPaidListAdapter(Context context, ArrayList<FeesDetailPaidModel> feesDetailList) {
        this.context = context;
        this.feesDetailList = feesDetailList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares custom_fee_detail_list with the pending-fee list, which is why the holder looks
        // up tv_label_fee_paid and the bind overrides its text.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_fee_detail_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Set before any data is read, so even a row with all fields empty carries the paid
        // caption.
        holder.tv_label_fee_paid.setText("Fee Paid");
        FeesDetailPaidModel fees = feesDetailList.get(position);

        String feeterm = fees.getFeeHead();
        String fee = fees.getAmount();
        String concession = fees.getConcession();
        String fine = fees.getFine();
        String totalfees = fees.getTotalAmount();


        if (!Utils.isEmpty(feeterm))
            holder.tv_fee_term.setText(feeterm);

        // Only the base amount goes through Utils.formatNumber; concession, fine and total are
        // shown exactly as received.
        if (!Utils.isEmpty(fee))
            holder.tv_fee.setText(Utils.formatNumber(fee));
        else
            holder.tv_fee.setText(R.string.no_fee);

        if (!Utils.isEmpty(concession))
            holder.tv_concession.setText(concession);
        else
            holder.tv_concession.setText(R.string.no_fee);


        // Unlike the pending-fee list, an empty fine here never reveals a last-date line.
        if (!Utils.isEmpty(fine))
            holder.tv_fine.setText(fine);
        else
            holder.tv_fine.setText(R.string.no_fee);



        if (!Utils.isEmpty(totalfees))
            holder.tv_fee_total.setText(totalfees);
        else
            holder.tv_fee_total.setText(R.string.no_fee);



        // Read fresh on each bind with an empty-string default, so a missing preference simply
        // leaves the concession row visible.
        String SCHOOL_APP_SETTINGS = PreferenceHelper.getFromPreference(context,"APP_SETTINGS","");
        if(SCHOOL_APP_SETTINGS.contains(",CONCESSION_VISIBLE_FALSE,"))
        {
            holder.ll_concession.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return feesDetailList.size();
    }

    /**
     * One view type per position keeps a hidden concession row from being handed to a different
     * position's holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
