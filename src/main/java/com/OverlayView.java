/*
 * A bare View subclass with only the constructor that layout inflation uses, so it can be declared
 * in a layout file.
 */
package com;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain layer that Video_View_Activity shows over the video while it is paused.
 */
public class OverlayView extends View {

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
