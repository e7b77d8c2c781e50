/*
 * Adds a tappable clear icon to an autocomplete text field. Each constructor loads the platform
 * clear-cancel drawable and then calls init. init shows the drawable on the right and installs a
 * touch listener. A touch released over the icon runs the current clear listener, which by default
 * empties the text, and sets clearedByTouch.
 */
package com.alpha.hdmxplayer.Media_Cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Runs when no other listener has been set, replacing the text with an empty string.
     */
    private OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            setText("");
        }
    };

    public Drawable clearIcon;
    /**
     * Set to true after each touch-triggered clear; this class never resets it.
     */
    boolean clearedByTouch = false;
    private OnClearListener clearListener = defaultClearListener;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        clearIcon  = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon  = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearIcon  = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        init();
    }

    void init() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClearableAutoCompleteTextView et = ClearableAutoCompleteTextView.this;
                // Index 2 is the right-hand compound drawable; with none shown, touches are
                // ignored.
                if (et.getCompoundDrawables()[2] == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // touch released over the clear icon at the right edge
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    // The hit area starts at width minus right padding minus icon width, e.g. 400
                    // - 10 - 48 = 342, so any release at x above 342 clears.
                    clearListener.onClear();
                    clearedByTouch = true;
                }
                // Returning false lets the view's normal touch handling run as well.
                return false;
            }
        });
    }

    public void setImgClearButton(Drawable clearIcon) {
        this.clearIcon = clearIcon;
    }

    public void setOnClearListener(OnClearListener l) {
        // Replaces the default action, so a custom listener must clear the text itself if that is
        // wanted.
        clearListener = l;
    }

    public interface OnClearListener {
        void onClear();
    }

}
