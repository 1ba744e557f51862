/*
 * Holds an ordered list of string key/value pairs and moves it between JSON and Android Parcels.
 * Builder adds seven fixed dss.* entries in order, gathers per-height values in a JSONObject and,
 * on build, appends them as one more string entry, dss.pos. fromJson rebuilds that shape by
 * reading the seven fields and replaying each dss.pos key through putPosition. toJson writes every
 * entry as a flat string property. writeToParcel and the private Parcel constructor share a
 * count-then-pairs layout.
 */
package com.ralronia.aegis.offline.dash;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralronia.aegis.player.drm.PlayerUtils;

public final class DssDescriptor implements Parcelable {

    public final List<Entry> entries;

    /**
     * Linear scan in list order that returns the first entry whose key matches, so an earlier
     * duplicate hides a later one; returns null when no entry has the key.
     */
    public @Nullable String getValue(final String key) {
        for (Entry entry : entries) {
            if (entry.key.equals(key)) {
                return entry.value;
            }
        }
        return null;
    }

    public static DssDescriptor fromJson(String dssJson) throws JSONException, NumberFormatException {
        JSONObject dssObj = new JSONObject(dssJson);
        // JSONObject.getString throws JSONException if any of the seven keys is absent, so all
        // seven are required.
        Builder builder = new Builder(dssObj.getString("dss.mid"),
                dssObj.getString("dss.loc"),
                dssObj.getString("dss.type"),
                dssObj.getString("dss.meta"),
                dssObj.getString("dss.manf"),
                dssObj.getString("dss.lic"),
                dssObj.getString("dss.dlopts"));
        // dss.pos is stored as a string whose content is itself a JSON object, so it is read as a
        // string and then parsed a second time.
        JSONObject pos = new JSONObject(dssObj.getString("dss.pos"));
        Iterator<String> keys = pos.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys look like "h_720": splitting on "_" gives ["h", "720"] and element 1 parses to
            // 720. A non-numeric suffix throws NumberFormatException.
            int ph = Integer.parseInt(key.split("_")[1]);
            // Going through putPosition reapplies its filter, so negative heights and values
            // PlayerUtils.isNullOrEmpty rejects are dropped again.
            builder.putPosition(ph, pos.getString(key));
        }
        return builder.build();
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // dss.pos is put as a plain string, which produces the escaped nested JSON that fromJson
        // reads back. A repeated key overwrites the earlier value.
        for (Entry e : entries) {
            json.put(e.key, e.value);
        }
        return json.toString();
    }

    //Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        // Writes the count first so the reader knows how many key/value pairs follow. The pair
        // order must match the Parcel constructor.
        dest.writeInt(entries.size());
        for (Entry e: entries) {
            dest.writeString(e.key);
            dest.writeString(e.value);
        }
    }

    public static final Parcelable.Creator<DssDescriptor> CREATOR =
            new Parcelable.Creator<DssDescriptor>() {

                @Override
                public DssDescriptor createFromParcel(Parcel source) {
                    return new DssDescriptor(source);
                }

                @NonNull
                @Override
                public DssDescriptor[] newArray(int size) {
                    return new DssDescriptor[size];
                }
            };

    //private constructors
    private DssDescriptor(List<Entry> _entries) {
        this.entries = _entries;
    }

    /**
     * Mirrors writeToParcel: reads the count, then that many key and value strings in the same
     * order.
     */
    private DssDescriptor(final Parcel in) {
        int n = in.readInt();
        entries = new ArrayList<>();
        for (int i=0; i<n; i++) {
            String key = in.readString();
            String value = in.readString();
            entries.add(new Entry(key, value));
        }
    }

    public static class Builder {
        private final ArrayList<Entry> entries;
        /**
         * Maps "h_<height>" to that height's value and becomes the dss.pos entry when build runs.
         */
        private final JSONObject positions;

        public Builder(String ralroNiaId, String origLocation,
                       String videoType, String videoMeta,
                       String oemMetadata, String licenseToken, String downloadOpts) {
            entries = new ArrayList<>();
            entries.add(new Entry("dss.mid", ralroNiaId));
            entries.add(new Entry("dss.loc", origLocation));
            entries.add(new Entry("dss.type", videoType));
            entries.add(new Entry("dss.meta", videoMeta));
            entries.add(new Entry("dss.manf", oemMetadata));
            entries.add(new Entry("dss.lic", licenseToken));
            entries.add(new Entry("dss.dlopts", downloadOpts));
            positions = new JSONObject();
        }
        /**
         * For example, putPosition(720, "x") stores "h_720": "x". Calling it again with 720
         * replaces that value, and a negative height is ignored.
         */
        public Builder putPosition(int height, String seekPositions) throws JSONException {
            if (height >= 0 && !PlayerUtils.isNullOrEmpty(seekPositions)) {
                positions.put("h_" + height, seekPositions);
            }
            return this;
        }
        /**
         * The positions object is serialized when build is called, and dss.pos is added after the
         * seven fixed entries.
         */
        public DssDescriptor build() {
            String pos = positions.toString();
            entries.add(new Entry("dss.pos", pos));
            return new DssDescriptor(entries);
        }
    }

    public static final class Entry {
        public final String key;
        public final String value;
        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
