/*
 * Shows one student's profile, fetched from a web service and split into personal and parental
 * sections. onCreate loads the stored credentials into the shared static fields of Constants and
 * binds the views. If a network is available, it reads the "PARAM1" index from the intent, looks
 * up that student through StudentListResponse and posts a LOAD_STUDENTPROFILE request. The
 * listener parses the JSON reply and maps the first result element with Gson into a
 * StudentDetailModel. It then hands that model to funcSetProfileData, which fills the views, hides
 * rows with no data and reveals the scroll layout. onClick later reads the profilePhoto, sex and
 * busPoint fields that this binding step sets, so a tap before the reply arrives sees their
 * initial values.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.StudentDetailModel;
import com.dalmelix.cncentral.models.StudentsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the single onClick method handles the back icon, the profile
 * image and both section tabs by switching on the view id.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fields point at this same instance; one is typed as Activity for helpers that take an
     * Activity, the other as Context for helpers that take a Context.
     */
    private Activity activity = ProfileActivity.this;
    private Context context = ProfileActivity.this;

    private ImageView iv_profile_image;
    private TextView tv_profile_name, tv_email, tv_class, tv_empty, tv_sex, tv_dob, tv_emergency_name, tv_emergency_mobile,
            tv_admission_number, tv_date_admission, tv_academic_year, tv_address, tv_temp_address, tv_nationality, tv_father_name, tv_father_mobile, tv_mother_name, tv_mother_mobile,
            tv_sms_number, tv_aadhar_number, tv_category, tv_buspoint, tv_caste, tv_religion;

    private LinearLayout ll_transportation_details, ll_route_number, ll_point_name, ll_morning_time, ll_evening_time;
    private TextView tv_route_number, tv_point_name, tv_morning_time, tv_evening_time, tv_parental_details, tv_personal_details;
    private ScrollView main_layout;
    /**
     * The father, mother and emergency rows make up the parental section; most of the other rows
     * belong to the personal section, and the two tabs in onClick swap which group is visible.
     */
    private LinearLayout ll_father_name, ll_father_mobile, ll_mother_name, ll_mother_mobile, ll_emergency_name, ll_emergency_mobile,
            ll_email, ll_sms_number, ll_aadhar_number, ll_buspoint, ll_category, ll_religion, ll_caste,
            ll_taddress, ll_paddress, ll_nationality, ll_personal_details, ll_date_admission, ll_academic_year, ll_dob;
    /**
     * Set in funcSetProfileData from the response and read again in onClick to build the enlarged
     * photo dialog; they stay null until the profile reply has been bound.
     */
    private String profilePhoto, sex;
    /**
     * Starts as an empty string rather than null and is replaced by the model value on response;
     * the personal tab checks it to decide whether the bus point row may be shown.
     */
    private String busPoint = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The request parameters are taken from these static fields, so they must be filled before
        // funcListStudents runs; an empty string is used when nothing was saved.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

        // Must run before the network check, because the offline branch writes to tv_empty and the
        // response handler writes to the views bound here.
        funcInitialise();

        if (Utils.isNetworkAvailable(activity)) {
            // Index of the student in the list held by StudentListResponse; when the extra is
            // absent it defaults to 0, so the first student is loaded.
            int pos = getIntent().getIntExtra("PARAM1", 0);
            funcListStudents(pos);
        } else {
            // Without a network no request is sent and the screen only shows this message; nothing
            // in this activity retries later.
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view, wires the click listeners, and starts in the personal section by hiding
     * the six parental rows, so it must run once before any data is bound.
     */
    private void funcInitialise() {
        main_layout = (ScrollView) findViewById(R.id.main_layout);
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_title.setText("Profile");



        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_profile_image = (ImageView) findViewById(R.id.iv_profile_image);
        tv_profile_name = (TextView) findViewById(R.id.tv_profile_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_dob = (TextView) findViewById(R.id.tv_dob);
        tv_emergency_name = (TextView) findViewById(R.id.tv_emergency_name);
        tv_emergency_mobile = (TextView) findViewById(R.id.tv_emergency_mobile);
        tv_admission_number = (TextView) findViewById(R.id.tv_admission_number);
        tv_date_admission = (TextView) findViewById(R.id.tv_date_admission);
        tv_academic_year = (TextView) findViewById(R.id.tv_academic_year);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_temp_address = (TextView) findViewById(R.id.tv_temp_address);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        tv_father_name = (TextView) findViewById(R.id.tv_father_name);
        tv_father_mobile = (TextView) findViewById(R.id.tv_father_mobile);
        tv_mother_name = (TextView) findViewById(R.id.tv_mother_name);
        tv_mother_mobile = (TextView) findViewById(R.id.tv_mother_mobile);
        tv_sms_number = (TextView) findViewById(R.id.tv_sms_number);
        tv_aadhar_number = (TextView) findViewById(R.id.tv_aadhar_number);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_buspoint = (TextView) findViewById(R.id.tv_buspoint);
        tv_caste = (TextView) findViewById(R.id.tv_caste);
        tv_religion = (TextView) findViewById(R.id.tv_religion);
        tv_route_number = (TextView) findViewById(R.id.tv_route_number);
        tv_point_name = (TextView) findViewById(R.id.tv_point_name);
        tv_morning_time = (TextView) findViewById(R.id.tv_morning_time);
        tv_evening_time = (TextView) findViewById(R.id.tv_evening_time);

        ll_route_number = (LinearLayout) findViewById(R.id.ll_route_number);
        ll_point_name = (LinearLayout) findViewById(R.id.ll_point_name);
        ll_morning_time = (LinearLayout) findViewById(R.id.ll_morning_time);
        ll_evening_time = (LinearLayout) findViewById(R.id.ll_evening_time);
        ll_transportation_details = (LinearLayout) findViewById(R.id.ll_transportation_details);

        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        ll_buspoint = (LinearLayout) findViewById(R.id.ll_buspoint);
        ll_caste = (LinearLayout) findViewById(R.id.ll_caste);
        ll_religion = (LinearLayout) findViewById(R.id.ll_religion);
        ll_sms_number = (LinearLayout) findViewById(R.id.ll_sms_number);
        ll_aadhar_number = (LinearLayout) findViewById(R.id.ll_aadhar_number);
        ll_mother_mobile = (LinearLayout) findViewById(R.id.ll_mother_mobile);
        ll_mother_name = (LinearLayout) findViewById(R.id.ll_mother_name);
        ll_father_mobile = (LinearLayout) findViewById(R.id.ll_father_mobile);
        ll_father_name = (LinearLayout) findViewById(R.id.ll_father_name);
        ll_nationality = (LinearLayout) findViewById(R.id.ll_nationality);
        ll_paddress = (LinearLayout) findViewById(R.id.ll_paddress);
        ll_taddress = (LinearLayout) findViewById(R.id.ll_taddress);
        ll_emergency_name = (LinearLayout) findViewById(R.id.ll_emergency_name);
        ll_emergency_mobile = (LinearLayout) findViewById(R.id.ll_emergency_mobile);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);

        tv_personal_details = (TextView) findViewById(R.id.tv_personal_details);
        tv_parental_details = (TextView) findViewById(R.id.tv_parental_details);
        ll_personal_details = (LinearLayout) findViewById(R.id.ll_personal_details);
        ll_date_admission = (LinearLayout) findViewById(R.id.ll_date_admission);
        ll_academic_year = (LinearLayout) findViewById(R.id.ll_academic_year);
        ll_dob = (LinearLayout) findViewById(R.id.ll_dob);

        tv_personal_details.setOnClickListener(this);
        tv_parental_details.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Initial state matches the personal tab being selected: parental rows are hidden until
        // the parental tab is tapped.
        ll_father_name.setVisibility(View.GONE);
        ll_father_mobile.setVisibility(View.GONE);
        ll_mother_name.setVisibility(View.GONE);
        ll_mother_mobile.setVisibility(View.GONE);
        ll_emergency_name.setVisibility(View.GONE);
        ll_emergency_mobile.setVisibility(View.GONE);

        iv_profile_image.setOnClickListener(this);
    }

    //click handler for back, profile image and the details tabs
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_profile_image:
                // The enlarged view is offered only once a photo path has been received; otherwise
                // the tap falls through to break and does nothing.
                if (!Utils.isEmpty(profilePhoto)) {
                    // Inflated with no parent because the dialog supplies the container once the
                    // view is passed to setView.
                    View view_photo = getLayoutInflater().inflate(R.layout.dialog_viewphoto, null);
                    ImageView iv_photo = (ImageView) view_photo.findViewById(R.id.iv_photo);
                    // Chooses the placeholder and error image by sex: "Female" in any letter case,
                    // such as "FEMALE", gets the round placeholder, and any other non-empty value
                    // gets the male image. When sex is empty, only the male drawable is loaded and
                    // the photo URL is not used.
                    if (!Utils.isEmpty(sex)) {
                        if (sex.equalsIgnoreCase("Female")) {
                            Picasso.get()
                                    .load(profilePhoto)
                                    .fit()
                                    .placeholder(R.drawable.placeholder_profile_round)
                                    .error(R.drawable.placeholder_profile_round)
                                    .into(iv_photo);
                        } else {
                            Picasso.get()
                                    .load(profilePhoto)
                                    .fit()
                                    .placeholder(R.drawable.male_image)
                                    .error(R.drawable.male_image)
                                    .into(iv_photo);
                        }
                    } else {
                        Picasso.get()
                                .load(R.drawable.male_image)
                                .into(iv_photo);
                    }
                    // A new dialog is built on every tap; setting it cancelable lets the back
                    // button or a tap outside dismiss it.
                    AlertDialog.Builder photoDialog = new AlertDialog.Builder(context);
                    photoDialog.setView(view_photo);
                    photoDialog.setCancelable(true);
                    AlertDialog dialog_view_photo = photoDialog.create();
                    dialog_view_photo.show();
                }
                break;
            case R.id.tv_parental_details:
                // The selected tab is drawn white with black text and the other tab in the primary
                // color with white text; the personal branch below applies the mirror image.
                tv_personal_details.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                tv_personal_details.setTextColor(context.getResources().getColor(R.color.white));
                tv_parental_details.setBackgroundColor(context.getResources().getColor(R.color.white));
                tv_parental_details.setTextColor(context.getResources().getColor(R.color.black));

                // All six parental rows are made visible here whatever funcSetProfileData did with
                // them, including any it hid because their value was empty.
                ll_father_name.setVisibility(View.VISIBLE);
                ll_father_mobile.setVisibility(View.VISIBLE);
                ll_mother_name.setVisibility(View.VISIBLE);
                ll_mother_mobile.setVisibility(View.VISIBLE);
                ll_emergency_name.setVisibility(View.VISIBLE);
                ll_emergency_mobile.setVisibility(View.VISIBLE);

                // Hides the personal rows; the admission number, class, name and sex views are not
                // in either list, so they stay as they are on both tabs.
                ll_academic_year.setVisibility(View.GONE);
                ll_date_admission.setVisibility(View.GONE);
                ll_dob.setVisibility(View.GONE);
                ll_nationality.setVisibility(View.GONE);
                ll_paddress.setVisibility(View.GONE);
                ll_taddress.setVisibility(View.GONE);
                ll_aadhar_number.setVisibility(View.GONE);
                ll_religion.setVisibility(View.GONE);
                ll_caste.setVisibility(View.GONE);
                ll_category.setVisibility(View.GONE);
                ll_buspoint.setVisibility(View.GONE);
                ll_email.setVisibility(View.GONE);
                ll_sms_number.setVisibility(View.GONE);

                break;
            case R.id.tv_personal_details:
                tv_parental_details.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                tv_parental_details.setTextColor(context.getResources().getColor(R.color.white));
                tv_personal_details.setBackgroundColor(context.getResources().getColor(R.color.white));
                tv_personal_details.setTextColor(context.getResources().getColor(R.color.black));

                ll_academic_year.setVisibility(View.VISIBLE);
                ll_date_admission.setVisibility(View.VISIBLE);
                ll_dob.setVisibility(View.VISIBLE);
                ll_nationality.setVisibility(View.VISIBLE);
                ll_paddress.setVisibility(View.VISIBLE);
                ll_taddress.setVisibility(View.VISIBLE);
                ll_aadhar_number.setVisibility(View.VISIBLE);
                ll_religion.setVisibility(View.VISIBLE);
                ll_caste.setVisibility(View.VISIBLE);
                ll_category.setVisibility(View.VISIBLE);
                // Unlike the other personal rows, the bus point row comes back only when a bus
                // point value was received, so a profile without one keeps it hidden after
                // switching tabs.
                if (!Utils.isEmpty(busPoint)) {
                    ll_buspoint.setVisibility(View.VISIBLE);

                }
                ll_email.setVisibility(View.VISIBLE);
                ll_sms_number.setVisibility(View.VISIBLE);

                // The parental rows are hidden again so that only one section is visible at a
                // time.
                ll_father_name.setVisibility(View.GONE);
                ll_father_mobile.setVisibility(View.GONE);
                ll_mother_name.setVisibility(View.GONE);
                ll_mother_mobile.setVisibility(View.GONE);
                ll_emergency_name.setVisibility(View.GONE);
                ll_emergency_mobile.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    //webservice call to fetch data from webservice
    private void funcListStudents(int pos) {
        // Looks the student up again by position through StudentListResponse and uses its OSIDNO
        // as the key for the profile request. The map keys are sent as they stand, alongside the
        // credentials loaded in onCreate or onRestart. The URL is the profile base address with
        // the endpoint name appended, and the reply comes back through webServiceListener.
        StudentListResponse studentResponse = new StudentListResponse(context);
        StudentsModel lstStudent = studentResponse.getData(pos);
        String OSIDNO = lstStudent.getOSIdNo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OSIDNO", OSIDNO);
        params.put("Userid", Constants.USER_ID);
        params.put("Password", Constants.USER_PASSWORD);
        String URL = ServiceConstants.PROFILE_URL + "LOAD_STUDENTPROFILE";
        ServiceUtils.makeJSONPostNewRequest(context, URL, webServiceListener, params, true);
    }

    //webService handler
    private WebServiceListener webServiceListener = new WebServiceListener() {
        // Receives the raw reply as a string and expects an object carrying "status", "message"
        // and, on success, a "result" array.
        @Override
        public void onServiceResponse(String responseString) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // getBoolean and getString throw JSONException when a key is missing or of the
                // wrong type; the catch below then shows a generic toast instead of crashing.
                boolean isSuccess = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");

                if (isSuccess) {
                    // Only the first element of the result array is used. When the array is empty,
                    // nothing is bound and the screen keeps whatever state onCreate left.
                    JSONArray result = jsonObject.getJSONArray("result");
                    if (result.length() > 0) {
                        Gson gson = new Gson();
                        StudentDetailModel lstStudent = gson.fromJson(result.get(0).toString(), StudentDetailModel.class);
                        if (lstStudent != null)
                            funcSetProfileData(lstStudent);
                    }
                } else {
                    // On a false status, the server's message, trimmed of surrounding whitespace,
                    // is shown in an alert.
                    Utils.funcShowAlertCallback(activity, message.trim());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {

        }
    };

    //set profile data to views and hide the empty rows
    private void funcSetProfileData(StudentDetailModel lstStudent) {
        // Copies each model value into its view, using "-" or "Not Available" as a placeholder for
        // some empty values. For most optional fields it hides the whole row instead. It finally
        // swaps the empty-state message for the scroll layout.
        String email, emergencyname, emergencymobile, admissionNumber, dateAdmission, academicYear, address, tempAddress, nationality, fatherName, fatherMobile, motherName, motherMobile, aadharNumber, category, casteName, religion, osSMSNumber, className, sectionName, studentName, dateOfBirth;
        // These two assignments refresh the fields that onClick reads for the enlarged photo.
        profilePhoto = lstStudent.getFilePath();
        email = lstStudent.getOSSDEmail();
        className = lstStudent.getOSGSStandard();
        sectionName = lstStudent.getOSGSDivision();
        studentName = lstStudent.getOSSDName();
        sex = lstStudent.getOSSDSex();
        dateOfBirth = lstStudent.getOSSDDOB();
        // Picks the header image in four cases. With a photo and sex "Female", the URL loads with
        // the round placeholder; with a photo and any other non-empty sex, it uses the male image.
        // With a photo but no sex, only the male drawable is shown. With no photo, the drawable is
        // chosen by sex alone.
        if (!Utils.isEmpty(profilePhoto)) {
            if (!Utils.isEmpty(sex)) {
                if (sex.equalsIgnoreCase("Female")) {
                    Picasso.get()
                            .load(profilePhoto)
                            .fit()
                            .placeholder(R.drawable.placeholder_profile_round)
                            .error(R.drawable.placeholder_profile_round)
                            .into(iv_profile_image);
                } else {
                    Picasso.get()
                            .load(profilePhoto)
                            .fit()
                            .placeholder(R.drawable.male_image)
                            .error(R.drawable.male_image)
                            .into(iv_profile_image);
                }
            } else {
                Picasso.get()
                        .load(R.drawable.male_image)
                        .into(iv_profile_image);
            }
        } else {
            if (!Utils.isEmpty(sex)) {
                if (sex.equalsIgnoreCase("Female")) {
                    Picasso.get()
                            .load(R.drawable.placeholder_profile_round)
                            .into(iv_profile_image);
                } else {
                    Picasso.get()
                            .load(R.drawable.male_image)
                            .into(iv_profile_image);
                }
            } else {
                Picasso.get()
                        .load(R.drawable.male_image)
                        .into(iv_profile_image);
            }
        }
        if (!Utils.isEmpty(studentName))
            tv_profile_name.setText(studentName);
        else
            tv_profile_name.setText("-");
        // Class and section are joined with a space only when both are present, for example "VII"
        // and "B" give "VII B"; if either is empty, "-" is shown.
        if (!Utils.isEmpty(className) && !Utils.isEmpty(sectionName))
            tv_class.setText(className + " " + sectionName);
        else tv_class.setText("-");
        if (!Utils.isEmpty(sex))
            tv_sex.setText(sex);
        else tv_sex.setText("-");
        // Reformats the server's month-first date time into a day-first date, for example
        // "03/15/2010 12:00:00" becomes "15/03/2010".
        if (!Utils.isEmpty(dateOfBirth))
            tv_dob.setText(Utils.parseDate(dateOfBirth, "MM/dd/yyyy hh:mm:ss", "dd/MM/yyyy"));
        else tv_dob.setText("-");
        emergencyname = lstStudent.getOSSDEmerName();
        emergencymobile = lstStudent.getOSSDEmerMobileNo();
        // Email keeps its row and shows "Not Available" when empty, while the emergency rows below
        // are hidden instead.
        if (!Utils.isEmpty(email))
            tv_email.setText(email);
        else
            tv_email.setText("Not Available");
        if (!Utils.isEmpty(emergencyname))
            tv_emergency_name.setText(emergencyname);
        else ll_emergency_name.setVisibility(View.GONE);
        if (!Utils.isEmpty(emergencymobile))
            tv_emergency_mobile.setText(emergencymobile);
        else ll_emergency_mobile.setVisibility(View.GONE);
        admissionNumber = lstStudent.getOSSDAdminNo();
        category = lstStudent.getOSSDTCStatus();
        dateAdmission = lstStudent.getOSSDDateOfAdmin();
        academicYear = lstStudent.getOSSDAcadYear();
        if (!Utils.isEmpty(admissionNumber))
            tv_admission_number.setText(admissionNumber);
        else tv_admission_number.setText("-");
        if (!Utils.isEmpty(dateAdmission))
            tv_date_admission.setText(Utils.parseDate(dateAdmission, "MM/dd/yyyy hh:mm:ss", "dd/MM/yyyy"));
        else tv_date_admission.setText("-");
        if (!Utils.isEmpty(academicYear))
            tv_academic_year.setText(academicYear);
        else tv_academic_year.setText("-");

        address = lstStudent.getOSSDPerAddress();
        tempAddress = lstStudent.getOSSDTempAddress();
        nationality = lstStudent.getOSSDNationality();
        fatherName = lstStudent.getOSPDFathersName();
        fatherMobile = lstStudent.getOSPDFatherMobileNo();
        motherName = lstStudent.getOSPDMothersName();
        motherMobile = lstStudent.getOSPDMothersMobileNo();
        aadharNumber = lstStudent.getOSSDAadharNo();
        osSMSNumber = lstStudent.getOSSDSMSNumber();
        religion = lstStudent.getOSRLReligion();
        casteName = lstStudent.getOSRLCaste();
        category = lstStudent.getOSRLCategory();
        // Kept in the field, not a local, because the personal tab handler in onClick checks it
        // again after binding.
        busPoint = lstStudent.getOB_BusPointName();
        // Becomes true as soon as any of the following fields has a value, including the parental
        // ones. Only when every one is empty is the whole ll_personal_details block hidden.
        boolean isPersonaldetails = false;
        if (!Utils.isEmpty(address)) {
            tv_address.setText(address);
            isPersonaldetails = true;
        } else {
            ll_paddress.setVisibility(View.GONE);
        }
        if (!Utils.isEmpty(tempAddress)) {
            tv_temp_address.setText(tempAddress);
            isPersonaldetails = true;
        } else
            ll_taddress.setVisibility(View.GONE);
        if (!Utils.isEmpty(nationality)) {
            tv_nationality.setText(nationality);
            isPersonaldetails = true;
        } else
            ll_nationality.setVisibility(View.GONE);
        if (!Utils.isEmpty(fatherName)) {
            tv_father_name.setText(fatherName);
            isPersonaldetails = true;
        } else
            ll_father_name.setVisibility(View.GONE);
        if (!Utils.isEmpty(fatherMobile)) {
            tv_father_mobile.setText(fatherMobile);
            isPersonaldetails = true;
        } else
            ll_father_mobile.setVisibility(View.GONE);
        if (!Utils.isEmpty(motherName)) {
            tv_mother_name.setText(motherName);
            isPersonaldetails = true;
        } else
            ll_mother_name.setVisibility(View.GONE);
        if (!Utils.isEmpty(motherMobile)) {
            tv_mother_mobile.setText(motherMobile);
            isPersonaldetails = true;
        } else
            ll_mother_mobile.setVisibility(View.GONE);
        if (!Utils.isEmpty(aadharNumber)) {
            tv_aadhar_number.setText(aadharNumber);
            isPersonaldetails = true;
        } else
            ll_aadhar_number.setVisibility(View.GONE);
        if (!Utils.isEmpty(osSMSNumber)) {
            tv_sms_number.setText(osSMSNumber);
            isPersonaldetails = true;
        } else
            ll_sms_number.setVisibility(View.GONE);
        if (!Utils.isEmpty(religion)) {
            tv_religion.setText(religion);
            isPersonaldetails = true;
        } else
            ll_religion.setVisibility(View.GONE);
        if (!Utils.isEmpty(casteName)) {
            tv_caste.setText(casteName);
            isPersonaldetails = true;
        } else
            ll_caste.setVisibility(View.GONE);
        if (!Utils.isEmpty(category)) {
            tv_category.setText(category);
            isPersonaldetails = true;
        } else
            ll_category.setVisibility(View.GONE);
        if (!Utils.isEmpty(busPoint)) {
            tv_buspoint.setText(busPoint);
            isPersonaldetails = true;
        } else
            ll_buspoint.setVisibility(View.GONE);
        if (!isPersonaldetails) {
            ll_personal_details.setVisibility(View.GONE);
        }
        // The content is revealed and the empty message hidden only after all views are filled, so
        // a partly bound profile is never shown.
        main_layout.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }


    /**
     * Reloads the credentials into the shared static fields each time the activity returns from
     * being stopped, so they match what is currently stored in preferences.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
