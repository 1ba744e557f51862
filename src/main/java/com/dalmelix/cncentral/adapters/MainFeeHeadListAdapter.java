/*
 * Lists fee head names, one text row per MainFeeHeadModel. Each name is bound into the view that
 * MyViewHolder finds once, when the row is inflated.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.MainFeeHeadModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class MainFeeHeadListAdapter extends RecyclerView.Adapter<MainFeeHeadListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<MainFeeHeadModel> mainFeeHeadModels;

    public MainFeeHeadListAdapter(Context context, ArrayList<MainFeeHeadModel> mainFeeHeadModels) {
        this.context = context;
        this.mainFeeHeadModels = mainFeeHeadModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's context and attachToRoot false, so RecyclerView attaches
        // each row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_mainfeehead_list, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        MainFeeHeadModel mainFeeHeadModel = mainFeeHeadModels.get(position);

        String str_feehead = mainFeeHeadModel.getFeeHeadName();

        // An empty name leaves the layout's default text in place. Because each position has its
        // own view type below, no other row's name can remain in this view.
        if (!Utils.isEmpty(str_feehead)) {
            holder.tv_fee_head.setText(str_feehead);
        }
    }

    /**
     * Returning the position gives every row a separate view type. RecyclerView then creates one
     * holder per position instead of sharing recycled holders between rows.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }


    @Override
    public int getItemCount() {
        return mainFeeHeadModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fee_head;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_fee_head = itemView.findViewById(R.id.tv_fee_head);
        }
    }
}
