/*
 * Checks the runtime permissions named in the launching intent's "permissions" extra, requests
 * them if any is missing, and calls denglu_ac.reInitPush once they are granted before closing
 * itself. Both callbacks share PERMISSION_REQUEST, so the result handler acts only on this
 * activity's own request.
 */
package com.obdelia.business;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obdelia.business.RegisterLogin.denglu_ac;

public class PermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Below Android M, permissions are granted at install time, so the check is skipped and
        // initialization runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] per = getIntent().getStringArrayExtra("permissions");
            for (int i = 0; i < per.length; i++){
                if (checkSelfPermission(per[i]) != PackageManager.PERMISSION_GRANTED){
                    // The whole array is requested, not just the missing entry, and the flow
                    // continues in onRequestPermissionsResult.
                    requestPermissions(per, PERMISSION_REQUEST);
                    return;
                }
            }
        }
        // 权限都已授予, 直接初始化
        denglu_ac.reInitPush(this);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == PERMISSION_REQUEST){
            boolean flag = false;
            // flag becomes true if at least one entry was granted, so reInitPush runs even when
            // others were denied; an empty result array leaves it false.
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    flag = true;

            if (flag){
                Log.w("PermissionActivity", "Permissions granted:");
                // 权限申请成功, 进行初始化操作
                denglu_ac.reInitPush(this);
            }
            // The activity closes whether or not anything was granted.
            finish();
        }
    }
}
