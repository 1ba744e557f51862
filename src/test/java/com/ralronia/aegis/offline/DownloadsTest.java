package com.ralronia.aegis.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Host;
import standin.PortalStandIn;
import standin.WidevineDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidevineDevice.class)
public class DownloadsTest {

    private static final String PLAYBACK_INFO = Base64.encodeToString("{\"videoId\":\"vid-fractions\"}".getBytes(), Base64.NO_WRAP);

    private PortalStandIn portal;
    private final List<String> events = new ArrayList<>();
    private DownloadOptions options;
    private List<DownloadStatus> found;

    @Before
    public void startPlatform() throws Exception {
        portal = PortalStandIn.start(0, PortalStandIn.seed());
        Host.useProxy(portal.port());
        Host.bindable(VdoDlService.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopPlatform() {
        portal.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private List<DownloadStatus> query(VdoDownloadManager manager, String mediaId) throws InterruptedException {
        found = null;
        manager.query(new VdoDownloadManager.Query().setFilterByMediaId(mediaId), downloads -> found = downloads);
        waitFor(() -> found != null);
        return found;
    }

    @Test
    public void aVideosOptionsAreFetchedAndItsDownloadFollowedToTheRefusedLicenceAndRemoved() throws Exception {
        new OptionsDownloader().downloadOptionsWithOtp("any-otp", PLAYBACK_INFO, new OptionsDownloader.Callback() {
            public void onOptionsNotReceived(ErrorDescription errorDescription) {
                events.add("no options " + errorDescription);
            }

            public void onOptionsReceived(DownloadOptions downloadOptions) {
                options = downloadOptions;
            }
        });
        waitFor(() -> options != null || !events.isEmpty());
        assertEquals("Adding fractions", options.mediaInfo.title);
        int[] heights = new int[options.availableTracks.length];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = options.availableTracks[i].type == Track.TYPE_VIDEO ? options.availableTracks[i].height : 0;
        }
        // audio first, then the video tracks
        assertEquals("[0, 360, 720]", Arrays.toString(heights));

        VdoDownloadManager manager = VdoDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addEventListener(new VdoDownloadManager.EventListener() {
            public void onQueued(String mediaId, DownloadStatus status) {
                events.add("queued");
            }

            public void onFailed(String mediaId, DownloadStatus status) {
                events.add("failed " + status.reason);
            }

            public void onDeleted(String mediaId) {
                events.add("deleted");
            }

            public void onCompleted(String mediaId, DownloadStatus status) {
                events.add("completed");
            }

            public void onChanged(String mediaId, DownloadStatus status) {
                events.add(status.downloadPercent + "%");
            }
        });
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "videos");
        folder.mkdirs();
        manager.enqueue(new DownloadRequest(new DownloadSelections(options, new int[]{0, 2}), folder.getPath()));
        waitFor(() -> events.contains("failed " + VdoDownloadManager.ERROR_LICENSE));
        assertEquals(Arrays.asList("queued", "50%", "100%", "failed 1050"), events);

        DownloadStatus status = query(manager, "vid-fractions").get(0);
        assertEquals(VdoDownloadManager.STATUS_FAILED, status.status);
        File downloaded = new File(folder, "vid-fractions");
        assertEquals(Arrays.asList("a128.mp4", "manifest.mpd", "poster.png", "v720.mp4"), sorted(downloaded.list()));
        assertEquals(new File(downloaded, "poster.png").getPath(), status.poster);

        manager.remove("vid-fractions");
        waitFor(() -> !downloaded.exists() && events.contains("deleted"));
        assertTrue(query(manager, "vid-fractions").isEmpty());
        // a media id that was never queued is simply not found
        assertTrue(query(manager, "never-queued").isEmpty());
        assertFalse(events.contains("completed"));
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }
}
