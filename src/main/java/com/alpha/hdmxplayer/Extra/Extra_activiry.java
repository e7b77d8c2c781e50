/*
 * Plays a video file on a SurfaceView and shows two seek bars, time labels, skip buttons and
 * tap-to-show controls. onCreate runs initViews, which builds the MediaPlayer and sets its source,
 * then initControls and initSeekBarListener. When the surface appears, surfaceCreated attaches the
 * display and calls prepare. onPrepared then starts playback and a background thread that moves
 * both seek bars once a second. A scheduler posts a tick every 200 ms, and progressHandler turns
 * each tick into a label refresh on the main thread. The player and many views are static fields,
 * which ResizeSurfaceView reads during a pinch, and onDestroy stops the scheduler and releases the
 * player.
 */
package com.alpha.hdmxplayer.Extra;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alpha.hdmxplayer.Activity.Listview_activity;
import com.alpha.hdmxplayer.R;

import java.util.IllegalFormatConversionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own listener for the player callbacks, the surface callbacks and clicks, and as a
 * Runnable it is also the body of the seek bar polling thread started in onPrepared.
 */
public class Extra_activiry extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener, Runnable {

    public static int playState = -1; // -1 before the surface exists, 0 while preparing, 2 once playing
    public static boolean isPaused = false;
    public static  Activity activity;
    /**
     * Static so ResizeSurfaceView's ScaleListener can read its current size through
     * getSurfaceWidth and getSurfaceHeight when a pinch begins.
     */
    public static ResizeSurfaceView surfaceView;
    public static RelativeLayout forwardRL;
    public static RelativeLayout.LayoutParams surfaceLayoutParams;
    public static MediaPlayer mediaPlayer;
    public static SeekBar brightnessSeek, volumeSeek;
    static boolean isSeeking = false;

    public static ImageView playButton, brightnessIcon, volumeIcon;
    public static LinearLayout bottomControl;
    public static LinearLayout titleContainer;
    /**
     * Null until the first tap on the root view calls createHideTask; toggleControls posts it to
     * hide the controls 2000 ms after they are shown.
     */
    public static Runnable hideControlsTask;
    private static boolean isDestroyed = false;
    /**
     * Created when the class is initialised, so it binds to the looper of that thread; the class
     * is first used by this activity on the main thread.
     */
    public static Handler uiHandler = new Handler();
    private static android.widget.ImageView.ScaleType scaleType = null;
    SurfaceHolder surfaceHolder;
    ImageView fullscreenButton;
    SeekBar videoSeekBar;
    SeekBar secondarySeekBar;
    Display display;
    TextView currentTimeView;
    TextView secondaryCurrentTimeView;
    TextView totalTimeView;
    TextView secondaryTotalTimeView;
    TextView titleView;
    ImageView backButton;
    ImageView thumbnailView;
    RelativeLayout rootView;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton forwardButton;
    ImageButton rewindButton;
    ImageView ratioButton;
    /**
     * Its single thread only posts tick messages; the label updates themselves run on the main
     * thread through progressHandler.
     */
    ScheduledExecutorService scheduler;
    /**
     * Built with the activity on the main thread, so handleMessage runs there; the message content
     * is ignored and each tick just refreshes the labels.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateTimeDisplay();
        }
    };
    /**
     * Remembers which orientation the fullscreen button asked for last; it starts false, so the
     * first press requests landscape.
     */
    boolean isFullscreen = false;
    boolean isTracking = false;
    /**
     * Skip distances in milliseconds for the rewind and forward buttons: 5000 moves five seconds.
     */
    private int seekBackMillis = 5000, seekForwardMillis = 5000;
    private boolean isMuted = false;
    /**
     * Set from the prepared player in onPrepared; 0 until then.
     */
    int videoWidth = 0;
    int videoHeight = 0;
    private boolean isLocked = false;

