/*
 * Plays a list of videos full screen and lets touch gestures and on-screen buttons control it.
 * onCreate builds videoList, either by matching the path of a viewed file against the stored JSON
 * list or through loadVideoList. Then initViews binds the views and starts a progress tick,
 * startPlayback loads the entry at currentPosition or asks whether to resume, and setupListeners
 * wires completion, buttons and touch; that order matters because each step reads fields the one
 * before sets. Drags on the main layout change brightness, volume or position, a pinch resizes the
 * player, and a single tap shows or hides the controls. Positions are saved under PrefsHelper keys
 * built from the list index and read back on resume, and the player, many views and the hide task
 * are static so the static helpers toggleControls and updatePlayIcon can reach them.
 */
package com.alpha.hdmxplayer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.OverlayView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.AdManager;
import com.VideoPlayer;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implementing Runnable lets the playback paths call new Thread(this).start(); run() has an empty
 * body, so those threads return at once, and the progress display comes from the scheduled tick
 * set up in initViews instead.
 */
public class Video_View_Activity extends Activity implements Runnable {

    /**
     * Shared by every control to schedule hideRunnable. Each caller removes the pending callback
     * before posting again, so at most one hide is queued at a time.
     */
    public static Handler handler = new Handler();
    /**
     * Static so the static helpers can read it. onBackPressed sets it to null, which is why
     * updatePlayIcon, updateProgress, the seek methods and savePosition check for null first.
     */
    public static VideoPlayer videoPlayer;
    /**
     * progressBar and progressBarSecondary hold positions in milliseconds, with their maximum set
     * to the video length; volumeSeek shows the music stream volume in steps, and brightnessSeek
     * the system brightness value read back from settings.
     */
    public static SeekBar progressBar, progressBarSecondary,volumeSeek,brightnessSeek;
    public static TextView forwardText;
    TextView currentTime, totalTime, currentTimeSecondary, totalTimeSecondary;
    public static ImageView playButton, volumeIcon, brightnessIcon;
    ImageView fullscreenIcon;
    public static RelativeLayout titleContainer, forwardLayout;
    public static LinearLayout bottomControl;
    ImageView forwardButton, backwardButton;
    ImageView nextButton, previousButton;
    LinearLayout fullscreenLayout, previousLayout, playLayout, nextLayout, scaleLayout;
    /**
     * Built once by initHideTask, called from initViews. The same instance must be passed to every
     * removeCallbacks and postDelayed call, or an older hide would stay queued.
     */
    public static Runnable hideRunnable;
    TextView titleText,zoomText;
    ImageView backButton,ratioButton;
    FrameLayout parentLayout, mainLayout;
    private OverlayView pauseOverlay;
    /**
     * The list that currentPosition indexes. loadVideoList replaces it outright, or onCreate fills
     * it from the stored JSON, and the index into it also names the saved-position keys.
     */
    ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Display size in pixels, captured once in initViews; drag distances are divided by these to
     * turn pixels into seek time and volume steps.
     */
    float screenWidth, screenHeight;
    public static FrameLayout.LayoutParams layoutParams;
    GestureDetector detector;
    private ScaleGestureDetector scaleGestureDetector;
    public static Activity activity;
    double zoomLevel;
    /**
     * Index of the entry being played. Next and previous change it before checking bounds, so it
     * can reach videoList.size() or -1 just before the screen closes; onPause allows for the size
     * case.
     */
    int currentPosition;
    ScheduledExecutorService executor;
    final int offset = 10;
    String TAGLOG = "video_view_activity",selected_list;
    /**
     * The generic type Gson needs to rebuild a List<VideoItem> from the stored JSON, since a plain
     * class literal would lose the element type.
     */
    Type type = new TypeToken<List<VideoItem>>() {
    }.getType();
    /**
     * The three mode flags lock a single drag to one gesture, and ACTION_DOWN and ACTION_UP set
     * all three back to true. fullscreen starts false and is flipped by the fullscreen button.
     */
    boolean volumeMode, seekMode, brightnessMode, fullscreen, autofinish;
    /**
     * The next aspect mode for the ratio button, cycling from 0 to 4 and back to 0.
     */
    int ratio = 0;
    /**
     * type_selected holds the "type" extra that picks the list mode. group_id holds the
     * colon-separated folder ids used in the folder mode and stays "0" otherwise.
     */
    String type_selected, group_id="0";
    Gson gson = new Gson();
    /**
     * Cleared on release when the finger ends more than the touch slop from where it went down, so
     * that release is handled as a last move. It is set back to true straight after.
     */
    private boolean isTap = true;
    boolean noGesture = true;
    /**
     * The down point of the current touch, compared with the release point to tell a tap from a
     * drag.
     */
    private int mLastDownX;
    private int mLastDownY;
    private int mTouchSlop;
    /**
     * The point of the last handled move; each drag delta is measured from here, not from the down
     * point.
     */
    private float mLastX;
    private float mLastY;
    private AudioManager audioManager;

