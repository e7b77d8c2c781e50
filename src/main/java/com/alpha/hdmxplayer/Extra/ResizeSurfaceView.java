/*
 * Sizes the video surface in two ways. applyResizeMode reads the screen size from
 * ScreenSizeProvider and the video size from getMediaPlayer's player. It computes a width and
 * height from the resize mode and aspect ratio, then writes them into the layout params and the
 * holder. The nested ScaleListener receives every touch event through
 * Extra_activiry.dispatchTouchEvent and scales from the surface's current size by each pinch
 * factor. Its result goes into Extra_activiry.surfaceLayoutParams, which is this view's own params
 * object. The listener uses that activity's static views, so that activity's initViews must have
 * run first.
 */
package com.alpha.hdmxplayer.Extra;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ScreenSizeProvider;

/**
 * Video surface that resizes itself by resize mode and by pinch. It writes straight into its own
 * layout params and hides the activity's brightness, volume and forward
 * controls.
 */
public class ResizeSurfaceView extends SurfaceView {

    final int minWidth = 10;
    GestureDetector gestureDetector;
    Context context;
    /**
     * Display pixels read once in the constructor; applyResizeMode uses its own local values from
     * ScreenSizeProvider instead.
     */
    float screenWidth;
    float screenHeight;
    ScaleGestureDetector scaleDetector;
    private float aspectRatio = 0;
    private float defaultAspect = 0;
    private int maxWidth = 2000;
    private int maxHeight = 2000;
    /**
     * Starts at mode 1 with ratio 0, so setAspectRatio with a new mode uses the video's own ratio
     * until a ratio is stored.
     */
    private int resizeMode = 1;
    private AudioManager audioManager;
    private int videoWidth, videoHeight;
    private int threshold;
    boolean isZooming, isDragging, isScaling;
    private double lastScale = 0;
    private boolean keepAspect = true;
    private double zoomLevel = 0;
    boolean isAutoFit = true;

