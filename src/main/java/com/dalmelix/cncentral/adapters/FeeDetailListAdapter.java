/*
 * Binds the pending fee breakdown for a term, one row per fee head, showing amount, concession,
 * fine and total. The no_fee string stands in for any empty value. When the fine is empty and a
 * last date without fine is known, that date is reformatted and shown on an extra line. The
 * concession row is hidden when the saved APP_SETTINGS preference contains the
 * CONCESSION_VISIBLE_FALSE token, and that preference is read again on each bind.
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
import com.dalmelix.cncentral.models.FeesDetailModel;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class FeeDetailListAdapter extends RecyclerView.Adapter<FeeDetailListAdapter.MyViewHolder> {


    private ArrayList<FeesDetailModel> feesDetailList;
    private Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_fee_term;
        private final TextView tv_fee;
        private final TextView tv_concession;
        private final TextView tv_fine;
        private final TextView tv_fee_total;
        private final LinearLayout ll_fine,ll_concession,ll_fee;
        private final TextView tv_lastdate;
        private final LinearLayout ll_lastdate;

        public MyViewHolder(View view) {
            super(view);
            tv_fee_term = (TextView) view.findViewById(R.id.tv_fee_term);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            tv_concession = (TextView) view.findViewById(R.id.tv_concession);
            tv_fine = (TextView) view.findViewById(R.id.tv_fine);
            tv_fee_total = (TextView) view.findViewById(R.id.tv_fee_total);
            ll_fine = (LinearLayout) view.findViewById(R.id.ll_fine);
            ll_concession = (LinearLayout) view.findViewById(R.id.ll_concession);
            ll_fee = (LinearLayout) view.findViewById(R.id.ll_fee);
            tv_lastdate = (TextView) view.findViewById(R.id.tv_lastdate);
            ll_lastdate = (LinearLayout) view.findViewById(R.id.ll_lastdate);
        }
    }


    public FeeDetailListAdapter(Context context, ArrayList<FeesDetailModel> feesDetailList) {
        this.context = context;
        this.feesDetailList = feesDetailList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_fee_detail_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FeesDetailModel fees = feesDetailList.get(position);

        String feeterm = fees.getOFFeeHeadname();
        String fee = fees.getOFFeeAmount();
        String concession = fees.getConcessionamt();
        String fine = fees.getFine();
        String totalfees = fees.getTotalfee();
        String lastDate = fees.getLastDateWithoutFine();

        if (!Utils.isEmpty(feeterm))
            holder.tv_fee_term.setText(feeterm);

        // Amounts are shown exactly as received, with no number formatting, unlike the paid-fee
        // adapter's base amount.
        if (!Utils.isEmpty(fee))
            holder.tv_fee.setText(fee);
        else
            holder.tv_fee.setText(R.string.no_fee);

        if (!Utils.isEmpty(concession))
            holder.tv_concession.setText(concession);
        else
            holder.tv_concession.setText(R.string.no_fee);


            // The last-date line is considered only when the fine is empty; once a fine is present
            // the date is not shown.
            if (!Utils.isEmpty(fine))
                holder.tv_fine.setText(fine);
            else {
                holder.tv_fine.setText(R.string.no_fee);
                if (!Utils.isEmpty(lastDate)) {
                    // Reorders the month-first date into day-first for display, keeping the year
                    // last.
                    String sdate = Utils.parseDate(lastDate,"MM/dd/yyyy","dd/MM/yyyy");
                    // The leading " : " suggests the layout supplies its own caption before this
                    // value.
                    holder.tv_lastdate.setText(" : " + sdate);
                    holder.ll_lastdate.setVisibility(View.VISIBLE);
                }
            }



        if (!Utils.isEmpty(totalfees))
            holder.tv_fee_total.setText(totalfees);
        else
            holder.tv_fee_total.setText(R.string.no_fee);



        // The empty-string default lets contains() run when the preference was never saved. The
        // token needs a comma on each side, so the stored string must be comma-wrapped for its
        // edge tokens to match.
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
     * Each position is its own view type, so a row's hidden concession or shown last-date line
     * stays with that position's holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
