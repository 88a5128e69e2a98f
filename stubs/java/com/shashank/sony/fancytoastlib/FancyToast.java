package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the FancyToast library, which no registry serves: a plain Toast with the given
 * text and duration.
 */
public class FancyToast {

    public static Toast makeText(Context context, String message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
