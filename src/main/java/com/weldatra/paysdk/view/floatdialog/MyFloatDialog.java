/*
 * A floating ImageView icon built on BaseFloatDailog. Its click is forwarded to an optional
 * listener.
 */
package com.weldatra.paysdk.view.floatdialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.weldatra.paysdk.utils.CTInflaterUtils;

/**
 * SDK 浮标，点击打开个人中心
 */
public class MyFloatDialog extends BaseFloatDailog {
    /**
     * This may be null until a listener is set, and clicks before then are ignored.
     */
    private OnMenuItemClickListener listener;

    public MyFloatDialog(Activity activity) {
        // The public constructor makes the ImageView, and the private one sets it up, so the same
        // icon is both the floating view and the click target.
        this(activity, new ImageView(activity));
    }

    private MyFloatDialog(Activity activity, ImageView icon) {
        super(activity, icon);
        // The drawable is looked up by name. If it is not found, the id is 0 and no image is set.
        icon.setImageResource(CTInflaterUtils.getDrawable(activity, "mch_float_icon"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced after
                // construction.
                if (listener != null) {
                    listener.onPersonalClick();
                }
            }
        });
    }

    /**
     * This returns this, so it can be chained right after the constructor.
     */
    public MyFloatDialog setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnMenuItemClickListener {
        void onPersonalClick();
    }
}
