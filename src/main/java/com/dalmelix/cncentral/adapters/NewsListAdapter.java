/*
 * Binds news items to list rows showing an image, title, description, author and publication date,
 * with unread items highlighted. Picasso loads each row's image asynchronously, and each text
 * field is filled only when its value is non-empty.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.NewsModel;
import com.dalmelix.cncentral.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {

  private Context context;
  private ArrayList<NewsModel> newsList;

  public NewsListAdapter(Context context, ArrayList<NewsModel> newsList) {

    this.context = context;
    this.newsList = newsList;
  }

  /**
   * Caches the five views of one news row at inflation time, so binding only updates them.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView iv_news_image;

    private TextView tv_news_title;
    private TextView tv_news_description;
    private TextView tv_news_by;
    private TextView tv_news_date;

    public MyViewHolder(View view) {
      super(view);

      iv_news_image = (ImageView) view.findViewById(R.id.iv_news_image);
      tv_news_title = (TextView) view.findViewById(R.id.tv_news_title);
      tv_news_description = (TextView) view.findViewById(R.id.tv_news_description);
      tv_news_by = (TextView) view.findViewById(R.id.tv_news_by);
      tv_news_date = (TextView) view.findViewById(R.id.tv_news_date);
    }
  }

  @NonNull
  @Override
  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.custom_news_list, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

    NewsModel news;

    news = newsList.get(position);

    String path = news.getFilePath();
    String title = news.getTitle();
    String desc = news.getDescripion();
    String publishedDate = news.getPublishedDate();
    String publishedBy = news.getName();
    String status = news.getStatus();

    // Picasso scales the image to the view's bounds and shows the placeholder both while loading
    // and when the load fails. With no path, the layout's own image stays.
    if (!Utils.isEmpty(path)) {
      Picasso.get()
          .load(path)
          .fit()
          .placeholder(R.drawable.placeholder_news_square)
          .error(R.drawable.placeholder_news_square)
          .into(holder.iv_news_image);
    }

    if (!Utils.isEmpty(title)) {
      holder.tv_news_title.setText(title);
    }

    if (!Utils.isEmpty(desc)) {
      holder.tv_news_description.setText(desc);
    }

    // A missing author hides the byline instead of leaving an empty line. Nothing here makes it
    // visible again, so this depends on each position keeping its own holder.
    if (!Utils.isEmpty(publishedBy)) {
      holder.tv_news_by.setText(publishedBy);
    } else {
      holder.tv_news_by.setVisibility(View.GONE);
    }

    // Utils.parseDate is called with the month-first timestamp pattern and a day, full month name
    // and year pattern for display.
    if (!Utils.isEmpty(publishedDate)) {
      String date = Utils.parseDate(publishedDate, "MM/dd/yyyy hh:mm:ss", "dd MMMM yyyy");
      holder.tv_news_date.setText(date);
    }

    // "New" items get bold text, a red title and blue remaining text; other statuses keep the
    // layout's styling.
    if (status.equals("New")) {
      holder.tv_news_title.setTypeface(holder.tv_news_title.getTypeface(), Typeface.BOLD);
      holder.tv_news_description.setTypeface(
          holder.tv_news_description.getTypeface(), Typeface.BOLD);
      holder.tv_news_by.setTypeface(holder.tv_news_by.getTypeface(), Typeface.BOLD);
      holder.tv_news_date.setTypeface(holder.tv_news_date.getTypeface(), Typeface.BOLD);

      holder.tv_news_title.setTextColor(context.getResources().getColor(R.color.red));
      holder.tv_news_description.setTextColor(context.getResources().getColor(R.color.blue));
      holder.tv_news_by.setTextColor(context.getResources().getColor(R.color.blue));
      holder.tv_news_date.setTextColor(context.getResources().getColor(R.color.blue));
    }
  }

  /**
   * Because each position has its own view type, RecyclerView only reuses a holder for the same
   * position. Changes such as a hidden byline therefore never carry over to other items.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  @Override
  public int getItemCount() {

    return newsList.size();
  }
}
