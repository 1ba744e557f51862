/*
 * Binds a list of TermModel items to rows inflated from custom_exam_list, with one row per list
 * entry. Each row shows the term name. When the adapter was built with the type name "Progress
 * Report", the row hides its action icon and shows a download icon instead. Tapping the download
 * icon passes the row's current adapter position to the funOnClick callback, which decides what to
 * do with that term. The constructor keeps a reference to the caller's list, so changes to that
 * list show only after the caller notifies the adapter.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.activity.ExamActivity;
import com.dalmelix.cncentral.models.TermModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class TermListAdapter extends RecyclerView.Adapter<TermListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<TermModel> termList;
    private ExamActivity.funOnClick funOnClick;
    private String Tab;


    public TermListAdapter(Context context, ArrayList<TermModel> termList, ExamActivity.funOnClick funOnClick, String typeName) {
        this.context = context;
        this.termList = termList;
        this.funOnClick = funOnClick;
        this.Tab = typeName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_exam_list, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String examName = termList.get(position).getTermName();
        // An empty or null name leaves the text view as the layout or an earlier bind left it.
        if (!Utils.isEmpty(examName)) {
            holder.tv_exam_name.setText(examName);
        }
        // Any other type name leaves both icons as the inflated layout sets them.
        if (Tab.equals("Progress Report")) {
            holder.iv_download.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_img));
            holder.iv_action.setVisibility(View.GONE);
            holder.iv_download.setVisibility(View.VISIBLE);
        }
        // getAdapterPosition is read when the click happens, so the callback gets the row's
        // current position. While the item is being removed, that value can be NO_POSITION (-1).
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funOnClick.Proceed(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return termList.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_exam_name;
        private LinearLayout ll_bg_color;
        private ImageView iv_action, iv_download;

        public MyViewHolder(View view) {
            super(view);
            tv_exam_name = (TextView) view.findViewById(R.id.tv_exam_name);
            ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
            iv_action = (ImageView) view.findViewById(R.id.iv_action);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
        }
    }

}
