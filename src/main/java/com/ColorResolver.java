package com;

import android.content.Context;

public class ColorResolver {

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
