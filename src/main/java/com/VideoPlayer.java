/*
 * Wraps one MediaPlayer for a resizable surface. The surface callbacks attach and detach the
 * display, and setVideoPath resets the player and prepares it asynchronously. The prepared flag
 * gates every control call, so no call reaches the player before it is ready. Detaching the view
 * releases the player for good, so the view cannot play again after that.
 */
package com;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alpha.hdmxplayer.Extra.ResizeSurfaceView;

/**
 * The resizable video surface of Video_View_Activity with its own MediaPlayer. setVideoPath loads
 * a file and plays it once prepared; a seek asked for before that is applied then. The activity's
 * listeners are read when each callback arrives, so they may be set after the first path.
 */
public class VideoPlayer extends ResizeSurfaceView implements SurfaceHolder.Callback {

    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    /**
     * -1 means no seek is waiting; any position of 0 or more is applied when preparation ends.
     */
    private int pendingSeek = -1;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start and before the listener runs, so the activity's callback can
                // already call getDuration and seekTo directly.
                prepared = true;
                // A seekTo made while the player is preparing lands here: for example,
                // seekTo(90000) before prepare makes playback start at 90 s.
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(mp, percent);
                }
            }
        });
    }

    @Override
    protected MediaPlayer getMediaPlayer() {
        return player;
    }

    public void setVideoPath(String path) {
        // reset returns the player to its idle state, which setDataSource requires; it also drops
        // any seek meant for the previous file.
        resetVideo();
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoPlayer", "cannot open " + path, e);
        }
    }

    public void resetVideo() {
        prepared = false;
        pendingSeek = -1;
        player.reset();
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        } else {
            // Before prepare, only the latest request is kept.
            pendingSeek = position;
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        // Also checks isPlaying, so a pause on a stopped or completed player is skipped.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may be created after preparation has started; frames show once the display
        // is attached.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player stops drawing on a destroyed surface; playback itself
        // is not paused here.
        player.setDisplay(null);
    }

    /** The screen is gone: its sound stops with it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first, so later control calls skip the released player.
        prepared = false;
        player.release();
    }
}
