/*
 * Registers a student for bus transport. On start it loads the routes and then the types. Picking
 * a route loads that route's points, and picking a point or type fetches a details message.
 * Submitting asks for confirmation, saves, then opens one of two follow-up screens. Every request
 * goes through the one webServiceListener, which decides how to parse a reply from the CALL_API
 * value set by the request method called last. Selections are kept as list indices (-1 for none)
 * alongside the id strings that are sent to the server.
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.BusPointModel;
import com.dalmelix.cncentral.models.BusRouteModel;
import com.dalmelix.cncentral.models.BusTypeModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes stored in CALL_API before each call, so the shared listener knows which kind
     * of reply it is parsing.
     */
    private static final int GET_BUS_ROUTE = 103;
    private static final int GET_BUS_POINT = 104;
    private static final int GET_TYPE = 105;
    private static final int GET_BUS_POINT_DETAILS = 106;
    private static final int SAVE_BUS_POINT_DETAILS = 107;
    /**
     * Both fields refer to this activity; the anonymous listeners use them for toasts, dialogs,
     * adapters and intents.
     */
    private Activity activity = this;
    private Context context = this;
    /**
     * Parallel to the label arrays: entry i of BusRouteList is the label of busRouteModels.get(i),
     * and the same holds for points and types.
     */
    private ArrayList<BusRouteModel> busRouteModels;
    private ArrayList<BusPointModel> busPointModels;
    private ArrayList<BusTypeModel> busTypeModels;
    /**
     * Labels shown in the selection dialogs; each stays null until its load returns at least one
     * entry, and BusPointList is set back to null whenever a new route is chosen.
     */
    private String[] BusRouteList,BusPointList,BusTypeList;
    /**
     * Shared by all three selection dialogs and rebuilt each time one is opened.
     */
    private AlertDialog dialogList;
    private ListView list;
    private View alertLayout;
    private TextView tv_empty,tv_bus_route,tv_type,tv_submit,tv_message;
    private AutoCompleteTextView tv_bus_point;
    private LinearLayout ll_bus_route,ll_bus_point,ll_type,ll_submit,ll_message;
    /**
     * Selection indices where -1 means nothing chosen; selectedBusType becomes 0 as soon as types
     * load, and studentposition comes from the PARAM1 extra.
     */
    private int selectedBusRoute = -1,selectedBusPoint = -1,selectedBusType = -1,studentposition;
    /**
     * bus_id and point_id start empty, so the three-id checks fail until both are chosen; type_id
     * starts as "2", so those checks can pass before any type list has loaded.
     */
    private String osid_no,academic_year,bus_id = "",point_id = "",type_id = "2",Amount,Message,APP_SETTINGS;
    /**
     * Bus point names, used both as the autocomplete adapter data and to map typed or picked text
     * back to an index.
     */
    private ArrayList<String> Buspoint = new ArrayList<>();
    /**
     * Set from the details reply; after a successful save it decides which screen comes next.
     */
    private String Pay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_registration);
        // Credentials go into static Constants fields, which every request method below reads.
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        APP_SETTINGS = PreferenceHelper.getFromPreference(context, "APP_SETTINGS", "");

        // PARAM1 is an index into StudentListResponse, defaulting to 0; the same index is
        // forwarded to the next screen after saving.
        studentposition = getIntent().getIntExtra("PARAM1", 0);
        osid_no = new StudentListResponse(context).getData(studentposition).getOSIdNo();
        academic_year = getIntent().getStringExtra("PARAM2");
        funcInitialise();
    }

    private void funcInitialise(){
        TextView tv_toolbar_title = (TextView)findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        tv_toolbar_title.setText("Bus Registration");
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_bus_route = (TextView)findViewById(R.id.tv_bus_route);
        tv_bus_point = (AutoCompleteTextView)findViewById(R.id.tv_bus_point);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_message = (TextView)findViewById(R.id.tv_message);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        ll_bus_route = (LinearLayout)findViewById(R.id.ll_bus_route);
        ll_bus_point = (LinearLayout)findViewById(R.id.ll_bus_point);
        ll_type = (LinearLayout)findViewById(R.id.ll_type);
        ll_submit = (LinearLayout)findViewById(R.id.ll_submit);
        ll_message = (LinearLayout)findViewById(R.id.ll_message);
        iv_back.setOnClickListener(this);
        ll_bus_route.setOnClickListener(this);
        ll_bus_point.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_submit.setOnClickListener(this);
        // The click position refers to the filtered suggestion list, so the index is recovered by
        // looking the chosen text up in Buspoint. indexOf returns the first match or -1, and
        // funselectedBusPoint ignores -1.
        tv_bus_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBusPoint = Buspoint.indexOf(tv_bus_point.getText().toString());
                funselectedBusPoint();
            }
        });
        // Only the first request is gated on connectivity; later loads are chained from the
        // listener or triggered by selections.
        if(Utils.isNetworkAvailable(activity)){
            funGetBusRoute(osid_no, academic_year);
        }else{
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_bus_route:
                // The label arrays stay null until their load succeeds, so tapping a row before
                // then only shows a toast.
                if(BusRouteList!=null && BusRouteList.length>0) {
                    funcShowDialog_BusRoute(BusRouteList);
                }else{
                    Utils.createToast(activity, "No Available Routes");
                }
                break;
            case R.id.ll_bus_point:
                if(BusPointList!=null  && BusPointList.length>0) {
                    funcShowDialog_BusPoint(BusPointList);
                }else{
                    Utils.createToast(activity, "No Available Points");
                }
                break;
            case R.id.ll_type:
                if(BusTypeList!=null  && BusTypeList.length>0) {
                    funcShowDialog_BusType(BusTypeList);
                }else{
                    Utils.createToast(activity, "No Available Types");
                }
                break;
            case R.id.ll_submit:
                // Validation looks at the visible text only, not at the ids.
                if(field_Validation()) {
                    new MaterialDialog.Builder(this)
                            .title("Confirmation")
                            .content(R.string.bus_reg_confirmation_text)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // An id can still be empty when the text is not, for example a
                                    // bus point typed by hand without picking a suggestion. In
                                    // that case nothing is sent and the dialog simply closes.
                                    if (!Utils.isEmpty(bus_id) && !Utils.isEmpty(point_id) && !Utils.isEmpty(type_id)) {
                                        funSaveBusPointDetails(osid_no, academic_year, bus_id, point_id, type_id);
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
        }
    }

    /**
     * Builds a fresh list of checkable rows. The list allows multiple checks, so the click
     * handlers enforce a single choice by unchecking the previous row.
     */
    private void funInflateDialogList_Initialise(String[] List){
        alertLayout = getLayoutInflater().inflate(R.layout.dialog_listview, null);
        list = (ListView) alertLayout.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked, List);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Shows whatever alertLayout the last Initialise call built, so it must run after
     * funInflateDialogList_Initialise.
     */
    private void funInflateDialogList_Start(String str_Title){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(str_Title);
        // this is set the view from XML inside AlertDialog
        alert.setView(alertLayout);
        alert.setCancelable(true);
        dialogList = alert.create();
        dialogList.show();
    }

    /**
     * Re-checks the earlier choice 50 ms later, after the dialog has been shown; a negative index
     * means nothing was chosen and is skipped.
     */
    private void funUpdateOldDataDialogList_Single(int selectedData){
        final int selectedOldData = selectedData;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedOldData>=0){
                    list.setItemChecked(selectedOldData, true);
                }
            }
        }, 50);
    }

    /**
     * Opens the route picker; a tap records the index, applies the route and closes the dialog.
     */
    private void funcShowDialog_BusRoute(String[] BusRouteList){
        funInflateDialogList_Initialise(BusRouteList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // Unchecks the old row first, since the list's choice mode would otherwise leave
                // both checked.
                list.setItemChecked(selectedBusRoute, false);
                selectedBusRoute = position;
                list.setItemChecked(selectedBusRoute, true);
                funselectedBusRoute();
                // Closing waits 100 ms, so the new check mark can show before the dialog goes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogList.dismiss();
                    }
                }, 100);
            }
        });
        funInflateDialogList_Start("Select Bus Route");
        funUpdateOldDataDialogList_Single(selectedBusRoute);
    }

    /**
     * Points depend on the route, so choosing a route clears the old point and message before
     * requesting the new route's points. With an empty bus_id no request is made.
     */
    private void funselectedBusRoute(){
        if(selectedBusRoute>=0) {
            tv_bus_route.setText(BusRouteList[selectedBusRoute]);
            bus_id = busRouteModels.get(selectedBusRoute).getOB_Bus_id();
            funClearBuspoint();
            funClearMessage();
            if(!Utils.isEmpty(bus_id)) {
                funGetBusPoint(osid_no, academic_year, bus_id);
            }
        }
    }

    /**
     * Same flow as the route picker, applied to bus points.
     */
    private void funcShowDialog_BusPoint(String[] BusPointList){
        funInflateDialogList_Initialise(BusPointList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                list.setItemChecked(selectedBusPoint, false);
                selectedBusPoint = position;
                list.setItemChecked(selectedBusPoint, true);
                funselectedBusPoint();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogList.dismiss();
                    }
                }, 100);
            }
        });
        funInflateDialogList_Start("Select Bus Point");
        funUpdateOldDataDialogList_Single(selectedBusPoint);
    }

    /**
     * Fetches details only when all three ids are non-empty. For example, if bus_id is still "",
     * the label and point_id update but no request is sent.
     */
    private void funselectedBusPoint(){
        if(selectedBusPoint>=0) {
            tv_bus_point.setText(BusPointList[selectedBusPoint]);
            point_id = busPointModels.get(selectedBusPoint).getOB_PointIdno();
            funClearMessage();
            if(!Utils.isEmpty(bus_id) && !Utils.isEmpty(point_id) && !Utils.isEmpty(type_id)) {
                funGetBusPointDetails(osid_no, academic_year, bus_id, point_id,type_id);
            }
        }
    }

    /**
     * Same flow as the route picker, applied to types.
     */
    private void funcShowDialog_BusType(String[] BusTypeList){
        funInflateDialogList_Initialise(BusTypeList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                list.setItemChecked(selectedBusType, false);
                selectedBusType = position;
                list.setItemChecked(selectedBusType, true);
                funselectedBusType();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogList.dismiss();
                    }
                }, 100);
            }
        });
        funInflateDialogList_Start("Select Type");
        funUpdateOldDataDialogList_Single(selectedBusType);
    }

    /**
     * Does not clear the message; the details reply either replaces it or hides it.
     */
    private void funselectedBusType(){
        if(selectedBusType>=0) {
            tv_type.setText(BusTypeList[selectedBusType]);
            type_id = busTypeModels.get(selectedBusType).getValue();
            if(!Utils.isEmpty(bus_id) && !Utils.isEmpty(point_id) && !Utils.isEmpty(type_id)) {
                funGetBusPointDetails(osid_no, academic_year, bus_id, point_id,type_id);
            }
        }
    }

    private void funClearMessage(){
        tv_message.setText("");
        ll_message.setVisibility(View.GONE);
    }

    /**
     * Removing the adapter stops the previous route's suggestions from appearing. With
     * BusPointList null, the point row shows a toast until new points load.
     */
    private void funClearBuspoint(){
        tv_bus_point.setText("");
        tv_bus_point.setAdapter(null);
        selectedBusPoint = -1;
        point_id = "";
        BusPointList = null;
    }

    /**
     * Checks route, then point, then type; the first empty field shows an alert and stops the
     * submit.
     */
    private boolean field_Validation(){
        if(tv_bus_route.getText().toString().equals("")){
            Utils.funcShowAlert(context, "Please Choose a Bus Route!!");
            return false;
        }else if(tv_bus_point.getText().toString().equals("")){
            Utils.funcShowAlert(context, "Please Choose a Bus Point!!");
            return false;
        }else if(tv_type.getText().toString().equals("")){
            Utils.funcShowAlert(context, "Please Choose a Type!!");
            return false;
        }else {
            return true;
        }
    }

    /**
     * The kind of the most recent request, read by the listener when a reply arrives.
     */
    private int CALL_API ;
    /**
     * First request in the startup chain; its reply always goes on to request the types.
     */
    private void funGetBusRoute(String osid_no,String academic_year) {
        CALL_API = GET_BUS_ROUTE;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("OSIDNO", osid_no);
        parms.put("ACADEMICYEAR", academic_year);
        parms.put("Userid", Constants.USER_ID);
        parms.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "LOAD_BUSROUTE", webServiceListener, parms, true);
    }

    /**
     * Second startup request; its reply fills the type list and picks the first type.
     */
    private void funGetType(String osid_no,String academic_year) {
        CALL_API = GET_TYPE;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("OSIDNO", osid_no);
        parms.put("ACADEMICYEAR", academic_year);
        parms.put("Userid", Constants.USER_ID);
        parms.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "LOAD_BUS_TYPE", webServiceListener, parms, true);
    }

    /**
     * Loads the points of the chosen route, identified by bus_id.
     */
    private void funGetBusPoint(String osid_no,String academic_year,String bus_id) {
        CALL_API = GET_BUS_POINT;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("OSIDNO", osid_no);
        parms.put("ACADEMICYEAR", academic_year);
        parms.put("BusRoute", bus_id);
        parms.put("Userid", Constants.USER_ID);
        parms.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "LOAD_BUSPOINT", webServiceListener, parms, true);
    }

    /**
     * Fetches the amount, message and pay flag for the current route, point and type combination.
     */
    private void funGetBusPointDetails(String osid_no,String academic_year,String bus_id,String point_id,String type_id) {
        CALL_API = GET_BUS_POINT_DETAILS;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("OSIDNO", osid_no);
        parms.put("ACADEMICYEAR", academic_year);
        parms.put("BusRoute", bus_id);
        parms.put("BusPoint", point_id);
        parms.put("Type", type_id);
        parms.put("Userid", Constants.USER_ID);
        parms.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "LOAD_BUSPOINT_DETAILS", webServiceListener, parms, true);
    }

    /**
     * Saves the registration; unlike the other calls it also sends a Device parameter.
     */
    private void funSaveBusPointDetails(String osid_no,String academic_year,String bus_id,String point_id,String type_id) {
        CALL_API = SAVE_BUS_POINT_DETAILS;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("OSIDNO", osid_no);
        parms.put("ACADEMICYEAR", academic_year);
        parms.put("BusRoute", bus_id);
        parms.put("BusPoint", point_id);
        parms.put("Type", type_id);
        parms.put("Device","ANDROID");
        parms.put("Userid", Constants.USER_ID);
        parms.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.BUS_URL + "SAVE_BUS_DETAILS", webServiceListener, parms, true);
    }

    /**
     * Every reply must carry status and message. A missing key or malformed body throws
     * JSONException, which ends in a generic toast.
     */
    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(String serviceResponse) {
            try{
                JSONObject jsonObjectResponse = new JSONObject(serviceResponse);
                boolean status = jsonObjectResponse.getBoolean("status");
                String message = jsonObjectResponse.getString("message");
                // On success, each route is parsed with Gson and its route number becomes the
                // dialog label.
                if(CALL_API== GET_BUS_ROUTE){
                    int BusRouteListSize;
                    if(status){
                        JSONArray jsonArrayBusRoute = jsonObjectResponse.getJSONArray("result");
                        BusRouteListSize = jsonArrayBusRoute.length();
                        if (BusRouteListSize>0) {
                            busRouteModels = new ArrayList<>();
                            BusRouteList = new String[BusRouteListSize];
                            for (int i = 0; i < BusRouteListSize; i++) {
                                BusRouteModel busRouteModel = new Gson().fromJson(jsonArrayBusRoute.get(i).toString(), BusRouteModel.class);
                                busRouteModels.add(busRouteModel);
                                BusRouteList[i] = busRouteModels.get(i).getOB_RouetNumber();
                            }
                        }
                    }
                    // Types are requested whether or not routes loaded, so the type default is
                    // still set when no routes come back.
                    funGetType(osid_no,academic_year);
                }else if(CALL_API== GET_TYPE){
                    int BusTypeListSize;
                    if(status){
                        JSONArray jsonArrayBusType = jsonObjectResponse.getJSONArray("result");
                        BusTypeListSize = jsonArrayBusType.length();
                        // The first type is chosen automatically. For example, with types [A, B],
                        // tv_type shows A, type_id takes A's value and selectedBusType becomes 0.
                        if (BusTypeListSize>0) {
                            busTypeModels = new ArrayList<>();
                            BusTypeList = new String[BusTypeListSize];
                            for (int i = 0; i < BusTypeListSize; i++) {
                                BusTypeModel busTypeModel = new Gson().fromJson(jsonArrayBusType.get(i).toString(), BusTypeModel.class);
                                busTypeModels.add(busTypeModel);
                                BusTypeList[i] = busTypeModels.get(i).getType();
                                if(i ==0) {
                                    selectedBusType = 0;
                                    tv_type.setText(busTypeModels.get(0).getType());
                                    type_id = busTypeModels.get(0).getValue();
                                }
                            }
                        }
                    }
                }else if(CALL_API== GET_BUS_POINT){
                    int BusPointListSize;
                    if(status){
                        JSONArray jsonArrayBusPoint = jsonObjectResponse.getJSONArray("result");
                        BusPointListSize = jsonArrayBusPoint.length();
                        if (BusPointListSize>0) {
                            busPointModels = new ArrayList<>();
                            BusPointList = new String[BusPointListSize];
                            // The point lists are rebuilt together so that indices in
                            // BusPointList, busPointModels and Buspoint match.
                            Buspoint = new ArrayList<>();
                            for (int i = 0; i < BusPointListSize; i++) {
                                BusPointModel busPointModel = new Gson().fromJson(jsonArrayBusPoint.get(i).toString(), BusPointModel.class);
                                busPointModels.add(busPointModel);
                                BusPointList[i] = busPointModels.get(i).getOB_BusPointName();
                                Buspoint.add(busPointModels.get(i).getOB_BusPointName());
                            }
                        }
                        // The autocomplete adapter is built from Buspoint, and threshold 1 shows
                        // suggestions after the first typed character.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_dropdown_item_1line,Buspoint);
                        tv_bus_point.setThreshold(1);
                        tv_bus_point.setAdapter(adapter);
                    }else{
                        // On failure, the server's message is shown only if it is non-empty.
                        if(!Utils.isEmpty(message)) {
                            Utils.funcShowAlert(activity,message);
                        }
                    }
                }else if(CALL_API== GET_BUS_POINT_DETAILS){
                    if(status){
                        JSONArray jsonArrayBusPointDetails = jsonObjectResponse.getJSONArray("result");
                        if (jsonArrayBusPointDetails.length()>0) {
                            // Only the first result is read. optString gives "" for a missing key,
                            // so a missing Pay makes the later equals("Yes") false.
                            JSONObject jsonObjectBusPointDetails = jsonArrayBusPointDetails.getJSONObject(0);
                            Amount = jsonObjectBusPointDetails.optString("Amount");
                            Message = jsonObjectBusPointDetails.optString("Message");
                            Pay = jsonObjectBusPointDetails.optString("Pay");
                            if(!Utils.isEmpty(Message)) {
                                tv_message.setText(Message);
                                ll_message.setVisibility(View.VISIBLE);
                            }else{
                                tv_message.setText("");
                                ll_message.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // A failed details request hides any earlier message rather than leaving
                        // one for a different combination.
                        tv_message.setText("");
                        ll_message.setVisibility(View.GONE);
                    }
                }else if(CALL_API == SAVE_BUS_POINT_DETAILS){
                    if(status){
                        // The dialog cannot be cancelled, so pressing OK is the only way on.
                        new MaterialDialog.Builder(context)
                                .content(message)
                                .cancelable(false)
                                .positiveText(R.string.ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // APP_SETTINGS must contain the flag with a comma on each
                                        // side. For example, "A,PAY_BUS_FEE,B" matches, but
                                        // "PAY_BUS_FEE,B" does not, so that case goes to
                                        // BusActivity.
                                        if(Pay.equals("Yes") && APP_SETTINGS.contains(",PAY_BUS_FEE,")){
                                            Intent busIntent = new Intent(activity, BusTermActivity.class);
                                            busIntent.putExtra("PARAM1", studentposition);
                                            startActivity(busIntent);
                                            // Finishing removes this screen from the back stack,
                                            // so Back does not return to the registration form.
                                            finish();
                                        }else{
                                            Intent busIntent = new Intent(activity, BusActivity.class);
                                            busIntent.putExtra("PARAM1", studentposition);
                                            startActivity(busIntent);
                                            finish();
                                        }
                                    }
                                })
                                .show();
                    }else{
                        // A failed save shows the server message inline, or a generic alert when
                        // the message is empty.
                        if(!Utils.isEmpty(message)) {
                            tv_message.setText(message);
                            ll_message.setVisibility(View.VISIBLE);
                        }else{
                            Utils.funcShowAlert(context,"Oops! something went wrong");
                        }
                    }
                }
            }catch (JSONException e){
                // The stack trace is printed and the user sees only a generic toast.
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError volleyError) {
            // Network and HTTP errors are turned into readable text by Utils.handleVolleyError and
            // shown as a toast.
            Utils.createToast(activity, Utils.handleVolleyError(volleyError));
        }
    };

    @Override
    protected void onRestart() {
        // Reloads the credentials into the shared static fields when the activity comes back from
        // being stopped, so later requests use the stored values.
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
