package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.dalmelix.cncentral.BadgeUtils;
import com.dalmelix.cncentral.CalculateBadge;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.GridListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.ListItemsModel;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.CircleTransform;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.DividerItemDecoration;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen for one student. It shows a menu grid built from that student's MenuList and, when
 * there is more than one student, a floating menu for switching. It fetches new-item counts and
 * then re-reads the student list.
 */
public class StudentDetailActivity extends AppCompatActivity {

    private Context context = this;

    private Activity activity = this;
    /**
     * sContext and instance_StudentDetailActivity are set in onCreate. They always refer to the
     * most recently created instance.
     */
    public static Context sContext;

    private CircleImageView iv_profile_image;
    private TextView tv_admin_no, tv_profile_name;
    private RecyclerView rv_menu_items;
    /**
     * This is rebuilt by GridMenu and read by the grid click handler by position, so it must stay
     * in step with the adapter's list.
     */
    public static ArrayList<ListItemsModel> listModels;
    private FloatingActionMenu fab_menu;

    private StudentListResponse response;

    private Boolean exit = false;
    private int current_pos = 0;
    private int selected_position;

    /**
     * Both requests report to the same webServiceListener. The reply is handled according to
     * whichever of these was last stored in CALL_API, so only one request may be outstanding at a
     * time.
     */
    private static final int NEW_COUNT = 103;
    private static final int LIST_STUDENT = 104;
    private int CALL_API;

    private int home_profile_count, home_attendance_count, home_fee_count, home_news_count, home_exam_count, home_message_count, home_download_count, home_activity_count,
            home_canteen_count, home_lesson_count, home_liveclass_count, home_support_count;

    private String sex, osIdNo, filePath, LatestVer, M_ID, MS_ID;

    private int NewsCount=0, ExamCount=0, MessageCount=0, DownloadCount=0, ActivityCount=0, LiveClassCount=0;
    private String MenuList = "", AppSettings = "", Website = "";
    /**
     * This is true while LOAD_NEW_COUNT is in flight. onRestart skips its own student-list call
     * while it is set, because the count reply calls funcListStudents itself.
     */
    private boolean NewCountFlag = false;

    /**
     * Keys are compared exactly and case-sensitively against Constants.USER_ID.
     */
    private String[] SaraswathiDBSchools = {"S_BST", "SA#VA**bst34", "KJVN#ICSE**bst50", "KJVN#KRLA**bst51", "KJ#HSS**bst52", "PVV#SSS**bst53", "KJ#KG**bst54", "ST#JOSEPH**bst55", "KE#CML**bst56"};
    /**
     * One key appears in both arrays, so that school gets the separate server and the two-column
     * grid.
     */
    private String[] GridTwoSchools = {"MC#SC**bst5", "CN#NU**bst25", "SM#CS**bst18", "SM#PS**bst45", "VEN#EMHSS**bst21", "VEN#EMNS**bst21", "ST#JOSEPH**bst41", "ST#JOSEPH**bst55"};

    static StudentDetailActivity instance_StudentDetailActivity;
    private TextView tv_homeMessage;

