/*
 * Keeps one static loading dialog. init creates it on the first call with the loading_dialog style
 * and keeps that call's context and cancel flag. show_rect sets the loading_rect layout and shows
 * the dialog. hid hides it but keeps the instance. dis dismisses it and clears the instance, so
 * the next init builds a new one. When the dialog is created, its window hides the status and
 * navigation bars in sticky immersive mode.
 */
package com.obdelia.business.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdelia.business.R;

public class CustomLoading extends Dialog {

    private static CustomLoading mLoadingProgress;

    /**
     * Set only when the instance is created, so the canCancel of later init calls is ignored until
     * dis clears the instance.
     */
    private static Boolean isCanCancel;

    public static CustomLoading init(Context context, boolean canCancel) {
        if (mLoadingProgress == null) {
            mLoadingProgress = new CustomLoading(context, R.style.loading_dialog);
            isCanCancel = canCancel;
        }
        return mLoadingProgress;
    }

    public CustomLoading(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Acts on the shared instance rather than on this, so init must have been called first.
     */
    public void show_rect() {
        mLoadingProgress.setCanceledOnTouchOutside(false);
        mLoadingProgress.setTitle("");
        mLoadingProgress.setContentView(R.layout.loading_rect);
        mLoadingProgress.setCancelable(isCanCancel);
        mLoadingProgress.show();
    }

    public static void dis() {
        if (mLoadingProgress != null) {
            mLoadingProgress.dismiss();
            mLoadingProgress = null;
        }
    }

    public static void hid() {
        if (mLoadingProgress != null)
            mLoadingProgress.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenBar();
    }

    private void hiddenBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
