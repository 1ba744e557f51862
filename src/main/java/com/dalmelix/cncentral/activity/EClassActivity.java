/*
 * Shows the E-Class media files for one student on one day, lets the user move between days, and
 * opens a chosen file in the video player. On start it loads stored credentials into static
 * Constants fields, gets the student's OSIdNo from the position passed as PARAM1, builds today's
 * date as "dd MMM yyyy" and requests that day's files. The arrows, the date label and a
 * DatePickerDialog change the Date string and request the list again. All replies go to one
 * listener, which branches on CALL_API, set just before each request. A play click first fetches
 * video details, then records a VIEWED status and opens CastVdoPlayerActivity.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.MediaFilesListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.MediaFilesModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EClassActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request codes kept in CALL_API, so the shared listener knows which kind of reply it is
	 * parsing.
	 */
	private static final int LOAD_MEDIA_FILES			= 	101;
	private static final int LOAD_VIDEO_DETAILS			= 	102;

	private Activity activity									= 	this;
	private Context context										= 	this;

	private RecyclerView rv_activity;
	private TextView tv_empty, tv_activity_date;
	/**
	 * pos is the list position of the last play or download click; the video-details reply reads
	 * it to find the subject and details.
	 */
	private int mYear, mMonth, mDay, CALL_API, pos;
	/**
	 * Date holds the shown day as "dd MMM yyyy" in English and is parsed back by funChangeDate and
	 * funcShowCalendar, so it must keep that form. TodayDate is the day at start; comparing the
	 * two decides whether the forward arrow works.
	 */
	private String message 										= 	"No Class found", TodayDate = "", Date = "", month_name = "",
			osid_no, MF_IdNo = "";
	private ImageView iv_dateBack, iv_dateAdd;
	private boolean Update_Flag									=	false;
	private String APP_SETTINGS									=	"", OTP = "", PlayBackInfo = "", MFID = "";
	private MediaFilesListAdapter adapter;
	private ArrayList<MediaFilesModel> mediaFilesModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_details);

		// Every request below reads these static credential fields; onRestart reloads them the
		// same way.
		Constants.USER_ID										=	PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
		Constants.USER_PASSWORD									=	PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");

		// PARAM1 is an index into the stored student list; 0 is used when the extra is absent.
		int studentPos											= 	getIntent().getIntExtra("PARAM1", 0);
		StudentListResponse students							=	new StudentListResponse(context);
		osid_no													=	students.getData(studentPos).getOSIdNo();
		APP_SETTINGS											=	PreferenceHelper.getFromPreference(context, "APP_SETTINGS", null);
		funcInitialise();

		// The screen starts on today, so the forward arrow loses the handler funcInitialise gave
		// it, and clicks on it do nothing until an earlier day is shown.
		iv_dateAdd.setOnClickListener(null);
	}

	/**
	 * Replaces any earlier adapter with a new one over the given list, wired to the play and
	 * download callbacks, and shows the list in place of the empty message.
	 */
	private void funcSetAdapter(ArrayList<MediaFilesModel> json_value){
		adapter												=	new MediaFilesListAdapter(context,json_value,downloadButtonClick,playButtonClick);
		rv_activity.setAdapter(adapter);
		rv_activity.setVisibility(View.VISIBLE);
		tv_empty.setVisibility(View.GONE);
	}

	private void funcInitialise(){
		Calendar calendar                                     = Calendar.getInstance();
		mYear                                                 = calendar.get(Calendar.YEAR);
		mMonth                                                = calendar.get(Calendar.MONTH);
		mDay                                                  = calendar.get(Calendar.DAY_OF_MONTH);

		// Calendar months are zero-based, so 0 maps to Jan and 11 to Dec. These abbreviations must
		// match English "MMM" output, because Date is later parsed with that pattern.
		switch (mMonth){
			case 0:
				month_name                                    = "Jan";
				break;
			case 1:
				month_name                                    = "Feb";
				break;
			case 2:
				month_name                                    = "Mar";
				break;
			case 3:
				month_name                                    = "Apr";
				break;
			case 4:
				month_name                                    = "May";
				break;
			case 5:
				month_name                                    = "Jun";
				break;
			case 6:
				month_name                                    = "Jul";
				break;
			case 7:
				month_name                                    = "Aug";
				break;
			case 8:
				month_name                                    = "Sep";
				break;
			case 9:
				month_name                                    = "Oct";
				break;
			case 10:
				month_name                                    = "Nov";
				break;
			case 11:
				month_name                                    = "Dec";
				break;
		}

		((TextView)findViewById(R.id.tv_toolbar_title)).setText("E-Class");
		tv_empty											=	(TextView)findViewById(R.id.tv_empty);
		((ImageView)findViewById(R.id.iv_back)).setOnClickListener(this);
		rv_activity											=	(RecyclerView)findViewById(R.id.rv_activity);
		rv_activity.setLayoutManager(new LinearLayoutManager(context));
		iv_dateBack											=	(ImageView)findViewById(R.id.iv_dateBack);
		iv_dateAdd											=	(ImageView)findViewById(R.id.iv_dateAdd);
		tv_activity_date									=	(TextView)findViewById(R.id.tv_activity_date);
		// Pads single-digit days to fit "dd": day 5 of March gives "05 Mar" followed by the year.
		if (mDay >= 10){
			Date											=	mDay + " " + month_name + " " + mYear;
		} else {
			Date											=	"0" + mDay + " " + month_name + " " + mYear;
		}
		TodayDate											=	Date;
		String dayOfTheWeek                     			= 	Utils.parseDate(Date, "dd MMM yyyy", "EEEE");
		tv_activity_date.setText(Date + " (" + dayOfTheWeek + ")" );
		tv_activity_date.setOnClickListener(this);
		iv_dateBack.setOnClickListener(this);
		iv_dateAdd.setOnClickListener(this);
		// Without a network only the message is shown and no request is made.
		if(Utils.isNetworkAvailable(activity)){
			funcGetMediaFiles(Date);
		} else {
			tv_empty.setText("Please check your internet connection!");
			tv_empty.setVisibility(View.VISIBLE);
		}
	}

	private WebServiceListener webServiceListener						=	new WebServiceListener() {
		@Override
		public void onServiceResponse(String response) {
			try {
				// Each reply must carry status and message; a missing key throws JSONException and
				// ends in the toast below.
				JSONObject jsObj							=	new JSONObject(response);
				boolean status								=	jsObj.getBoolean("status");
				message										=	jsObj.getString("message");

				if (CALL_API == LOAD_MEDIA_FILES){
					if (status){
						JSONArray jsArr						=	jsObj.getJSONArray("result");
						int size							=	jsArr.length();
						if (size > 0){
							mediaFilesModels				=	new ArrayList<>();
							for (int i = 0;i < size;i++){
								mediaFilesModels.add(new Gson().fromJson(jsArr.get(i).toString(), MediaFilesModel.class));
								// Builds a comma-separated list of MF_IDs, so IDs 7 then 9 give
								// "7,9".
								if (Utils.isEmpty(MF_IdNo)){
									MF_IdNo					=	mediaFilesModels.get(i).getMF_ID();
								} else {
									MF_IdNo					=	MF_IdNo + "," + mediaFilesModels.get(i).getMF_ID();
								}
							}

							// The adapter is set only when at least one file was parsed.
							if (mediaFilesModels.size() > 0){
								funcSetAdapter(mediaFilesModels);
							}
						}
					} else {
						// A "Blocked" message, in any letter case, shows an alert instead of the
						// message text.
						if (message.equalsIgnoreCase("Blocked")){
							Utils.funcShowAlertCallback(activity, "Please Contact School Office");
						} else {
							tv_empty.setText(message);
							tv_empty.setVisibility(View.VISIBLE);
						}
						rv_activity.setVisibility(View.GONE);
					}
				} else if (CALL_API == LOAD_VIDEO_DETAILS){
					// Only the first element of result is read for the OTP and PlayBackInfo passed
					// to the player.
					JSONArray jsArr							=	jsObj.getJSONArray("result");
					JSONObject json                         =   jsArr.getJSONObject(0);
					OTP										=   json.getString("OTP");
					PlayBackInfo							=   json.getString("PlayBackInfo");
					// playFile set pos and MFID before sending this request, and mediaFilesModels
					// is the list from the last media load, so pos points at the tapped row.
					String subName							=	mediaFilesModels.get(pos).getSubjectName();
					String details							=	mediaFilesModels.get(pos).getDetails();
					// The status call sets no CALL_API and uses no listener, so it leaves the
					// branch logic of this listener unchanged.
					funcSaveStudentStatus(MFID,"VIEWED");
					Intent intent							=	new Intent(activity, CastVdoPlayerActivity.class);
					intent.putExtra("PARAM1",OTP);
					intent.putExtra("PARAM2",PlayBackInfo);
					intent.putExtra("PARAM3",Date);
					intent.putExtra("PARAM4",subName);
					intent.putExtra("PARAM5",details);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.createToast(activity, "Oops! something went wrong");
			}
		}

		@Override
		public void onServiceError(VolleyError volleyError) {
			Utils.createToast(activity, Utils.handleVolleyError(volleyError));
		}
	};

	/**
	 * CALL_API is set first so the shared listener treats the reply as a media list; both views
	 * stay hidden until the reply decides which one to show.
	 */
	private void funcGetMediaFiles(String date){
		CALL_API											=	LOAD_MEDIA_FILES;
		rv_activity.setVisibility(View.GONE);
		tv_empty.setVisibility(View.GONE);
		HashMap<String, String> params						=	new HashMap<String, String>();
		params.put("Date", date);
		params.put("OSIDNO", osid_no);
		params.put("Userid", Constants.USER_ID);
		params.put("Password", Constants.USER_PASSWORD);
		ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.VIDEO_STREAMING_URL + "LOAD_MEDIA_FILES", webServiceListener, params, true);
	}

	/**
	 * Asks for the playback details of one file; the LOAD_VIDEO_DETAILS branch of the listener
	 * handles the reply.
	 */
	private void funcGetPayInfo(String mfId){
		CALL_API										=	LOAD_VIDEO_DETAILS;
		HashMap<String, String> params						=	new HashMap<String, String>();
		params.put("ID", mfId);
		params.put("Userid", Constants.USER_ID);
		params.put("Password", Constants.USER_PASSWORD);
		ServiceUtils.makeJSONPostNewRequest(context,  ServiceConstants.VIDEO_STREAMING_URL + "GET_VIDEO_DETAILS", webServiceListener, params, true);
	}

	/**
	 * Sent without a listener, so its reply and any error are not handled in this class.
	 */
	private void funcSaveStudentStatus(String MfId, String viewType){
		HashMap<String, String> params						=	new HashMap<String, String>();
		params.put("ID", MfId);
		params.put("OSIDNO", osid_no);
		params.put("Type", viewType);
		params.put("Userid", Constants.USER_ID);
		params.put("Password", Constants.USER_PASSWORD);
		ServiceUtils.makeJSONPostNewRequestNoListener( ServiceConstants.VIDEO_STREAMING_URL +  "SAVE_VIEW_STATUS", params);
	}

	/**
	 * Callback through which the adapter reports which row's play button was pressed.
	 */
	public interface PlayButtonClick{
		void playFile(int pos);
	}

	private PlayButtonClick playButtonClick					=	new PlayButtonClick() {
		@Override
		public void playFile(int pos) {
			// Keeps the tapped row and its MF_ID in fields, because the details reply needs both
			// later.
			EClassActivity.this.pos						=	pos;
			MFID										=	mediaFilesModels.get(EClassActivity.this.pos).getMF_ID();
			funcGetPayInfo(MFID);
		}
	};

	public interface DownloadButtonClick{
		void downloadFile(int pos);
	}

	private DownloadButtonClick downloadButtonClick			=	new DownloadButtonClick() {
		@Override
		public void downloadFile(int pos) {
			EClassActivity.this.pos						=	pos;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_activity_date:
				funcShowCalendar();
				break;

			case R.id.iv_dateBack:
				// After the one-day step, the forward arrow works only while the shown day differs
				// from TodayDate, so the arrow cannot step forward from today.
				funChangeDate("deduct");
				if (Date.equals(TodayDate)){
					iv_dateAdd.setOnClickListener(null);
				} else {
					iv_dateAdd.setOnClickListener(this);
				}
				break;

			case R.id.iv_dateAdd:
				funChangeDate("add");
				if (Date.equals(TodayDate)){
					iv_dateAdd.setOnClickListener(null);
				} else {
					iv_dateAdd.setOnClickListener(this);
				}
				break;

			case R.id.iv_back:
				finish();
				break;
		}
	}

	/**
	 * Moves Date one day forward for "add" and back for any other type, then redraws the label and
	 * reloads. Calendar handles month and year ends, so stepping back from "01 Mar" gives the last
	 * day of February. If Date fails to parse, the step starts from the current time.
	 */
	private void funChangeDate(String type){
		Update_Flag								=	true;
		SimpleDateFormat dateFormat				=	new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		Calendar cal							=	Calendar.getInstance();
		try{
			cal.setTime(dateFormat.parse(Date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (type.equals("add")){
			cal.add(Calendar.DATE, 1);
		} else {
			cal.add(Calendar.DATE, -1);
		}
		Date											=	dateFormat.format(cal.getTime());
		String dayOfTheWeek                     		= 	Utils.parseDate(Date, "dd MMM yyyy", "EEEE");
		tv_activity_date.setText(Date + " (" + dayOfTheWeek + ")" );
		funcGetMediaFiles(Date);
	}

	private void funcShowCalendar(){
		// Splits Date back into its three parts so the dialog opens on the shown day; "05" parses
		// to 5.
		String[] parts											=   Date.split(" ");
		mDay													=   Integer.valueOf(parts[0]);
		month_name												=   parts[1];
		mYear													=   Integer.valueOf(parts[2]);

		// Maps the abbreviation back to the zero-based month that DatePickerDialog expects.
		switch (month_name){
			case "Jan":
				mMonth                          				= 	0;
				break;
			case "Feb":
				mMonth                   						= 	1;
				break;
			case "Mar":
				mMonth                        					= 	2;
				break;
			case "Apr":
				mMonth                         					= 	3;
				break;
			case "May":
				mMonth                          				= 	4;
				break;
			case "Jun":
				mMonth                          				= 	5;
				break;
			case "Jul":
				mMonth                         					= 	6;
				break;
			case "Aug":
				mMonth                        					= 	7;
				break;
			case "Sep":
				mMonth                      					= 	8;
				break;
			case "Oct":
				mMonth                          				= 	9;
				break;
			case "Nov":
				mMonth                        					= 	10;
				break;
			case "Dec":
				mMonth                           				= 	11;
				break;
		}

		DatePickerDialog.OnDateSetListener mDateSetListener						=	new DatePickerDialog.OnDateSetListener() {
			// The dialog's m is zero-based like Calendar.MONTH, so it is set without adjustment.
			public void onDateSet(DatePicker view, int y, int m, int d){
				Calendar cal                           									=   Calendar.getInstance();
				cal.set(Calendar.YEAR, y);
				cal.set(Calendar.MONTH, m);
				cal.set(Calendar.DAY_OF_MONTH, d);
				SimpleDateFormat dateFormat                                    			=   new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
				Date                                                          			=   dateFormat.format(cal.getTime());
				String dayOfTheWeek                                             		=   Utils.parseDate(Date, "dd MMM yyyy", "EEEE");
				tv_activity_date.setText(Date + " (" + dayOfTheWeek + ")");
				funcGetMediaFiles(Date);

				mDay			=   d;
				mMonth			=   m;
				mYear			=   y;
				// Applies the onClick forward-arrow rule to the picked day.
				if (Date.equals(TodayDate)){
					iv_dateAdd.setOnClickListener(null);
				} else {
					iv_dateAdd.setOnClickListener(EClassActivity.this);
				}
			}
		};
		DatePickerDialog doj																=   new DatePickerDialog(activity, mDateSetListener, mYear, mMonth, mDay);
		doj.show();
	}

	/**
	 * Reloads the static credentials when the screen returns, as onCreate does; the list itself is
	 * not reloaded.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Constants.USER_ID										=	PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
		Constants.USER_PASSWORD									=	PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
	}
}
