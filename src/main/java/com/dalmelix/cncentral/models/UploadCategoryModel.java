/*
 * Describes one upload category from JSON: a UC_ID identifier, a category name and a last date,
 * all Strings bound by Gson through @SerializedName.
 */
package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCategoryModel {

    @SerializedName("UC_ID")
    @Expose
    private String UC_ID;

    public String getUC_ID() {
        return UC_ID;
    }

    public void setUC_ID(String UC_ID) {
        this.UC_ID = UC_ID;
    }

    @SerializedName("CategoryName")
    @Expose
    private String CategoryName;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    /**
     * LastDate is raw text with no parsing here, so any deadline check must parse it first.
     */
    @SerializedName("LastDate")
    @Expose
    private String LastDate;

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String LastDate) {
        this.LastDate = LastDate;
    }

}
