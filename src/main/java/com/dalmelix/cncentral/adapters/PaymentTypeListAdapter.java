/*
 * Binds payment options to rows showing an icon chosen by the option's type code, its name, an
 * amount and an optional recommended badge. Each field is set only when its value applies, so
 * otherwise a row keeps what its layout defines.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.PaymentTypeModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class PaymentTypeListAdapter
    extends RecyclerView.Adapter<PaymentTypeListAdapter.MyViewHolder> {

  private Context context;
  private ArrayList<PaymentTypeModel> paymentTypeModels;

  public PaymentTypeListAdapter(Context context, ArrayList<PaymentTypeModel> paymentTypeModels) {

    this.context = context;
    this.paymentTypeModels = paymentTypeModels;
  }

  /**
   * Holds the icon, name, amount and recommended-badge views of one payment row.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView iv_icon;
    private TextView tv_paymentType;
    private TextView tv_amount;
    private TextView tv_paymentRecommended;

    public MyViewHolder(View view) {
      super(view);

      iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
      tv_paymentType = (TextView) view.findViewById(R.id.tv_paymentType);
      tv_amount = (TextView) view.findViewById(R.id.tv_amount);
      tv_paymentRecommended = (TextView) view.findViewById(R.id.tv_paymentRecommended);
    }
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.custom_payment_type, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final PaymentTypeListAdapter.MyViewHolder holder, int pos) {

    PaymentTypeModel paymentTypeModel;

    paymentTypeModel = paymentTypeModels.get(pos);

    String paymentType = paymentTypeModel.getpaymentType();
    String discriminator = paymentTypeModel.getdiscriminator();
    String amount = paymentTypeModel.getamount();
    String paymentRecommended = paymentTypeModel.getRecommended();

    // "NB" selects the net banking icon, and "CC" or "DC" the card icon. Any other code leaves the
    // layout's icon, and the comparisons are exact, so case matters.
    if (discriminator.equals("NB")) {
      holder.iv_icon.setImageDrawable(
          context.getResources().getDrawable(R.drawable.ic_net_banking_black_24dp));
    }
    if (discriminator.equals("CC") || discriminator.equals("DC")) {
      holder.iv_icon.setImageDrawable(
          context.getResources().getDrawable(R.drawable.ic_credit_card_black_24dp));
    }

    // Only an exact "Yes" makes the badge visible. Nothing hides it for other values, so it keeps
    // the layout's default visibility.
    if (paymentRecommended.equals("Yes")) {
      holder.tv_paymentRecommended.setVisibility(View.VISIBLE);
    }

    if (!Utils.isEmpty(paymentType)) {
      holder.tv_paymentType.setText(paymentType);
    }

    if (!Utils.isEmpty(amount)) {
      // An amount written as "0.00" is left blank. Any other non-empty amount is shown as the
      // currency sign, a space and the amount text unchanged.
      if (!amount.equals("0.00")) {
        holder.tv_amount.setText("\u20b9 " + amount);
      }
    }
  }

  @Override
  public int getItemCount() {

    return paymentTypeModels.size();
  }

  /**
   * Each position gets its own view type, so a holder is only recycled for the same position.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }
}
