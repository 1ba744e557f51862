/*
 * Lists news items, or "programmes", for one student and opens each item in a detail screen. The
 * student index arrives as PARAM1 and is used to look up that student's OSIdNo in the stored
 * student list, which is then sent to the LOAD_NEWS service. Tapping an item starts
 * NewsDetailActivity with request code 105. The result it returns updates that item's status and
 * redraws its row. The title and empty-state text use programme wording only when the stored
 * M_IdNo is "34" and MS_IdNo is "40".
 */
package com.dalmelix.cncentral.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dalmelix.cncentral.R;
import com.dalmelix.cncentral.adapters.NewsListAdapter;
import com.dalmelix.cncentral.listeners.WebServiceListener;
import com.dalmelix.cncentral.models.NewsModel;
import com.dalmelix.cncentral.utils.Constants;
import com.dalmelix.cncentral.utils.PreferenceHelper;
import com.dalmelix.cncentral.utils.RecyclerItemClickListener;
import com.dalmelix.cncentral.utils.ServiceConstants;
import com.dalmelix.cncentral.utils.ServiceUtils;
import com.dalmelix.cncentral.utils.StudentListResponse;
import com.dalmelix.cncentral.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity = this;
    private Context context = this;
    private RecyclerView rv_news;
    private TextView tv_empty;
    private ArrayList<NewsModel> newsList;
    private NewsListAdapter adapter;
    private String osid_no, M_ID, MS_ID;
    /**
     * Index into the stored student list, taken from PARAM1 and defaulting to 0.
     */
    private int studentposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
        // Both ids default to "0" when not stored, which selects the "News & Events" wording.
        M_ID = PreferenceHelper.getFromPreference(context, "M_IdNo", "0");
        MS_ID = PreferenceHelper.getFromPreference(context, "MS_IdNo", "0");
        studentposition = getIntent().getIntExtra("PARAM1", 0);
        // The OSID comes from the student at studentposition in the data held by
        // StudentListResponse.
        osid_no = new StudentListResponse(context).getData(studentposition).getOSIdNo();
        funcInitialise();
    }

    private void funcInitialise() {
        TextView tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        // Both ids must match for the programme wording. One matching id alone still gives "News &
        // Events".
        if (M_ID.equals("34") && MS_ID.equals("40")){
            tv_toolbar_title.setText("Programmes");
        }else {
            tv_toolbar_title.setText("News & Events");
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_news = (RecyclerView) findViewById(R.id.rv_news);
        rv_news.setLayoutManager(new LinearLayoutManager(context));

        iv_back.setOnClickListener(this);

        rv_news.addOnItemTouchListener(new RecyclerItemClickListener(context, rv_news, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent in = new Intent(activity, NewsDetailActivity.class);
                // The NewsModel is passed as a Parcelable extra, and the position goes with it so
                // the returned result can identify the row.
                in.putExtra("PARAM1", (Parcelable) newsList.get(position));
                in.putExtra("PARAM2", osid_no);
                in.putExtra("PARAM3", position);
                // Request code 105 is the one onActivityResult checks for.
                startActivityForResult(in, 105);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // The news request is only sent when a network is available. Otherwise the connection
        // message is shown.
        if ((Utils.isNetworkAvailable(activity))) {
            funcGetNews(osid_no);
        }else {
            tv_empty.setText("Please check your internet connection!");
            tv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void funcGetNews(String osid_no) {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("OSIDNO", osid_no);
        mapData.put("Userid", Constants.USER_ID);
        mapData.put("Password", Constants.USER_PASSWORD);
        ServiceUtils.makeJSONPostNewRequest(context, ServiceConstants.NEWS_URL + "LOAD_NEWS", webServiceListener, mapData, true);
    }

    private void funcSetNews(ArrayList<NewsModel> newsList) {
        adapter = new NewsListAdapter(context, newsList);
        rv_news.setAdapter(adapter);
        tv_empty.setVisibility(View.GONE);
        rv_news.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private WebServiceListener webServiceListener = new WebServiceListener() {
        @Override
        public void onServiceResponse(final String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean isSuccess = jsonObject.getBoolean("status");
                String message = jsonObject.getString("message");

                if (isSuccess) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    int arrayLength = jsonArray.length();
                    // A successful reply with an empty "result" array leaves the list unset, and
                    // tv_empty is not shown.
                    if (arrayLength > 0) {
                        newsList = new ArrayList<>();
                        for (int i = 0; i < arrayLength; i++) {
                            NewsModel newsModel = new Gson().fromJson(jsonArray.get(i).toString(), NewsModel.class);
                            newsList.add(newsModel);
                        }
                        if (newsList.size() > 0) {
                            funcSetNews(newsList);
                        }
                    }
                } else {
                    // A false status shows the empty text in the same wording as the title and
                    // hides the list.
                    if (M_ID.equals("34") && MS_ID.equals("40")){
                        tv_empty.setText("No Programme Found");
                    }else {
                        tv_empty.setText("No News Found");
                    }
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_news.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.createToast(activity, "Oops! something went wrong");
            }
        }

        @Override
        public void onServiceError(VolleyError error) {
            Utils.createToast(activity, Utils.handleVolleyError(error));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 105 && resultCode == RESULT_OK) {
            // PARAM1 is the row position, PARAM2 says whether the item was read (defaulting to
            // true), and PARAM3 carries the new status text.
            int current_position = data.getIntExtra("PARAM1", 0);
            boolean doneread = data.getBooleanExtra("PARAM2", true);
            String updated_status = data.getStringExtra("PARAM3");
            if (doneread){
                // Any exception here, such as a position outside newsList, is caught and ignored,
                // and the row stays as it was.
                try {
                    newsList.get(current_position).setStatus(updated_status);
                    // Only the changed row is rebound, not the whole list.
                    adapter.notifyItemChanged(current_position);
                }catch (Exception e){

                }
            }
        }
    }

    @Override
    protected void onRestart() {
        // Credentials are refreshed from preferences whenever the screen returns to the
        // foreground, because Constants is shared.
        super.onRestart();
        Constants.USER_ID = PreferenceHelper.getFromPreference(context, "SCHOOL_USERID", "");
        Constants.USER_PASSWORD = PreferenceHelper.getFromPreference(context, "SCHOOL_PSWD", "");
    }
}
