/*
 * Lists lesson entries, each showing its period, its notes text and, when extra details exist, an
 * "Additional Questions: Yes" marker. onBindViewHolder replaces backticks in the notes and
 * details, then fills the views that MyViewHolder looks up once per inflated row.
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
import com.dalmelix.cncentral.models.LessonModel;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;

public class LessonListAdapter extends RecyclerView.Adapter<LessonListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<LessonModel> lessonModels;

    public LessonListAdapter(Context context, ArrayList<LessonModel> lessonModels) {
        this.context = context;
        this.lessonModels = lessonModels;
    }

    /**
     * Each position gets its own view type. A holder whose additional marker was made visible, or
     * whose line limit was set, is therefore never rebound to a different lesson.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_lesson, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        LessonModel lessonModel = lessonModels.get(position);

        // Three fields drive each row: the lesson notes, the additional details and the period
        // label.
        String str_notes = lessonModel.getLD_Notes(), str_details = lessonModel.getLD_AddtionalDetails(), str_period = lessonModel.getPeroid();

        // Backticks become apostrophes, so don`t turns into don't. Both getters must return
        // non-null here, since replace runs before any empty check.
        str_notes = str_notes.replace("`", "'");
        str_details = str_details.replace("`", "'");

        if (!Utils.isEmpty(str_period)) {
            holder.tv_period.setText(str_period);
        }

        if (!Utils.isEmpty(str_notes)) {
            holder.tv_lesson.setText(str_notes);
        }

        // Only the presence of details is shown, not their text. Without details, the lesson text
        // is capped at four lines instead.
        if (!Utils.isEmpty(str_details)) {
            holder.tv_additional.setText("Additional Questions: Yes");
            holder.tv_additional.setVisibility(View.VISIBLE);
        } else {
            holder.tv_lesson.setMaxLines(4);
        }
    }

    @Override
    public int getItemCount() {
        return lessonModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_additional, tv_lesson, tv_period;
        private LinearLayout ll_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_additional = itemView.findViewById(R.id.tv_additional);
            tv_lesson = itemView.findViewById(R.id.tv_lesson);
            tv_period = itemView.findViewById(R.id.tv_period);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }
}
