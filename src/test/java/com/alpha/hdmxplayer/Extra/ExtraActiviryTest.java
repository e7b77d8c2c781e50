/*
 * Exercises Extra_activiry under Robolectric; it plays its own file with no intent extras once its
 * SurfaceView has a surface. Each test builds the activity, creates the surface by hand and idles.
 * It then drives the buttons, seek bars and touch events, reading the player, the controls and the
 * surface sizes through the activity's static fields. Closing is checked through the player's
 * shadow state and through the scheduler that refreshes the time labels.
 */
package com.alpha.hdmxplayer.Extra;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.hdmxplayer.HostSupport;
import com.alpha.hdmxplayer.R;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtraActiviryTest extends HostSupport {

    /** As the host starts it, and as its surface appears. */
    private static Extra_activiry start() {
        // createSurface must follow setup, because the player starts only once the surface exists.
        Extra_activiry activity = Robolectric.buildActivity(Extra_activiry.class).setup().get();
        createSurface(Extra_activiry.surfaceView);
        idle(10);
        return activity;
    }

    private static void click(Extra_activiry activity, int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void itPlaysItsFileOnceTheSurfaceIsThereAndTheLabelsAndBarsFollow() throws InterruptedException {
        Extra_activiry activity = start();
        assertTrue(Extra_activiry.mediaPlayer.isPlaying());
        assertEquals(2, Extra_activiry.playState);
        // The seek bar's max is the video length in milliseconds.
        assertEquals(VIDEO_LENGTH, activity.videoSeekBar.getMax());
        // The labels are refreshed by the activity's scheduler in real time, not on the looper's
        // clock. So the test also sleeps 1600 ms and then idles to deliver the update.
        idle(3000);
        Thread.sleep(1600);
        idle(10);
        // The running labels read "00 : 03 ", with spaced colons and a trailing space, while the
        // total reads "00:10" for the 10000 ms video.
        assertEquals("00 : 03 ", activity.currentTimeView.getText().toString());
        assertEquals("00 : 03 ", activity.secondaryCurrentTimeView.getText().toString());
        assertEquals("00:10", activity.totalTimeView.getText().toString());
        assertEquals(3000, activity.videoSeekBar.getProgress(), 50);
        assertEquals(3000, activity.secondarySeekBar.getProgress(), 50);
    }

    @Test
    public void forwardAndRewindMoveFiveSecondsWithinTheVideo() {
        Extra_activiry activity = start();
        idle(3000);
        // Rewind at 3000 ms clamps at 0 instead of going to -2000, and forward then adds 5000.
        click(activity, R.id.btn_backword);
        assertEquals(0, Extra_activiry.mediaPlayer.getCurrentPosition(), 50);
        click(activity, R.id.btn_forward);
        assertEquals(5000, Extra_activiry.mediaPlayer.getCurrentPosition(), 50);
        idle(3000);
        // At 8000 ms a forward step would reach 13000, so it clamps to VIDEO_LENGTH.
        click(activity, R.id.btn_forward);
        assertEquals(VIDEO_LENGTH, Extra_activiry.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void theFullscreenButtonTurnsTheScreen() {
        Extra_activiry activity = start();
        click(activity, R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(activity, R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void aTapHidesTheControlsTheNextShowsThemAndTheyHideAfterTwoSeconds() {
        Extra_activiry activity = start();
        // The controls start shown, so the first tap on the parent view hides them and the second
        // shows them. The hide then follows 2000 ms later.
        click(activity, R.id.parentview);
        assertEquals(View.INVISIBLE, Extra_activiry.bottomControl.getVisibility());
        click(activity, R.id.parentview);
        assertEquals(View.VISIBLE, Extra_activiry.bottomControl.getVisibility());
        assertEquals(View.VISIBLE, Extra_activiry.titleContainer.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, Extra_activiry.bottomControl.getVisibility());
    }

    @Test
    public void aPinchOnTheScreenResizesTheSurfaceAndATapStillTogglesTheControls() {
        Extra_activiry activity = start();
        Consumer<MotionEvent> screen = activity::dispatchTouchEvent;
        // A spreading pinch grows the surface's width and height beyond their starting size, and a
        // closing pinch after it shrinks the width back below the grown value.
        int width = Extra_activiry.getSurfaceWidth();
        pinch(screen, width / 2f, 300, 100, 300);
        int grown = Extra_activiry.surfaceLayoutParams.width;
        assertTrue(grown > width);
        assertTrue(Extra_activiry.surfaceLayoutParams.height > Extra_activiry.getSurfaceHeight());
        pinch(screen, width / 2f, 300, 300, 200);
        assertTrue(Extra_activiry.surfaceLayoutParams.width < grown);

        // A plain tap after the pinches still reaches the control toggle.
        screen.accept(touch(MotionEvent.ACTION_DOWN, 20, 300));
        screen.accept(touch(MotionEvent.ACTION_UP, 20, 300));
        idle(10);
        assertEquals(View.INVISIBLE, Extra_activiry.bottomControl.getVisibility());
    }

    @Test
    public void comingBackKeepsPlayingAndClosingStopsTheVideoAndItsTicks() {
        strictPlayers();
        ActivityController<Extra_activiry> controller = Robolectric.buildActivity(Extra_activiry.class).setup();
        createSurface(Extra_activiry.surfaceView);
        idle(10);
        // Stop followed by restart models leaving and coming back. The surface is created again on
        // return, and the same activity keeps playing instead of finishing.
        controller.pause().stop();
        controller.restart().start().resume();
        createSurface(Extra_activiry.surfaceView);
        idle(10);
        assertFalse(controller.get().isFinishing());
        MediaPlayer player = Extra_activiry.mediaPlayer;
        assertTrue(player.isPlaying());

        // Destroy releases the player, which puts its shadow in the END state, and shuts the
        // scheduler down.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(controller.get().scheduler.isShutdown());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        Extra_activiry activity = start();
        // fromUser true makes the listener treat the call as a drag and seek the player to 6000
        // ms.
        shadowOf(activity.videoSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.videoSeekBar, 6000, true);
        idle(10);
        assertEquals(6000, Extra_activiry.mediaPlayer.getCurrentPosition(), 50);
    }
}
