/*
 * Exercises video_activity under Robolectric. It covers how each intent "type" builds the
 * playlist, playback through to the end, the resume dialog, the buttons, the scale modes, touch
 * gestures, phone-call broadcasts and the upright seek bars. Tests store the three-video list or
 * add folders to AdManager.folders, start the activity and create its surface by hand, since
 * playback waits for it. They then read titles, player state and stored preferences. The player,
 * surface and controls are static fields shared by every instance, so a check after several starts
 * reads what the latest start left there.
 */
package com.alpha.hdmxplayer.Extra;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.HostSupport;
import com.alpha.hdmxplayer.Objects.VerticalSeekBar;
import com.alpha.hdmxplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends HostSupport {

    /**
     * "type" picks the playlist's source and "position" the index to begin at.
     */
    private Intent intent(String type, int position) {
        return new Intent(app, video_activity.class).putExtra("type", type).putExtra("position", position);
    }

    /** As Android starts it, and as the surface appears. */
    private static video_activity start(Intent intent) {
        // The idle after createSurface lets the start that waits for the surface run before any
        // assertion.
        video_activity activity = Robolectric.buildActivity(video_activity.class, intent).setup().get();
        createSurface(video_activity.surfaceView);
        idle(10);
        return activity;
    }

    private static String title(video_activity activity) {
        return activity.titleText.getText().toString();
    }

    private static void click(video_activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    /**
     * Joins the playlist's titles in order, so "BC" means B then C, and an empty playlist gives
     * "".
     */
    private static String titles(video_activity activity) {
        StringBuilder titles = new StringBuilder();
        for (VideoItem video : activity.videoList) {
            titles.append(video.title);
        }
        return titles.toString();
    }

    @Test
    public void playsFromThePositionThenTheNextSavingTheFinishedOneAndClosesAfterTheLast() {
        saveList(threeVideos());
        video_activity activity = start(intent("all", 1));
        assertEquals("B", title(activity));
        assertTrue(video_activity.mediaPlayer.isPlaying());
        // After one full length B ends and C follows on its own.
        idle(VIDEO_LENGTH);
        assertEquals("C", title(activity));
        assertTrue(video_activity.mediaPlayer.isPlaying());
        // The finished B is saved under "duration" plus its index, in milliseconds.
        assertEquals(VIDEO_LENGTH, PrefsHelper.getInt(app, "duration1"));
        idle(VIDEO_LENGTH);
        // C is last, so its end closes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTypeBuildsItsPlaylist() {
        VideoItem[] videos = threeVideos();
        saveList(videos);
        // The folder holds C and then A. The second folder is appended only before the "0:1"
        // start, since only that group names folder index 1.
        AdManager.Folder folder = new AdManager.Folder("cam");
        folder.getVideos().addAll(Arrays.asList(videos[2], videos[0]));
        AdManager.folders.add(folder);
        // The list for the search types, B then C, goes in the "array" extra. Intent has no
        // putExtra overload for an ArrayList, so it travels as a Serializable.
        ArrayList<VideoItem> found = new ArrayList<>(Arrays.asList(videos[1], videos[2]));

        // Each start is a new activity, and each expected string is that activity's playlist
        // titles joined in order.
        assertEquals("B", titles(start(intent("group_file_selected", 0).putExtra("list", "1").putExtra("pos", "0"))));
        assertEquals("BC", titles(start(intent("folder", 0).putExtra("group", "0"))));
        AdManager.Folder second = new AdManager.Folder("zoo");
        second.getVideos().add(videos[1]);
        AdManager.folders.add(second);
        assertEquals("ABC", titles(start(intent("folder", 0).putExtra("group", "0:1"))));
        assertEquals("BC", titles(start(intent("file_selected", 0).putExtra("list", "2:0"))));
        // With "search" and position 1 the playlist reads A then C, and C, at index 1, is shown
        // first.
        video_activity search = start(intent("search", 1).putExtra("array", found));
        assertEquals("AC", titles(search));
        assertEquals("C", title(search));
        // "search_selected" picks from the passed array by the "list" indexes, leaving one video.
        assertEquals("C", titles(start(intent("search_selected", 0).putExtra("array", found).putExtra("list", "1"))));
    }

    @Test
    public void aFileFromAnotherAppPlaysAloneAndClosesAtItsEnd() {
        VideoItem[] videos = threeVideos();
        saveList(videos);
        // A file URI of C's path with no extras plays C as a one-video playlist. Both step buttons
        // are therefore disabled, and the video's end closes the screen.
        video_activity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + videos[2].path)));
        assertEquals("C", title(activity));
        assertFalse(activity.findViewById(R.id.btn_pre).isEnabled());
        assertFalse(activity.findViewById(R.id.btnNext).isEnabled());
        idle(VIDEO_LENGTH);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileFromAnotherAppThatTheListDoesNotHoldPlaysItselfAndItsTicksEndWithTheScreen() {
        saveList(threeVideos());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Other/New%20Clip.mp4"));
        assertEquals("New Clip.mp4", title(start(view)));
        assertTrue(video_activity.mediaPlayer.isPlaying());

        // An empty stored list still lets a file that no list holds play.
        PrefsHelper.putString(app, PrefsHelper.VIDEO_LIST_KEY, "");
        ActivityController<video_activity> withNoList = Robolectric.buildActivity(video_activity.class, view).setup();
        createSurface(video_activity.surfaceView);
        idle(10);
        assertEquals("New Clip.mp4", title(withNoList.get()));
        assertTrue(video_activity.mediaPlayer.isPlaying());
        // Destroy must shut down the scheduler that drives the progress ticks.
        withNoList.pause().stop().destroy();
        assertTrue(withNoList.get().scheduler.isShutdown());
    }

    @Test
    public void theResumeDialogStartsOverOrResumesAndBackSavesThePosition() {
        saveList(threeVideos());
        PrefsHelper.putString(app, "SHOW_RESUME", "0");
        // strictPlayers applies to this first start only. With nothing saved for index 1, no
        // resume dialog appears, B plays from its start and surfaceParams is set.
        strictPlayers();
        start(intent("all", 1));
        assertTrue("a video not begun plays from its start", video_activity.mediaPlayer.isPlaying());
        assertTrue(video_activity.surfaceParams != null);
        // Clearing the create listener means later players in this test are made without it.
        ShadowMediaPlayer.setCreateListener(null);

        // A saved stop at 4 of 10 seconds and at 4000 ms for video 0 makes its start ask whether
        // to resume.
        PrefsHelper.putInt(app, "second0", 4);
        PrefsHelper.putInt(app, "total_second0", 10);
        PrefsHelper.putInt(app, "duration0", 4000);

        start(intent("all", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts over, so the player is playing below the saved 4000 ms.
        idle(10);
        assertTrue(video_activity.mediaPlayer.isPlaying());
        assertTrue(video_activity.mediaPlayer.getCurrentPosition() < 4000);

        video_activity activity = start(intent("all", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button resumes at the saved 4000 ms, so 1000 ms later the position is 5000.
        idle(1000);
        assertEquals(5000, video_activity.mediaPlayer.getCurrentPosition(), 50);
        // Back stores the spot in both units before closing: 5000 ms under "duration0" and 5 whole
        // seconds under "second0".
        activity.onBackPressed();
        assertEquals(5000, PrefsHelper.getInt(app, "duration0"), 50);
        assertEquals(5, PrefsHelper.getInt(app, "second0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theControlsPauseStepSeekAndTurnTheScreen() {
        VideoItem[] videos = threeVideos();
        // C is marked unplayable before the list is saved, so stepping onto it shows an error
        // dialog.
        unplayable(videos[2].path);
        saveList(videos);
        video_activity activity = start(intent("all", 0));
        click(activity, R.id.start);
        assertFalse(video_activity.mediaPlayer.isPlaying());
        // Pausing swaps the play button's icon to the play drawable.
        assertEquals(R.drawable.play, shadowOf(video_activity.playButton.getDrawable()).getCreatedFromResId());
        click(activity, R.id.start);
        assertTrue(video_activity.mediaPlayer.isPlaying());

        click(activity, R.id.next_layout);
        assertEquals("B", title(activity));
        // Next from B to C fails with the "This video can't play" dialog. Previous then lands back
        // on B, as the current index shows.
        click(activity, R.id.next_layout);
        assertEquals("This video can't play", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(activity, R.id.previous_layout);
        assertEquals("B", activity.videoList.get(activity.currentIndex).title);

        // fromUser true makes the listener seek the player to 6000 ms.
        shadowOf(video_activity.progressBar).getOnSeekBarChangeListener().onProgressChanged(video_activity.progressBar, 6000, true);
        idle(10);
        assertEquals(6000, video_activity.mediaPlayer.getCurrentPosition(), 50);

        // Each press toggles the requested orientation between landscape and portrait.
        click(activity, R.id.fullscreeen_layout);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity, R.id.fullscreeen_layout);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void theScaleButtonStepsThroughFourSizes() {
        saveList(threeVideos());
        video_activity activity = start(intent("all", 0));
        // mediaPlayer here is the MediaPlayer itself, so its shadow's fields are set directly to a
        // 160 × 90 source.
        ReflectionHelpers.setField(shadowOf(video_activity.mediaPlayer), "videoWidth", 160);
        ReflectionHelpers.setField(shadowOf(video_activity.mediaPlayer), "videoHeight", 90);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Expected sizes per press, in order: the source size; the screen width with the height
        // truncated to keep 16:9; a fixed 800 × 450; and the screen width with a 4:3 height,
        // divided before multiplying. On a 481-px-wide screen the last is 481 × 360, since 481 / 4
        // is 120.
        int[][] sizes = {{160, 90}, {screen.widthPixels, (int) (screen.widthPixels / (160f / 90))}, {800, 450},
                {screen.widthPixels, screen.widthPixels / 4 * 3}};
        int[] icons = {R.drawable.scale, R.drawable.original, R.drawable.zoom, R.drawable.strach};
        // Four presses visit each mode once, and after each press the icon must be the one paired
        // with that mode in icons.
        for (int mode = 0; mode < 4; mode++) {
            click(activity, R.id.scale_layout);
            assertEquals("mode " + mode, sizes[mode][0], video_activity.surfaceView.getLayoutParams().width);
            assertEquals("mode " + mode, sizes[mode][1], video_activity.surfaceView.getLayoutParams().height);
            assertEquals(icons[mode], shadowOf(activity.ratioIcon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aTapShowsTheControlsWhichHideAgain() {
        saveList(threeVideos());
        video_activity activity = start(intent("all", 0));
        // The taps go to the activity itself rather than to a child view.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
        idle(400);
        assertEquals(View.VISIBLE, video_activity.bottomControl.getVisibility());
        assertEquals(View.VISIBLE, video_activity.titleContainer.getVisibility());
        // The shown controls hide 4000 ms after the tap.
        idle(4000);
        assertEquals(View.INVISIBLE, video_activity.bottomControl.getVisibility());

        // Of these two taps, the first shows the controls and the second hides them. The hide
        // pending from the first tap must then not change them.
        for (int tap = 0; tap < 2; tap++) {
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
            idle(400);
        }
        assertEquals(View.INVISIBLE, video_activity.bottomControl.getVisibility());
        idle(4000);
        assertEquals("hidden by hand, the pending hide leaves them hidden", View.INVISIBLE, video_activity.bottomControl.getVisibility());
    }

    @Test
    public void dragsSetBrightnessVolumeAndPositionAndAPinchZooms() {
        saveList(threeVideos());
        video_activity activity = start(intent("all", 0));
        // The width comes from the display metrics because the events go to the whole activity
        // window.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Consumer<MotionEvent> screen = activity::dispatchTouchEvent;
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // With brightness at 100, a 50 px upward drag at the left edge sets 110 and shows the
        // brightness bar, and lifting the finger hides the bar again.
        drag(screen, 20, 300, 22, 250);
        assertEquals(110, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(View.VISIBLE, video_activity.brightnessBar.getVisibility());
        screen.accept(touch(MotionEvent.ACTION_UP, 22, 250));
        assertEquals(View.GONE, video_activity.brightnessBar.getVisibility());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // A downward drag near the right edge lowers the music stream below 10.
        drag(screen, width - 20, 100, width - 22, 400);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 10);
        screen.accept(touch(MotionEvent.ACTION_UP, width - 22, 400));

        int before = video_activity.mediaPlayer.getCurrentPosition();
        // A horizontal drag across a fifth of the width seeks a fifth of the length, which is 2000
        // ms on a 10000 ms video.
        drag(screen, 10, 200, 10 + width / 5f, 202);
        idle(10);
        assertEquals("a fifth of the width seeks a fifth of the length on", before + VIDEO_LENGTH / 5, video_activity.mediaPlayer.getCurrentPosition(), 50);
        screen.accept(touch(MotionEvent.ACTION_UP, 10 + width / 5f, 202));

        // A spreading pinch grows the surface past the screen width and shows the zoom as a
        // visible percentage.
        pinch(screen, width / 2f, 200, 100, 300);
        assertTrue(video_activity.surfaceParams.width > width);
        assertEquals(View.VISIBLE, activity.zoomPercentage.getVisibility());
        assertTrue(activity.zoomPercentage.getText().toString().endsWith("%"));
    }

    @Test
    public void aRingingOrEndedCallPausesThePlayer() {
        saveList(threeVideos());
        start(intent("all", 0));
        // Each round first restarts playback and refreshes the play button, so a play icon
        // afterwards can only come from the broadcast. Both a ringing and an idle call state must
        // pause.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            video_activity.mediaPlayer.start();
            video_activity.updatePlayButton();
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
            idle(10);
            assertFalse(state, video_activity.mediaPlayer.isPlaying());
            assertEquals(R.drawable.play, shadowOf(video_activity.playButton.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void theBrightnessAndVolumeBarsAreUpright() {
        saveList(threeVideos());
        video_activity activity = start(intent("all", 0));
        VerticalSeekBar bar = activity.findViewById(R.id.broght_seek);
        bar.setVisibility(View.VISIBLE);
        // The bar is measured at exactly 60 × 200 so that it lays out taller than wide.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        assertTrue(bar.getHeight() > bar.getWidth());
        // A touch a quarter of the height from the top, 50 px of 200, sets about three quarters of
        // max, within 2, since progress grows upward. A max of 100 would give 75.
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 4f));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, bar.getHeight() / 4f));
        assertEquals(bar.getMax() * 3 / 4, bar.getProgress(), 2);
        // The volume bar must be the same upright class.
        assertTrue(activity.findViewById(R.id.volume_seek) instanceof VerticalSeekBar);
    }
}
