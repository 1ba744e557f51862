/*
 * Binds student records to a RecyclerView, each row showing the admission number, name, class and
 * a circular profile photo loaded with Picasso. The photo's placeholder and error images depend on
 * the student's sex, and a fixed drawable is used when there is no photo path or no sex value.
 */
package com.dalmelix.cncentral.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<StudentsModel> studentList;

    public StudentListAdapter(Context context, ArrayList<StudentsModel> studentList) {
        this.context = context;
        this.studentList = studentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_student_list, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position must be a valid list index, or ArrayList.get throws.
        StudentsModel studentsModel = studentList.get(position);

        studentsModel.getOSIdNo();
        String OSSDAdminNo = studentsModel.getOSSDAdminNo();
        studentsModel.getOSSDAcadYear();
        String OSSDName = studentsModel.getOSSDName();
        String OSSDSex = studentsModel.getOSSDSex();
        String OSGSStandard = studentsModel.getOSGSStandard();
        String OSGSDivision = studentsModel.getOSGSDivision();
        String FilePath = studentsModel.getFilePath();

        // The admission number fills the view named tv_roll_no.
        if (!Utils.isEmpty(OSSDAdminNo))
            holder.tv_roll_no.setText(OSSDAdminNo);

        // The class is shown only when both parts are present, for example standard "5" and
        // division "A" give "5 A".
        if (!Utils.isEmpty(OSGSStandard) && !Utils.isEmpty(OSGSDivision))
            holder.tv_class.setText(OSGSStandard + " " + OSGSDivision);

        if (!Utils.isEmpty(OSSDName))
            holder.tv_name.setText(OSSDName);

        // With a path and sex "Female" in any case, the row uses placeholder_profile_round while
        // loading and on failure. With any other non-empty sex it uses male_image for both.
        if (!Utils.isEmpty(FilePath)) {

            if (!Utils.isEmpty(OSSDSex)) {
                if (OSSDSex.equalsIgnoreCase("Female"))
                    Picasso.get().load(FilePath).fit().placeholder(R.drawable.placeholder_profile_round).error(R.drawable.placeholder_profile_round).into(holder.iv_profile_image);
                else
                    Picasso.get().load(FilePath).fit().placeholder(R.drawable.male_image).error(R.drawable.male_image).into(holder.iv_profile_image);
            } else
                Picasso.get().load(R.drawable.male_image).into(holder.iv_profile_image);
        } else
            Picasso.get().load(R.drawable.male_image).into(holder.iv_profile_image);
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder bound to the same row, so texts left unset
        // for empty fields cannot come from another student.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * A CircleImageView from the hdodenhof library, which draws the loaded photo as a circle.
         */
        private CircleImageView iv_profile_image;
        private TextView tv_name, tv_roll_no, tv_class, tv_admin_no;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_profile_image = itemView.findViewById(R.id.iv_profile_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_roll_no = itemView.findViewById(R.id.tv_roll_no);
            tv_class = itemView.findViewById(R.id.tv_class);
        }
    }
}
