/*
 * Puts a view into the Activity's window manager as a floating panel on the left edge and keeps a
 * flag saying whether it is attached.
 */
package com.weldatra.paysdk.view.floatdialog;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮在游戏窗口上的浮标
 */
public class BaseFloatDailog {
    protected final Activity activity;
    private final View view;
    /**
     * The flag mirrors addView and removeView calls. setShowing can also change it without
     * touching the window.
     */
    private boolean showing = false;

    public BaseFloatDailog(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void show() {
        // FLAG_NOT_FOCUSABLE lets key input keep going to the Activity beneath. TRANSLUCENT lets
        // the wrapped view have see-through areas.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // WindowManager refuses to add a view that is already attached, so show should only run
        // while isShowing is false.
        activity.getWindowManager().addView(view, params);
        showing = true;
    }

    public void dismiss() {
        // removeView needs the view to be attached, so call dismiss only after show.
        activity.getWindowManager().removeView(view);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * This changes only the flag, not the window, so it can disagree with what is actually on
     * screen.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
