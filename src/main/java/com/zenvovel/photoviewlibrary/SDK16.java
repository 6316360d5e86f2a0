/*
 * Runs a runnable on the view's next animation frame; requires API 16.
 */
package com.zenvovel.photoviewlibrary;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