    /**
     * The two-argument form is the one used when the view is inflated from a layout.
     */
    public ResizeSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // 18 dp in pixels: at density 3.0 this gives 54.
        threshold = dpToPx(context, 18);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public static int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel: 18 dp at density 1.5 is 27.0
        // + 0.5, cut to 27.
        return (int) (valueInDp * metrics.density + 0.5f);
    }

    /**
     * A ratio at or below 0.01 counts as unset, and the video's own ratio, defaultAspect, is used
     * instead. Example for mode 3 on a 1920x1080 screen with ratio 4:3: the screen ratio 1.78 is above 1.33, so width
     * is 1920 and height is 1920 / 1.33 = 1440, covering the screen.
     */
    public void applyResizeMode(int resizeMode, float aspectRatio) {

        Pair<Integer, Integer> screenSize = ScreenSizeProvider.getScreenSize(context);
        int screenWidth = screenSize.first;
        int screenHeight = screenSize.second;
        float screenRatio = (float) screenWidth / (float) screenHeight;
        ViewGroup.LayoutParams surfaceParams = getLayoutParams();
        videoHeight = getMediaPlayer().getVideoHeight();
        videoWidth = getMediaPlayer().getVideoWidth();
        // Requires a prepared player, because the video size is 0 until the player knows it.
        defaultAspect = (float) videoWidth / videoHeight;
        float finalAspect = aspectRatio <= 0.01f ? defaultAspect : aspectRatio;
        // mode 0 keeps the video height while it is smaller than the screen,
        // 3 covers the screen, 4 fits into the parent, 2 stretches to the screen
        if (resizeMode == 0 && videoWidth < screenWidth && videoHeight < screenHeight) {
            surfaceParams.width = (int) (finalAspect * videoHeight);
            surfaceParams.height = videoHeight;
        } else if (resizeMode == 3) {
            surfaceParams.width = screenRatio > finalAspect ? screenWidth : (int) (finalAspect * (float) screenHeight);
            surfaceParams.height = screenRatio < finalAspect ? screenHeight : (int) ((float) screenWidth / finalAspect);
        } else if (resizeMode == 4) {
            ViewGroup parent = (ViewGroup) getParent();
            float containingAspect = (float) parent.getWidth() / (float) parent.getHeight();
            // For example, a 1000x1000 parent and ratio 2.0 give width 1000 and height 1000 / 2 =
            // 500.
            surfaceParams.width = containingAspect < finalAspect ? parent.getWidth() : Math.round((float) parent.getHeight() * finalAspect);
            surfaceParams.height = containingAspect > finalAspect ? parent.getHeight() : Math.round((float) parent.getWidth() / finalAspect);
        } else {
            // Reached for mode 1, mode 2, and mode 0 when the video is not smaller than the
            // screen. In mode 1, a 4:3 ratio on 1920x1080 gives 1440x1080; mode 2 gives the full
            // 1920x1080.
            boolean enlargeScreen = resizeMode == 2;
            surfaceParams.width = enlargeScreen || screenRatio < finalAspect ? screenWidth : (int) (finalAspect * (float) screenHeight);
            surfaceParams.height = !enlargeScreen && screenRatio <= finalAspect ? (int) ((float) screenWidth / finalAspect) : screenHeight;
        }

        setFixedSize(surfaceParams.width, surfaceParams.height);

        this.invalidate();
        // This replaces the size set just above, so the surface buffer ends at the video's pixel
        // size while the computed size stays in the layout params.
        getHolder().setFixedSize(videoWidth, videoHeight);


        // Stored so setAspectRatio can apply a new mode with the last ratio.
        this.resizeMode = resizeMode;
        this.aspectRatio = aspectRatio;
    }

    /** The player whose video this view shows: video_activity's, unless a subclass has its own. */
    protected MediaPlayer getMediaPlayer() {
        return video_activity.mediaPlayer;
    }

    public void setFixedSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }

    /**
     * Reads the system brightness setting (0 to 255) and returns 0 if the setting is missing.
     */
    int getCurrentBrightness() {
        int currentBrightness = 0;
        try {
            currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }
        return currentBrightness;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

    }

    public void setAspectRatio(int resizeMode) {
        applyResizeMode(resizeMode, aspectRatio);
    }

    /**
     * Keeps the pinch size across events: onScaleBegin seeds it from the surface, and each onScale
     * multiplies it by that event's factor.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private int scaledWidth, scaledHeight;

        public boolean onScale(ScaleGestureDetector detector) {
            isDragging = false;
            isScaling = false;
            isZooming = false;
            isAutoFit = true;
            Extra_activiry.brightnessIcon.setVisibility(View.GONE);
            Extra_activiry.brightnessSeek.setVisibility(View.GONE);
            Extra_activiry.volumeIcon.setVisibility(View.GONE);
            Extra_activiry.volumeSeek.setVisibility(View.GONE);
            Extra_activiry.forwardRL.setVisibility(View.GONE);
            // The factor applies to the previous result and the int cast truncates. For example,
            // 800x450 at 1.1 becomes 880x495.
            scaledWidth = (int) (scaledWidth * detector.getScaleFactor());
            scaledHeight = (int) (scaledHeight * detector.getScaleFactor());
            // Reset to the current surface size when it gets too small.
            if (scaledWidth < 100) {
                scaledWidth = Extra_activiry.getSurfaceWidth();
                scaledHeight = Extra_activiry.getSurfaceHeight();
            }
            Log.d("onScale", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);
            setFixedSize(scaledWidth, scaledHeight);
            // This object is the view's own params, so writing it resizes this surface directly.
            Extra_activiry.surfaceLayoutParams.height = scaledHeight;
            Extra_activiry.surfaceLayoutParams.width = scaledWidth;
            ResizeSurfaceView.this.invalidate();
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isDragging = false;
            isScaling = false;
            isZooming = false;
            isAutoFit = true;
            Extra_activiry.brightnessIcon.setVisibility(View.GONE);
            Extra_activiry.brightnessSeek.setVisibility(View.GONE);
            Extra_activiry.volumeIcon.setVisibility(View.GONE);
            Extra_activiry.volumeSeek.setVisibility(View.GONE);
            Extra_activiry.forwardRL.setVisibility(View.GONE);
            scaledWidth = Extra_activiry.getSurfaceWidth();
            scaledHeight = Extra_activiry.getSurfaceHeight();

            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);
            return true;
        }

        /**
         * Leaves the size as it is; the next pinch seeds again from the surface's laid-out size.
         */
        public void onScaleEnd(ScaleGestureDetector detector) {

            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);

        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true on down lets the GestureDetector go on to report the later events of the
         * gesture, such as a double tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");
            return true;
        }


    }
}