    /**
     * True when the screen was opened to view a single file. Completion, next and previous then
     * close the screen instead of moving through the list, and initViews greys out both buttons.
     */
    boolean finish_flag;
    /**
     * Receives the ticks posted from the executor thread and runs updateProgress on this handler's
     * own thread, the one the activity is constructed on, so the views are only changed there.
     */
    Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    };

    static final private int HIDE_THRESHOLD = 5000;
    private int timing = HIDE_THRESHOLD;
    private int time_ff = 5000;
    /**
     * Holds the entries picked by index in the two "selected" modes of loadVideoList and then
     * becomes videoList itself.
     */
    ArrayList<VideoItem> filteredList = new ArrayList<>();

    /**
     * Orders by folder name, A to Z, ignoring case.
     */
    public static Comparator<VideoItem> by_bucket_name = new Comparator<VideoItem>() {
        public int compare(VideoItem one, VideoItem other) {
            return one.bucketName.compareToIgnoreCase(other.bucketName);
        }
    };
    /**
     * Newest first. For dates 100 and 200, compare(100, 200) returns 200 - 100 = 100, a positive
     * value, so the entry dated 200 sorts ahead.
     */
    public static Comparator<VideoItem> by_date_modified = new Comparator<VideoItem>() {
        public int compare(VideoItem one, VideoItem other) {
            return other.dateModified - one.dateModified;
        }
    };
    /**
     * Orders by numeric id, highest first. Integer.parseInt throws NumberFormatException for an id
     * that is not a decimal integer, and that exception ends the sort.
     */
    public static Comparator<VideoItem> by_videoid_number = new Comparator<VideoItem>() {
        public int compare(VideoItem one, VideoItem other) {
            return Integer.parseInt(other.videoId) - Integer.parseInt(one.videoId);
        }
    };


    /**
     * Orders by title, A to Z, ignoring case.
     */
    public static Comparator<VideoItem> by_title = new Comparator<VideoItem>() {
        public int compare(VideoItem one, VideoItem other) {
            return one.title.compareToIgnoreCase(other.title);
        }
    };

    /**
     * Orders by label, Z to A, ignoring case, because the arguments are compared in swapped order.
     */
    public static Comparator<VideoItem> by_label_name = new Comparator<VideoItem>() {
        public int compare(VideoItem one, VideoItem other) {
            return other.label.compareToIgnoreCase(one.label);
        }
    };


    /**
     * Largest file first, found by comparing the sizes directly rather than subtracting them.
     */
    public static Comparator<VideoItem> by_video_size = new Comparator<VideoItem>() {

        public int compare(VideoItem one, VideoItem other) {
            return one.size > other.size ? -1 : one.size < other.size ? 1 : 0;
        }
    };

    /**
     * Most pixels first: 1920 by 1080 (2,073,600 pixels) sorts before 1280 by 720 (921,600
     * pixels).
     */
    public static Comparator<VideoItem> by_video_resolution = new Comparator<VideoItem>() {

        public int compare(VideoItem one, VideoItem other) {
            Log.e("sortingresolution", String.valueOf(other.width * other.height - one.width * one.height));

            return other.width * other.height - one.width * one.height;
        }
    };

    /**
     * Turns milliseconds into clock text and adds an hour field only when the hour count is above
     * zero. For 3,725,000 ms: 3,725 s gives sec 5, minutes 62 % 60 = 2 and hour 1, so the result
     * is "1:02:05"; 125,000 ms gives "02:05".
     */
    public static String formatTime(int time) {
        int sec = time / 1000 % 60;
        int min = time / 1000 / 60 % 60;
        int hour = time / 1000 / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder,
                Locale.getDefault());
        mFormatBuilder.setLength(0);
        return hour > 0 ? mFormatter
                .format("%d:%02d:%02d", hour, min, sec).toString()
                : mFormatter.format("%02d:%02d", min, sec).toString();
    }

    /**
     * Must run before any control schedules a hide. initViews calls it last, after the views that
     * onHideTimeout reads are bound.
     */
    public static void initHideTask() {
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                onHideTimeout();
            }
        };
    }

    /** Hides the controls if they are still shown; a tap or drag may have hidden them already. */
    public static void onHideTimeout() {
        if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE)
            toggleControls();
    }

    /**
     * Flips the controls as a group. If either the bottom bar or the title is visible, both slide
     * out; otherwise both slide in and a hide is scheduled for 4000 ms later. Treating either one
     * as "shown" keeps the two from ending up out of step.
     */
    public static void toggleControls() {
        if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {

            updatePlayIcon();
            bottomControl.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_down));
            bottomControl.setVisibility(View.INVISIBLE);

            // The title slides by its own height over 500 ms, and setFillAfter keeps it at the
            // final offset once the animation ends.
            TranslateAnimation topDown = new TranslateAnimation(0, 0, 0, -titleContainer.getHeight());
            topDown.setDuration(500);
            topDown.setFillAfter(true);
            titleContainer.startAnimation(topDown);
            titleContainer.setVisibility(View.INVISIBLE);

            playButton.setVisibility(View.INVISIBLE);
        } else {
            updatePlayIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_up));
            bottomControl.setVisibility(View.VISIBLE);

            TranslateAnimation topDown = new TranslateAnimation(0, 0, -titleContainer.getHeight(), 0);
            topDown.setDuration(500);
            topDown.setFillAfter(true);
            titleContainer.startAnimation(topDown);
            titleContainer.setVisibility(View.VISIBLE);

            // Showing is the only branch that schedules the auto hide. Hiding leaves any queued
            // hide in place, and onHideTimeout then ignores it because nothing is visible.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 4000);
        }

    }


    /**
     * Lowers the music stream by a step count that grows with the drag: deltaY / screenHeight ×
     * max volume × 3, truncated, then floored at 0. With a 1920-pixel screen, a maximum of 15 and
     * a 64-pixel move, 64 / 1920 × 15 × 3 = 1.5, so the volume drops one step; shorter moves can
     * round to zero steps.
     */
    private void decreaseVolume(float deltaY) {


         int currVolume;
         
         //If we want a lower volume we subtract the number of steps needed
         currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - (int) (deltaY / screenHeight * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 3.0f);

         //But it still needs to be within range
         currVolume = Math.max(currVolume, 0);

         //The final volume it needs to be set.
         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
         Log.d(Listview_activity.TAG, "volumeUp: " + currVolume);
         // The icon shows muted only when the volume is exactly zero.
         if(currVolume == 0)
         {
             volumeIcon.setImageResource(R.drawable.volume_off);
         }
         else {
             volumeIcon.setImageResource(R.drawable.volume_on);
         }
         volumeSeek.setProgress(currVolume);

    }



    /**
     * Mirrors decreaseVolume: it adds the same step count, caps the result at the stream maximum,
     * and then syncs the bar and the icon.
     */
    private void increaseVolume(float deltaY) {
            
            
            //If we want a higher volume we add the number of steps needed
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        //newVolume can not be larger than the maximum of the stream volume
            int currVolume = Math.min(audioManager.getStreamVolume(AudioManager
                            .STREAM_MUSIC) + (int) (deltaY / screenHeight * maxVolume * 3.0f), maxVolume );

        
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            Log.d(Listview_activity.TAG, "volumeUp: " + currVolume);
            volumeSeek.setProgress(currVolume);

        if(currVolume == 0)
        {
            volumeIcon.setImageResource(R.drawable.volume_off);
        }
        else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }

    }



    /**
     * Ignores the drag size and lowers the system brightness by 10 for each handled move, but only
     * while the result stays above 0. From 10 or below nothing changes, so the lowest value
     * reached lies between 1 and 10, such as 5 when starting from 125.
     */
    private void decreaseBrightness(float deltaY) {

        int currBri = getScreenBrightness();
        if(currBri - 10 > 0){
            currBri -= 10;
            setScreenBrightness(activity.getWindow(), currBri);
            Log.d("touch", "volumeDown: "+currBri);
        }


    }


    /**
     * Raises the brightness by 10 only while the result stays at or below 255, so the top value
     * reached depends on the start: 128 climbs to 248, and 250 does not move.
     */
    private void increaseBrightness(float deltaY) {

        int currBri = getScreenBrightness();
        if(currBri + 10 <= 255) {
            currBri += 10;
            Log.e("activityheight1234", String.valueOf(currBri));

            setScreenBrightness(activity.getWindow(), currBri);

            Log.d("touch", "volumeUp: "+currBri);
        }
    }

    /**
     * Shows the pause image while playing and the play image otherwise. It does nothing once
     * onBackPressed has cleared the player.
     */
    public static void updatePlayIcon() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.pause);
            } else {
                playButton.setImageResource(R.drawable.play);
            }
        }

    }

    /**
     * Runs once per tick from progressHandler. While paused it returns without touching the views,
     * so the last times and bar positions stay on screen. Both time pairs and both bars receive
     * the same values.
     */
    private void updateProgress() {
        try {
            if (videoPlayer != null)
                if (videoPlayer.isPlaying()) {
                    int position = videoPlayer.getCurrentPosition();
                    Log.d(TAGLOG, "mediaPlayerMonitor: " + videoPlayer.getDuration());
                    currentTime.setText(formatTime(videoPlayer.getCurrentPosition()));

                    totalTime.setText(formatTime(videoPlayer.getDuration()));

                    currentTimeSecondary.setText(formatTime(videoPlayer.getCurrentPosition()));

                    totalTimeSecondary.setText(formatTime(videoPlayer.getDuration()));

                    progressBar.setProgress(position);
                    progressBarSecondary.setProgress(position);
                    updatePlayIcon();
                }
        } catch (IllegalFormatConversionException ie) {
        }
    }


    /**
     * Left empty, so a thread started with this activity as its task ends at once.
     */
    @Override
    public void run() {
    }

    /**
     * Asks whether to continue the current entry from its saved point, and showRandomAd may show
     * an ad first. Cancelling closes the screen. "Start over" loads the file and resets both bars
     * to 0, while "resume" loads it, seeks to the milliseconds stored under "duration" plus the
     * index, and puts the bars there. An exception while building the dialog is caught, and then
     * no dialog appears.
     */
    private void showResumeDialog() {

        try {

            showRandomAd();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(videoList.get(currentPosition).title);
            builder.setMessage(R.string.resume_playing_message);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Log.e("dialogcancle", "dialogcancle");
                    finish();


                }

            });
            builder.setPositiveButton(R.string.start_over, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                    videoPlayer.requestFocus();
                    progressBar.setProgress(0);
                    progressBarSecondary.setProgress(0);
                    progressBar.setMax(videoPlayer.getDuration());
                    progressBarSecondary.setMax(videoPlayer.getDuration());

                    new Thread(Video_View_Activity.this).start();
                    updatePlayIcon();
                }

            });
            builder.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                    videoPlayer.requestFocus();
                    progressBar.setProgress(PrefsHelper.getInt(getApplicationContext(), "duration" + currentPosition));
                    progressBarSecondary.setProgress(PrefsHelper.getInt(getApplicationContext(), "duration" + currentPosition));
                    videoPlayer.seekTo(PrefsHelper.getInt(getApplicationContext(), "duration" + currentPosition));
                    progressBar.setMax(videoPlayer.getDuration());
                    progressBarSecondary.setMax(videoPlayer.getDuration());
                    new Thread(Video_View_Activity.this).start();
                    updatePlayIcon();
                }
            });


            builder.show();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Moves forward by the share of the video's length that matches the share of screen width
     * dragged. A 600,000 ms video on a 1080-pixel screen with a 54-pixel move advances 600,000 ×
     * 0.05 = 30,000 ms. The target time is also shown in forwardText and on the secondary bar.
     */
    public void seekForward(float deltaX) {

        if (videoPlayer != null) {
            int ffPosition = videoPlayer.getCurrentPosition() + (int) (videoPlayer.getDuration() * (deltaX / screenWidth));
            forwardText.setText(formatTime(ffPosition));
            Log.d(Listview_activity.TAG, "forward: " + ffPosition);
            progressBarSecondary.setProgress(ffPosition);
            videoPlayer.seekTo(ffPosition);


        }

    }

    /**
     * Writes the value both to the system brightness setting and to this window, where it is
     * scaled to the 0 to 1 range: 128 gives 128 / 255 ≈ 0.502. The bar is then set from the
     * setting as read back, not from the argument.
     */
    void setScreenBrightness(Window window, int brightness) {

        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, brightness);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = brightness / 255f;

        window.setAttributes(layoutParams);
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    /**
     * Same calculation as seekForward, with the offset subtracted from the current position.
     */
    public void seekBackward(float deltaX) {

        if (videoPlayer != null) {

            int ffPosition = videoPlayer.getCurrentPosition() - (int) (videoPlayer.getDuration() * (deltaX / screenWidth));

            forwardText.setText(formatTime(ffPosition));
            progressBarSecondary.setProgress(ffPosition);
            videoPlayer.seekTo(ffPosition);

        }


    }


    /**
     * Writes nothing unless the video is playing, so a paused video keeps its older save, or has
     * just finished (onCompletion passes the index before the current one). Position
     * and length are stored split into hours, minutes and seconds: 3,725,000 ms gives 1, 2 and 5.
     * The "duration" key gets the raw position in ms, which the resume path seeks to.
     */
    protected void savePosition(int position) {
        try {
            Log.v("mediaplayer1234", String.valueOf(videoPlayer != null));

            if (videoPlayer != null) {

                // onCompletion passes currentPosition - 1 after advancing the index, which passes
                // the second test even though the player has stopped. onBackPressed passes
                // currentPosition itself, so on that path only a video that is still playing gets
                // saved.
                if (videoPlayer.isPlaying() || position < currentPosition) {

                    int duration = videoPlayer.getDuration();
                    int currentPos = videoPlayer.getCurrentPosition();
                    // Integer division splits the milliseconds into fields. For 95,000 ms: 95,000
                    // / 3,600,000 gives 0 hours, the remainder 95,000 / 60,000 gives 1 minute, and
                    // 95,000 % 60,000 = 35,000 gives 35 seconds.
                    int total_hours = duration / 3600000;
                    int total_minutes = (duration % 3600000) / 60000;
                    int total_seconds = (duration % 60000) / 1000;

                    int hours = currentPos / 3600000;
                    int minutes = (currentPos % 3600000) / 60000;
                    int seconds = (currentPos % 60000) / 1000;
                    Log.e("positionofpre", String.valueOf(position));
                    // The printed text only goes to standard output; the values stored below do
                    // not depend on which branch runs.
                    if (total_hours > 0) {
                        System.out.print(" 1 = " + position + String.format("%02d:%02d:%02d/%02d:%02d:%02d",
                                hours, minutes, seconds, total_hours, total_minutes, total_seconds));
                    } else {
                        System.out.print(" 1 = " + position + String.format("%02d:%02d/%02d:%02d",

                                minutes, seconds, total_minutes, total_seconds));
                    }

                    // Each key is a field name followed by the list index, such as "minute3", so a
                    // saved time belongs to a list position rather than to a file. startPlayback
                    // compares these six values to choose between restarting and asking to resume.
                    PrefsHelper.putInt(getApplicationContext(), "hour" + position, hours);
                    PrefsHelper.putInt(getApplicationContext(), "minute" + position, minutes);
                    PrefsHelper.putInt(getApplicationContext(), "second" + position, seconds);

                    PrefsHelper.putInt(getApplicationContext(), "total_hour" + position, total_hours);
                    PrefsHelper.putInt(getApplicationContext(), "total_minute" + position, total_minutes);
                    PrefsHelper.putInt(getApplicationContext(), "total_second" + position, total_seconds);

                    PrefsHelper.putInt(getApplicationContext(), "duration" + position, videoPlayer.getCurrentPosition());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds videoList for a launch from the list screens. It reads the start index from
     * "position", parses the stored JSON list if there is one, sorts it by the saved choice and
     * narrows it by the "type" extra. "folder" joins the videos of each folder id in "group", such
     * as "0:3"; "file_selected" picks the indices in "list" from the sorted list;
     * "group_file_selected" picks the indices in "list" from the folder numbered by "pos". Any
     * other type keeps the whole sorted list.
     */
    public void loadVideoList() {
        videoList = new ArrayList<>();

        currentPosition = getIntent().getExtras().getInt("position");

        if (!PrefsHelper.getVideoListJson(getApplicationContext()).equals("")) {
            videoList = gson.fromJson(PrefsHelper.getVideoListJson(getApplicationContext()), type);
        }
        // Sorting comes before the "file_selected" pick because that mode's indices refer to the
        // sorted order.
        sortVideoList();
        type_selected = getIntent().getExtras().getString("type");
        if (type_selected.equalsIgnoreCase("folder")) {
            group_id = getIntent().getExtras().getString("group");
            String[] position = group_id.split(":");
            // Each id in the colon-separated "group" adds its folder's videos, in the given order.
            videoList = new ArrayList<>();
            for (String pos : position) {
                int i = Integer.parseInt(pos);
                videoList.addAll(AdManager.folders.get(i).getVideos());
            }


        } else if (type_selected.equalsIgnoreCase("file_selected")) {

            selected_list = getIntent().getExtras().getString("list");
            String[] position = selected_list.split(":");
            // An index that appears twice in "list" adds the same item twice, so that video is
            // played twice in a row.
            for (String pos : position) {
                int i = Integer.parseInt(pos);
                filteredList.add(videoList.get(i));
            }
            // filteredList holds its own references to the chosen items, so clearing the old list
            // does not affect it.
            videoList.clear();
            videoList = filteredList;
        }
        else if (type_selected.equalsIgnoreCase("group_file_selected")) {

            selected_list = getIntent().getExtras().getString("list");
            String groupPosition = getIntent().getExtras().getString("pos");
            String[] position = selected_list.split(":");
            for (String pos : position) {
                int i = Integer.parseInt(pos);
                filteredList.add(AdManager.folders.get(Integer.parseInt(groupPosition)).getVideos().get(i));
            }
            videoList.clear();
            videoList = filteredList;
        }
    }

    /**
     * Maps the saved "selected_index" to a comparator: 0 title, 1 date, 2 id, 3 size, 4
     * resolution, 5 label and 6 folder name. Any other value leaves the stored order.
     * Collections.sort is stable, so entries that compare equal keep their stored order.
     */
    public void sortVideoList() {
        Log.d(TAGLOG, "shorArraylist: arraylistdata" + PrefsHelper.getInt(getApplicationContext(), "selected_index"));

        if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 0) {
           Collections.sort(videoList,by_title);
            } else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 1) {
            Collections.sort(videoList, by_date_modified);
            } else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 2) {
                 Collections.sort(videoList, by_videoid_number);

            }
            else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 3) {
            Collections.sort(videoList, by_video_size);
        }
            else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 4) {
            Collections.sort(videoList, by_video_resolution);
        }
            else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 5) {
            Collections.sort(videoList, by_label_name);
        }
        else if (PrefsHelper.getInt(getApplicationContext(), "selected_index") == 6) {
        Collections.sort(videoList, by_bucket_name);
    } }

    /**
     * Must run after setContentView, since every lookup searches that layout, and before
     * startPlayback and setupListeners, which use the fields set here. It also stores this
     * activity in the static activity field for the animations in toggleControls, reads the touch
     * slop and screen size, and leaves all controls hidden until the first tap.
     */
    public void initViews(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        videoPlayer = findViewById(R.id.SurfaceView);
        forwardLayout=findViewById(R.id.forward);
        forwardText=findViewById(R.id.forward_text);
        forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        playButton = findViewById(R.id.start);
        fullscreenIcon = findViewById(R.id.fullscreen);

        progressBar = findViewById(R.id.progress);
        progressBarSecondary = findViewById(R.id.progress1);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        currentTimeSecondary = findViewById(R.id.current1);
        totalTimeSecondary = findViewById(R.id.total1);
        bottomControl = findViewById(R.id.bottom_control);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        parentLayout = findViewById(R.id.parentview);
        titleContainer = findViewById(R.id.title_container);
        previousButton = findViewById(R.id.btn_pre);
        nextButton = findViewById(R.id.btnNext);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        scaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        detector = new GestureDetector(getApplicationContext(), new TapListener());
        // The touch slop is the distance a finger may travel before the touch counts as a drag;
        // both tap detection and axis choice compare against it.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        forwardButton = findViewById(R.id.btn_forward);
        backwardButton = findViewById(R.id.btn_backword);
        fullscreenLayout = findViewById(R.id.fullscreeen_layout);
        previousLayout = findViewById(R.id.previous_layout);
        playLayout = findViewById(R.id.play_layout);
        nextLayout = findViewById(R.id.next_layout);

        scaleLayout = findViewById(R.id.scale_layout);
        zoomText = findViewById(R.id.zoom_percentage);
        pauseOverlay = findViewById(R.id.pause_overlay);
        zoomText.setVisibility(View.GONE);

        // A single viewed file has nowhere to go, so previous and next are disabled and shown with
        // their greyed images.
        if(finish_flag){
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.pre_disable);
            nextButton.setBackgroundResource(R.drawable.next_disable);
        }
        else{
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.pre);
            nextButton.setBackgroundResource(R.drawable.next);
        }

        mainLayout = findViewById(R.id.main_layout);

        brightnessIcon = findViewById(R.id.brightness);
        brightnessSeek = findViewById(R.id.broght_seek);
        progressBar.setThumb(null);
        progressBar.setPadding(5,5,5,5);
        brightnessSeek.setThumb(null);
        brightnessSeek.setPadding(5,5,5,5);
        progressBarSecondary.setThumb(null);
        progressBarSecondary.setPadding(5,5,5,5);
        volumeIcon = findViewById(R.id.volume);
        volumeSeek = findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5,5,5,5);

        ratioButton = findViewById(R.id.ratio);

        // One background thread posts a tick 200 ms after start and then 1000 ms after each tick
        // finishes. Views are only touched through progressHandler, on the main thread.
        executor = Executors.newScheduledThreadPool(1);
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }, 200, 1000, TimeUnit.MILLISECONDS);

        // On Android 5.0 (API 21) and later, the window draws the status bar background itself in
        // the given colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
        }

        // The controls start hidden; the first single tap shows them through toggleControls.
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        initHideTask();

    }
    /**
     * Reads the system brightness setting, with 0 as the default when it is not found. It pushes
     * that value to the brightness bar and returns it for the brightness step methods.
     */
    int getScreenBrightness() {

        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        Log.d("getCurrentBrightness: ", String.valueOf(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0)));
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);


    }


    /**
     * Loads the entry at currentPosition. If the "SHOW_RESUME" setting is not "0", the file loads
     * from the start with no prompt. With "0", a saved position equal to the saved length in
     * hours, minutes and seconds, such as 0:42:10 of 0:42:10, counts as watched to the end, so
     * playback restarts from 0; any other saved point opens the resume dialog. Any exception, such
     * as one from an out-of-range index, ends in the toast and finish.
     */
    void startPlayback(){
        try {

            titleText.setText(videoList.get(currentPosition).title);

            if (!PrefsHelper.getString(getApplicationContext(), "SHOW_RESUME").equals("0")) {
                videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                videoPlayer.requestFocus();

            } else {
                if (PrefsHelper.getInt(getApplicationContext(), "hour" + currentPosition) == PrefsHelper.getInt(getApplicationContext(), "total_hour" + currentPosition) &&
                        PrefsHelper.getInt(getApplicationContext(), "second" + currentPosition) == PrefsHelper.getInt(getApplicationContext(), "total_second" + currentPosition) &&
                        PrefsHelper.getInt(getApplicationContext(), "minute" + currentPosition) == PrefsHelper.getInt(getApplicationContext(), "total_minute" + currentPosition)) {
                    videoPlayer.resetVideo();
                    videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                    videoPlayer.requestFocus();
                    progressBar.setProgress(0);
                    progressBar.setMax(videoPlayer.getDuration());
                    progressBarSecondary.setProgress(0);
                    progressBarSecondary.setMax(videoPlayer.getDuration());

                    titleText.setText(videoList.get(currentPosition).title);
                    new Thread(Video_View_Activity.this).start();
                } else {
                    showResumeDialog();

                }
            }
            // The static layoutParams must be the player's own params for ScaleListener's width
            // and height changes to reach the player view.
            layoutParams = (FrameLayout.LayoutParams)  videoPlayer.getLayoutParams();
            updatePlayIcon();

        } catch (Exception i) {
            // nothing to play, such as an empty list or an index past its end
            Toast.makeText(this, "This video can't play", Toast.LENGTH_SHORT).show();
            finish();
        }


    }


    /**
     * Needs initViews to have run, since every listener attaches to a view bound there. The touch
     * listener on mainLayout carries the gesture logic, and the other listeners serve the buttons,
     * the seek bar and the end of playback.
     */
    public void setupListeners(){

        videoPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        // Once a file is ready, both bars are reset to 0 and sized to its length, for the first
        // file and for every later one.
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(Listview_activity.TAG, "onPrepared: ");
                progressBar.setProgress(0);
                progressBar.setMax(mp.getDuration());
                progressBarSecondary.setProgress(0);
                progressBarSecondary.setMax(mp.getDuration());
                new Thread(Video_View_Activity.this).start();

            }
        });
        // At the end of a video, a single viewed file clears finish_flag and closes the screen.
        // Otherwise the index moves on: if an entry exists there and AdManager.playlistLocked is
        // false, the finished index is saved and the next file loaded; otherwise the finished
        // index is saved and the screen closes. With 3 entries, finishing index 2 makes
        // currentPosition 3, which is not less than 3, so the screen closes.
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(finish_flag){
                    finish_flag = false;
                    finish();
                } else {
                    Log.d(Listview_activity.TAG, "onCompletion: ");
                    currentPosition++;
                    if (videoList.size() > currentPosition && !AdManager.playlistLocked) {
                        {
                            try {
                                savePosition(currentPosition - 1);
                                videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                                videoPlayer.requestFocus();
                                progressBar.setProgress(0);
                                progressBar.setMax(mp.getDuration());
                                progressBarSecondary.setProgress(0);
                                progressBarSecondary.setMax(mp.getDuration());
                                titleText.setText(videoList.get(currentPosition).title);
                                new Thread(Video_View_Activity.this).start();
                                Log.e("abcabcabc", currentPosition + "   >>   " + videoList.size());
                            } catch (Exception e) {

                            }

                        }
                    } else {
                        try {
                            savePosition(currentPosition - 1);
                        } catch (Exception e) {

                        }
                        finish();
                    }
                }


            }
        });
        // Only user drags seek the player. The setProgress calls from updateProgress arrive with
        // fromUser false and are skipped, so the tick never seeks. The progress value is in
        // milliseconds because the bar's maximum is the video length.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {

                    if (videoPlayer != null) {
                        if (fromUser) {
                            handler.removeCallbacks(hideRunnable);
                            handler.postDelayed(hideRunnable, 6000);
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int videoDuration = videoPlayer.getDuration();
                            int currentPosition = videoPlayer.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(videoDuration + "  " + currentPosition));
                            videoPlayer.seekTo(progress);
                            currentTime.setText(formatTime(progress));

                        }
                    }

                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);

            }
        });

        // Switches between portrait with the status bar and landscape full screen, and changes the
        // icon to match; showRandomAd may show an ad first. fullscreen starts false even though
        // initViews sets the full-screen flag, so the first press sets that flag again and turns
        // the screen to landscape.
        fullscreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);
                if (fullscreen) {
                    showRandomAd();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreen = false;
                    fullscreenIcon.setBackgroundResource(R.drawable.portrait);
                }  else {
                    showRandomAd();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreen = true;
                    fullscreenIcon.setBackgroundResource(R.drawable.full_screen);
                }

            }
        });
        // Goes through onBackPressed so the result, the orientation reset and the position save
        // happen just as with the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Pauses, then moves one entry forward. If an entry exists there and the list is not
        // locked, the player is reset and given the new path; otherwise onBackPressed closes the
        // screen, with currentPosition left at videoList.size(), a case that onPause handles.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{

                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);


                if(finish_flag){
                    finish_flag = false;
                    finish();
                } else {
                    showRandomAd();
                    videoPlayer.pause();
                    currentPosition++;
                    if (videoList.size() > currentPosition && !AdManager.playlistLocked) {
                        videoPlayer.resetVideo();
                        videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                        videoPlayer.requestFocus();
                        titleText.setText(videoList.get(currentPosition).title);
                    } else {

                        onBackPressed();
                    }
                }

                }
               catch(Exception e)
                {

                }


            }
        });
        // Mirrors next. Stepping below index 0 leaves currentPosition at -1, and the screen closes
        // through onBackPressed.
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);


                if(finish_flag){
                    finish_flag = false;
                    finish();
                } else {
                    showRandomAd();

                    videoPlayer.pause();
                    currentPosition--;
                    if (currentPosition >= 0 && videoList.size() > 0 && !AdManager.playlistLocked) {
                        videoPlayer.resetVideo();
                        videoPlayer.setVideoPath(videoList.get(currentPosition).path);
                        videoPlayer.requestFocus();
                        titleText.setText(videoList.get(currentPosition).title);
                    } else {
                        onBackPressed();
                    }
                }



                }
                 catch (Exception e)
              {

            }
            }
        });

        // Toggles between play and pause, shows pauseOverlay only while paused, and restarts the
        // 6000 ms hide timer.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    pauseOverlay.setVisibility(View.VISIBLE);
                }
                else {
                    videoPlayer.start();
                    pauseOverlay.setVisibility(View.GONE);

                }


                updatePlayIcon();
            }
        });



        // Each press applies the current ratio value to the player, shows that mode's icon and
        // moves ratio on by one; after 4 it wraps to 0, so five presses complete a cycle.
        scaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 6000);




                switch (ratio) {
                    case 0:
                        videoPlayer.setAspectRatio(ratio);
                        ratioButton.setImageResource(R.drawable.original);
                        ratio++;
                        break;
                    case 1:
                        videoPlayer.setAspectRatio(ratio);
                        ratioButton.setImageResource(R.drawable.scale);
                        ratio++;
                        break;
                    case 2:
                        videoPlayer.setAspectRatio(ratio);
                        ratioButton.setImageResource(R.drawable.strach);
                        ratio++;
                        break;
                    case 3:
                        videoPlayer.setAspectRatio(ratio);
                        ratioButton.setImageResource(R.drawable.zoom);
                        ratio++;
                        break;
                    case 4:
                        videoPlayer.setAspectRatio(ratio);
                        ratioButton.setImageResource(R.drawable.fit_parent);
                        ratio = 0;
                        break;
                }


            }
        });
        // Returning true consumes the touches that land on the bar itself, and each one pushes the
        // auto hide back to 6000 ms.
        bottomControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable,   6000);
                return true;
            }
        });
        // Each event goes to the tap detector and the pinch detector before the drag logic, so a
        // pinch can clear the drag flags through ScaleListener within the same event. Returning
        // true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                detector.onTouchEvent(e);

                float x = e.getX();
                float y = e.getY();


                scaleGestureDetector.onTouchEvent(e);
                switch(e.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = x;
                        mLastY = y;
                        mLastDownX = (int) x;
                        mLastDownY = (int) y;
                        // each drag may be any gesture, as in video_activity
                        brightnessMode = true;
                        volumeMode = true;
                        seekMode = true;


                        break;

                    // A release hides every indicator and re-arms all three modes for the next
                    // drag.
                    case MotionEvent.ACTION_UP:
                        brightnessMode = true;
                        volumeMode = true;
                        seekMode = true;
                        noGesture = true;
                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightnessSeek.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);
                        // Measured from the down point, so a drag that returns close to where it
                        // began still counts as a tap.
                        float deltaUpX = Math.abs(x - mLastDownX);
                        float deltaUpY = Math.abs(y - mLastDownY);
                        if( deltaUpX > mTouchSlop
                                || deltaUpY > mTouchSlop){
                            isTap = false;
                        }

                        mLastDownX = 0;
                        if (isTap){
                            break;
                        }
                        isTap = true;
                        // not a tap: the release is handled like a move below, from the last move

                    case MotionEvent.ACTION_MOVE:


                        float deltaX = x - mLastX;
                        float deltaY = y - mLastY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        boolean isVerticalMove;
                        // When both deltas pass the slop, the larger one wins; when only one does,
                        // that axis wins; when neither does, the move is skipped. A delta exactly
                        // equal to the slop counts for neither axis, so with a slop of 24 both
                        // (24, 24) and (24, 30) are skipped.
                        if ((absDeltaX > mTouchSlop) && (absDeltaY > mTouchSlop)) {
                            isVerticalMove = (absDeltaX < absDeltaY);
                        } else if (absDeltaX < mTouchSlop && absDeltaY > mTouchSlop) {
                            isVerticalMove = true;
                        } else if (absDeltaX > mTouchSlop && absDeltaY < mTouchSlop) {
                            isVerticalMove = false;
                        } else {
                            break;
                        }
                        if (isVerticalMove) {

                            // brightnessMode, volumeMode and seekMode lock one drag to one gesture.
                            // Each branch clears the flags of the other gestures, and ACTION_UP
                            // sets all three back to true. A vertical drag on the left half of the
                            // screen adjusts brightness, one on the right half adjusts volume, and
                            // a horizontal drag seeks.
                            if (x < screenWidth / 2 && brightnessMode) {

                                    // A drag hides the controls at once, without the slide
                                    // animation that toggleControls uses.
                                    if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                        updatePlayIcon();
                                        bottomControl.setVisibility(View.INVISIBLE);
                                        titleContainer.setVisibility(View.INVISIBLE);
                                        playButton.setVisibility(View.INVISIBLE);}


                                    zoomText.setVisibility(View.GONE);
                                    brightnessIcon.setVisibility(View.VISIBLE);
                                    brightnessSeek.setVisibility(View.VISIBLE);
                                    volumeIcon.setVisibility(View.GONE);
                                    volumeSeek.setVisibility(View.GONE);
                                    forwardLayout.setVisibility(View.GONE);
                                    forwardText.setVisibility(View.GONE);

                                    volumeMode = false;
                                    seekMode = false;
                                    brightnessMode = true;
                                    noGesture = false;
                                    // Screen y grows downward, so a downward drag (deltaY > 0)
                                    // lowers the brightness, and an upward drag raises it.
                                    if (deltaY > 0) {
                                        decreaseBrightness(absDeltaY);
                                    } else if (deltaY < 0) {
                                        increaseBrightness(absDeltaY);
                                    }

                            }





                            else if (volumeMode) {

                                if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                    updatePlayIcon();
                                    bottomControl.setVisibility(View.INVISIBLE);
                                    titleContainer.setVisibility(View.INVISIBLE);
                                    playButton.setVisibility(View.INVISIBLE);}

                                zoomText.setVisibility(View.GONE);
                                volumeIcon.setVisibility(View.VISIBLE);
                                volumeSeek.setVisibility(View.VISIBLE);
                                brightnessIcon.setVisibility(View.GONE);
                                brightnessSeek.setVisibility(View.GONE);
                                forwardLayout.setVisibility(View.GONE);
                                forwardText.setVisibility(View.GONE);

                                volumeMode = true;
                                seekMode = false;
                                brightnessMode = false;
                                noGesture = false;
                                // Same direction rule as brightness: a downward drag lowers the
                                // volume.
                                if (deltaY > 0) {
                                    decreaseVolume(absDeltaY);
                                } else if (deltaY < 0) {
                                    increaseVolume(absDeltaY);
                                }
                            }
                        }

                        else if (seekMode) {
                            if (bottomControl.getVisibility() == View.VISIBLE || titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayIcon();
                                bottomControl.setVisibility(View.INVISIBLE);
                                titleContainer.setVisibility(View.INVISIBLE);
                                playButton.setVisibility(View.INVISIBLE);}

                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.GONE);
                            volumeSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.VISIBLE);
                            forwardText.setVisibility(View.VISIBLE);


                            volumeMode = false;
                            seekMode = true;
                            brightnessMode = false;
                            noGesture = false;
                            // A rightward move seeks forward and a leftward one seeks back, each
                            // by the horizontal distance since the last handled point.
                            if (deltaX > 0) {
                                seekForward(absDeltaX);
                            } else if (deltaX < 0) {
                                seekBackward(absDeltaX);
                            }
                        }
                        // The last point moves only after a handled move, so short moves add up.
                        // With a slop of 24, three 10-pixel downward moves give deltas of 10, 20
                        // and 30, and only the third one acts, with deltaY 30.
                        mLastX = x;
                        mLastY = y;

                        break;
                }

                return true;
            }
        });


    }




    /**
     * nextInt(3) returns 0, 1 or 2, and an ad is requested for 0 and for 2, so each call has a
     * two-in-three chance of one.
     */
    public void showRandomAd(){

        Random r = new Random();
        int i = r.nextInt(3);
        if(i==0) {
            AdManager.showAd(Video_View_Activity.this);

        }
        if(i==2) {
            AdManager.showAd(Video_View_Activity.this);

        }

    }

    /**
     * Only logs when result data arrives; nothing is read from it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null) {
            Log.d(TAGLOG, "onActivityResult: ");
        }

    }

    /**
     * super.onBackPressed() finishes the activity, yet the rest still runs: the orientation
     * returns to portrait, the full-screen flag is cleared, and the position is saved. Clearing
     * the static player last makes the later ticks and the static helpers skip it.
     */
    @Override
    public void onBackPressed() {
        // The result is set first, as finish() hands it on. super.onBackPressed() calls finish().
        // savePosition below only writes if the player still reports playing at this point.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d(Listview_activity.TAG, "onBackPressed: ");
        savePosition(currentPosition);
        if (videoPlayer != null) {
            videoPlayer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_activity);

        // A VIEW intent means a single file was opened from outside, so the list is searched for
        // its path; any other launch takes the list from the extras through loadVideoList.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

            try {
                finish_flag = true;
                if (!PrefsHelper.getVideoListJson(getApplicationContext()).equals("")) {
                    videoList = gson.fromJson(PrefsHelper.getVideoListJson(getApplicationContext()), type);
                }

                // If the intent carries no data, this line throws, and the catch closes the
                // screen.
                String path = getIntent().getData().toString();

                // A file URI is turned into a plain path so it can equal a stored path; any other
                // scheme is compared as the full URI string. The match ignores case.
                if (path != null && path.contains("file://")) {
                    path = getIntent().getData().getPath();

                }


                // Without a stored list, videoList stays empty and nothing matches.
                Log.d(TAGLOG, "onCreate: intentpath" + path + "===========" + videoList.size());
                // -1 marks that no matching entry has been found yet.
                currentPosition = -1;
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).path.equalsIgnoreCase(path)) {
                        Log.d(TAGLOG, "onCreate: path" + videoList.get(i).path + "-------------" + getIntent().getData().toString());
                        currentPosition = i;
                        break;
                    }


                }
                // A video that the stored list does not hold is added to it and played.
                if (currentPosition < 0) {
                    VideoItem opened = new VideoItem();
                    opened.path = path;
                    // The title is the last segment of the URI's path, such as the file name.
                    opened.title = getIntent().getData().getLastPathSegment();
                    videoList.add(opened);
                    currentPosition = videoList.size() - 1;
                }

            } catch (Exception e) {
                finish();

            }
        }  else {
            finish_flag = false;
            loadVideoList();
        }
        initViews();
        startPlayback();

        setupListeners();

    }





    /**
     * Records the title and folder of the entry being played, plus a key named after that folder
     * that holds the title. When currentPosition equals the list size, after moving past the last
     * entry, the entry before it is recorded: with 5 entries and index 5, entry 4 is stored.
     * Exceptions are ignored, and then the two adapters in Listview_activity are told to redraw.
     */
    @Override
    protected void onPause() {
        Log.e("pause",currentPosition+"   == "+videoList.size());
        try {
            if(videoList.size() > currentPosition) {
                PrefsHelper.putString(getApplicationContext(), "last_played_video", videoList.get(currentPosition).title);
                PrefsHelper.putString(getApplicationContext(), "last_bucket",videoList.get(currentPosition).bucketName);
                PrefsHelper.putString(getApplicationContext(),videoList.get(currentPosition).bucketName,videoList.get(currentPosition).title);
            }
            else {
                if(currentPosition>=0) {
                    PrefsHelper.putString(getApplicationContext(), "last_played_video", videoList.get(currentPosition - 1).title);
                    PrefsHelper.putString(getApplicationContext(), "last_bucket", videoList.get(currentPosition - 1).bucketName);
                    PrefsHelper.putString(getApplicationContext(), videoList.get(currentPosition - 1).bucketName, videoList.get(currentPosition - 1).title);
                }}

        }
        catch (Exception e1){

        }
        try {
            Listview_activity.videoAdapter.notifyDataSetChanged();
            Listview_activity.folderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        super.onPause();



    }

    /** The progress ticks end with the screen. */
    @Override
    protected void onDestroy() {
        // shutdown stops the periodic tick from being scheduled again, so progressHandler receives
        // no new messages once the screen is gone.
        executor.shutdown();
        super.onDestroy();
    }


    /**
     * onDown returns true so the detector keeps tracking the gesture. A double tap is consumed
     * with no effect, and only a confirmed single tap, reported once the double-tap wait has
     * passed, toggles the controls.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();
            Log.d(TAGLOG, "onSingleTapConfirmed: ");
            return super.onSingleTapConfirmed(e);
        }
    }


    /**
     * width and height hold the size built up during one pinch, seeded in onScaleBegin from the
     * player's current size.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private int width, height;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            try {
                // Clearing the three mode flags stops drag handling for the rest of this touch,
                // since only ACTION_DOWN and ACTION_UP set them back to true.
                brightnessMode = false;
                volumeMode = false;
                seekMode = false;
                noGesture = true;
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                zoomText.setVisibility(View.VISIBLE);
                // Each call multiplies by the factor since the last call, so a width of 1080 at
                // factor 1.1 becomes 1188. Under 300 wide, the values reset to the player's
                // current size and nothing is resized; from 300 up to 9,999 the player gets a
                // fixed size and the shared layoutParams are updated. A width of 10000 or more
                // changes nothing.
                width = (int) (width * detector.getScaleFactor());
                height = (int) (height * detector.getScaleFactor());


                if (width < 300) {
                    width = videoPlayer.getWidth();
                    height = videoPlayer.getHeight();
                } else if (width < 10000) {
                    videoPlayer.setFixedSize(width, height);
                    layoutParams.height = height;
                    layoutParams.width = width;
                    videoPlayer.invalidate();
                    zoomLevel = zoomLevel * detector.getScaleFactor();
                    zoomLevel = Math.max(width, Math.min(zoomLevel, 8.0));
                    zoomText.setText(Math.round(zoomLevel / 10) + "%");
                }
            } catch (Exception e) {

            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            brightnessMode = false;
            volumeMode = false;
            seekMode = false;
            noGesture = true;
            brightnessIcon.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            zoomText.setVisibility(View.VISIBLE);
            // Seeding from the live size means each pinch continues from whatever size the
            // previous one left.
            width = videoPlayer.getWidth();
            height = videoPlayer.getHeight();
            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor()
                    + ", w=" + width + ", h=" + height);
            return true;

        }

        /**
         * Only logs; the last size applied during the pinch stays in place.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor()
                    + ", w=" + width + ", h=" + height);
        }
    }







}
