/*
 * Loads and lists the holidays for one student and academic year, both passed in as extras.
 * onCreate reads the stored credentials and the extras, sets up the views, then sends a single
 * request. The shared listener parses the result into HolidayModel rows and binds them to the
 * RecyclerView, or shows an empty message when the server reports failure. The back icon closes
 * the screen.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.HolidayListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.HolidayModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidaysActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private Activity activity = this;
    private static final int GET_HOLIDAY = 103;
    /**
     * Set to GET_HOLIDAY before the request; the listener handles a reply only while it holds that
     * value.
     */
    private int CALL_API;

    /**
     * Student id and year from PARAM1 and PARAM2; both are sent unchanged, and the year also
     * appears in the toolbar title.
     */
    private String OS_ID = "", Acad_Year = "";
    private TextView tv_empty;
    private RecyclerView rv_holiday_list;
    private HolidayListAdapter adapter;

    private ArrayList<HolidayModel> holidayModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays);

        Constants.USER_ID=PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD=PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");

        // getStringExtra returns null when an extra is missing, and that null is then used in the
        // title and in the request.
        OS_ID = getIntent().getStringExtra("PARAM1");
        Acad_Year = getIntent().getStringExtra("PARAM2");

        // Views must be found before the request is sent, because the listener writes to tv_empty
        // and rv_holiday_list.
        funcInitialise();

        //GET HOLIDAY API
        funcGetHoliday();
    }

    private void funcInitialise(){
        TextView tv_toolbar_title = (TextView)findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        // A null year would show as Holidays (null), because string concatenation prints null.
        tv_toolbar_title.setText("Holidays ("+Acad_Year+")");
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        rv_holiday_list = (RecyclerView)findViewById(R.id.rv_holiday_list);
        rv_holiday_list.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Creates a new adapter over the parsed list, keeps it in the adapter field, and shows the
     * list in place of the empty text.
     */
    private void funcSetAdapter(ArrayList<HolidayModel> holidayModels){
        adapter = new HolidayListAdapter(context, holidayModels);
        rv_holiday_list.setAdapter(adapter);
        rv_holiday_list.setVisibility(View.VISIBLE);
        tv_empty.setVisibility(View.GONE);
    }

    //OnClick
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //Service Call
    private void funcGetHoliday(){
        CALL_API = GET_HOLIDAY;
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("OSIDNO", OS_ID);
        jsonParams.put("ACADEMICYEAR", Acad_Year);
        jsonParams.put("Userid",Constants.USER_ID);
        jsonParams.put("Password",Constants.USER_PASSWORD);
        String url = ServiceConstants.GENERAL_URL+"LOAD_HOLIDAYS";
        ServiceUtils.makeJSONPostNewRequest(context, url, webServiceListener, jsonParams, true);
    }

    //Web Service Response
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // status and message are read before the CALL_API check, so a reply lacking either
                // key goes to the JSONException handler.
                boolean status = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");
                if(CALL_API == GET_HOLIDAY){
                    if(status){
                        JSONArray result = jsonObject.getJSONArray("result");
                        int count = result.length();
                        // A true status with an empty result changes nothing on screen: no adapter
                        // is set and the empty text is not shown.
                        if(count > 0) {
                            holidayModels = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                Gson gson = new Gson();
                                HolidayModel objHoliday = gson.fromJson(result.get(i).toString(), HolidayModel.class);
                                holidayModels.add(objHoliday);
                            }
                            funcSetAdapter(holidayModels);
                        }
                    }else{
                        // A false status hides the list and shows a fixed no-holiday text instead
                        // of the server's message.
                        rv_holiday_list.setVisibility(View.GONE);
                        tv_empty.setText("No Holiday Found.");
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON only produces a generic toast; the views keep their current
                // state.
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    //onRestart
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the static credentials on return, since other screens also write them in their
        // onCreate.
        Constants.USER_ID=PreferenceHelper.getFromPreference(context,"SCHOOL_USERID","");
        Constants.USER_PASSWORD=PreferenceHelper.getFromPreference(context,"SCHOOL_PSWD","");
    }
}
