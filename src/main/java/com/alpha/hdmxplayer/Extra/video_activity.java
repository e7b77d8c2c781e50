/*
 * Runs a full-screen video player that builds a playlist, plays one entry at a time through a
 * MediaPlayer drawing on a SurfaceView, and moves along the list on next, previous or completion.
 * onCreate picks the list and the start index, either from an ACTION_VIEW uri or from
 * loadVideoList. It then calls initViews, which creates the views, a once-a-second progress ticker
 * and the player, and setupListeners, which wires the buttons. Playback only begins when the
 * surface is created: surfaceCreated calls startPlayback, which either plays straight away or
 * shows a resume dialog. Touch drags control brightness, volume and seeking, a pinch zooms, and a
 * single tap shows or hides the controls, which hide again through a shared static Handler. The
 * position is saved to preferences under per-index keys on back and on completion, and resume
 * reads it back.
 */
package com.alpha.hdmxplayer.Extra;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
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

import com.alpha.hdmxplayer.Activity.Listview_activity;
import com.alpha.hdmxplayer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;

import java.io.IOException;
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
 * Registers itself as every MediaPlayer listener and as the surface callback, so player events and
 * surface lifetime both arrive through methods of this one instance.
 */
public class video_activity extends Activity implements  MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback , Runnable{
	SurfaceHolder surfaceHolder;
	/**
	 * Static so that the static helpers toggleControls, hideControls and updatePlayButton can
	 * reach it; it holds the view of the most recently created instance.
	 */
	public static ResizeSurfaceView surfaceView;
	public static SeekBar progressBar,brightnessBar,volumeBar,secondProgressBar;
	TextView titleText;
	public static LinearLayout bottomControl;
	public static RelativeLayout titleContainer;
	/**
	 * Set in initViews and used as the Context for loading the control animations and as the
	 * source of the Window for brightness changes.
	 */
	public static Activity activity;
	private AudioManager audioManager;
	final int stepCount = 10;
	public static ImageView playButton,brightnessIcon,volumeIcon;
	ImageView fullscreenIcon,backButton,prevButton,nextButton,btnForward,btnBackward,ratioIcon;
	LinearLayout fullscreenLayout,previousLayout,playLayout,nextLayout,scaleLayout;
	/**
	 * Holds the SurfaceView's own layout params once startPlayback has run; the scale button and
	 * the pinch handler write width and height into it.
	 */
	public static FrameLayout.LayoutParams surfaceParams;
	TextView currentTime, totalTime, currentTimeSecondary, totalTimeSecondary;
	/**
	 * Created in initViews and released and set to null in both onBackPressed and onDestroy.
	 * updatePlayButton, updateProgress, forwardSeek and rewindSeek check it for null before use.
	 */
	public static MediaPlayer mediaPlayer;
	FrameLayout parentView,mainLayout;
	boolean fullscreen;
	/**
	 * The playlist; currentIndex points into it, and next, previous, completion and the error
	 * dialogs all step that index.
	 */
	ArrayList<VideoItem> videoList = new ArrayList<>();
	String logTag = "video_view_activity";
	/**
	 * The integer copy of the ACTION_DOWN point, kept for the tap-distance check on ACTION_UP.
	 */
	private int startXInt;
	private int startYInt;
	private int touchSlop;
	/**
	 * The last point handled in onTouchEvent; each accepted move resets it, so every move is
	 * measured from the one before.
	 */
	private float touchStartX,touchStartY;
	/**
	 * All three are true after down or up. The first drag branch taken clears the other two, so
	 * one drag stays in a single mode until the finger lifts.
	 */
	boolean volumeMode,brightnessMode,seekMode;
	float screenWidth,screenHeight;
	private boolean isTap = true;
	private ScaleGestureDetector scaleDetector;
	double zoomScale;
	TextView zoomPercentage;
	public static RelativeLayout forwardLayout;
	public static TextView forwardText;
	/**
	 * The Gson target type used to read the saved JSON back as a List of VideoItem.
	 */
	Type listType = new TypeToken<List<VideoItem>>(){}.getType();
	/**
	 * Cycles 0, 1, 2, 3 and back to 0, one step for each tap on the scale button.
	 */
	int scaleMode = 0;
	String groupId = "0";
	Gson gson = new Gson();
	boolean autoHide = true;
	/**
	 * True when the activity was opened through ACTION_VIEW. next, previous and completion then
	 * finish the activity instead of moving along the list, and initViews disables the previous
	 * and next buttons.
	 */
	boolean fromExternalIntent = false;
	boolean isActive = false;
	/**
	 * Receives one message from the scheduler on every tick and runs updateProgress on the main
	 * thread, so that all view updates stay on the UI thread.
	 */
	Handler progressHandler;
	ScheduledExecutorService scheduler;
	private int controlTimeout = 5000;
	private int controlTimeoutDefault = 5000;
	/**
	 * For the selection intents this collects the chosen items and then takes the place of
	 * videoList.
	 */
	ArrayList<VideoItem> filteredList = new ArrayList<>();
	String selectedList;
	/**
	 * A main-thread Handler shared by every control. Each interaction removes hideControlsTask and
	 * posts it again, which restarts the hide timer instead of stacking timers.
	 */
	public static Handler handler = new Handler();
	public static Runnable hideControlsTask ;
	String intentType = null;
	/**
	 * The Handler is built with no Looper argument, so it binds to the thread that constructs the
	 * activity, which for a framework-created Activity is the main thread.
	 */
	public video_activity() {
		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				updateProgress();
			}
		};
	}
    /**
     * Splits the milliseconds with integer division and drops the hours part when it is zero. For
     * example, 3,725,000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, shown as "1:02:05",
     * while 65,000 ms gives "01:05". The digits follow the default locale.
     */
    public static String formatTime(int milliseconds) {
		int seconds = (milliseconds / 1000) % 60;
		int minutes = ((milliseconds / 1000) / 60) % 60;
		int hours = ((milliseconds / 1000) / 60) / 60;

		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mFormatBuilder.setLength(0);

		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}


	/**
	 * The step scales with how far the finger moved relative to the screen height, times three.
	 * With a maximum of 15, a screen height of 1920 and a 64 px move, 64/1920*15*3 = 1.5, which is
	 * cut to 1, so the volume drops by one step and is held at 0 at the lowest.
	 */
	private void decreaseVolume(float downY) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = current - (int) (downY / screenHeight * max * 3);
		currentVolume = Math.max(currentVolume, 0);
		// Flag 0 changes the stream volume without the system volume panel, because this screen
		// draws its own bar.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		Log.d(Listview_activity.TAG, "volumeUp: " + currentVolume);
		if (currentVolume == 0) {
			volumeIcon.setImageResource(R.drawable.volume_off);
		} else {
			volumeIcon.setImageResource(R.drawable.volume_on);
		}
		volumeBar.setProgress(currentVolume);
	}

	/**
	 * Mirrors decreaseVolume with the same scaling, but caps the result at the stream maximum
	 * instead of 0.
	 */
	private void increaseVolume(float upY) {
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = current + (int) (upY / screenHeight * max * 3);
		currentVolume = Math.min(currentVolume, max);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		Log.d(Listview_activity.TAG, "volumeUp: " + currentVolume);
		volumeBar.setProgress(currentVolume);
		if (currentVolume == 0) {
			volumeIcon.setImageResource(R.drawable.volume_off);
		} else {
			volumeIcon.setImageResource(R.drawable.volume_on);
		}
	}

	/**
	 * Keeps the icon in step with the player: pause while playing, play otherwise. It does nothing
	 * once the player has been released and set to null.
	 */
	public static void updatePlayButton() {
		if (mediaPlayer != null){
			if (mediaPlayer.isPlaying()) {
				playButton.setImageResource(R.drawable.pause);
			} else {
				playButton.setImageResource(R.drawable.play);
			}
		}
	}
	/**
	 * hideControlsTask must exist before any removeCallbacks or postDelayed call uses it;
	 * initViews builds it before setupListeners wires the buttons.
	 */
	public static void createHideTask(){
		hideControlsTask = new Runnable() {
			@Override
			public void run() {
				hideControls();
			}
		};
	}
	/**
	 * The delayed task hides the controls only if they are still visible when it runs.
	 */
	public static void hideControls(){
		if (bottomControl.getVisibility() == View.VISIBLE ||titleContainer.getVisibility() == View.VISIBLE)
			toggleControls();
	}
	/**
	 * If either bar is visible both are hidden; otherwise both are shown. Only the show path
	 * schedules the automatic hide. The title slides by its own measured height, up out of view or
	 * down into place, and fillAfter keeps it at the end position.
	 */
	public static void toggleControls(){
		if (bottomControl.getVisibility() == View.VISIBLE ||titleContainer.getVisibility() == View.VISIBLE) {
			updatePlayButton();
			bottomControl.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_down));
			bottomControl.setVisibility(View.INVISIBLE);
			TranslateAnimation animation = new TranslateAnimation( 0, 0, 0, -titleContainer.getHeight());
			animation.setDuration(500);
			animation.setFillAfter(true);
			titleContainer.startAnimation(animation);
			titleContainer.setVisibility(View.INVISIBLE);
		} else {
			updatePlayButton();
			playButton.setVisibility(View.VISIBLE);
			bottomControl.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bottom_up));
			bottomControl.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation( 0, 0, -titleContainer.getHeight(), 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			titleContainer.startAnimation(animation);
			titleContainer.setVisibility(View.VISIBLE);
			// Any pending hide is removed before the new one is posted, so exactly one hide fires
			// 4 s after the last show.
			handler.removeCallbacks(hideControlsTask);
			handler.postDelayed(hideControlsTask, 4000);
		}
	}
	/**
	 * Asks whether to start over or resume the current item. Both buttons reset the player, set
	 * the source and display, and prepare synchronously. start() is not called here; the
	 * onPrepared callback starts the player. Cancelling the dialog finishes the activity, and any
	 * exception while building it is swallowed.
	 */
	private void showResumeDialog() {
		try{
			showAd();
			Log.d(logTag, "intentData: "+currentIndex + "     " +videoList.get(currentIndex).title);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(videoList.get(currentIndex).title);
			builder.setPositiveButton(R.string.start_over, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(videoList.get(currentIndex).path);
						Log.d(logTag, "intentData: "+currentIndex + "     " +videoList.get(currentIndex).path);
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}

					surfaceView.requestFocus();

					// Start over puts both bars back to zero before the new duration becomes their
					// maximum.
					progressBar.setProgress(0);
					secondProgressBar.setProgress(0);
					progressBar.setMax(mediaPlayer.getDuration());
					secondProgressBar.setMax(mediaPlayer.getDuration());
					new Thread(video_activity.this).start();
					updatePlayButton();

				}
			});
			builder.setNegativeButton(R.string.resume, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(videoList.get(currentIndex).path);
						mediaPlayer.setDisplay(surfaceHolder);
						Log.d(logTag, "intentData: "+currentIndex + "     " +videoList.get(currentIndex).path);
						mediaPlayer.prepare();
					} catch (IOException e) {
						e.printStackTrace();
					}
					surfaceView.requestFocus();
					progressBar.setMax(mediaPlayer.getDuration());
					secondProgressBar.setMax(mediaPlayer.getDuration());
					// The bars are moved to the saved position before seekTo runs, so they show
					// the resume point straight away. The "duration" key holds the position in
					// milliseconds that saveResumePosition stored.
					progressBar.setProgress(PrefsHelper.getInt(getApplicationContext(),"duration"+currentIndex));
					secondProgressBar.setProgress(PrefsHelper.getInt(getApplicationContext(),"duration"+currentIndex));

					mediaPlayer.seekTo(PrefsHelper.getInt(getApplicationContext(),"duration"+currentIndex));
					new Thread(video_activity.this).start();
					updatePlayButton();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					Log.e("dialogcancle","dialogcancle");
					finish();
				}
			});
			builder.show();
		}catch (Exception e){

		}
	}
	/**
	 * Runs on the main thread once per scheduler tick. It does nothing while paused or after
	 * release, and it writes the same position to both time labels and both bars.
	 */
	private void updateProgress() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int currentPosition = mediaPlayer.getCurrentPosition();


				Log.d(logTag, "mediaPlayerMonitor: "+mediaPlayer.getDuration());
				currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
				totalTime.setText(formatTime(mediaPlayer.getDuration()));

				currentTimeSecondary.setText(formatTime(mediaPlayer.getCurrentPosition()));
				totalTimeSecondary.setText(formatTime(mediaPlayer.getDuration()));

				progressBar.setProgress(currentPosition);
				secondProgressBar.setProgress(currentPosition);
				updatePlayButton();
			}

		}catch (IllegalFormatConversionException e){

		}
	}
	public void setupListeners() {
		// Seeking follows the drag live, on every progress change, and each touch on the bar
		// pushes the control hide back to 6 s.
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				try {
					if (mediaPlayer != null) {
						// Only user drags seek. The setProgress calls from updateProgress come
						// back here with fromUser false, so they do not trigger a seek of their own.
						if (fromUser) {
							handler.removeCallbacks(hideControlsTask);
							handler.postDelayed(hideControlsTask, 6000);
							Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
							int duration = mediaPlayer.getDuration();
							int musicTime = mediaPlayer.getCurrentPosition();
							Log.e("musictimeghsufeghh", String.valueOf(duration + "  " + musicTime));
							mediaPlayer.seekTo(progress);
							currentTime.setText( formatTime(progress));
						}
					}
				} catch (Exception e) {
					Log.e("seek bar", ""+e);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 6000);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 6000);
			}
		});
		// fullscreen starts false even though initViews sets FLAG_FULLSCREEN, so the first tap
		// takes the else branch, keeps the fullscreen flag and turns to landscape. The next tap
		// clears the flag and returns to portrait.
		fullscreenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 6000);
				if(fullscreen){
					showAd();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					fullscreen = false;
					fullscreenIcon.setBackgroundResource(R.drawable.portrait);
				}else{
					showAd();
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					fullscreen = true;
					fullscreenIcon.setBackgroundResource(R.drawable.full_screen);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// The index is raised before the bounds check. If it runs past the end, or
		// AdManager.blocked is set, the activity goes back instead of playing. A failure to load
		// the item opens showErrorDialog, which tries the item after it.
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					handler.removeCallbacks(hideControlsTask);
					handler.postDelayed(hideControlsTask, 6000);
					if (fromExternalIntent){
						fromExternalIntent = false;
						finish();
					}else {
						showAd();
						updatePlayButton();
						currentIndex++;

						// With 5 items at index 4, the index becomes 5 and 5 > 5 fails, so the
						// last item leads to onBackPressed.
						if (videoList.size()>currentIndex && !AdManager.blocked) {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(videoList.get(currentIndex).path);
							mediaPlayer.prepare();
							mediaPlayer.start();
							progressBar.setProgress(0);
							progressBar.setMax(mediaPlayer.getDuration());
							secondProgressBar.setProgress(0);
							secondProgressBar.setMax(mediaPlayer.getDuration());
							titleText.setText(videoList.get(currentIndex).title);
							new Thread(video_activity.this).start();
						}else {
							onBackPressed();
						}
					}
				}
				catch (Exception e){
				showErrorDialog();
				}

			}
		});
		// Mirrors next. From index 0 the index falls to -1 and the check fails, so the activity
		// goes back.
		previousLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					handler.removeCallbacks(hideControlsTask);
					handler.postDelayed(hideControlsTask,6000);

					if (fromExternalIntent){
						fromExternalIntent = false;
						finish();
					}else {
						showAd();
						updatePlayButton();
						currentIndex--;

						if (currentIndex>=0 && videoList.size()>0 && !AdManager.blocked) {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(videoList.get(currentIndex).path);
							mediaPlayer.prepare();
							mediaPlayer.start();
							progressBar.setProgress(0);
							progressBar.setMax(mediaPlayer.getDuration());
							secondProgressBar.setProgress(0);
							secondProgressBar.setMax(mediaPlayer.getDuration());
							titleText.setText(videoList.get(currentIndex).title);
							new Thread(video_activity.this).start();
						}else {
							onBackPressed();
						}
					}


				}catch (Exception e){
					// On a load failure the dialog steps one more item back on OK or on cancel. If
					// the index falls below 0 the player is not reloaded, but the bars are still
					// reset and the play icon updated.
					AlertDialog.Builder builder = new AlertDialog.Builder(video_activity.this);
					builder.setTitle(videoList.get(currentIndex).title);
					builder.setMessage("This video can't play");
					builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							try {
								currentIndex--;
								if (currentIndex>=0) {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(videoList.get(currentIndex).path);
									Log.d(logTag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
									mediaPlayer.setDisplay(surfaceHolder);
									mediaPlayer.prepare();
								}
							} catch (IOException ioException) {
								ioException.printStackTrace();
							}
							surfaceView.requestFocus();
							progressBar.setProgress(0);
							secondProgressBar.setProgress(0);
							progressBar.setMax(mediaPlayer.getDuration());
							secondProgressBar.setMax(mediaPlayer.getDuration());
							new Thread(video_activity.this).start();
							updatePlayButton();

						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							Log.e("dialogcancle","dialogcancle");
							try {
								currentIndex--;
								if (currentIndex>=0) {
									mediaPlayer.reset();
									mediaPlayer.setDataSource(videoList.get(currentIndex).path);
									Log.d(logTag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
									mediaPlayer.setDisplay(surfaceHolder);
									mediaPlayer.prepare();
								}
							} catch (IOException ioException) {
								ioException.printStackTrace();
							}
							surfaceView.requestFocus();
							progressBar.setProgress(0);
							secondProgressBar.setProgress(0);
							progressBar.setMax(mediaPlayer.getDuration());
							secondProgressBar.setMax(mediaPlayer.getDuration());
							new Thread(video_activity.this).start();
							updatePlayButton();
						}
					});
					builder.show();
				}
			}
		});
		// A plain pause and resume toggle on the current player. It assumes the player has not
		// been released.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask,6000);

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {
					mediaPlayer.start();
				}
				updatePlayButton();
			}
		});
		// Each tap applies the current scaleMode and then moves on to the next one. The icon set
		// is the one for the mode just applied.
		scaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask,6000);

				Log.d(logTag, "onClick: countdsds  " + scaleMode);
				switch (scaleMode) {
					case 0:
						// Mode 0 sizes the surface to the video's own pixel size.
						int widthOriginal = mediaPlayer.getVideoWidth();
						int heightOriginal = mediaPlayer.getVideoHeight();
						surfaceParams.width = widthOriginal;
						surfaceParams.height = heightOriginal;
						surfaceView.setFixedSize(widthOriginal, heightOriginal);
						surfaceView.invalidate();
						ratioIcon.setImageResource(R.drawable.scale);

						scaleMode++;
						break;
					case 1:
						// Mode 1 fits the video inside the screen and keeps its aspect ratio. A
						// 1920x1080 video (about 1.78) on a 1080x2340 portrait screen (about 0.46)
						// is wider, so it gets width 1080 and height 1080/1.78, about 607.
						float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int screenWidth1 = metrics.widthPixels;
						int screenHeight1 = metrics.heightPixels;
						float screenProportion = (float) screenWidth1 / (float) screenHeight1;

						if (videoProportion > screenProportion) {
							surfaceParams.width = screenWidth1;
							surfaceParams.height = (int) ((float) screenWidth1 / videoProportion);
						} else {
							surfaceParams.width = (int) (videoProportion * (float) screenHeight1);
							surfaceParams.height = screenHeight1;
						}
						surfaceView.setFixedSize(surfaceParams.width, surfaceParams.height);
						surfaceView.invalidate();
						ratioIcon.setImageResource(R.drawable.original);

						scaleMode++;
						break;
					case 2:
						// Mode 2 uses five times the video's own size, so a 640x360 video asks for
						// 3200x1800.
						int videoWidth = mediaPlayer.getVideoWidth() * 5;
						int videoHeight = mediaPlayer.getVideoHeight() * 5;
						surfaceParams.width = videoWidth;
						surfaceParams.height = videoHeight;
						surfaceView.setFixedSize(videoWidth, videoHeight);
						surfaceView.invalidate();
						ratioIcon.setImageResource(R.drawable.zoom);

						scaleMode++;
						break;
					case 3:
						// A 4:3 box based on the shorter screen side. The division happens first,
						// so in portrait a 1080 px width gives a height of (1080/4)*3 = 810, and in
						// landscape a 1080 px height gives a width of (1080/3)*4 = 1440.
						DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
						int height, width;
						if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
							width = displayMetrics.widthPixels;
							height = (displayMetrics.widthPixels / 4) * 3;
						} else {
							height = displayMetrics.heightPixels;
							width = (displayMetrics.heightPixels / 3) * 4;

						}
						surfaceParams.width = width;
						surfaceParams.height = height;
						surfaceView.setFixedSize(width, height);
						surfaceView.invalidate();
						ratioIcon.setImageResource(R.drawable.strach);
						scaleMode = 0;
						break;
				}
			}
		});
		// Returning true consumes every touch on the bottom bar, so those touches never reach the
		// activity's onTouchEvent gesture handling. Each touch also restarts the 6 s hide timer.
		bottomControl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 6000);
				return true;
			}
		});
	}
	/**
	 * Turns a horizontal drag into time in proportion to the full duration. With a 600,000 ms
	 * video on a 1080 px wide screen, a 54 px move gives 54/1080*600,000 = 30,000 ms forward. The
	 * overlay text and the second bar show the target.
	 */
	public void forwardSeek(float distance) {
		if (mediaPlayer != null) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			int delta = (int) (distance / screenWidth * mediaPlayer.getDuration());
			int newPosition = currentPosition + delta;
			forwardText.setText(formatTime(newPosition));
			Log.d(Listview_activity.TAG, "forward: " + newPosition);
			secondProgressBar.setProgress(newPosition);
			mediaPlayer.seekTo(newPosition);
		}
	}
	/**
	 * Stores the position while playing, or for the item that just finished (onCompletion passes
	 * the index before the current one), under keys suffixed with the list index. It saves h/m/s
	 * for both the current position and the total, plus the raw milliseconds under "duration".
	 * Failures are ignored.
	 */
	protected void saveResumePosition(int position) {
		// here logic to save the current time
		try {
			Log.v("mediaplayer1234", String.valueOf(surfaceView != null));
			// position < currentIndex holds for onCompletion's call with currentIndex-1, so the
			// finished item is saved even though the player has stopped. onBackPressed passes
			// currentIndex itself, so it saves only while playing.
			if (mediaPlayer != null && (mediaPlayer.isPlaying() || position < currentIndex)) {
				int total = mediaPlayer.getDuration();
				int current = mediaPlayer.getCurrentPosition();

				// Splits milliseconds into h/m/s. For 3,725,000 ms: hours = 1, the remainder
				// 125,000 gives minutes = 2, and 125,000 % 60,000 = 5,000 gives seconds = 5.
				int hours_total = total / (1000 * 60 * 60);
				int minutes_total = (total % (1000 * 60 * 60)) / (1000 * 60);
				int seconds_total = ((total % (1000 * 60 * 60)) % (1000 * 60) / 1000);

				int hours_current = current / (1000 * 60 * 60);
				int minutes_current = (current % (1000 * 60 * 60)) / (1000 * 60);
				int seconds_current = ((current % (1000 * 60 * 60)) % (1000 * 60) / 1000);
				Log.e("positionofpre", String.valueOf(position));
				// This output goes only to standard out; what is persisted is the set of putInt
				// calls below.
				if (hours_total > 0) {
					System.out.print(" 1 = " + position + String.format("%02d:%02d:%02d/%02d:%02d:%02d"
							, hours_current, minutes_current, seconds_current, hours_total, minutes_total, seconds_total));
				} else {
					System.out.print(" 1 = " + position + String.format("%02d:%02d/%02d:%02d"
							, minutes_current, seconds_current, minutes_total, seconds_total));
				}
				PrefsHelper.putInt(getApplicationContext(), "hour" + position, hours_current);
				PrefsHelper.putInt(getApplicationContext(), "minute" + position, minutes_current);
				PrefsHelper.putInt(getApplicationContext(), "second" + position, seconds_current);

				PrefsHelper.putInt(getApplicationContext(), "total_hour" + position, hours_total);
				PrefsHelper.putInt(getApplicationContext(), "total_minute" + position, minutes_total);
				PrefsHelper.putInt(getApplicationContext(), "total_second" + position, seconds_total);
				PrefsHelper.putInt(getApplicationContext(), "duration" + position, mediaPlayer.getCurrentPosition());
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Writes the value both to the system brightness setting and to this window. The window uses a
	 * 0 to 1 fraction, so 128 becomes 128/255, about 0.50. The bar is then read back from the
	 * system setting.
	 */
	void setBrightness(Window window, int brightness) {
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = brightness / 255.0f;
		window.setAttributes(layoutParams);
		brightnessBar.setProgress(Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,0));
	}
	/**
	 * Both OK and cancel skip to the next item. Past the end the player is not reloaded, but the
	 * bars are still reset and the play icon updated.
	 */
	public void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(videoList.get(currentIndex).title);
		builder.setMessage("This video can't play");
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				try {
					currentIndex++;
					if (currentIndex<videoList.size()) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(videoList.get(currentIndex).path);
						Log.d(logTag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.prepare();
					}
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
				surfaceView.requestFocus();
				progressBar.setProgress(0);
				secondProgressBar.setProgress(0);
				progressBar.setMax(mediaPlayer.getDuration());
				secondProgressBar.setMax(mediaPlayer.getDuration());
				new Thread(video_activity.this).start();
				updatePlayButton();

			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Log.e("dialogcancle","dialogcancle");
				try {
					currentIndex++;
					if (currentIndex<videoList.size()) {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(videoList.get(currentIndex).path);
						Log.d(logTag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.prepare();
					}
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
				surfaceView.requestFocus();
				progressBar.setProgress(0);
				secondProgressBar.setProgress(0);
				progressBar.setMax(mediaPlayer.getDuration());
				secondProgressBar.setMax(mediaPlayer.getDuration());
				new Thread(video_activity.this).start();
				updatePlayButton();
			}
		});
		builder.show();
	}
	/**
	 * Mirrors forwardSeek, subtracting the same proportional amount from the current position.
	 */
	public void rewindSeek(float distance) {
		if (mediaPlayer != null) {
			int currentPosition = mediaPlayer.getCurrentPosition();
			int delta = (int) (distance / screenWidth * mediaPlayer.getDuration());
			int newPosition = currentPosition - delta;
			forwardText.setText(formatTime(newPosition));
			secondProgressBar.setProgress(newPosition);
			mediaPlayer.seekTo(newPosition);
		}
	}
	/**
	 * Case-insensitive A to Z by folder bucket name; chosen by sortVideoList for selected_index 6.
	 */
	public  static Comparator<VideoItem> sortByBucket = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {
			return (o1.bucketName.compareToIgnoreCase(o2.bucketName));
		}
	};
	/**
	 * Newest first, ordered by dateModified.
	 */
	public  static Comparator<VideoItem> sortByTimestampDesc = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {
			return o2.dateModified - o1.dateModified;
		}
	};

	/**
	 * Parses each videoId as an int and puts the larger id first; chosen for selected_index 2.
	 */
	public  static Comparator<VideoItem> sortByNumberDesc = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {

			return Integer.parseInt(o2.videoId) - Integer.parseInt(o1.videoId);
		}
	};
	/**
	 * Case-insensitive A to Z by title; the choice for selected_index 0.
	 */
	public  static Comparator<VideoItem> sortByTitle = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {
			return (o1.title.compareToIgnoreCase(o2.title));
		}
	};
	/**
	 * Compares label in reverse, case-insensitively; chosen for selected_index 5.
	 */
	public  static Comparator<VideoItem> sortByDateDesc = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {
			return (o2.label.compareToIgnoreCase(o1.label));
		}
	};
	/**
	 * Largest size first. Explicit comparisons are used instead of subtraction, and equal sizes
	 * return 0.
	 */
	public  static Comparator<VideoItem> sortBySizeDesc = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {
			return (o1.size > o2.size ? -1 : (o1.size < o2.size ? 1:0));
		}
	};
	/**
	 * Larger width times height first; chosen for selected_index 4.
	 */
	public  static Comparator<VideoItem> sortByResolutionDesc = new Comparator<VideoItem>() {
		@Override
		public int compare(VideoItem o1, VideoItem o2) {

			Log.e("sortingresolution", String.valueOf(o2.width * o2.height - o1.width * o1.height));
			return (o2.width * o2.height - o1.width * o1.height);
		}
	};
	/**
	 * Starts from the JSON list saved in preferences and takes currentIndex from the "position"
	 * extra. The "type" extra then picks the source. "folder" joins the videos of colon-separated
	 * folder indexes such as "2:5". "file_selected" picks indexes from the saved list.
	 * "group_file_selected" picks indexes from one folder's videos. "search" takes the serialized
	 * array. "search_selected" picks indexes from that array. Any other type keeps the saved list.
	 */
	public void loadVideoList() {
		videoList = new ArrayList<>();
		currentIndex = getIntent().getExtras().getInt("position");
		// An empty saved string leaves the fresh empty list in place, so the types that index into
		// the saved list need it to be filled.
		if (!PrefsHelper.getVideoListJson(getApplicationContext()).equals("")){
			videoList  = gson.fromJson(PrefsHelper.getVideoListJson(getApplicationContext()),listType);
		}
		intentType = getIntent().getExtras().getString("type");

		if (intentType.equalsIgnoreCase("folder")) {
			groupId = getIntent().getExtras().getString("group");
			String[] strArrFolder = groupId.split(":");
			// each folder id adds its videos
			videoList = new ArrayList<>();
			for (String s : strArrFolder) {
				videoList.addAll(AdManager.folders.get(Integer.parseInt(s)).getVideos());
			}
		}else if (intentType.equalsIgnoreCase("file_selected")) {
			selectedList = getIntent().getExtras().getString("list");
			String[] strArrFolder = selectedList.split(":");
			for (String s : strArrFolder){
				filteredList.add(videoList.get(Integer.parseInt(s)));
			}
			// clear empties the old list object before the name is pointed at filteredList.
			videoList.clear();
			videoList = filteredList;

		}else if (intentType.equalsIgnoreCase("group_file_selected")){
			selectedList = getIntent().getExtras().getString("list");
			String groupPosition = getIntent().getExtras().getString("pos");

			String[] strArrFolder = selectedList.split(":");
			for (String s : strArrFolder){
				filteredList.add(AdManager.folders.get(Integer.parseInt(groupPosition)).getVideos().get(Integer.parseInt(s)));
			}
			videoList.clear();
			videoList = filteredList;
		}
		else if (intentType.equalsIgnoreCase("search")) {
			Bundle args = getIntent().getExtras();
			videoList.clear();
			videoList = (ArrayList<VideoItem>) args.getSerializable("array");
		}else if (intentType.equalsIgnoreCase("search_selected")) {
			Bundle args = getIntent().getExtras();
			videoList.clear();
			videoList = (ArrayList<VideoItem>) args.getSerializable("array");
			selectedList = getIntent().getExtras().getString("list");

			String[] strArrFolder = selectedList.split(":");
			for (String s : strArrFolder){
				filteredList.add(videoList.get(Integer.parseInt(s)));
			}
			videoList.clear();
			videoList = filteredList;

		}
		// The sort runs after currentIndex was read, so "position" is taken as an index into the
		// sorted list.
		sortVideoList();
	}
	/**
	 * Maps the stored selected_index to a comparator: 0 title, 1 timestamp, 2 id, 3 size, 4
	 * resolution, 5 label, 6 bucket. Any other value leaves the list order as it is.
	 */
	public void sortVideoList(){
		Log.d(logTag, "shorArraylist: arraylistdata" + PrefsHelper.getInt(getApplicationContext(), "selected_index"));
		if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 0){
			Collections.sort(videoList, sortByTitle);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 1){
			Collections.sort(videoList, sortByTimestampDesc);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 2){
			Collections.sort(videoList, sortByNumberDesc);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 3){
			Collections.sort(videoList, sortBySizeDesc);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 4){
			Collections.sort(videoList, sortByResolutionDesc);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 5){
			Collections.sort(videoList, sortByDateDesc);
		}else if (PrefsHelper.getInt(getApplicationContext(),"selected_index") == 6){
			Collections.sort(videoList, sortByBucket);
		}
	}
	/**
	 * Order matters. The surface callback is registered here, but surfaceCreated, which starts
	 * playback, only arrives after the view is attached, by which time the player at the end of
	 * this method exists. createHideTask also runs before setupListeners posts the task.
	 */
	public void initViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity = this;
		surfaceView = findViewById(R.id.SurfaceView);

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setFixedSize(176, 144);
		forwardLayout = findViewById(R.id.forward);
		forwardText = findViewById(R.id.forward_text);
		forwardText.setVisibility(View.GONE);
		forwardLayout.setVisibility(View.GONE);

		playButton = findViewById(R.id.start);
		fullscreenIcon = findViewById(R.id.fullscreen);
		progressBar = findViewById(R.id.progress);
		secondProgressBar = findViewById(R.id.progress1) ;
		currentTime = findViewById(R.id.current);
		totalTime = findViewById(R.id.total);
		currentTimeSecondary = findViewById(R.id.current1);
		totalTimeSecondary = findViewById(R.id.total1);
		bottomControl = findViewById(R.id.bottom_control);
		titleText = findViewById(R.id.title);
		backButton = findViewById(R.id.back);
		parentView = findViewById(R.id.parentview);
		titleContainer = findViewById(R.id.title_container);
		prevButton = findViewById(R.id.btn_pre);
		nextButton = findViewById(R.id.btnNext);


		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		gestureDetector = new GestureDetector(getApplicationContext(),new GestureListener());
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		// The screen size in pixels is read once here. Every gesture scales against these values.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;


		btnForward = findViewById(R.id.btn_forward);
		btnBackward = findViewById(R.id.btn_backword);

		fullscreenLayout = findViewById(R.id.fullscreeen_layout);
		previousLayout = findViewById(R.id.previous_layout);
		playLayout = findViewById(R.id.play_layout);
		nextLayout = findViewById(R.id.next_layout);
		scaleLayout = findViewById(R.id.scale_layout);
		zoomPercentage = findViewById(R.id.zoom_percentage);
		zoomPercentage.setVisibility(View.GONE);
		// onCreate sets fromExternalIntent before calling this method, so the buttons reflect how
		// the activity was opened.
		if (fromExternalIntent){
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
			prevButton.setBackgroundResource(R.drawable.pre_disable);
			nextButton.setBackgroundResource(R.drawable.next_disable);
		}else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
			prevButton.setBackgroundResource(R.drawable.pre);
			nextButton.setBackgroundResource(R.drawable.next);
		}
		mainLayout = findViewById(R.id.main_layout);
		brightnessIcon = findViewById(R.id.brightness);
		brightnessBar = findViewById(R.id.broght_seek);
		progressBar.setThumb(null);
		progressBar.setPadding(5,5,5,5);
		brightnessBar.setThumb(null);
		brightnessBar.setPadding(5,5,5,5);
		secondProgressBar.setThumb(null);
		secondProgressBar.setPadding(5,5,5,5);
		volumeIcon = findViewById(R.id.volume);
		volumeBar = findViewById(R.id.volume_seek);
		volumeBar.setThumb(null);
		volumeBar.setPadding(5,5,5,5);
		ratioIcon = findViewById(R.id.ratio);
		// The single background thread only posts a message, so the view work happens on the main
		// thread through progressHandler. The first tick comes after 200 ms and then one follows
		// each second. onDestroy shuts it down.
		scheduler = Executors.newScheduledThreadPool(1);
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				progressHandler.sendMessage(progressHandler.obtainMessage());
			}
		}, 200, 1000, TimeUnit.MILLISECONDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
		}

		// The controls start hidden, so the first single tap shows them.
		bottomControl.setVisibility(View.INVISIBLE);
		titleContainer.setVisibility(View.INVISIBLE);

		createHideTask();

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);

	}
	/**
	 * Index into videoList. Stepping can leave it at -1 or equal to the list size, which the
	 * navigation code checks before loading.
	 */
	int currentIndex;

	/**
	 * When SHOW_RESUME is "0" and the saved h:m:s equals the saved total, the item plays from the
	 * start without asking; if they differ, the resume dialog asks. With any other SHOW_RESUME
	 * value it plays from the start. A load failure in the first branch shows a toast and
	 * finishes, while one in the else branch is swallowed by the outer catch.
	 */
	void startPlayback() {
		try{
			titleText.setText(videoList.get(currentIndex).title);
			if (PrefsHelper.getString(getApplicationContext(), "SHOW_RESUME").equals("0")){
				try {

					Log.d(logTag, "playfunction: "+ PrefsHelper.getInt(getApplicationContext(),"second"+currentIndex) + "     " +PrefsHelper.getInt(getApplicationContext(),"minute"+currentIndex));
					if(PrefsHelper.getInt(getApplicationContext(),"hour"+currentIndex) == PrefsHelper.getInt(getApplicationContext(),"total_hour"+currentIndex) &&
							PrefsHelper.getInt(getApplicationContext(),"second"+currentIndex) == PrefsHelper.getInt(getApplicationContext(),"total_second"+currentIndex) &&
							PrefsHelper.getInt(getApplicationContext(),"minute"+currentIndex) == PrefsHelper.getInt(getApplicationContext(),"total_minute"+currentIndex)){
						// stop() is only valid once the player has started
						if (mediaPlayer.isPlaying()) mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.setDataSource(videoList.get(currentIndex).path);
						mediaPlayer.prepare();
						new Thread(this).start();
					}else {
						showResumeDialog();
					}

				} catch (Exception e) {
					Log.v("CUSTOM_VIDEO_PLAYER", String.valueOf(e));
					Toast.makeText(this, "This video can't play", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				// No start() here either; the onPrepared callback starts playback after the
				// synchronous prepare.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoList.get(currentIndex).path);
				mediaPlayer.prepare();
			}
			// The view's own params, so that later edits to surfaceParams resize the view directly.
			surfaceParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
			updatePlayButton();
		}catch (Exception e){

		}

	}
	/**
	 * super finishes the activity, but the position is saved before the player is released,
	 * because saveResumePosition reads it from the player. The orientation and fullscreen flag are
	 * restored on the way out.
	 */
	@Override
	public void onBackPressed() {
		// set before finish(), which hands the result on
		setResult(Activity.RESULT_OK, new Intent());
		super.onBackPressed();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.d(Listview_activity.TAG, "intentData_12: " +currentIndex);
		saveResumePosition(currentIndex);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * The parameter named mediaPlayer shadows the static field; it is the same player the listener
	 * was registered on. The index is stepped first, and the finished item, currentIndex-1, is
	 * saved before the next one loads. Past the end, or when AdManager.blocked is set, it saves
	 * and finishes.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (fromExternalIntent){
			fromExternalIntent = false;
			finish();
		}else {
			Log.d(Listview_activity.TAG, "onCompletion: " + currentIndex);
			currentIndex++;
			if (videoList.size()>currentIndex && !AdManager.blocked){
				try{
					saveResumePosition(currentIndex-1);
					mediaPlayer.reset();
					mediaPlayer.setDataSource(videoList.get(currentIndex).path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					titleText.setText(videoList.get(currentIndex).title);
					surfaceView.requestFocus();
					progressBar.setProgress(0);
					progressBar.setMax(mediaPlayer.getDuration());
					secondProgressBar.setProgress(0);
					secondProgressBar.setMax(mediaPlayer.getDuration());
					titleText.setText(videoList.get(currentIndex).title);
					new Thread(this).start();
					Log.e("abcabcabc",currentIndex+"   >>   "+videoList.size());
				}catch (Exception e){}

			}else {
				try{
					saveResumePosition(currentIndex-1);
				}catch (Exception e){}
				finish();

			}
		}

	}
	/**
	 * finish() does not stop onCreate, so initViews and setupListeners still run after the
	 * external-intent catch calls it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A file opened from another app is located in the saved list by path. If nothing matches,
		// it is added to the list and played.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			try {
				fromExternalIntent = true;
				if (!PrefsHelper.getVideoListJson(getApplicationContext()).equals("")){
					videoList  = gson.fromJson(PrefsHelper.getVideoListJson(getApplicationContext()),listType);
				}
				String extraPath = getIntent().getData().toString();

				if (extraPath != null && extraPath.contains("file://")){
					extraPath = getIntent().getData().getPath();
				}
				Log.d(logTag, "onCreate: intentpath"+extraPath+"==========="+videoList.size());
				currentIndex = -1;
				for (int i = 0; i < videoList.size(); i++) {
					if (videoList.get(i).path.equalsIgnoreCase(extraPath)) {
						Log.d(logTag, "onCreate: path" + videoList.get(i).path + "-------------" + getIntent().getData().toString());
						currentIndex = i;
						break;
					}

				}
				// An unknown file becomes a new entry at the end of the list, titled with the
				// uri's last path segment, and is selected.
				if (currentIndex < 0) {
					VideoItem opened = new VideoItem();
					opened.path = extraPath;
					opened.title = getIntent().getData().getLastPathSegment();
					videoList.add(opened);
					currentIndex = videoList.size() - 1;
				}
			} catch (Exception e) {
				finish();
			}
		}else {
			fromExternalIntent = false;
			loadVideoList();
		}
		initViews();

		setupListeners();
	}
	/**
	 * Stops future progress ticks and releases the player unless onBackPressed already did.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		scheduler.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * Only two error codes are logged. Returning false makes MediaPlayer call onCompletion next,
	 * so an error moves on to the next item or finishes.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
		} else if (what ==  MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
		}

		return false;
	}
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		return false;
	}
	/**
	 * Records the last played title and bucket, and also stores the title under the bucket name as
	 * its key. When the index has run past the end after the last completion, the item before it
	 * is used. The static list adapters are then refreshed, and any failure there is ignored.
	 */
	@Override
	protected void onPause() {
		Log.e("pause",currentIndex+"   == "+videoList.size());
		try{
			if (videoList.size()>currentIndex){
				PrefsHelper.putString(getApplicationContext(),"last_played_video",videoList.get(currentIndex).title);
				PrefsHelper.putString(getApplicationContext(),"last_bucket",videoList.get(currentIndex).bucketName);
				PrefsHelper.putString(getApplicationContext(),videoList.get(currentIndex).bucketName,videoList.get(currentIndex).title);
			}else if (currentIndex>=0){
				PrefsHelper.putString(getApplicationContext(),"last_played_video",videoList.get(currentIndex-1).title);
				PrefsHelper.putString(getApplicationContext(),"last_bucket",videoList.get(currentIndex-1).bucketName);
				PrefsHelper.putString(getApplicationContext(),videoList.get(currentIndex-1).bucketName,videoList.get(currentIndex-1).title);
			}

		}catch (Exception e){

		}
		try{
			Listview_activity.videoAdapter.notifyDataSetChanged();
			Listview_activity.folderAdapter.notifyDataSetChanged();
		}catch (Exception e){}

		super.onPause();
	}
	int videoWidth;
	int videoHeight;
	/**
	 * Runs after every prepare in this class: the player's duration becomes the maximum of both
	 * bars and playback starts. The video size is kept in fields.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		//initialize seek bar
		progressBar.setMax(mp.getDuration());
		secondProgressBar.setMax(mp.getDuration());
		mp.start();
	}


	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {

	}

	   /**
	    * Both detectors see every event before the switch, and the method always returns true.
	    * Vertical drags on the left half change brightness, vertical drags on the right half
	    * change volume, and horizontal drags seek.
	    */
	   @Override
	public boolean onTouchEvent(MotionEvent event) {

		gestureDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();


		scaleDetector.onTouchEvent(event);
		switch (event.getAction()) {
			// A new touch re-enables all three modes, so the next drag may choose any of them.
			case MotionEvent.ACTION_DOWN:
				touchStartX = x;
				touchStartY = y;
				startXInt = (int) x;
				startYInt = (int) y;
				brightnessMode = true;
				volumeMode = true;
				seekMode = true;
				autoHide = true;

				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = x - touchStartX;
				float deltaY = y - touchStartY;
				boolean adjustVolume = false;

				// A move that passes touchSlop on neither axis leaves through the break below, so
				// small moves add up from the same start point.
				float absX = Math.abs(deltaX);
				float absY = Math.abs(deltaY);

				// vertical drags adjust brightness/volume, horizontal drags seek
				if ((absX > touchSlop) && (absY > touchSlop)) {
					if (absX < absY) {
						adjustVolume = true;
					} else {
						adjustVolume = false;
					}
				} else {
					// When only one axis passes the slop, that axis decides. With a slop of 24, a
					// move of 5 px across and 40 px down counts as vertical.
					if (absX < touchSlop && absY > touchSlop ) {
						adjustVolume = true;
					} else if (absX > touchSlop && absY < touchSlop) {
						adjustVolume = false;
					} else {
						break;
					}
				}

				Log.d(logTag, "onTouchEvent: forward   "+adjustVolume + "   " + seekMode);
				if (adjustVolume) {
					if (x < screenWidth / 2 && brightnessMode) {
						if (video_activity.bottomControl.getVisibility() == View.VISIBLE ||titleContainer.getVisibility() == View.VISIBLE) {
							updatePlayButton();
							video_activity.bottomControl.setVisibility(View.INVISIBLE);
							titleContainer.setVisibility(View.INVISIBLE);
						}
						zoomPercentage.setVisibility(View.GONE);
						brightnessIcon.setVisibility(View.VISIBLE);
						brightnessBar.setVisibility(View.VISIBLE);
						video_activity.volumeIcon.setVisibility(View.GONE);
						volumeBar.setVisibility(View.GONE);
						video_activity.forwardLayout.setVisibility(View.GONE);
						forwardText.setVisibility(View.GONE);
						brightnessMode = true;
						volumeMode = false;
						seekMode = false;
						autoHide = false;
						// Screen y grows downward, so a positive deltaY is a downward drag and
						// lowers brightness.
						if (deltaY > 0) {
							decreaseBrightness(absY);
						} else if (deltaY < 0) {
							increaseBrightness(absY);
						}
					} else if (volumeMode) {
						if (video_activity.bottomControl.getVisibility() == View.VISIBLE ||titleContainer.getVisibility() == View.VISIBLE) {
							updatePlayButton();
							video_activity.bottomControl.setVisibility(View.INVISIBLE);
							titleContainer.setVisibility(View.INVISIBLE);
						}
						zoomPercentage.setVisibility(View.GONE);
						video_activity.volumeIcon.setVisibility(View.VISIBLE);
						volumeBar.setVisibility(View.VISIBLE);
						brightnessIcon.setVisibility(View.GONE);
						brightnessBar.setVisibility(View.GONE);
						video_activity.forwardLayout.setVisibility(View.GONE);
						forwardText.setVisibility(View.GONE);

						brightnessMode = false;
						volumeMode = true;
						seekMode = false;
						autoHide = false;
						if (deltaY > 0) {
							decreaseVolume(absY);
						} else if (deltaY < 0) {
							increaseVolume(absY);
						}
					}
				} else {
					//forward
					if (seekMode) {
						if (video_activity.bottomControl.getVisibility() == View.VISIBLE ||titleContainer.getVisibility() == View.VISIBLE) {
							updatePlayButton();
							video_activity.bottomControl.setVisibility(View.INVISIBLE);
							titleContainer.setVisibility(View.INVISIBLE);
						}
						zoomPercentage.setVisibility(View.GONE);
						brightnessIcon.setVisibility(View.GONE);
						brightnessBar.setVisibility(View.GONE);
						video_activity.volumeIcon.setVisibility(View.GONE);
						volumeBar.setVisibility(View.GONE);
						video_activity.forwardLayout.setVisibility(View.VISIBLE);
						forwardText.setVisibility(View.VISIBLE);
						brightnessMode = false;
						volumeMode = false;
						seekMode = true;
						autoHide = false;
						if (deltaX > 0) {
							forwardSeek(absX);
						} else if (deltaX < 0) {
							rewindSeek(absX);
						}
					}
				}
				// Resetting the reference point here makes each move event apply only the distance
				// since the last one.
				touchStartX = x;
				touchStartY = y;
				break;

			// Lifting the finger hides every gesture overlay and re-enables all modes for the next
			// touch.
			case MotionEvent.ACTION_UP:

				brightnessMode = true;
				volumeMode = true;
				seekMode = true;
				autoHide = true;
				zoomPercentage.setVisibility(View.GONE);
				brightnessIcon.setVisibility(View.GONE);
				brightnessBar.setVisibility(View.GONE);
				video_activity.volumeIcon.setVisibility(View.GONE);
				volumeBar.setVisibility(View.GONE);
				video_activity.forwardLayout.setVisibility(View.GONE);
				forwardText.setVisibility(View.GONE);

				if (Math.abs(x - startXInt) > touchSlop ||
						Math.abs(y - startYInt) > touchSlop) {
					isTap = false;
				}
				touchStartX = 0;
				touchStartY = 0;
				startXInt = 0;
				isTap = true;
				break;
			}
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	/**
	 * Runs each time the surface is created; the display is attached before startPlayback prepares
	 * the item.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		mediaPlayer.setDisplay(surfaceHolder);
		startPlayback();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}

	@Override
	public void run() {

	}
	/**
	 * scaleWidth and scaleHeight start at the view size in onScaleBegin and are multiplied by each
	 * step's factor. The compound assignment narrows the result back to int, so 1080 * 1.05
	 * becomes 1134.
	 */
	class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		private int scaleWidth;
		private int scaleHeight;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			try{
				brightnessMode = false;
				volumeMode = false;
				seekMode = false;
				autoHide = true;
				brightnessIcon.setVisibility(View.GONE);
				brightnessBar.setVisibility(View.GONE);
				video_activity.volumeIcon.setVisibility(View.GONE);
				volumeBar.setVisibility(View.GONE);
				video_activity.forwardLayout.setVisibility(View.GONE);
				forwardText.setVisibility(View.GONE);
				zoomPercentage.setVisibility(View.VISIBLE);
				scaleWidth *= detector.getScaleFactor();
				scaleHeight *= detector.getScaleFactor();
				// A width below 300 px snaps back to the current view size without being applied.
				// Sizes are applied only below 10,000 px, which is 8000 * 1.25.
				if (scaleWidth < 300) {
					scaleWidth = surfaceView.getWidth();
					scaleHeight = surfaceView.getHeight();
				} else if (scaleWidth < 8000 * 1.25) {
					surfaceView.setFixedSize(scaleWidth, scaleHeight);
					surfaceParams.height = scaleHeight;
					surfaceParams.width = scaleWidth;
					surfaceView.invalidate();
					zoomScale *= detector.getScaleFactor();
					zoomScale = Math.max(scaleWidth, Math.min(zoomScale, 8.0));
					zoomPercentage.setText(Math.round(zoomScale/10) + "%");
				}

			}catch (Exception e){}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			brightnessMode = false;
			volumeMode = false;
			seekMode = false;
			autoHide = true;
			brightnessIcon.setVisibility(View.GONE);
			brightnessBar.setVisibility(View.GONE);
			video_activity.volumeIcon.setVisibility(View.GONE);
			volumeBar.setVisibility(View.GONE);
			video_activity.forwardLayout.setVisibility(View.GONE);
			forwardText.setVisibility(View.GONE);
			zoomPercentage.setVisibility(View.VISIBLE);
			scaleWidth = surfaceView.getWidth();
			scaleHeight = surfaceView.getHeight();

			Log.d("onScaleBegin",
					"scale=" + detector.getScaleFactor()
							+ ", w=" + scaleWidth
							+ ", h=" + scaleHeight);
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d("onScaleEnd",
					"scale=" + detector.getScaleFactor()
							+ ", w=" + scaleWidth
							+ ", h=" + scaleHeight);
		}
	}
	/**
	 * A confirmed single tap, which waits out the double-tap window, shows or hides the controls.
	 * onDown returns true so the detector keeps following the gesture, and double taps are
	 * consumed with no effect.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {


		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			toggleControls();

			Log.d(logTag, "onSingleTapConfirmed: ");
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);

		}


		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

	}

	GestureDetector gestureDetector;

	/**
	 * nextInt(3) returns 0, 1 or 2, and an ad is requested for 0 or 2, so roughly two calls in
	 * three show one.
	 */
	public void showAd() {
		Random rn = new Random();
		int random = rn.nextInt(3);
		if (random == 0) {
			AdManager.showAd(this);
		}
		if (random == 2) {
			AdManager.showAd(this);
		}

	}
	/**
	 * Ignores the drag distance and raises brightness by a fixed 10 for each move event, only
	 * while the result stays at or below 255.
	 */
	private void increaseBrightness(float upY) {
		int currentBrightness = getCurrentBrightness();
		if (currentBrightness + 10 <= 255) {
			int newBrightness = currentBrightness + 10;
			Log.e("activityheight1234", String.valueOf(newBrightness));
			setBrightness(activity.getWindow(), newBrightness);
			Log.d("touch", "volumeUp: " + newBrightness);
		}
	}

	/**
	 * Lowers by 10 only while the result stays above 0. At 10 the value stays at 10, so this path
	 * never sets 0.
	 */
	private void decreaseBrightness(float downY) {
		int currentBrightness = getCurrentBrightness();
		if (currentBrightness - 10 > 0) {
			int newBrightness = currentBrightness - 10;
			setBrightness(activity.getWindow(), newBrightness);
			Log.d("touch", "volumeDown: " + newBrightness);
		}
	}

	/**
	 * Reads the system brightness, 0 if the setting is missing, and syncs the bar to it before
	 * returning.
	 */
	int getCurrentBrightness() {
		brightnessBar.setProgress(Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,0));

		Log.d("getCurrentBrightness: ", String.valueOf(Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,0)));
		return Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,0);
	}

}
