/*
 * The host's part (stand-in for the Android device and its user): it runs the app under Robolectric as
 * the system would, starting the manifest's launcher activity, starting the activities that the app
 * starts and finishing those that finish, with the lifecycle and results between them, letting the main
 * looper run while the network answers, and telling what is on the screen. It acts for the user by
 * tapping, typing and going back. Used by the launcher and by the tests.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.ralronia.aegis.player.VdoPlayer;
import com.ralronia.aegis.player.VdoPlayerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Host {

    private static final long STEP_MS = 20;
    private static final long QUIET_MS = 300;
    private static final long FAST_FORWARD_MS = 3500;
    private static final long DEADLINE_MS = 20000;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The activities started, in order, and the intents meant for other apps. */
    public final List<String> history = new ArrayList<>();
    public final List<Intent> externalIntents = new ArrayList<>();
    private Toast lastToast;
    private Object lastPermissionRequest;
    private final Browser browser = new Browser();
    /** The media of each video view that the app started, as the media player fetched it. */
    private final Map<VideoView, String> playing = new WeakHashMap<>();
    private long lastTick;
    /** The screen that waits for another app's result (a file chooser's), and its request code. */
    private Activity waiting;
    private int waitingFor;

    /**
     * The app's process starts on a device with its own id and its external storage mounted, as a phone's is:
     * the system creates the content providers of its manifest.
     */
    public Host() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app's HTTP at the portal stand-in, as a proxy setting of the JVM, and the video SDK's services at it too. */
    public static void useProxy(int port) {
        com.ralronia.aegis.ServiceConstants.BASE_URL = "http://";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The user picks a cast device for the app (with null, stops casting), as the system's cast dialog does. */
    public void cast(String device) {
        SessionManager sessions = CastContext.getSharedInstance(app()).getSessionManager();
        if (device == null) {
            sessions.endCurrentSession(true);
        } else {
            sessions.startSession(new CastSession(device));
        }
        log("[cast] " + (device == null ? "stopped" : "to " + device));
        settle();
    }

    /** The system creates the app's service and answers the app's binds to it with the service's binder. */
    public static <T extends android.app.Service> T bindable(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type), service.onBind(new Intent(app(), type)));
        return service;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as the home screen's icon does, on a fresh task. */
    public void start() {
        while (!stack.isEmpty()) {
            destroy(stack.pop());
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        push(launch, -1);
        settle();
    }

    /** Starts an activity of the app from outside it, as another app or the system may. */
    public void startActivity(Intent intent) {
        push(intent, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.pop());
            }
        } else if (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            destroy(stack.pop());
        } else if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            history.add(type.getSimpleName());
            log("[screen] " + type.getSimpleName());
            stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
            createSurfaces(top().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The window system makes the surfaces of the shown screen's surface views, and tells their callbacks. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void destroy(Screen screen) {
        try {
            screen.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            log("[host] " + e);
        }
    }

    private static boolean isOurs(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            return false;
        }
        try {
            app().getPackageManager().getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts what the top activity started and closes what finished; true when the screens changed. */
    private boolean step() {
        // one queue of what the app started since the last step, whoever started it
        ShadowActivity.IntentForResult started = shadowOf(app()).getNextStartedActivityForResult();
        shadowOf(app()).clearNextStartedActivities();
        if (stack.isEmpty()) {
            if (started != null && isOurs(started.intent)) {
                push(started.intent, -1);
                return true;
            }
            return false;
        }
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (started == null && asked != null && asked != lastPermissionRequest) {
            // the user allows what the app asks for
            lastPermissionRequest = asked;
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            log("[permission] allowed " + String.join(", ", asked.requestedPermissions));
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return true;
        }
        if (started != null) {
            if (isOurs(started.intent)) {
                push(started.intent, started.requestCode);
            } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                externalIntents.add(started.intent);
                log("[intent for another app] " + started.intent.getAction() + " " + started.intent.getDataString());
                if (started.requestCode >= 0) {
                    waiting = top;
                    waitingFor = started.requestCode;
                }
            }
            return true;
        }
        if (top.isFinishing()) {
            Screen done = stack.pop();
            int resultCode = shadow.getResultCode();
            Intent result = shadow.getResultIntent();
            destroy(done);
            if (!stack.isEmpty()) {
                Activity parent = top();
                if (done.requestCode >= 0) {
                    deliver(parent, done.requestCode, resultCode, result);
                }
                if (!parent.isFinishing()) {
                    // a screen that the app has closed meanwhile goes at the next step, unseen
                    stack.peek().controller.restart().resume();
                    log("[screen] back to " + parent.getClass().getSimpleName());
                }
            } else {
                log("[host] the app closed its last screen");
            }
            return true;
        }
        View window = top.getWindow().getDecorView();
        // the media plays on in real time, also while the user thinks
        long now = System.currentTimeMillis();
        boolean changed = play(window, now - lastTick) | browser.step(window);
        lastTick = now;
        return changed;
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent result) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, result));
    }

    /**
     * The media player's plain part for the video views that the app started: it fetches the media, tells the
     * app that it is prepared (or its error), moves the position as time passes and tells the end.
     * The media's length is what the server says of it (X-Content-Duration, in seconds).
     */
    private boolean play(View view, long elapsed) {
        boolean changed = false;
        if (view instanceof VideoView) {
            VideoView video = (VideoView) view;
            ShadowVideoView shadow = Shadow.extract(video);
            String media = shadow.getVideoURIString();
            if (video.isPlaying() && media != null && !media.equals(playing.get(video))) {
                playing.put(video, media);
                try {
                    HttpURLConnection connection = Browser.open(media, null, null);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream()) {
                        in.readAllBytes();
                    }
                    shadow.setDuration(1000 * connection.getHeaderFieldInt("X-Content-Duration", 0));
                } catch (IOException e) {
                    log("[media] " + media + ": " + e);
                    video.stopPlayback();
                    shadow.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    return true;
                }
                video.seekTo(0);
                shadow.getOnPreparedListener().onPrepared(null);
                return true;
            }
            if (video.isPlaying() && media != null) {
                video.seekTo((int) Math.min(video.getDuration(), video.getCurrentPosition() + elapsed));
                if (video.getCurrentPosition() >= video.getDuration()) {
                    video.pause();
                    shadow.getOnCompletionListener().onCompletion(null);
                    changed = true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            changed |= play(((ViewGroup) view).getChildAt(i), elapsed);
        }
        return changed;
    }

    /**
     * Lets the app run until it is quiet: the main looper's clock moves with real time while background
     * work (the network) goes on; a timer due soon is run at once.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + DEADLINE_MS;
        long quietSince = System.currentTimeMillis();
        long fastForwarded = 0;
        String last = null;
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(STEP_MS));
            boolean changed = step();
            String now = describe();
            reportToast();
            if (changed || !now.equals(last)) {
                quietSince = System.currentTimeMillis();
                last = now;
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                long next = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                if (looper.getNextScheduledTaskTime().toMillis() == 0 || next <= 0 || fastForwarded + next > FAST_FORWARD_MS) {
                    return;
                }
                looper.idleFor(Duration.ofMillis(next));
                fastForwarded += next;
                continue;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void reportToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            log("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The text of the latest toast, or null. */
    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog in front: the latest shown that is still showing. */
    public Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen in front: each shown view with an id or text, then an open dialog's. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top == null) {
            return "(no screen)\n";
        }
        out.append("== ").append(top.getClass().getSimpleName()).append('\n');
        describe(top.findViewById(android.R.id.content), "", out);
        CastSession cast = CastContext.getSharedInstance(app()).getSessionManager().getCurrentCastSession();
        if (cast != null) {
            RemoteMediaClient client = cast.getRemoteMediaClient();
            out.append("== cast to ").append(cast.getSessionId()).append(client.getMediaInfo() == null ? "" : ": \""
                    + client.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE) + "\" " + (client.isPaused() ? "paused" : "playing")
                    + " at " + client.getApproximateStreamPosition() / 1000 + "s").append('\n');
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            out.append("== dialog\n");
            describe(dialog.getWindow().getDecorView(), "", out);
        }
        return out.toString();
    }

    private void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        String childIndent = indent;
        if (id != null || (text != null && text.length() > 0) || view.hasOnClickListeners()) {
            out.append(indent).append(id != null ? id : "-").append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                out.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
            if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
                out.append(" [checked]");
            }
            out.append('\n');
            childIndent = indent + "  ";
        }
        if (view instanceof VdoPlayerView) {
            out.append(childIndent).append(video((VdoPlayerView) view)).append('\n');
        } else if (view instanceof VideoView) {
            VideoView video = (VideoView) view;
            out.append(childIndent).append("video ").append(((ShadowVideoView) Shadow.extract(video)).getVideoURIString())
                    .append(video.isPlaying() ? " playing" : " stopped").append(" at ").append(video.getCurrentPosition() / 1000)
                    .append("s of ").append(video.getDuration() / 1000).append("s\n");
        } else if (view instanceof WebView) {
            browser.describe((WebView) view, childIndent, out);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean items = isList(group);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (items) {
                    out.append(childIndent).append("[").append(i).append("]\n");
                }
                describe(group.getChildAt(i), items ? childIndent + "  " : childIndent, out);
            }
        }
    }

    /** What a video view shows: its media's title, where it plays, and the text drawn over it (a watermark). */
    private static String video(VdoPlayerView view) {
        StringBuilder shown = new StringBuilder("video");
        try {
            VdoPlayer player = view.getPlayer();
            if (player.getCurrentMedia() != null) {
                shown.append(" \"").append(player.getCurrentMedia().title).append('"');
            }
            shown.append(player.getPlaybackState() == VdoPlayer.STATE_READY && player.getPlayWhenReady() ? " playing" : " stopped")
                    .append(" at ").append(player.getCurrentTime() / 1000).append("s of ").append(player.getDuration() / 1000).append('s');
        } catch (VdoPlayer.PlayerHostNotReadyException e) {
            shown.append(" not ready");
        }
        List<String> drawn = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn.isEmpty() ? shown.toString() : shown.append(", over it \"").append(String.join("\", \"", drawn)).append('"').toString();
    }

    /** A list, a grid or a menu: its children are tapped by their index. */
    private static boolean isList(View view) {
        if (view instanceof AdapterView || view.getClass().getSimpleName().equals("RecyclerView")) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // children that can only be tapped by their index
            View child = ((ViewGroup) view).getChildAt(i);
            if (idName(child) == null && child.hasOnClickListeners()) {
                return true;
            }
        }
        return false;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            // not a resource's id: one the code generated
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view with this id name (or, failing that, this class name), in the open dialog first. */
    public View find(String name) {
        Dialog dialog = openDialog();
        View found = dialog != null ? find(dialog.getWindow().getDecorView(), name) : null;
        if (found == null && top() != null) {
            found = find(top().getWindow().getDecorView(), name);
        }
        if (found == null) {
            throw new IllegalArgumentException("No view " + name + " on the screen");
        }
        return found;
    }

    private static void findAll(View view, String name, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (name.equals(idName(view))) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), name, out);
            }
        }
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (name.equals(idName(view)) || name.equals(view.getClass().getSimpleName())
                || (view instanceof TextView && name.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or its item of that index in a list. */
    public void tap(String name, Integer item) {
        if (tapNotification(name)) {
            settle();
            return;
        }
        View view = find(name);
        if (item != null && !isList(view)) {
            view = occurrence(name, item);
            item = null;
        }
        if (item == null) {
            // a finger's tap: down and up in the view's middle
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            float y = view.getHeight() / 2f;
            if (view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            } else {
                view.performClick();
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            View child = list.getChildAt(item - list.getFirstVisiblePosition());
            list.performItemClick(child, item, list.getItemIdAtPosition(item));
        } else {
            View child = ((ViewGroup) view).getChildAt(item);
            float x = child.getLeft() + child.getWidth() / 2f;
            float y = child.getTop() + child.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** The item-th view of that name, e.g. a button in the third row of a list. */
    private View occurrence(String name, int item) {
        List<View> all = new ArrayList<>();
        findAll(top().findViewById(android.R.id.content), name, all);
        return all.get(item);
    }

    /** A finger held on the view (or its item of that index in a list, or its item-th occurrence) past the long-press time. */
    public void hold(String name, Integer item) {
        View view = find(name);
        if (item != null && !isList(view)) {
            view = occurrence(name, item);
            item = null;
        }
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        if (item != null) {
            View child = ((ViewGroup) view).getChildAt(item);
            x = child.getLeft() + child.getWidth() / 2f;
            y = child.getTop() + child.getHeight() / 2f;
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A finger's drag down the view, from its top, as to pull a list for fresh items. */
    public void pull(String name) {
        View view = find(name);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float to = Math.max(view.getHeight(), 200 * view.getResources().getDisplayMetrics().density);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    /** Types into a text field, or sets a date picker to a yyyy-MM-dd date. */
    public void type(String name, String text) {
        View view = find(name);
        if (view instanceof android.widget.DatePicker) {
            String[] ymd = text.trim().split("-");
            ((android.widget.DatePicker) view).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        } else {
            ((TextView) view).setText(text);
        }
        settle();
    }

    /** The user picks the file in the other app that the app waits on (a file chooser), which answers with it. */
    public void pick(File file) {
        if (waiting == null) {
            throw new IllegalStateException("No app waits for a file");
        }
        answerWaiting(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** The other app that the screen waits on closes with its answer. */
    private void answerWaiting(int resultCode, Intent result) {
        Activity answered = waiting;
        waiting = null;
        deliver(answered, waitingFor, resultCode, result);
    }

    /** Taps the link of that text, or the file input of that name, on the page that the web view shows. */
    public void tapPage(String name, String text) {
        browser.tap((WebView) find(name), text);
        settle();
    }

    /** The back key: it closes another app that the app waits on (answering cancelled), an open dialog, else goes to the top activity. */
    public void back() {
        Dialog dialog = openDialog();
        if (waiting != null) {
            answerWaiting(Activity.RESULT_CANCELED, null);
        } else if (dialog != null) {
            dialog.cancel();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * A data message arrives as FCM delivers it: broadcast to the app's receivers of
     * com.google.android.c2dm.intent.RECEIVE, then handed to its messaging service.
     */
    public void push(java.util.Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName());
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        for (java.util.Map.Entry<String, String> e : data.entrySet()) {
            message.putExtra(e.getKey(), e.getValue());
            event.putExtra(e.getKey(), e.getValue());
        }
        app().sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        startService(event);
        android.app.Notification shown = latestNotification();
        if (shown != null) {
            log("[notification] " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                    + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        settle();
    }

    /**
     * The device gets a new push token: the Firebase stand-in forgets the one it made, so that it makes
     * another, and Firebase starts the app's service of the token-refresh event.
     */
    public void newToken() {
        app().getSharedPreferences("firebase_instance_id", android.content.Context.MODE_PRIVATE).edit().remove("token").commit();
        startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app().getPackageName()));
        log("[firebase] new token " + com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken());
        settle();
    }

    /** Starts the app's service that handles the intent's action, as the system does. */
    public void startService(Intent intent) {
        try {
            String name = app().getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The notification posted last of those still shown. */
    public android.app.Notification latestNotification() {
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification shown : shadowOf((android.app.NotificationManager)
                app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (latest == null || shown.getPostTime() > latest.getPostTime()) {
                latest = shown;
            }
        }
        return latest == null ? null : latest.getNotification();
    }

    /** Opens the latest notification, or presses its action of that title. */
    private boolean tapNotification(String name) {
        android.app.Notification notification = latestNotification();
        if (notification == null) {
            return false;
        }
        try {
            if (name.equals("notification")) {
                notification.contentIntent.send();
                return true;
            }
            for (android.app.Notification.Action action : notification.actions == null ? new android.app.Notification.Action[0] : notification.actions) {
                if (name.equals(String.valueOf(action.title))) {
                    action.actionIntent.send();
                    return true;
                }
            }
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Saves the screen in front as a PNG (drawn under the launcher's native graphics). */
    public void shot(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void log(String line) {
        System.out.println(line);
    }
}
