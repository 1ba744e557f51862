/*
 * The video SDK's example: its public API for a video's download options, a download queued and followed,
 * the downloads queried, offline playback and removal, on the video platform stand-in's data, on a device
 * with Widevine. It prints what comes back. Run it with: mvn -q test -Dtest=SdkExample
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.ralronia.aegis.media.ErrorDescription;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.offline.DownloadOptions;
import com.ralronia.aegis.offline.DownloadRequest;
import com.ralronia.aegis.offline.DownloadSelections;
import com.ralronia.aegis.offline.DownloadStatus;
import com.ralronia.aegis.offline.OptionsDownloader;
import com.ralronia.aegis.offline.VdoDlService;
import com.ralronia.aegis.offline.VdoDownloadManager;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import standin.Host;
import standin.PortalStandIn;
import standin.WidevineDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidevineDevice.class)
public class SdkExample {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets the main looper run for a while, as an app's would. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A listener of the interface that prints each call it hears. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder(type.getSimpleName() + "." + method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof java.util.List) {
                    for (Object item : (java.util.List<?>) arg) {
                        line.append(' ').append(describe((DownloadStatus) item));
                    }
                    continue;
                }
                line.append(' ').append(arg instanceof DownloadStatus ? describe((DownloadStatus) arg) : arg instanceof Object[]
                        ? Arrays.toString((Object[]) arg) : String.valueOf(arg).replaceAll("@[0-9a-f]+$", ""));
            }
            print(line.toString());
            return null;
        });
    }

    private static String describe(DownloadStatus s) {
        return "{" + s.mediaInfo.mediaId + " \"" + s.mediaInfo.title + "\" status " + s.status + " reason " + s.reason
                + " " + s.downloadPercent + "% " + s.bytesDownloaded + " bytes, poster " + s.poster + "}";
    }

    @Test
    public void run() throws Exception {
        PortalStandIn platform = PortalStandIn.start(0, PortalStandIn.seed());
        Host.useProxy(platform.port());
        Host.bindable(VdoDlService.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String playbackInfo = Base64.encodeToString("{\"videoId\":\"vid-rivers\"}".getBytes(), Base64.NO_WRAP);

        DownloadOptions[] options = new DownloadOptions[1];
        new OptionsDownloader().downloadOptionsWithOtp("example-otp", playbackInfo, new OptionsDownloader.Callback() {
            public void onOptionsReceived(DownloadOptions downloadOptions) {
                options[0] = downloadOptions;
            }

            public void onOptionsNotReceived(ErrorDescription errorDescription) {
                print("no options: " + errorDescription);
            }
        });
        run(2000);
        for (int i = 0; i < options[0].availableTracks.length; i++) {
            Track track = options[0].availableTracks[i];
            print("option " + i + ": type " + track.type + ", " + track.width + "x" + track.height + ", " + track.bitrate + " bit/s");
        }

        VdoDownloadManager manager = VdoDownloadManager.getInstance(activity);
        manager.addEventListener(printing(VdoDownloadManager.EventListener.class));
        File folder = new File(activity.getFilesDir(), "downloads");
        folder.mkdirs();
        manager.enqueue(new DownloadRequest(new DownloadSelections(options[0], new int[]{0, 1}), folder.getPath()));
        run(3000);
        manager.query(new VdoDownloadManager.Query(), printing(VdoDownloadManager.QueryResultListener.class));
        manager.query(new VdoDownloadManager.Query().setFilterByMediaId("never-queued"), printing(VdoDownloadManager.QueryResultListener.class));
        run(500);
        print("files: " + Arrays.toString(new File(folder, "vid-rivers").list()));

        VdoPlayerView playerView = new VdoPlayerView(activity);
        activity.setContentView(playerView);
        Host.createSurfaces(playerView);
        playerView.initialize(new VdoPlayer.InitializationListener() {
            public void onInitializationSuccess(VdoPlayer.PlayerHost host, VdoPlayer player, boolean wasRestored) {
                player.addPlaybackEventListener(printing(VdoPlayer.PlaybackEventListener.class));
                player.load(VdoPlayer.VdoInitParams.createParamsForOffline("vid-rivers"));
            }

            public void onInitializationFailure(VdoPlayer.PlayerHost host, ErrorDescription errorDescription) {
                print("player not ready: " + errorDescription);
            }
        });
        run(2000);

        manager.remove("vid-rivers");
        run(1000);
        print("files after removal: " + Arrays.toString(new File(folder, "vid-rivers").list()));
        platform.stop();
    }
}
