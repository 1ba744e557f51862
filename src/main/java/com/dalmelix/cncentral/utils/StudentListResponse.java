package com.dalmelix.cncentral.utils;

import android.content.Context;

import com.dalmelix.cncentral.models.StudentsModel;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's students, as the cached LOAD_STUDENTDETAILSFORREG answer (pref list_response) holds them.
 */
public class StudentListResponse {

    private final List<StudentsModel> students = new ArrayList<>();

    public StudentListResponse(Context context) {
        String response = PreferenceHelper.getFromPreference(context, "list_response", "");
        if (Utils.isEmpty(response)) {
            return;
        }
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                students.add(new Gson().fromJson(result.get(i).toString(), StudentsModel.class));
            }
        } catch (JSONException e) {
            students.clear();
        }
    }

    public StudentsModel getData(int position) {
        return students.get(position);
    }

    public int getArraySize() {
        return students.size();
    }

    /** The position of the student with this OS_IdNo, or 0 (the first) when there is none. */
    public int getPosition(String osIdNo) {
        for (int i = 0; i < students.size(); i++) {
            if (osIdNo.equals(students.get(i).getOSIdNo())) {
                return i;
            }
        }
        return 0;
    }
}
