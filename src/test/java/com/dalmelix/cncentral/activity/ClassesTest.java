package com.dalmelix.cncentral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.android.gms.cast.framework.CastContext;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.PortalTestAccess;
import standin.WidevineDevice;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest extends PortalFixture {

    @Before
    public void signIn() throws Exception {
        PortalTestAccess.signIn(host, portal, "9876543210");
    }

    /** Lets the app run until the screen shows what the test waits for: a video loads in the background. */
    private void settleUntil(String shown) {
        for (int i = 0; i < 10 && !(host.describe() + host.latestToast()).contains(shown); i++) {
            host.settle();
        }
    }

    @Test
    public void todaysLiveClassesAreReadJoinedAndTheNextDayShown() throws Exception {
        host.tap("rv_menu_items", 13);
        assertEquals(2, ((RecyclerView) host.find("rv_activity")).getChildCount());
        assertTrue(PortalTestAccess.read(portal, "liveClasses", "CD_ID", "602", "1001"));
        host.tap("ll_join", 0);
        assertEquals("https://meet.school-portal.example/science-602", lastIntent());
        host.tap("ll_view", 0);
        assertEquals("https://meet.school-portal.example/recordings/601", lastIntent());
        host.tap("iv_dateAdd", null);
        assertEquals("Status: Upcoming", text("tv_class_status"));
    }

    @Test
    public void theLiveClassNotificationOpensTheDayItNames() {
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        Map<String, String> push = new HashMap<>();
        push.put("type", "Live Class");
        push.put("title", "Live Class");
        push.put("message", "Poetry tomorrow");
        push.put("OS_IdNo", "1001");
        push.put("dateTime", tomorrow);
        host.push(push);
        host.tap("notification", null);
        assertTrue(text("tv_activity_date").startsWith(tomorrow));
        assertEquals("Title: Poetry", text("tv_title"));
    }

    @Test
    public void anOnGoingExamsPaperIsDownloadedJoinedAndItsAnswerSheetUploaded() throws Exception {
        host.tap("rv_menu_items", 14);
        host.tap("rv_news", 0);
        assertFalse(host.describe().contains("rl_answer"));
        host.tap("rl_question", null);
        assertTrue(lastIntent().endsWith("science-test-12.pdf"));
        host.tap("rl_join_exam", null);
        assertEquals("https://exam.school-portal.example/7101", lastIntent());
        assertEquals("7101", PortalTestAccess.recorded(portal, "questionDownloads").getJSONObject(0).getString("ID"));
        assertEquals("7101", PortalTestAccess.recorded(portal, "examJoins").getJSONObject(0).getString("ID"));
        host.tap("rl_upload_answer", null);
        assertTrue(shadowOf((WebView) host.find("wv_faq")).getLastLoadedUrl().startsWith("http://school-portal.example/upload?category=exam7101"));
    }

    @Test
    public void aCompletedExamsAnswerIsDownloaded() {
        host.tap("rv_menu_items", 14);
        host.tap("rv_news", 1);
        assertFalse(host.describe().contains("rl_join_exam"));
        host.tap("rl_answer", null);
        assertTrue(lastIntent().endsWith("maths-test-11-answers.pdf"));
    }

    @Test
    public void supportShowsTheFaqAndSendsAMessageToTheChosenTeacher() throws Exception {
        host.tap("rv_menu_items", 15);
        host.tap("rl_faq", null);
        assertEquals("http://school-portal.example/faq.html", shadowOf((WebView) host.find("wv_faq")).getLastLoadedUrl());
        host.back();
        host.tap("ll_support_provided", null);
        host.tap("ListView", 2);
        host.tap("button1", null);
        host.type("et_support_description", "Maths homework sheet missing");
        host.tap("tv_support_send", null);
        assertEquals("Please Select a Teacher!!", alert());
        host.tap("button1", null);
        host.tap("ll_teacher_name", null);
        host.tap("ListView", 1);
        host.tap("button1", null);
        host.tap("tv_support_send", null);
        assertEquals("Message Send Successfully.", alert());
        JSONObject sent = PortalTestAccess.recorded(portal, "supportMessages").getJSONObject(0);
        assertEquals(Arrays.asList("3", "302", "Maths homework sheet missing"),
                Arrays.asList(sent.getString("HS_IdNo"), sent.getString("US_IdNo"), sent.getString("description")));
    }

    @Test
    public void supportWithAnEmptyDescriptionIsRefused() {
        host.tap("rv_menu_items", 15);
        host.tap("tv_support_send", null);
        assertEquals("Description is Empty", alert());
    }

    @Test
    public void aDaysEClassVideosTheDaysBeforeAndOneOpenedInThePlayer() throws Exception {
        host.tap("rv_menu_items", 12);
        assertEquals(3, ((RecyclerView) host.find("rv_activity")).getChildCount());
        host.tap("iv_dateBack", null);
        assertEquals("Mathematics", text("tv_subject"));
        host.tap("iv_dateBack", null);
        assertEquals("No Videos Available", text("tv_empty"));
        host.tap("iv_dateAdd", null);
        host.tap("iv_play", 0);
        assertTrue(host.top() instanceof CastVdoPlayerActivity);
        assertEquals("Adding fractions", text("tv_details"));
        assertEquals("803", PortalTestAccess.recorded(portal, "videoViews").getJSONObject(0).getString("ID"));
        settleUntil("video \"Adding fractions\" playing at ");
        long at = player().getCurrentTime();
        host.settle();
        assertTrue(player().getCurrentTime() > at);
        assertTrue(host.describe().contains("video \"Adding fractions\" playing at "));
        assertTrue(host.describe().contains("over it \"St. Mary's School - for our students only\""));
        JSONObject stats = PortalTestAccess.recorded(portal, "statsSessions").getJSONObject(0);
        assertEquals("streaming", stats.getJSONObject("start").getJSONObject("embedInfo").getString("sourceType"));
        assertTrue(stats.getJSONArray("updates").length() > 0);
        host.back();
        assertTrue(host.top() instanceof EClassActivity);
    }

    private VdoPlayer player() throws VdoPlayer.PlayerHostNotReadyException {
        return ((VdoPlayerView) host.find("player_view")).getPlayer();
    }

    @Test
    public void theVideoPlayerPausesSeeksChangesSpeedAndPicksAVideoTrack() throws Exception {
        host.tap("rv_menu_items", 12);
        host.tap("iv_play", 0);
        settleUntil("playing at ");
        VdoPlayer player = player();
        assertEquals(600000, player.getDuration());
        player.setPlayWhenReady(false);
        long paused = player.getCurrentTime();
        host.settle();
        assertEquals(paused, player.getCurrentTime());
        player.seekTo(120000);
        player.setPlaybackSpeed(2f);
        player.setPlayWhenReady(true);
        host.settle();
        assertEquals(2f, player.getPlaybackSpeed(), 0f);
        assertTrue(player.getCurrentTime() > 120000);
        Track tallest = null;
        for (Track track : player.getAvailableTracks()) {
            if (track.type == Track.TYPE_VIDEO && (tallest == null || track.height > tallest.height)) {
                tallest = track;
            }
        }
        player.setSelectedTracks(new Track[]{tallest});
        host.settle();
        assertEquals(720, player.getSelectedTracks()[0].height);
    }

    @Test
    public void aPlayingVideoIsHandedToACastDeviceAndBackWhenTheSessionEnds() throws Exception {
        host.tap("rv_menu_items", 12);
        host.tap("iv_play", 0);
        host.cast("living-room-tv");
        settleUntil("== cast to living-room-tv: \"Photosynthesis\" playing at ");
        assertFalse(player().getPlayWhenReady());
        assertTrue(host.describe().contains("== cast to living-room-tv: \"Photosynthesis\" playing at "));
        long castAt = CastContext.getSharedInstance(host.top()).getSessionManager().getCurrentCastSession()
                .getRemoteMediaClient().getApproximateStreamPosition();
        host.cast(null);
        settleUntil("video \"Photosynthesis\" playing at ");
        assertTrue(player().getPlayWhenReady());
        assertTrue(player().getCurrentTime() >= castAt);
        assertFalse(host.describe().contains("== cast"));
    }

    @Test
    public void aVideoWhoseOtpThePlatformRefusesShowsTheSdksError() {
        host.tap("rv_menu_items", 12);
        host.tap("iv_play", 2);
        settleUntil("5122");
        assertEquals("5122: error getting meta, invalid request (http 403)", host.latestToast());
        assertTrue(host.describe().contains("video stopped at 0s of 0s"));
    }

    @Test
    @Config(shadows = WidevineDevice.class)
    public void onADeviceWithWidevineTheVideoTakesTheDashPathAndTheRefusedLicenceIsShown() {
        host.tap("rv_menu_items", 12);
        host.tap("iv_play", 0);
        settleUntil("2005");
        assertEquals("2005: permission denied", host.latestToast());
    }
}
