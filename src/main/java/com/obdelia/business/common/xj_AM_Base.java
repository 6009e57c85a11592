package com.obdelia.business.common;

import android.app.Activity;

import java.util.List;

/**
 * Stack of the tab screens, apart from the one of xj_AM.
 */
public class xj_AM_Base extends xj_AM {

    private static xj_AM_Base instance;

    public static xj_AM_Base getScreenManager() {
        if (instance == null) {
            instance = new xj_AM_Base();
        }
        return instance;
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    /**
     * Finishes every screen on this stack and forgets them all.
     */
    public void popAllActivity() {
        for (Activity activity : activitys) {
            activity.finish();
        }
        activitys.clear();
    }
}
