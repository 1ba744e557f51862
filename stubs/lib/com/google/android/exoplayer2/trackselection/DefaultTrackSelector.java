/* Stand-in for ExoPlayer 2 (not served by any registry reachable here): see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Chooses a track for each renderer: an override where one is set, else the first video group's highest
 * bitrate within the maximum (or its lowest when forced), the first audio group's first track, and the
 * text group in the preferred language (none without one). Disabled renderers play nothing.
 */
public class DefaultTrackSelector {

    private Parameters parameters = new Parameters(new HashSet<>(), new HashMap<>(), null, Integer.MAX_VALUE, false, false);
    private MappedTrackInfo mappedTrackInfo;
    private Runnable invalidationListener;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    public void setParameters(ParametersBuilder builder) {
        setParameters(builder.build());
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    /** Called by the player: selections are to be made again when the parameters change. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Maps the groups to renderers of the given types and selects a track for each. */
    public TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray groups) {
        if (groups != null) {
            TrackGroupArray[] perRenderer = new TrackGroupArray[rendererTypes.length];
            for (int r = 0; r < rendererTypes.length; r++) {
                java.util.List<TrackGroup> mine = new java.util.ArrayList<>();
                for (int g = 0; g < groups.length; g++) {
                    if (groups.get(g).getTrackType() == rendererTypes[r]) {
                        mine.add(groups.get(g));
                    }
                }
                perRenderer[r] = new TrackGroupArray(mine.toArray(new TrackGroup[0]));
            }
            mappedTrackInfo = new MappedTrackInfo(perRenderer);
        }
        TrackSelection[] selections = new TrackSelection[rendererTypes.length];
        for (int r = 0; mappedTrackInfo != null && r < rendererTypes.length; r++) {
            selections[r] = select(r, rendererTypes[r], mappedTrackInfo.getTrackGroups(r));
        }
        return new TrackSelectionArray(selections);
    }

    private TrackSelection select(int renderer, int type, TrackGroupArray groups) {
        if (parameters.disabled.contains(renderer) || groups.length == 0) {
            return null;
        }
        SelectionOverride override = parameters.getSelectionOverride(renderer, groups);
        if (override != null && override.groupIndex < groups.length && override.tracks.length > 0) {
            return new Selection(groups.get(override.groupIndex), override.tracks[0]);
        }
        if (type == C.TRACK_TYPE_TEXT) {
            for (int g = 0; g < groups.length; g++) {
                String language = groups.get(g).getFormat(0).language;
                if (language != null && language.equalsIgnoreCase(parameters.preferredTextLanguage)) {
                    return new Selection(groups.get(g), 0);
                }
            }
            return null;
        }
        TrackGroup group = groups.get(0);
        if (type != C.TRACK_TYPE_VIDEO) {
            return new Selection(group, 0);
        }
        int best = -1;
        for (int t = 0; t < group.length; t++) {
            int bitrate = group.getFormat(t).bitrate;
            boolean fits = parameters.forceLowestBitrate || bitrate <= parameters.maxVideoBitrate;
            if (fits && (best == -1 || (parameters.forceLowestBitrate ? bitrate < group.getFormat(best).bitrate : bitrate > group.getFormat(best).bitrate))) {
                best = t;
            }
        }
        if (best == -1) {
            // nothing within the maximum: the lowest
            best = 0;
            for (int t = 1; t < group.length; t++) {
                best = group.getFormat(t).bitrate < group.getFormat(best).bitrate ? t : best;
            }
        }
        return new Selection(group, best);
    }

    private static final class Selection implements TrackSelection {
        private final TrackGroup group;
        private final int index;

        Selection(TrackGroup group, int index) {
            this.group = group;
            this.index = index;
        }

        @Override
        public TrackGroup getTrackGroup() {
            return group;
        }

        @Override
        public int getSelectedIndexInTrackGroup() {
            return index;
        }

        @Override
        public Format getSelectedFormat() {
            return group.getFormat(index);
        }
    }

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(TrackGroupArray[] trackGroups) {
            this.trackGroups = trackGroups;
        }

        public int getRendererCount() {
            return trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /** Every track is handled: the stand-in decodes nothing. */
        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return C.FORMAT_HANDLED;
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class Parameters {
        final Set<Integer> disabled;
        final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides;
        final String preferredTextLanguage;
        final int maxVideoBitrate;
        final boolean forceLowestBitrate;
        final boolean forceHighestSupportedBitrate;

        Parameters(Set<Integer> disabled, Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides, String preferredTextLanguage,
                   int maxVideoBitrate, boolean forceLowestBitrate, boolean forceHighestSupportedBitrate) {
            this.disabled = disabled;
            this.overrides = overrides;
            this.preferredTextLanguage = preferredTextLanguage;
            this.maxVideoBitrate = maxVideoBitrate;
            this.forceLowestBitrate = forceLowestBitrate;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }

        public boolean hasSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            return getSelectionOverride(rendererIndex, groups) != null;
        }

        SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            return map == null ? null : map.get(groups);
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabled;
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();
        private String preferredTextLanguage;
        private int maxVideoBitrate;
        private boolean forceLowestBitrate;
        private boolean forceHighestSupportedBitrate;

        ParametersBuilder(Parameters from) {
            disabled = new HashSet<>(from.disabled);
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> e : from.overrides.entrySet()) {
                overrides.put(e.getKey(), new HashMap<>(e.getValue()));
            }
            preferredTextLanguage = from.preferredTextLanguage;
            maxVideoBitrate = from.maxVideoBitrate;
            forceLowestBitrate = from.forceLowestBitrate;
            forceHighestSupportedBitrate = from.forceHighestSupportedBitrate;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                this.disabled.add(rendererIndex);
            } else {
                this.disabled.remove(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            if (map == null) {
                map = new HashMap<>();
                overrides.put(rendererIndex, map);
            }
            map.put(groups, override);
            return this;
        }

        public ParametersBuilder setPreferredTextLanguage(String language) {
            preferredTextLanguage = language;
            return this;
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setForceLowestBitrate(boolean forceLowestBitrate) {
            this.forceLowestBitrate = forceLowestBitrate;
            return this;
        }

        public ParametersBuilder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            return this;
        }

        public Parameters build() {
            return new Parameters(disabled, overrides, preferredTextLanguage, maxVideoBitrate, forceLowestBitrate, forceHighestSupportedBitrate);
        }
    }
}
