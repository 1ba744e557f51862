/*
 * Binds fee terms, showing each term's name and its date range converted from month-first to
 * day-first. A term whose default flag is "Yes" shows a default marker and replaces the term name
 * with the model's message. It also shows the last date without fine when one is present. The date
 * range is hidden when the APP_SETTINGS preference contains the NO_FEE_DATE token.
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
import com.dalmelix.cncentral.models.FeesTermModel;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class FeeTermListAdapter extends RecyclerView.Adapter<FeeTermListAdapter.MyViewHolder> {


    private ArrayList<FeesTermModel> feeTermList;
    private Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_fee_term;
        private TextView tv_fee_year;
        private TextView tv_fee_default;
        private LinearLayout ll_bg_color;
        private TextView tv_lastdate;

        public MyViewHolder(View view) {
            super(view);
            tv_fee_term = (TextView) view.findViewById(R.id.tv_fee_term);
            tv_fee_year = (TextView) view.findViewById(R.id.tv_fee_year);
            tv_fee_default = (TextView) view.findViewById(R.id.tv_fee_default);
            ll_bg_color = (LinearLayout) view.findViewById(R.id.ll_bg_color);
            tv_lastdate = (TextView) view.findViewById(R.id.tv_lastdate);
        }
    }


    public FeeTermListAdapter(Context context, ArrayList<FeesTermModel> feeTermList) {
        this.context = context;
        this.feeTermList = feeTermList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_fee_term_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        FeesTermModel fees = feeTermList.get(position);

        String feeterm = fees.getOFFeeTermName();
        String fromDate = fees.getOFFeeTermFrom();
        String toDate = fees.getOFFeeTermTo();
        String defualtTerm = fees.getDefaultTerm();
        String msg = fees.getMessage();
        String lastDate = fees.getLastDateWithoutFine();

        if (!Utils.isEmpty(feeterm))
            holder.tv_fee_term.setText(feeterm);

        // The range is shown only when both ends are present; if either is missing, the year text
        // is left untouched.
        if (!Utils.isEmpty(fromDate) && !Utils.isEmpty(toDate)) {
            // keep only the date part, dropping any time after the first space
            fromDate = (fromDate+" ").split(" ")[0];
            toDate = (toDate+" ").split(" ")[0];
            // Each end is reformatted from MM/dd/yyyy to dd/MM/yyyy, and the two are joined with "
            // to ".
            holder.tv_fee_year.setText(Utils.parseDate(fromDate,"MM/dd/yyyy","dd/MM/yyyy") + " to " + Utils.parseDate(toDate,"MM/dd/yyyy","dd/MM/yyyy"));
        }
        if(!Utils.isEmpty(defualtTerm)){
            // "Yes" is matched case-insensitively; any other value, or an empty one, hides the
            // marker.
            if (defualtTerm.equalsIgnoreCase("Yes"))
            {
                holder.tv_fee_default.setVisibility(View.VISIBLE);
                // The message overwrites the term name set above, so the default term is labelled
                // by msg even when feeterm is present.
                holder.tv_fee_term.setText(msg);
                if(!Utils.isEmpty(lastDate)){
                    String sdate = Utils.parseDate(lastDate,"MM/dd/yyyy","dd/MM/yyyy");
                    holder.tv_lastdate.setText("Last Date Without Fine : "+sdate);
                    holder.tv_lastdate.setVisibility(View.VISIBLE);
                }
            }
            else
                holder.tv_fee_default.setVisibility(View.GONE);

        }
        else
            holder.tv_fee_default.setVisibility(View.GONE);



        String SCHOOL_APP_SETTINGS = null;
        // Unlike the fee detail adapters, the default here is null, so the isEmpty check guards
        // the contains call.
        SCHOOL_APP_SETTINGS = PreferenceHelper.getFromPreference(context,"APP_SETTINGS",null);
        if(!Utils.isEmpty(SCHOOL_APP_SETTINGS))
        {
            // The token needs a comma on each side, like the other settings checks, so only the
            // range text is hidden and the term name stays.
            if(SCHOOL_APP_SETTINGS.contains(",NO_FEE_DATE,"))
                holder.tv_fee_year.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return feeTermList.size();
    }

    /**
     * Each position gets its own view type, so the default marker and last-date line shown for one
     * term do not reach another term's holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



}
