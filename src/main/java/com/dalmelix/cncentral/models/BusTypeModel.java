package com.dalmelix.cncentral.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model pairing a Type with a Value, both strings.
 */
public class BusTypeModel {
    @SerializedName("Type")
    @Expose
    private String Type;
    @SerializedName("Value")
    @Expose
    private String Value;

    /**
     * @return The Type
     */
    public String getType() {
        return Type;
    }

    /**
     * @param Type The Type
     */
    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * @return The Value
     */
    public String getValue() {
        return Value;
    }

    /**
     * @param Value The Value
     */
    public void setValue(String Value) {
        this.Value = Value;
    }
}
