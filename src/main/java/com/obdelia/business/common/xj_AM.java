package com.obdelia.business.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the screens built on BaseActivity. Each subclass keeps a stack of its own.
 */
public class xj_AM {

    private static xj_AM instance;
    protected List<Activity> activitys = new ArrayList<Activity>();

    public static xj_AM getScreenManager() {
        if (instance == null) {
            instance = new xj_AM();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activitys.add(activity);
    }
}
