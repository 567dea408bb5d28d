/*
 * A title-less dialog whose only content is a spinning ProgressBar, used as a loading indicator.
 */
package com.weldatra.paysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // The title feature has to be removed before setContentView, because a window feature
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }

    public void setDialogCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void showDialog() {
        show();
    }
}