    public static int getSurfaceWidth() {
        return surfaceView.getWidth();
    }

    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }

    /**
     * Each call creates a new Runnable instance, so removeCallbacks only cancels a pending hide
     * when it is given the same instance that was posted.
     */
    public static void createHideTask() {
        hideControlsTask = new Runnable() {
            public void run() {
                hideControls();
            }
        };
    }

    /**
     * Runs from the delayed hide task; it changes visibility only and leaves the play icon image
     * as it is.
     */
    public static void hideControls() {
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Decides by the bottom bar's visibility alone and refreshes the play icon both ways. Showing
     * also cancels any pending hide and posts a new one 2000 ms later, so the controls hide
     * themselves after a tap unless the next tap hides them first.
     */
    public static void toggleControls() {
        if (bottomControl.getVisibility() == View.VISIBLE) {
            updatePlayButton();
            bottomControl.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.postDelayed(hideControlsTask, 2000);
        }
    }

    /**
     * Only state 2 shows the pause icon; the states -1 (no surface yet) and 0 (preparing) show the
     * play icon.
     */
    public static void updatePlayButton() {
        if (playState == 2)
            playButton.setImageResource(R.drawable.click_video_pause_selector);
        else
            playButton.setImageResource(R.drawable.click_video_play_selector);
    }

    /**
     * Does nothing unless the player exists and is playing, so the labels freeze while paused.
     * Minutes wrap at 60. For example, at 3,725,000 ms the seconds are 3725 % 60 = 5 and the
     * minutes are 62.08 % 60, cut to 2, so the label reads "02 : 05 " and the hour is not shown.
     */
    private void updateTimeDisplay() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int mDuration = mediaPlayer.getDuration();
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                int seconds = (int) (mCurrentPosition / 1000.f) % 60;
                int minutes = (int) ((mCurrentPosition / (60 * 1000.f)) % 60);

                currentTimeView.setText(String.format("%02d : %02d ", minutes, seconds));

                // The same text goes to both label pairs because the layout has a main and a
                // secondary control set.
                totalTimeView.setText(video_activity.formatTime(mediaPlayer.getDuration()));
                secondaryCurrentTimeView.setText(String.format("%02d : %02d ", minutes, seconds));
                secondaryTotalTimeView.setText(video_activity.formatTime(mediaPlayer.getDuration()));
            }
        } catch (IllegalFormatConversionException ed){ }
    }

    public void initState() {

    }

    /**
     * Must run after setContentView, because every lookup uses the test layout. The surface
     * callback is registered here, but surfaceCreated fires only once the window's surface exists,
     * which is after onCreate has returned.
     */
    public void initViews() {
        // Static reference to the running activity, replaced each time a new instance runs
        // initViews.
        activity = this;
        surfaceView = findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        forwardRL = findViewById(R.id.forward);
        // Hidden from the start; ScaleListener also hides it whenever a pinch begins or continues.
        forwardRL.setVisibility(View.GONE);

        // The view's own params object: width and height written into it by ResizeSurfaceView
        // change the live surface params.
        surfaceLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        playButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        videoSeekBar = findViewById(R.id.progress);
        secondarySeekBar = findViewById(R.id.progress1);
        currentTimeView = findViewById(R.id.current);
        totalTimeView = findViewById(R.id.total);
        secondaryCurrentTimeView = findViewById(R.id.current1);
        secondaryTotalTimeView = findViewById(R.id.total1);
        bottomControl = findViewById(R.id.bottom_control);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        thumbnailView = findViewById(R.id.thumb);
        rootView = findViewById(R.id.parentview);
        titleContainer = findViewById(R.id.title_container);
        previousButton = findViewById(R.id.btn_pre);
        nextButton = findViewById(R.id.btnNext);
        forwardButton = findViewById(R.id.btn_forward);
        rewindButton = findViewById(R.id.btn_backword);
        brightnessIcon = findViewById(R.id.brightness);
        brightnessSeek = findViewById(R.id.broght_seek);
        volumeIcon = findViewById(R.id.volume);
        volumeSeek = findViewById(R.id.volume_seek);
        ratioButton = findViewById(R.id.ratio);
        scheduler = Executors.newScheduledThreadPool(1);
        // A new player for each activity instance; resetting playState to -1 makes the next
        // surfaceCreated prepare it instead of skipping.
        mediaPlayer = new MediaPlayer();
        playState = -1;

        try {
            // If setting the source throws, the catch logs the error and calls finish. finish only
            // schedules the close, so the listener setup below still runs.
            mediaPlayer.setDataSource("/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4");

            // Only a log message; the path given to setDataSource above is the one that plays.
            Log.d(Listview_activity.TAG,"init1233: "+Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/screencast/"
                    + "2016-03-22-10-54-37.mp4");
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", e.getMessage());
            finish();
        }
        // The listeners are attached before surfaceCreated calls prepare, so onPrepared is certain
        // to reach this activity.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        display = getWindowManager().getDefaultDisplay();

    }

    /**
     * Depends on initViews having created the scheduler and found the views. The volume bar's
     * maximum is the music stream's maximum step, so its progress can be used directly as a volume
     * step.
     */
    public void initControls() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeSeek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        secondarySeekBar.setProgress(0);
        videoSeekBar.setProgress(0);
        // The first tick comes 200 ms after start, and each later tick 200 ms after the previous
        // one ends. Ticks run whether or not the video plays, and updateTimeDisplay filters them.
        scheduler.scheduleWithFixedDelay((new Runnable() {
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }), 200, 200, TimeUnit.MILLISECONDS);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

    }

    /**
     * Only the main seek bar gets a listener; the secondary bar is only moved by the polling
     * thread.
     */
    public void initSeekBarListener() {
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        // seek only when the user moved the bar
                        if (fromUser) {
                            Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                            int mDuration = mediaPlayer.getDuration();
                            int mCurrentPosition = mediaPlayer.getCurrentPosition();
                            Log.e("musictimeghsufeghh", String.valueOf(mDuration + "  " + mCurrentPosition));
                            // Progress is in milliseconds because onPrepared set the bar's maximum
                            // to the duration, so dragging to 90000 seeks to 1:30.
                            mediaPlayer.seekTo(progress);
                            currentTimeView.setText(video_activity.formatTime(progress));
                        }
                    }
                } catch (Exception e) {
                    Log.e("seek bar", "" + e);
                }
            }
        });
    }

    /** A pinch anywhere on the screen reaches the surface's ScaleListener before the views get the touch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called before super, so the scale detector sees every event, including those a child
        // view consumes; its return value is ignored.
        surfaceView.scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            Log.e("next", "next");
            onBackPressed();

        } else if (vid == R.id.start) {
            // the play button has no action here

        } else if (vid == R.id.btnNext) {
            Log.e("next", "next");

        } else if (vid == R.id.btn_pre) {
            Log.e("next", "next");


        } else if (vid == R.id.btn_forward) {
            // The jump is clamped to the duration. At 58,000 ms of a 60,000 ms video, 63,000 is
            // past the end, so it seeks to 60,000.
            if (mediaPlayer != null) {
                int currentPos = mediaPlayer.getCurrentPosition();
                // check if seekForward time is lesser than song duration
                if (currentPos + seekForwardMillis <= mediaPlayer.getDuration()) {
                    // forward song
                    mediaPlayer.seekTo(currentPos + seekForwardMillis);
                } else {
                    // forward to end position
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }


        } else if (vid == R.id.btn_backword) {
            // The jump is clamped at zero. At 3,000 ms, 3,000 - 5,000 is negative, so it seeks to
            // 0.
            if (mediaPlayer != null) {
                // get current song position
                int currentPos = mediaPlayer.getCurrentPosition();
                // check if seekBackward time is greater than 0 sec
                if (currentPos - seekBackMillis >= 0) {
                    // rewind song
                    mediaPlayer.seekTo(currentPos - seekBackMillis);
                } else {
                    // backward to starting position
                    mediaPlayer.seekTo(0);
                }
            }


        } else if (vid == R.id.fullscreen) {
            // The flag flips after the request, so presses alternate between landscape and
            // portrait.
            if (isFullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            isFullscreen = !isFullscreen;

        } else if (vid == R.id.parentview) {
            // The pending hide is removed before a fresh task is made, so the removeCallbacks
            // inside toggleControls targets this new instance.
            uiHandler.removeCallbacks(hideControlsTask);
            createHideTask();
            toggleControls();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /** The ticks, the polling thread and the sound end with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops further ticks. A message already posted is still handled, and
        // updateTimeDisplay skips it because mediaPlayer is null by then.
        scheduler.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // The polling loop in run() and updateTimeDisplay both test for null before touching
            // the player.
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the init calls, because initViews looks up every view in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark
            ));
        }

        initState();
        initViews();
        initControls();
        initSeekBarListener();


    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which does nothing here.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
        }
        return false;
    }

    @Override

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The video size is only known once the player is prepared.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        // Marks playback so updatePlayButton shows pause and a later surfaceCreated skips prepare.
        playState = 2;
        // Both bars use milliseconds, so a bar's progress equals the playback position.
        videoSeekBar.setMax(mp.getDuration());
        secondarySeekBar.setMax(mp.getDuration());

        // Start video when the surface holder is ready!
        mp.start();
        (new Thread(this)).start();
        // GONE here; toggleControls makes it visible again on the next tap.
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void run() {
        // Sleeps before each update, so the bars first move one second after playback starts. The
        // thread ends when the position reaches the duration or the player is nulled. It also ends
        // on any exception, such as the IllegalStateException a released player throws.
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int total = mediaPlayer.getDuration();

            // While paused the position stays below the total, so the thread keeps polling once a
            // second.
            while (mediaPlayer != null && currentPosition < total) {
                try {
                    Thread.sleep(1000);
                    currentPosition = mediaPlayer.getCurrentPosition();
                    videoSeekBar.setProgress(currentPosition);
                    secondarySeekBar.setProgress(currentPosition);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The display is attached before prepare so frames have a target. prepare() is synchronous and
     * blocks this main-thread callback. If it fails, the activity finishes. A surface made again,
     * when the user comes back, only gets the display: the player is already prepared.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        if (playState == 2) return;
        playState = 0;
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
