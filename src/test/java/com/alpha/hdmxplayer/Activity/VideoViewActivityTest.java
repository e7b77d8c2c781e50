/*
 * Drives Video_View_Activity under Robolectric through its playlists, playback controls, touch
 * gestures and saved resume state. Each test stores the three-video list through saveList or adds
 * folders to the shared AdManager.folders. It then starts the activity with an intent whose "type"
 * extra chooses how the playlist is built, lets the looper run, and checks the shown title, the
 * player and what PrefsHelper holds. The player, progress bar and control containers are static
 * fields of the activity, shared by every instance. A test that starts two activities therefore
 * reads whatever the later start left in them.
 */
package com.alpha.hdmxplayer.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.HostSupport;
import com.alpha.hdmxplayer.R;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest extends HostSupport {

    /**
     * The "type" extra picks the source of the playlist and "position" the index to begin at, so
     * ("all", 1) over the saved A, B, C list begins at B.
     */
    private Intent intent(String type, int position) {
        return new Intent(app, Video_View_Activity.class).putExtra("type", type).putExtra("position", position);
    }

    /**
     * setup() runs create, start and resume in order. The short idle after it lets work posted
     * during resume run, so tests can assert on the playing video right away.
     */
    private static Video_View_Activity start(Intent intent) {
        Video_View_Activity activity = Robolectric.buildActivity(Video_View_Activity.class, intent).setup().get();
        idle(10);
        return activity;
    }

    private static String title(Video_View_Activity activity) {
        return activity.titleText.getText().toString();
    }

    /**
     * The idle after the click lets whatever the click handler posts finish before the caller
     * asserts.
     */
    private static void click(Video_View_Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void aTappedVideoPlaysThenTheNextAndTheScreenClosesAfterTheLast() {
        saveList(threeVideos());
        Video_View_Activity activity = start(intent("all", 1));
        assertEquals("B", title(activity));
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());
        // One whole VIDEO_LENGTH of idling carries B to its end, and completion moves on to C
        // without any click.
        idle(VIDEO_LENGTH);
        assertEquals("C", title(activity));
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());
        // The finished B is stored under "second" plus its index, in whole seconds, so a 10000 ms
        // length is saved as 10.
        assertEquals(VIDEO_LENGTH / 1000, PrefsHelper.getInt(app, "second1"));
        idle(VIDEO_LENGTH);
        // C is the last of the list, so its end finishes the activity instead of wrapping round to
        // A.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderPlaysItsOwnVideos() {
        VideoItem[] videos = threeVideos();
        // The folder lists C before A, and "group" "0" selects it by its index in
        // AdManager.folders, so playback starts at C.
        AdManager.Folder folder = new AdManager.Folder("cam");
        folder.getVideos().add(videos[2]);
        folder.getVideos().add(videos[0]);
        AdManager.folders.add(folder);
        Video_View_Activity activity = start(intent("folder", 0).putExtra("group", "0"));
        assertEquals("C", title(activity));
        idle(VIDEO_LENGTH);
        assertEquals("B", title(activity));

        // A second folder is appended so that index 1 exists. "0:1" then names both folders, with
        // a colon between the indexes, and the playlist gathers all three of their videos.
        AdManager.Folder second = new AdManager.Folder("zoo");
        second.getVideos().add(videos[1]);
        AdManager.folders.add(second);
        Video_View_Activity both = start(intent("folder", 0).putExtra("group", "0:1"));
        assertEquals(3, both.videoList.size());
        assertEquals("A", both.videoList.get(2).title);
    }

    @Test
    public void chosenFilesPlayInTheirGivenOrder() {
        saveList(threeVideos());
        // "list" holds colon-separated indexes into the saved list, and the playlist keeps their
        // given order, so "2:0" yields C and then A.
        Video_View_Activity chosen = start(intent("file_selected", 0).putExtra("list", "2:0"));
        assertEquals("C", title(chosen));
        assertEquals("A", chosen.videoList.get(1).title);

        AdManager.Folder folder = new AdManager.Folder("cam");
        folder.getVideos().add(threeVideos()[0]);
        folder.getVideos().add(threeVideos()[1]);
        AdManager.folders.add(folder);
        // With "group_file_selected" one file of the folder is chosen, so the playlist holds just
        // that one video.
        Video_View_Activity inFolder = start(intent("group_file_selected", 0).putExtra("list", "1").putExtra("pos", "0"));
        assertEquals("A", title(inFolder));
        assertEquals(1, inFolder.videoList.size());
    }

    @Test
    public void aFileFromAnotherAppPlaysAloneAndClosesAtItsEnd() {
        VideoItem[] videos = threeVideos();
        saveList(videos);
        // The ACTION_VIEW intent carries only a file URI of C's path and no "type" extra, yet the
        // activity still shows C from the saved list.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + videos[2].path));
        ActivityController<Video_View_Activity> controller = Robolectric.buildActivity(Video_View_Activity.class, view).setup();
        Video_View_Activity activity = controller.get();
        idle(10);
        assertEquals("C", title(activity));
        // A one-video playlist has nothing to step to, so both step buttons are disabled.
        assertFalse(activity.findViewById(R.id.btnNext).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_pre).isEnabled());
        // A pause and resume in the middle must not keep playback from reaching its end and
        // closing the screen.
        controller.pause().resume();
        idle(VIDEO_LENGTH);
        assertTrue(activity.isFinishing());
        // The executor is expected to be shut down only after destroy, so the teardown is what
        // stops the progress task it runs.
        controller.pause().stop().destroy();
        assertTrue("the progress ticks end", activity.executor.isShutdown());
    }

    @Test
    public void aFileFromAnotherAppThatTheListDoesNotHoldPlaysItself() {
        saveList(threeVideos());
        // This path is in no saved entry. The title is the URI's last segment, decoded, so
        // "New%20Clip.mp4" shows as "New Clip.mp4".
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Other/New%20Clip.mp4"));
        assertEquals("New Clip.mp4", title(start(view)));
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());

        // An empty stored list must not stop a viewed file from playing.
        PrefsHelper.putString(app, PrefsHelper.VIDEO_LIST_KEY, "");
        ActivityController<Video_View_Activity> withNoList = Robolectric.buildActivity(Video_View_Activity.class, view).setup();
        idle(10);
        assertEquals("New Clip.mp4", title(withNoList.get()));
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());
        withNoList.pause();
    }

    @Test
    public void theResumeDialogResumesOrStartsOverAndBackSavesThePosition() {
        saveList(threeVideos());
        // These keys give video 0 a saved stop at 4 of 10 seconds and at 4000 ms, so the latest
        // dialog after its start is the resume question.
        PrefsHelper.putString(app, "SHOW_RESUME", "0");
        PrefsHelper.putInt(app, "second0", 4);
        PrefsHelper.putInt(app, "total_second0", 10);
        PrefsHelper.putInt(app, "duration0", 4000);

        // The negative button resumes, leaving the player at or past the saved 4000 ms.
        start(intent("all", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(Video_View_Activity.videoPlayer.getCurrentPosition() >= 4000);

        // The positive button starts over, so after 3000 ms the position is still below the saved
        // 4000.
        Video_View_Activity activity = start(intent("all", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        assertTrue(Video_View_Activity.videoPlayer.getCurrentPosition() < 4000);
        // Back stores the current spot in both units before closing: about 3000 ms under
        // "duration0", within 50 ms, and 3 whole seconds under "second0".
        activity.onBackPressed();
        assertEquals(3000, PrefsHelper.getInt(app, "duration0"), 50);
        assertEquals(3, PrefsHelper.getInt(app, "second0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theControlsPauseStepSeekAndTurnTheScreen() {
        saveList(threeVideos());
        Video_View_Activity activity = start(intent("all", 1));
        // The pause overlay shows while the start button has paused playback and hides again on
        // play.
        View overlay = activity.findViewById(R.id.pause_overlay);
        click(activity, R.id.start);
        assertFalse(Video_View_Activity.videoPlayer.isPlaying());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(activity, R.id.start);
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());
        assertEquals(View.GONE, overlay.getVisibility());

        // Next from index 1 moves to index 2 and starts C playing. Two previous steps then walk
        // back through B to A at index 0.
        click(activity, R.id.next_layout);
        assertEquals(2, activity.currentPosition);
        assertEquals("C", title(activity));
        assertTrue(Video_View_Activity.videoPlayer.isPlaying());
        click(activity, R.id.previous_layout);
        assertEquals("B", title(activity));
        click(activity, R.id.previous_layout);
        assertEquals(0, activity.currentPosition);
        assertEquals("A", title(activity));

        // The listener is called with fromUser true, as a drag of the bar would call it, so the
        // activity seeks the player to 6000 ms.
        shadowOf(Video_View_Activity.progressBar).getOnSeekBarChangeListener().onProgressChanged(Video_View_Activity.progressBar, 6000, true);
        idle(10);
        assertEquals(6000, Video_View_Activity.videoPlayer.getCurrentPosition(), 50);

        // Each press of the fullscreen control flips the requested orientation between landscape
        // and portrait.
        click(activity, R.id.fullscreeen_layout);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity, R.id.fullscreeen_layout);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        click(activity, R.id.previous_layout);
        assertTrue("before the first it goes back", activity.isFinishing());
    }

    @Test
    public void theRatioButtonStepsThroughFiveSizes() {
        saveList(threeVideos());
        Video_View_Activity activity = start(intent("all", 0));
        // videoPlayer wraps a MediaPlayer in a field named "player". Setting that shadow's size to
        // 160 × 90 gives the 16:9 source that every size below derives from.
        MediaPlayer player = ReflectionHelpers.getField(Video_View_Activity.videoPlayer, "player");
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 160);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 90);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        View parent = activity.findViewById(R.id.main_layout);
        // Expected sizes per press, in order: the source size; the screen width with the height
        // truncated to keep 16:9; the full screen; the screen height with the width kept at 16:9;
        // and the parent's width with the height rounded. On a 480-px-wide screen the second is
        // 480 × 270.
        int[][] sizes = {{160, 90}, {screen.widthPixels, (int) (screen.widthPixels / (160f / 90))},
                {screen.widthPixels, screen.heightPixels}, {(int) (160f / 90 * screen.heightPixels), screen.heightPixels},
                {parent.getWidth(), Math.round(parent.getWidth() / (160f / 90))}};
        int[] icons = {R.drawable.original, R.drawable.scale, R.drawable.strach, R.drawable.zoom, R.drawable.fit_parent};
        // Each press of the scale control advances one mode and swaps the button's icon, so five
        // presses visit every mode once, in order.
        for (int mode = 0; mode < 5; mode++) {
            click(activity, R.id.scale_layout);
            assertEquals("mode " + mode, sizes[mode][0], Video_View_Activity.videoPlayer.getLayoutParams().width);
            assertEquals("mode " + mode, sizes[mode][1], Video_View_Activity.videoPlayer.getLayoutParams().height);
            assertEquals(icons[mode], shadowOf(activity.ratioButton.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aTapShowsTheControlsWhichHideAgainAfterFourSeconds() {
        saveList(threeVideos());
        Video_View_Activity activity = start(intent("all", 0));
        View screen = activity.findViewById(R.id.main_layout);
        // A down and an up at the same point form a tap, which shows the bottom bar and the title
        // together. 4000 ms later the bar is hidden again.
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        idle(400);
        assertEquals(View.VISIBLE, Video_View_Activity.bottomControl.getVisibility());
        assertEquals(View.VISIBLE, Video_View_Activity.titleContainer.getVisibility());
        idle(4000);
        assertEquals(View.INVISIBLE, Video_View_Activity.bottomControl.getVisibility());

        // A one-pixel shift between down and up still counts as a tap and must not open the
        // forward-seek display.
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 101, 101));
        idle(400);
        assertEquals("a tap that slips a pixel is a tap", View.VISIBLE, Video_View_Activity.bottomControl.getVisibility());
        assertEquals("and no seek", View.GONE, Video_View_Activity.forwardLayout.getVisibility());
        // This tap comes while the controls are shown, so it hides them. The hide still pending
        // from the earlier tap must leave them hidden rather than toggle them back.
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        screen.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        idle(400);
        assertEquals(View.INVISIBLE, Video_View_Activity.bottomControl.getVisibility());
        idle(4000);
        assertEquals("hidden by hand, the pending hide leaves them hidden", View.INVISIBLE, Video_View_Activity.bottomControl.getVisibility());
    }

    @Test
    public void dragsSetBrightnessVolumeAndPositionAndAPinchZooms() {
        saveList(threeVideos());
        Video_View_Activity activity = start(intent("all", 0));
        View mainLayout = activity.findViewById(R.id.main_layout);
        Consumer<MotionEvent> screen = mainLayout::dispatchTouchEvent;
        int width = mainLayout.getWidth();
        // The brightness setting starts at 100 so the drag's effect is known: a 50 px upward drag
        // at the left edge raises it to 110.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        drag(screen, 20, 300, 22, 250);
        assertEquals(110, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(View.VISIBLE, Video_View_Activity.brightnessSeek.getVisibility());
        // Lifting the finger ends the drag without another brightness step.
        screen.accept(touch(MotionEvent.ACTION_UP, 22, 250));
        assertEquals("the release adds no step", 110, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));

        AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        // A downward drag near the right edge lowers the music stream volume below the 10 it was
        // set to.
        drag(screen, width - 20, 100, width - 22, 400);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 10);
        screen.accept(touch(MotionEvent.ACTION_UP, width - 22, 400));

        int before = Video_View_Activity.videoPlayer.getCurrentPosition();
        // A mostly horizontal drag seeks by the share of the width it covers. A fifth of the width
        // on a 10000 ms video moves the position on by 2000 ms.
        drag(screen, 10, 200, 10 + width / 5f, 202);
        idle(10);
        assertEquals("a fifth of the width seeks a fifth of the length on", before + VIDEO_LENGTH / 5, Video_View_Activity.videoPlayer.getCurrentPosition(), 50);
        screen.accept(touch(MotionEvent.ACTION_UP, 10 + width / 5f, 202));

        // A pinch that spreads the fingers enlarges the player's layout beyond the screen width
        // and shows the zoom as a percentage.
        pinch(screen, width / 2f, 200, 100, 300);
        assertTrue(Video_View_Activity.layoutParams.width > width);
        assertTrue(activity.zoomText.getText().toString().endsWith("%"));
    }
}
