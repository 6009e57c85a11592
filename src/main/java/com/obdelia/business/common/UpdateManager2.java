/*
 * Asks the user in an alert whether to update. On confirm, it downloads apkUrl2 on a background
 * thread into update.apk under the app's files directory. Back on the calling thread, it then
 * clears the downloading flag and opens the package installer through a FileProvider URI. apkUrl2
 * must be set before the user confirms.
 */
package com.obdelia.business.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.obdelia.business.BaseTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Offers a new version, downloads apkUrl2 into the app's files and hands it to the installer.
 */
public class UpdateManager2 {

    /**
     * This field is static and shared by every instance. An empty value makes the URL constructor
     * throw; the download's catch then resets the flag, and no install follows.
     */
    public static String apkUrl2 = "";
    private Context mContext;

    public UpdateManager2(Context context) {
        this.mContext = context;
    }

    /**
     * The app's versionName, "" when it can't be read.
     */
    public String getVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public void checkUpdateInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * BaseTabActivity.tag_for_downloading is set until the download ends, so no second update
     * check starts meanwhile.
     */
    private void downloadApk() {
        BaseTabActivity.tag_for_downloading = "downloading";
        final File apkFile = new File(mContext.getFilesDir(), "update.apk");
        // The Handler is created on the thread that handles the dialog click, so the posted
        // completion runs there and not on the download thread.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(apkUrl2).openStream();
                    FileOutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at the end of the stream. The buffer is never empty, so a 0
                    // result does not occur here.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before installing so that a later update check
                            // is not blocked.
                            BaseTabActivity.tag_for_downloading = "";
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The flag is reset on failure too; otherwise it would stay "downloading".
                    BaseTabActivity.tag_for_downloading = "";
                }
            }
        }.start();
    }

    private void installApk(File apkFile) {
        // The authority is the package name plus ".fileprovider", and it must match a FileProvider
        // declared under that name.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the start work from a context that is not an activity. The read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
