/*
 * Binds paid bills, one row each with bill number, paid total and bill date. The date arrives as
 * dd/MM/yyyy and is rewritten as dd MMMM yyyy, with the month spelled out. An empty field leaves
 * that row text untouched.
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
import com.dalmelix.cncentral.models.FeesListModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class FeesPaidListAdapter extends RecyclerView.Adapter<FeesPaidListAdapter.MyViewHolder> {



    private ArrayList<FeesListModel> feesPaidList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bill_no;
        private TextView tv_feespaid_rs;
        private TextView tv_feespaid_date;
        private LinearLayout ll_bg_color;

        public MyViewHolder(View view) {
            super(view);
            tv_bill_no = (TextView) view.findViewById(R.id.tv_bill_no);
            tv_feespaid_rs = (TextView) view.findViewById(R.id.tv_feespaid_rs);
            tv_feespaid_date = (TextView) view.findViewById(R.id.tv_feespaid_date);
            ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
        }
    }


    public FeesPaidListAdapter(Context context, ArrayList<FeesListModel> feesPaidList) {
        this.feesPaidList = feesPaidList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_feepaid_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FeesListModel feepaid = feesPaidList.get(position);

        String bdate = feepaid.getOFBillDate();
        String rupee = feepaid.getTotal();
        String feeNo = feepaid.getOFBillNo();


        // Prefixed with "Bill No : "; no text is set when the number is empty.
        if (!Utils.isEmpty(feeNo))
            holder.tv_bill_no.setText("Bill No : " + feeNo);

        // The input pattern is day-first here, unlike the month-first pattern the fee term and fee
        // detail adapters parse.
        if (!Utils.isEmpty(bdate))
            holder.tv_feespaid_date.setText(Utils.parseDate(bdate,"dd/MM/yyyy","dd MMMM yyyy"));

        // The total is shown as received, with no number formatting or currency symbol added here.
        if (!Utils.isEmpty(rupee))
            holder.tv_feespaid_rs.setText(rupee);



        int darkColor = position % 2;
    }

    @Override
    public int getItemCount() {
        return feesPaidList.size();
    }

    /**
     * Returning the position gives each row its own view type, so holders are reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
