/*
 * Shows a grid of menu tiles from a list of ListItemsModel entries, each tile with a label, an
 * icon drawable and an optional notification badge. RecyclerView calls onCreateViewHolder to
 * inflate a tile and cache its views in MyViewHolder, then calls onBindViewHolder to fill that
 * tile from the entry at its position. An entry's click flag decides whether the tile is greyed
 * out or may show its count badge.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.ListItemsModel;

import java.util.ArrayList;

public class GridListAdapter extends RecyclerView.Adapter<GridListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<ListItemsModel> listModels;

    public GridListAdapter(Context context, ArrayList<ListItemsModel> listModels) {
        this.context = context;
        this.listModels = listModels;
    }

    /**
     * Returning the position makes every row its own view type. The pool therefore never reuses a
     * tile made for one row on another row, so badge visibility set during binding stays with its
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public GridListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType argument is ignored, because every row uses the same grid tile layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_grid, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GridListAdapter.MyViewHolder holder, int position) {
        ListItemsModel listItemsModel = listModels.get(position);
        holder.tv_custom_text.setText(listItemsModel.getName());
        // getIv_drwable must return a drawable resource id, which is resolved through the
        // adapter's context.
        holder.iv_custom_image.setImageDrawable(ContextCompat.getDrawable(context, listItemsModel.getIv_drwable()));

        // Entries whose click flag is false get grey label text and never show a badge. The
        // notification count is read only for clickable entries.
        if (!listItemsModel.getClick()) {
            holder.tv_custom_text.setTextColor(context.getResources().getColor(R.color.text_grey));
        } else {

            Integer count = listItemsModel.gettv_notifi_count();
            // The Integer is unboxed here, so it must be non-null. A count of 3 shows "3" and
            // makes the badge visible, while zero or less leaves the badge as the layout inflated
            // it.
            if (count > 0) {
                holder.tv_badge_notification_count.setText(count.toString());
                holder.tv_badge_notification_count.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_custom_text, tv_badge_notification_count;
        private ImageView iv_custom_image;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_custom_image = itemView.findViewById(R.id.iv_custom_image);
            tv_custom_text = itemView.findViewById(R.id.tv_custom_text);
            tv_badge_notification_count = itemView.findViewById(R.id.tv_badge_notification_count);

        }
    }
}