    /**
     * This is an exact, case-sensitive match. A null key or an empty array returns false.
     */
    public static boolean checkSchools(String[] schools, String key) {
        for (String school: schools) {
            if (school.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag is set on every creation of this screen.
        PreferenceHelper.putToPreference(context, "first_home",true);
        setContentView(R.layout.activity_student_detail);

        sContext = this.context;

        instance_StudentDetailActivity  = this;

        String SchoolUserID = PreferenceHelper.getFromPreference(sContext, "SCHOOL_USERID", "");
        String SchoolUserPSWD = PreferenceHelper.getFromPreference(sContext, "SCHOOL_PSWD", "");

        // A stored value replaces the static credentials only when it is non-empty; otherwise the
        // current Constants values stay.
        if (!Utils.isEmpty(SchoolUserID))
            Constants.USER_ID = SchoolUserID;

        if (!Utils.isEmpty(SchoolUserPSWD))
            Constants.USER_PASSWORD = SchoolUserPSWD;

        // USER_ID here still comes from preferences or an earlier screen. It is later replaced by
        // funcSetLayout with the selected student's school login.
        boolean check = checkSchools(SaraswathiDBSchools, Constants.USER_ID);

        // these schools are served from a separate server
        if(check) {
            // These are static fields, so the new server applies to every later request in the
            // process, not only to this screen.
            ServiceConstants.BASE_URL = "http://db-server.example/Service.asmx/";
            ServiceConstants.BASE_RETURN_URL = "http://db-server.example/Return.asmx/";
            ServiceConstants.BASE_PAYMENT_URL = "http://db-server.example/Payment.asmx/";
            ServiceConstants.BASE_NOTIFICATION_URL = "http://db-server.example/notifications.asmx/";
            ServiceConstants.MESSAGE_URL = "http://db-server.example/MESSAGE.asmx/";
            ServiceConstants.ACTIVIY_URL = "http://db-server.example/CLASS_ACTIVITY.asmx/";
            ServiceConstants.DOWNLOAD_URL = "http://db-server.example/DOWNLOADS.asmx/";
            ServiceConstants.NEWS_URL = "http://db-server.example/NEWS.asmx/";
            ServiceConstants.GENERAL_URL = "http://db-server.example/GENERAL.asmx/";
            ServiceConstants.PROFILE_URL = "http://db-server.example/PROFILE.asmx/";
            ServiceConstants.ATTENDANCE_URL = "http://db-server.example/ATTENDANCE.asmx/";
            ServiceConstants.FEES_URL = "http://db-server.example/FEES.asmx/";
            ServiceConstants.EXAMS_URL = "http://db-server.example/EXAMS.asmx/";
            ServiceConstants.SUPPORT_URL = "http://db-server.example/SUPPORT.asmx/";
            ServiceConstants.CANTEEN_URL = "http://db-server.example/CANTEEN.asmx/";
            ServiceConstants.LESSON_URL = "http://db-server.example/LESSON.asmx/";
            ServiceConstants.LIVE_CLASS_URL = "http://db-server.example/GW_LIVE_CLASS.asmx/";
            ServiceConstants.VIDEO_STREAMING_URL = "http://db-server.example/VIDEO_STREAMING.asmx/";
            ServiceConstants.ONLINE_EXAM_URL = "http://db-server.example/GM_ONLINE_EXAM.asmx/";
            ServiceConstants.UPLOADS_URL = "http://db-server.example/UPLOADS.asmx/";
            ServiceConstants.BUS_URL = "http://db-server.example/BUS.asmx/";
        }

        iv_profile_image = (CircleImageView) findViewById(R.id.iv_profile_image);
        tv_admin_no = (TextView) findViewById(R.id.tv_roll_no);
        tv_profile_name = (TextView) findViewById(R.id.tv_profile_name);
        tv_homeMessage = (TextView) findViewById(R.id.tv_homeMessage);

        iv_profile_image.setOnClickListener(newListener);

        response = new StudentListResponse(context);

        current_pos = PreferenceHelper.getFromPreference(context, "student_position", 0);
        // The saved position is kept only if it is still a valid index. Example: a saved position
        // of 3 with 2 students falls back to 0.
        if(response.getArraySize() - 1 >= current_pos)
            selected_position = current_pos;
        else
            selected_position = 0;

        rv_menu_items = (RecyclerView) findViewById(R.id.rv_menu_items);

        int gridCount = 3;
        // Listed schools get a two-column grid instead of three. Matching is exact, as in
        // checkSchools.
        if (!Utils.isEmpty(Constants.USER_ID) && checkSchools(GridTwoSchools, Constants.USER_ID)) {
            gridCount = 2;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridCount);

        rv_menu_items.setLayoutManager(gridLayoutManager);
        rv_menu_items.addItemDecoration(new DividerItemDecoration(context));

        fab_menu = (FloatingActionMenu) findViewById(R.id.fab_menu);

        // The student switcher is shown only when there are at least two students.
        if (response.getArraySize() <= 1){
            fab_menu.setVisibility(View.GONE);
        } else {
            funcSetupFabMenu();
            fab_menu.setVisibility(View.VISIBLE);
        }

        rv_menu_items.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_menu_items, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the static listModels, which must be the same list the adapter
                // is showing.
                String itemName = listModels.get(position).getName();
                boolean itemClick = listModels.get(position).getClick();
                String itemMesssage =  listModels.get(position).getMsg();
                // Disabled items show their message instead, unless it is empty or the "NOMSG"
                // marker.
                if(itemClick) {
                    switch (itemName) {
                        case "PROFILE": {
                            Intent profile_intent = new Intent(activity, ProfileActivity.class);
                            profile_intent.putExtra("PARAM1", selected_position);
                            startActivity(profile_intent);
                            break;
                        }
                        case "ATTENDANCE": {
                            Intent attend_intent = new Intent(activity, AttendanceActivity.class);
                            attend_intent.putExtra("PARAM1", selected_position);
                            attend_intent.putExtra("PARAM2", "home");
                            startActivity(attend_intent);
                            break;
                        }
                        case "FEE": {
                            // The stored "URL" value is cleared before the fee screen opens.
                            PreferenceHelper.putToPreference(context, "URL", "");

                            Intent fee_intent = new Intent(activity, FeesMainActivity.class);
                            fee_intent.putExtra("PARAM1", selected_position);
                            startActivity(fee_intent);
                            break;
                        }
                        case "PAID FEES": {
                            Intent paidlist_intent = new Intent(activity, FeesPaidListActivity.class);
                            paidlist_intent.putExtra("PARAM1", selected_position);
                            startActivity(paidlist_intent);
                            break;
                        }
                        case "NEWS": {
                            Intent news_intent = new Intent(activity, NewsActivity.class);
                            news_intent.putExtra("PARAM1", selected_position);
                            startActivity(news_intent);
                            break;
                        }
                        case "PROGRAMME": {
                            Intent news_intent = new Intent(activity, NewsActivity.class);
                            news_intent.putExtra("PARAM1", selected_position);
                            startActivity(news_intent);
                            break;
                        }
                        case "EXAM": {
                            Intent exam_intent = new Intent(activity, ExamActivity.class);
                            exam_intent.putExtra("PARAM1", selected_position);
                            startActivity(exam_intent);
                            break;
                        }

                        case "MESSAGE": {
                            Intent message_intent = new Intent(activity, MessgingActivity.class);
                            message_intent.putExtra("PARAM1", selected_position);
                            startActivity(message_intent);
                            break;
                        }

                        case "DOWNLOAD": {
                            Intent download_intent = new Intent(activity, DownloadsActivity.class);
                            download_intent.putExtra("PARAM1", selected_position);
                            startActivity(download_intent);
                            break;
                        }

                        case "ACTIVITY":
                        case "CLASS ACTIVITY": {
                            Intent activity_intent = new Intent(activity, ActivityDetailstActivity.class);
                            activity_intent.putExtra("PARAM1", selected_position);
                            startActivity(activity_intent);
                            break;
                        }
                        case "CANTEEN": {
                            Intent canteen_intent = new Intent(activity, CanteenActivity.class);
                            canteen_intent.putExtra("PARAM1", selected_position);
                            startActivity(canteen_intent);
                            break;
                        }
                        case "BUS":
                        case "TRANSPORT": {
                            Intent bus_intent = new Intent(activity, BusActivity.class);
                            bus_intent.putExtra("PARAM1", selected_position);
                            startActivity(bus_intent);
                            break;
                        }

                        case "NOTES": {
                            Intent student_notes_intent = new Intent(activity, LessonActivity.class);
                            student_notes_intent.putExtra("PARAM1", selected_position);
                            startActivity(student_notes_intent);
                            break;
                        }
                        case "E-CLASS": {
                            Intent student_notes_intent = new Intent(activity, EClassActivity.class);
                            student_notes_intent.putExtra("PARAM1", selected_position);
                            startActivity(student_notes_intent);
                            break;
                        }
                        case "LIVE CLASS": {
                            Intent liveClass_intent  = new Intent(activity, LiveClassActivity.class);
                            liveClass_intent.putExtra("PARAM1", selected_position);
                            liveClass_intent.putExtra("PARAM2", "home");
                            startActivity(liveClass_intent);
                            break;
                        }

                        case "ONLINE EXAM": {
                            Intent onlineExam_intent = new Intent(activity, OnlineExamActivity.class);
                            onlineExam_intent.putExtra("PARAM1", selected_position);
                            startActivity(onlineExam_intent);
                            break;
                        }

                        case "SUPPORT": {
                            Intent support_intent = new Intent(activity, SupportActivity.class);
                            support_intent.putExtra("PARAM1", selected_position);
                            startActivity(support_intent);
                            break;
                        }

                        case "SCHOOL WEBSITE": {
                            // Website comes from the selected student. Nothing happens when it is
                            // empty.
                            if (!Utils.isEmpty(Website)) {
                                Uri uri = Uri.parse(Website);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                            break;
                        }

                        case "UPLOADS": {
                            Intent uploads_intent = new Intent(activity, UploadsActivity.class);
                            uploads_intent.putExtra("PARAM1", selected_position);
                            startActivity(uploads_intent);
                            break;
                        }
                    }
                }else {
                    if(!Utils.isEmpty(itemMesssage) && !itemMesssage.equals("NOMSG")) {
                        Utils.funcShowAlert(context, itemMesssage);
                    }
                }
            }
            @Override
            public void onLongItemClick(View view, int position) {}
        }));

