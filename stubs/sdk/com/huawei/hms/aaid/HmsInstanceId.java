/* Stand-in for the Huawei HMS Push SDK (not served by any registry); only what the app calls. */
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Registers the device with push and returns the token it is issued, a new one each time. */
    public String getToken(String appId, String scope) {
        return "hms-" + UUID.randomUUID();
    }
}
