/*
 * Binds staff names to a RecyclerView, showing each full name next to a view holding its first
 * character.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.StaffListModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<StaffListModel> staffListModelList;

    public StaffListAdapter(Context context, ArrayList<StaffListModel> staffListModelList) {
        this.context = context;
        this.staffListModelList = staffListModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_staff_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StaffListModel staffListModel = staffListModelList.get(position);

        String us_StaffName = staffListModel.getUS_StaffName();

        // An empty name leaves both views untouched.
        if (!Utils.isEmpty(us_StaffName)) {
            holder.tv_staff_name.setText(us_StaffName);
            // A non-empty name is required here, since substring(0, 1) on an empty string would
            // throw.
            String firstChar = us_StaffName.substring(0, 1);
            holder.tv_first_letter.setText(firstChar);
        }
    }

    @Override
    public int getItemCount() {
        return staffListModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, a holder is only ever rebound to its own row, so text
        // from another staff member cannot carry over into a row whose name is empty.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_staff_name, tv_first_letter;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_staff_name = itemView.findViewById(R.id.tv_staff_name);
            tv_first_letter = itemView.findViewById(R.id.tv_first_letter);
        }
    }
}
