/*
 * Sets up the host side of Robolectric tests for the app. Before each test, every MediaPlayer
 * reports a 10-second video for any source. The static folder list and both list adapters are
 * cleared before each test so nothing carries over between tests. Subclasses build VideoItem
 * fixtures and save them as Gson JSON under the video list key. They also move the paused main
 * looper forward, fire surfaceCreated by hand, and feed single- or two-finger MotionEvents to
 * whatever consumer receives the screen's touches.
 */
package com.alpha.hdmxplayer;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.Activity.Listview_activity;
import com.google.gson.Gson;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** What the host does for the tests: the media player's files, the saved list, the surface, touches. */
public abstract class HostSupport {
    /**
     * Duration in milliseconds that every shadow player reports, so 10000 is ten seconds of video.
     */
    protected static final int VIDEO_LENGTH = 10000;
    protected Application app;

    @Before
    public void resetHost() {
        app = RuntimeEnvironment.getApplication();
        // Replaces the provider for each test, so any path, existing or not, prepares as a 10000
        // ms video with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(VIDEO_LENGTH, 0);
            }
        });
        // These are static and outlive one test's activity; clearing them keeps an earlier test's
        // folders and adapters out of the next.
        AdManager.folders.clear();
        Listview_activity.videoAdapter = null;
        Listview_activity.folderAdapter = null;
    }

    /** Players made from now on refuse, as a device's do, a call that their state does not allow. */
    protected static void strictPlayers() {
        // The listener acts only on players created after this call, so call it before the code
        // under test makes its player; ASSERT makes a call in a wrong state fail instead of being
        // ignored.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
    }

    protected static void unplayable(String path) {
        // Setting a data source with exactly this path then throws the IOException, so the string
        // must match, character for character, what the app passes.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unplayable"));
    }

    protected static VideoItem video(String title, String bucket, int id, int dateModified, String label, long size, int width, int height) {
        VideoItem video = new VideoItem();
        video.title = title;
        // For example, video("B", "cam", ...) gives /sdcard/cam/B.mp4; the file need not exist,
        // since the media info provider answers for any path.
        video.path = "/sdcard/" + bucket + "/" + title + ".mp4";
        video.bucketName = bucket;
        video.videoId = String.valueOf(id);
        video.dateModified = dateModified;
        video.label = label;
        video.size = size;
        video.width = width;
        video.height = height;
        return video;
    }

    /** Three videos A, B, C, which every order puts in another arrangement. */
    protected static VideoItem[] threeVideos() {
        // The array starts B, A, C, so a sort that does nothing shows. Ascending by title gives A,
        // B, C; by folder B, C, A; by date B, C, A; by size A, C, B; by id A, C, B. By width the
        // largest first is A, C, B.
        return new VideoItem[]{
                video("B", "cam", 3, 100, "2020-01-01 00:00:00", 30, 640, 480),
                video("A", "zoo", 1, 300, "2022-01-01 00:00:00", 10, 1920, 1080),
                video("C", "movies", 2, 200, "2021-01-01 00:00:00", 20, 1280, 720)};
    }

    protected void saveList(VideoItem... videos) {
        // Writes all items as one Gson JSON array under VIDEO_LIST_KEY, replacing whatever list
        // was stored there.
        PrefsHelper.putString(app, PrefsHelper.VIDEO_LIST_KEY, new Gson().toJson(Arrays.asList(videos)));
    }

    protected static void idle(long millis) {
        // The main looper is paused, so posted and delayed work runs only when the clock is moved
        // on here; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void createSurface(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        // No real surface is ever made, so the callbacks registered on the fake holder are called
        // by hand; call this after the code under test has added its callback, or that callback is
        // missed.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    protected static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, which is enough for a touch whose handling does
        // not depend on timing.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger put down at one point and moved to another, on the screen that `screen` hands touches to. */
    protected static void drag(Consumer<MotionEvent> screen, float fromX, float fromY, float toX, float toY) {
        // Only DOWN and one MOVE are sent, with no UP, so the gesture stays open and the listener
        // sees the whole distance in one step.
        screen.accept(touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        screen.accept(touch(MotionEvent.ACTION_MOVE, toX, toY));
    }

    /** Two fingers around a point, spread from `from` to `to` pixels apart. */
    protected static void pinch(Consumer<MotionEvent> screen, float centerX, float centerY, float from, float to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Five events: first finger down, second finger down, halfway, full spread, second finger
        // up; for example, from 100 to 300 gives spreads 100, 100, 200, 300, 300.
        float[] spreads = {from, from, (from + to) / 2, to, to};
        // Pointer index 1 is shifted into the action, marking the second finger as the one going
        // down or up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int e = 0; e < 5; e++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                // Both fingers sit on one horizontal line, half the spread left and right of the
                // centre; a spread of 200 around x 500 puts them at 400 and 600.
                coords[i].x = centerX + (i == 0 ? -1 : 1) * spreads[e] / 2;
                coords[i].y = centerY;
                coords[i].pressure = 1;
                coords[i].size = 1;
            }
            // The first event carries only pointer 0; the coords array still holds two entries,
            // but only the first pointerCount are read.
            int pointers = e == 0 ? 1 : 2;
            // Events are 20 ms apart from one down time, so the whole pinch lasts 80 ms at an even
            // pace.
            screen.accept(MotionEvent.obtain(now, now + e * 20, actions[e], pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