        String notification_instance = getIntent().getStringExtra("PARAM2");
        String osidno = getIntent().getStringExtra("PARAM3");
        getIntent().getStringExtra("PARAM4");
        String comesFrom = getIntent().getStringExtra("PARAM5");

        // Switch to the student named by the notification first, so that selected_position points
        // at that student before it is forwarded below.
        if (osidno != null && osidno.length() > 0)
            funcSetLayout(response.getPosition(osidno));

        // The else branch builds the grid directly. With a notification, the grid is filled later:
        // funcSetLayout above starts LOAD_NEW_COUNT, and its reply runs funcsetBadge, which calls
        // GridMenu.
        if (notification_instance != null && notification_instance.length() > 0){
            switch (notification_instance) {
                case "Profile": {
                    Intent profile_intent = new Intent(activity, ProfileActivity.class);
                    profile_intent.putExtra("PARAM1", selected_position);
                    startActivity(profile_intent);
                    break;
                }
                case "Attendance": {
                    Intent attend_intent = new Intent(activity, AttendanceActivity.class);
                    attend_intent.putExtra("PARAM1", selected_position);
                    attend_intent.putExtra("PARAM2", "notification");
                    attend_intent.putExtra("PARAM3", comesFrom);
                    startActivity(attend_intent);
                    break;
                }
                case "Fees": {
                    // A fee notification opens TermFeesActivity, while the grid's FEE item opens
                    // FeesMainActivity.
                    Intent fee_intent = new Intent(activity, TermFeesActivity.class);
                    fee_intent.putExtra("PARAM1", selected_position);
                    startActivity(fee_intent);
                    break;
                }
                case "News": {
                    Intent news_intent = new Intent(activity, NewsActivity.class);
                    news_intent.putExtra("PARAM1", selected_position);
                    startActivity(news_intent);
                    break;
                }
                case "Exam": {
                    Intent exam_intent = new Intent(activity, ExamActivity.class);
                    exam_intent.putExtra("PARAM1", selected_position);
                    startActivity(exam_intent);
                    break;
                }
                case "Message": {
                    Intent message_intent = new Intent(activity, MessgingActivity.class);
                    message_intent.putExtra("PARAM1", selected_position);
                    startActivity(message_intent);
                    break;
                }
                case "Download": {
                    Intent download_intent = new Intent(activity, DownloadsActivity.class);
                    download_intent.putExtra("PARAM1", selected_position);
                    startActivity(download_intent);
                    break;
                } case "Activity": {
                    Intent activity_intent = new Intent(activity, ActivityDetailstActivity.class);
                    activity_intent.putExtra("PARAM1", selected_position);
                    startActivity(activity_intent);
                    break;
                }  case "Notes": {
                    Intent student_notes_intent = new Intent(activity, LessonActivity.class);
                    student_notes_intent.putExtra("PARAM1", selected_position);
                    startActivity(student_notes_intent);
                    break;
                }
                case "Support": {
                    Intent support_intent = new Intent(activity, SupportActivity.class);
                    support_intent.putExtra("PARAM1", selected_position);
                    startActivity(support_intent);
                    break;
                }

                case "Live Class": {
                    Intent liveClass_intent  = new Intent(activity, LiveClassActivity.class);
                    liveClass_intent.putExtra("PARAM1", selected_position);
                    liveClass_intent.putExtra("PARAM2", "notification");
                    liveClass_intent.putExtra("PARAM3", comesFrom);
                    startActivity(liveClass_intent);
                    break;
                }

                case "Online Exam": {
                    Intent onlineExam_intent = new Intent(activity, OnlineExamActivity.class);
                    onlineExam_intent.putExtra("PARAM1", selected_position);
                    startActivity(onlineExam_intent);
                    break;
                }
            }
        } else {
            funcSetLayout(selected_position);
            GridMenu();
        }
    }

    /**
     * FAB button ids are student indices set in funcSetupFabMenu. The check >= 0 keeps out
     * View.NO_ID, which is -1.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() >= 0) {
                funcSetLayout(v.getId());
                fab_menu.close(true);
            }
        }
    };

    /**
     * The full-size photo dialog opens only when filePath is non-empty. With no sex value, the
     * default male image is shown even when a photo path exists.
     */
    private View.OnClickListener newListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_profile_image: {
                    if (!Utils.isEmpty(filePath)) {
                        LayoutInflater inflater = getLayoutInflater();
                        View alertLayout = inflater.inflate(R.layout.dialog_viewphoto, null);

                        ImageView photo = (ImageView) alertLayout.findViewById(R.id.iv_photo);

                        if (!Utils.isEmpty(sex)) {
                            if(sex.equalsIgnoreCase("Female")) {
                                Picasso.get().load(filePath).fit().placeholder(R.drawable.placeholder_profile_round).error(R.drawable.placeholder_profile_round).into(photo);
                            } else {
                                Picasso.get().load(filePath).fit().placeholder(R.drawable.male_image).error(R.drawable.male_image).into(photo);
                            }
                        } else {
                            Picasso.get().load(R.drawable.male_image).into(photo);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(alertLayout);

                        builder.setCancelable(true);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Adds one button per student, with the button id set to that student's list index; the FAB
     * listener relies on this. Each call also resets every stored badge count for every student to
     * 0. It leaves filePath and sex holding the last student's values until funcSetLayout assigns
     * them again.
     */
    private void funcSetupFabMenu() {
        fab_menu.setIconAnimated(false);
        fab_menu.setClosedOnTouchOutside(true);

        FloatingActionButton programFab;

        for (int i = 0; i < response.getArraySize(); i++) {
            StudentsModel studentModel = response.getData(i);

            programFab = new FloatingActionButton(context);
            programFab.setId(i);
            programFab.setLabelText(studentModel.getOSSDName());
            programFab.setColorNormal(getResources().getColor(R.color.white));
            programFab.setColorPressed(getResources().getColor(R.color.white));
            programFab.setColorRipple(getResources().getColor(R.color.white));
            programFab.setScaleType(ImageView.ScaleType.CENTER_CROP);

            PreferenceHelper.putToPreference(context, "home_profile_count"+studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_attendance_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_fee_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_news_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_exam_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_message_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_download_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_activity_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_canteen_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_lesson_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_liveclass_count" +studentModel.getOSIdNo(), 0);
            PreferenceHelper.putToPreference(context, "home_support_count" +studentModel.getOSIdNo(), 0);

            Log.d("devtrace", " 170 pixel to dp"+Utils.pxToDp(170));
            Log.d("devtrace", " 170 dp to pi"+Utils.dpToPx(170));

            filePath = studentModel.getFilePath();
            sex = studentModel.getOSSDSex();

            if (!Utils.isEmpty(filePath)) {
                if (!Utils.isEmpty(sex)) {
                    if(sex.equalsIgnoreCase("Female")) {
                        // Switcher icons are drawn as circles and resized to 60 dp square.
                        Picasso.get().load(filePath).placeholder(R.drawable.placeholder_profile_round).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                    } else {
                        Picasso.get().load(filePath).placeholder(R.drawable.male_image).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                    }
                } else {
                    Picasso.get().load(R.drawable.male_image).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                }
            } else {
                if (!Utils.isEmpty(sex)) {
                    if(sex.equalsIgnoreCase("Female")) {
                        Picasso.get().load(R.drawable.placeholder_profile_round).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                    } else {
                        Picasso.get().load(R.drawable.male_image).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                    }
                } else {
                    Picasso.get().load(R.drawable.male_image).transform(new CircleTransform()).resize(Utils.dpToPx(60), Utils.dpToPx(60)).into(programFab);
                }
            }

            programFab.setOnClickListener(listener);
            fab_menu.addMenuButton(programFab);
        }
    }

    /**
     * Rebuilds StudentListResponse, then reads the student at position; position must be a valid
     * index into it. The school login is switched to this student's before funcGetNewCount runs,
     * because that request sends Constants.USER_ID and USER_PASSWORD.
     */
    private void funcSetLayout(int position) {
        response = new StudentListResponse(context);

        selected_position = position;
        StudentsModel studentModel = response.getData(position);

        String ossdName = studentModel.getOSSDName();
        String adminNumber = studentModel.getOSSDAdminNo();
        sex = studentModel.getOSSDSex();
        osIdNo = studentModel.getOSIdNo();
        filePath = studentModel.getFilePath();
        LatestVer =  studentModel.getLatestVer();
        M_ID =  studentModel.getM_IdNo();
        MS_ID =  studentModel.getMS_IdNo();
        MenuList =  studentModel.getMenuList();
        AppSettings =  studentModel.getAPP_SETTINGS();
        Website =  studentModel.getWebSite();


        PreferenceHelper.putToPreference(context, "M_IdNo", M_ID);
        PreferenceHelper.putToPreference(context, "MS_IdNo", MS_ID);
        PreferenceHelper.putToPreference(context, "Menu_List", MenuList);
        PreferenceHelper.putToPreference(context, "APP_SETTINGS", AppSettings);

        // home message is "<text>_<text size>"
        String homeMessage = studentModel.getHomeMessage();
        if(!Utils.isEmpty(homeMessage)) {
            String[] messageSplit = homeMessage.split("_");
            tv_homeMessage.setText(messageSplit[0]);
            float size = (float) Double.valueOf(messageSplit[1]).doubleValue();
            tv_homeMessage.setTextSize(size);
        } else {
            tv_homeMessage.setText("Student Home");
        }

        // These static credentials are used by every later request, including the count request at
        // the end of this method.
        Constants.USER_ID = studentModel.getSchoolUserID();
        Constants.USER_PASSWORD = studentModel.getSchoolPSWD();

        PreferenceHelper.putToPreference(context, "SCHOOL_USERID", studentModel.getSchoolUserID());
        PreferenceHelper.putToPreference(context, "SCHOOL_PSWD", studentModel.getSchoolPSWD());

        if (!Utils.isEmpty(ossdName))
            tv_profile_name.setText(ossdName);
        else
            tv_profile_name.setText("-");

        if (!Utils.isEmpty(adminNumber))
            tv_admin_no.setText(adminNumber);
        else
            tv_admin_no.setText("-");

        if (!Utils.isEmpty(filePath)) {
            if (!Utils.isEmpty(sex)) {
                if(sex.equalsIgnoreCase("Female")) {
                    Picasso.get().load(filePath).fit().placeholder(R.drawable.placeholder_profile_round).error(R.drawable.placeholder_profile_round).into(iv_profile_image);
                } else {
                    Picasso.get().load(filePath).fit().placeholder(R.drawable.male_image).error(R.drawable.male_image).into(iv_profile_image);
                }
            } else {
                Picasso.get().load(R.drawable.male_image).into(iv_profile_image);
            }
        } else {
            if (!Utils.isEmpty(sex)) {
                if(sex.equalsIgnoreCase("Female")) {
                    Picasso.get().load(R.drawable.placeholder_profile_round).into(iv_profile_image);
                } else {
                    Picasso.get().load(R.drawable.male_image).into(iv_profile_image);
                }
            } else {
                Picasso.get().load(R.drawable.male_image).into(iv_profile_image);
            }
        }

        // This is saved so that the next onCreate can reopen the same student.
        PreferenceHelper.putToPreference(context, "student_position", selected_position);

        funcGetNewCount(osIdNo);
    }

    /**
     * Entries are appended to listModels, so the caller must reset the list first; GridMenu does
     * this. Items appear in MenuList order. A status other than VISIBLE or DISABLE adds nothing.
     * Example: "PROFILE_VISIBLE,FEE_DISABLE_Ask office" gives a clickable PROFILE and a disabled
     * FEE whose tap shows "Ask office". A message containing '_' keeps only its first piece.
     */
    private void funcInflateArray() {

        if (!Utils.isEmpty(MenuList)) {
            // entries look like "<NAME>_<VISIBLE|DISABLE>[_<message>]"
            String[] arrayMenuList = MenuList.split(",");

            for(int i = 0; i< arrayMenuList.length; i++ ) {
                String itemNameTemp = arrayMenuList[i].split("_")[0];
                String isEnabledTemp = arrayMenuList[i].split("_")[1];
                String visibleMessage = "";

                // split() yields no third element when the entry has no message. The resulting
                // index exception leaves visibleMessage empty.
                try {
                    visibleMessage = arrayMenuList[i].split("_")[2];
                } catch (Exception ex) {
                    // entry has no message part
                }

                // Names are matched with contains(), so the order of these checks matters. "PAID
                // FEES" must be tested before "FEE", and "ONLINE EXAM" before "EXAM", or the
                // longer names would fall into the shorter branch.
                if (itemNameTemp.contains("PROFILE")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("PROFILE", R.drawable.ic_student, true, "", home_profile_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("PROFILE", R.drawable.ic_student_disable, false, visibleMessage, home_profile_count));

                } else if (itemNameTemp.contains("ATTENDANCE")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("ATTENDANCE", R.drawable.ic_attendance, true, "", home_attendance_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("ATTENDANCE", R.drawable.ic_attendance_disable, false, visibleMessage, home_attendance_count));

                } else if ( itemNameTemp.contains("PAID FEES")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("PAID FEES", R.drawable.ic_paid_fees, true, "", 0));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("PAID FEES", R.drawable.ic_paid_fees_disable, false, visibleMessage, 0));

                } else if (itemNameTemp.contains("FEE")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("FEE", R.drawable.ic_fee, true, "", home_fee_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("FEE", R.drawable.ic_fee_disable, false, visibleMessage, home_fee_count));

                } else if (itemNameTemp.contains("NEWS")) {

                    String tilteNews = "NEWS";
                    // For this one M_ID/MS_ID pair the item is titled PROGRAMME. The click handler
                    // has a matching PROGRAMME case that opens the same NewsActivity.
                    if (M_ID.equals("34") && MS_ID.equals("40"))
                         tilteNews = "PROGRAMME";

                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel(tilteNews, R.drawable.ic_news, true, "", home_news_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel(tilteNews, R.drawable.ic_news_disable, false, visibleMessage, home_news_count));

                } else if (itemNameTemp.contains("ONLINE EXAM")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("ONLINE EXAM", R.drawable.ic_online_exam, true, "", 0));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("ONLINE EXAM", R.drawable.ic_online_exam, false, visibleMessage, 0));

                } else if (itemNameTemp.contains("EXAM")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("EXAM", R.drawable.ic_exam, true, "", home_exam_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("EXAM", R.drawable.ic_exam_disable, false, visibleMessage, home_exam_count));

                } else if (itemNameTemp.contains("MESSAGE")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("MESSAGE", R.drawable.ic_message, true, "", home_message_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("MESSAGE", R.drawable.ic_message_disable, false, visibleMessage, home_message_count));

                } else if (itemNameTemp.contains("DOWNLOAD")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("DOWNLOAD", R.drawable.ic_downloads, true, "", home_download_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("DOWNLOAD", R.drawable.ic_downloads_disable, false, visibleMessage, home_download_count));

                } else if (itemNameTemp.contains("ACTIVITY")) {

                    String tilteActivity = "ACTIVITY";

                    // This uses the same M_ID/MS_ID pair as the NEWS rename. CLASS ACTIVITY is
                    // handled together with ACTIVITY on click.
                    if (M_ID.equals("34") && MS_ID.equals("40"))
                        tilteActivity = "CLASS ACTIVITY";

                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel(tilteActivity, R.drawable.ic_assignment, true, "", home_activity_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel(tilteActivity, R.drawable.ic_assignment_disable, false, visibleMessage, home_activity_count));

                } else if (itemNameTemp.contains("CANTEEN")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("CANTEEN", R.drawable.ic_canteen, true, "", home_canteen_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("CANTEEN", R.drawable.ic_canteen_disable, false, visibleMessage, home_canteen_count));

                } else if (itemNameTemp.contains("BUS")) {

                    String tilteBus = "BUS";

                    // For these M_ID values the bus item is titled TRANSPORT. The click handler
                    // treats BUS and TRANSPORT alike.
                    if (M_ID.equals("50") || M_ID.equals("51") || M_ID.equals("52") || M_ID.equals("53") || M_ID.equals("54"))
                        tilteBus = "TRANSPORT";

                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel(tilteBus, R.drawable.ic_bus, true, "", 0));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel(tilteBus, R.drawable.ic_bus_disable, false, visibleMessage, 0));

                } else if (itemNameTemp.contains("NOTES")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("NOTES", R.drawable.ic_lesson, true, "", home_lesson_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("NOTES", R.drawable.ic_lesson_disable, false, visibleMessage, home_lesson_count));

                } else if (itemNameTemp.contains("E-CLASS")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("E-CLASS", R.drawable.ic_video, true, "", home_lesson_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("E-CLASS", R.drawable.ic_video, false, visibleMessage, home_lesson_count));

                } else if (itemNameTemp.contains("LIVE CLASS")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("LIVE CLASS", R.drawable.ic_live_class, true, "", home_liveclass_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("LIVE CLASS", R.drawable.ic_live_class, false, visibleMessage, home_liveclass_count));

                } else if (itemNameTemp.contains("SUPPORT")) {
                    if (isEnabledTemp.equals("VISIBLE"))
                        listModels.add(new ListItemsModel("SUPPORT", R.drawable.ic_support, true, "", home_support_count));
                    else if(isEnabledTemp.equals("DISABLE"))
                        listModels.add(new ListItemsModel("SUPPORT", R.drawable.ic_support_disable, false, visibleMessage, home_support_count));

                } else if (itemNameTemp.contains("WEBSITE")) {
                if (isEnabledTemp.equals("VISIBLE"))
                    listModels.add(new ListItemsModel("SCHOOL WEBSITE", R.drawable.ic_website, true, "", 0));
                else if(isEnabledTemp.equals("DISABLE"))
                    listModels.add(new ListItemsModel("SCHOOL WEBSITE", R.drawable.ic_website, false, visibleMessage, 0));

            } else if (itemNameTemp.contains("UPLOADS")) {
                if (isEnabledTemp.equals("VISIBLE"))
                    listModels.add(new ListItemsModel("UPLOADS", R.drawable.ic_upload, true, "", 0));
                else if(isEnabledTemp.equals("DISABLE"))
                    listModels.add(new ListItemsModel("UPLOADS", R.drawable.ic_upload, false, visibleMessage, 0));

            }
            }
        }
    }

    /**
     * Counts are stored per student under the item name plus osIdNo. They are capped at 99 for
     * display only; for example, a stored 140 shows as 99 and the stored value is unchanged.
     */
    private void initCount() {
        home_profile_count = PreferenceHelper.getFromPreference(context, "home_profile_count"+osIdNo, 0);
        home_attendance_count = PreferenceHelper.getFromPreference(context, "home_attendance_count" +osIdNo, 0);
        home_fee_count = PreferenceHelper.getFromPreference(context, "home_fee_count" +osIdNo, 0);
        home_news_count = PreferenceHelper.getFromPreference(context, "home_news_count" +osIdNo, 0);
        home_exam_count = PreferenceHelper.getFromPreference(context, "home_exam_count" +osIdNo, 0);
        home_message_count = PreferenceHelper.getFromPreference(context, "home_message_count" +osIdNo, 0);
        home_download_count = PreferenceHelper.getFromPreference(context, "home_download_count" +osIdNo, 0);
        home_activity_count = PreferenceHelper.getFromPreference(context, "home_activity_count" +osIdNo, 0);
        home_canteen_count = PreferenceHelper.getFromPreference(context, "home_canteen_count" +osIdNo, 0);
        home_lesson_count = PreferenceHelper.getFromPreference(context, "home_lesson_count" +osIdNo, 0);
        home_liveclass_count = PreferenceHelper.getFromPreference(context, "home_liveclass_count" +osIdNo, 0);
        home_support_count = PreferenceHelper.getFromPreference(context, "home_support_count" +osIdNo, 0);
        if (home_profile_count > 99)
            home_profile_count = 99;
        if (home_attendance_count > 99)
            home_attendance_count = 99;
        if (home_fee_count > 99)
            home_fee_count = 99;
        if (home_news_count > 99)
            home_news_count = 99;
        if (home_exam_count > 99)
            home_exam_count = 99;
        if (home_message_count > 99)
            home_message_count = 99;
        if (home_download_count > 99)
            home_download_count = 99;
        if (home_activity_count > 99)
            home_activity_count = 99;
        if (home_canteen_count > 99)
            home_canteen_count = 99;
        if (home_lesson_count > 99)
            home_lesson_count = 99;
        if (home_liveclass_count > 99)
            home_liveclass_count = 99;
        if (home_support_count > 99)
            home_support_count = 99;
    }

    private void funLoadGrid() {
        GridListAdapter adapter = new GridListAdapter(context, listModels);
        rv_menu_items.setAdapter(adapter);
    }

    /**
     * Order matters: counts are read first because funcInflateArray passes them into each item.
     * The list is then replaced and the adapter is attached.
     */
    public void GridMenu() {
        initCount();

        listModels = new ArrayList<>();

        funcInflateArray();

        funLoadGrid();
    }


    public static StudentDetailActivity getInstance() {
        return  instance_StudentDetailActivity;
    }

    /**
     * The flag and CALL_API are set before sending, so that the reply is routed to the NEW_COUNT
     * branch.
     */
    private void funcGetNewCount(String osIdNo) {

        NewCountFlag = true;
        CALL_API = NEW_COUNT;

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("OSIDNO",  osIdNo);
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL+"LOAD_NEW_COUNT", webServiceListener, postParam, false);
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {

        @RequiresApi(api = 26)
        @Override
        public void onServiceResponse(String response) {
            try {
                // The reply must carry "status" and "message". A missing key raises JSONException,
                // which shows the generic error toast.
                JSONObject jsonObject = new JSONObject(response);

                Boolean status = jsonObject.getBoolean("status");
                jsonObject.getString("message");

                if(CALL_API == NEW_COUNT) {

                    NewCountFlag = false;

                    // Counts are reset before parsing. With a false status they stay 0, while the
                    // stored preferences keep their old values.
                    NewsCount=0;
                    ExamCount=0;
                    MessageCount=0;
                    DownloadCount=0;
                    ActivityCount=0;

                    if(status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Only the first element of the result array is read. The counts arrive as
                        // strings and are parsed to int.
                        JSONObject result_json = jsonArray.getJSONObject(0);

                        String newCount =  result_json.getString("NewsCount");
                        NewsCount = Integer.valueOf(newCount);
                        PreferenceHelper.putToPreference(context, "home_news_count" +osIdNo, NewsCount);

                        String examCount =  result_json.getString("ExamCount");
                        ExamCount = Integer.valueOf(examCount);
                        PreferenceHelper.putToPreference(context, "home_exam_count" +osIdNo, ExamCount);

                        String messageCount =  result_json.getString("MessageCount");
                        MessageCount = Integer.valueOf(messageCount);
                        PreferenceHelper.putToPreference(context, "home_message_count" +osIdNo, MessageCount);

                        String downloadCount =  result_json.getString("DownloadCount");
                        DownloadCount = Integer.valueOf(downloadCount);
                        PreferenceHelper.putToPreference(context, "home_download_count" +osIdNo, DownloadCount);

                        String activityCount =  result_json.getString("ActivityCount");
                        ActivityCount = Integer.valueOf(activityCount);
                        PreferenceHelper.putToPreference(context, "home_activity_count" +osIdNo, ActivityCount);

                        String liveClassCount =  result_json.getString("LiveClassCount");
                        LiveClassCount = Integer.valueOf(liveClassCount);
                        PreferenceHelper.putToPreference(context, "home_liveclass_count" +osIdNo, LiveClassCount);
                    }

                    // flag the support item when a newer app version exists
                    if (!Utils.isEmpty(LatestVer)) {
                        int updateCheck = Integer.valueOf(LatestVer);
                        if(updateCheck > 115)
                            PreferenceHelper.putToPreference(context, "home_support_count" +osIdNo, 1);
                        else
                            PreferenceHelper.putToPreference(context, "home_support_count" +osIdNo, 0);
                    }

                    // The student list is requested only after the count reply arrives. Both
                    // requests share webServiceListener and are told apart by CALL_API, so
                    // starting this call earlier would overwrite NEW_COUNT while the count request
                    // is still in flight.
                    funcsetBadge();

                    funcListStudents();

                } else if(CALL_API == LIST_STUDENT) {

                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    if (status) {
                        // The raw reply is stored under "list_response" before the version check
                        // and the layout refresh below.
                        PreferenceHelper.putToPreference(context, "list_response", response);

                        ArrayList<StudentsModel> clone = new ArrayList<StudentsModel>();

                        // Only the first student's VerCode decides whether the update screen
                        // opens.
                        clone.add(new Gson().fromJson(jsonArray.get(0).toString(), StudentsModel.class));

                        int verCode = Integer.valueOf(clone.get(0).getVerCode());

                        // finish() does not return from this method, so the lines below still run
                        // after UpdateActivity is started.
                        if(verCode > 115) {
                            PreferenceHelper.putToPreference(context, "version_code", verCode);
                            Intent intent = new Intent(StudentDetailActivity.this, UpdateActivity.class);
                            intent.putExtra("PARAM1", clone.get(0).getUpdateMsg());
                            startActivity(intent);
                            finish();
                        }

                        StudentListResponse studentListResponse = new StudentListResponse(context);

                        // This only hides the switcher when the list has shrunk to one student.
                        // Its buttons are not rebuilt here.
                        if (studentListResponse.getArraySize() <= 1){
                            fab_menu.setVisibility(View.GONE);
                        }

                        int position = studentListResponse.getPosition(osIdNo);
                        StudentsModel studentModel = studentListResponse.getData(position);

                        // Layout is redone only when the server's menu string differs from the one
                        // on screen. funcSetLayout starts another LOAD_NEW_COUNT, and that reply
                        // lists students again. The second pass finds equal menus and stops there,
                        // so the two requests do not keep calling each other.
                        if (!MenuList.equals(studentModel.getMenuList())) {
                            funcSetLayout(position);
                            GridMenu();
                            funcsetBadge();
                        }

                    } else {
                        // A false status sends the user to registration and closes this screen.
                        Intent intent = new Intent(StudentDetailActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    /**
     * This rebuilds the grid so it shows the new counts, then sets the launcher badge to the total
     * from CalculateBadge. A total of 0 or less clears the badge.
     */
    @RequiresApi(api = 26)
    private void funcsetBadge() {

        GridMenu();

        int notiCount = CalculateBadge.SetNotificationBadge(osIdNo);

        if (notiCount > 0)
            BadgeUtils.setBadge(context, notiCount);
        else
            BadgeUtils.clearBadge(context);
    }

    /**
     * A second back press within 3 seconds exits. After 3 * 1000 ms the flag resets, and the next
     * press shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }

            }, 3 * 1000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Credentials are reloaded from the values funcSetLayout saved, because the static
        // Constants may have been changed while this screen was stopped.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        if (!NewCountFlag)
            funcListStudents();
    }

    /**
     * The list request carries the stored mobile number and the fixed version 115, plus the
     * current school login.
     */
    private void funcListStudents() {

        CALL_API = LIST_STUDENT;

        String mob = PreferenceHelper.getFromPreference(context, "mobile_number", null);

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("Mob",  mob);
        postParam.put("VerCode", String.valueOf(115));
        postParam.put("Userid", Constants.USER_ID);
        postParam.put("Password", Constants.USER_PASSWORD);

        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.GENERAL_URL+"LOAD_STUDENTDETAILSFORREG", webServiceListener, postParam, false);
    }

}
