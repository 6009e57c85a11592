/*
 * Drives the login screen, the tab screen and the updater against the test server from
 * ServerTestSupport, whose data properties (version, signKey) steer its replies. Each test builds
 * screens with Robolectric and waits for a server reply or a started activity. It then checks
 * toasts, dialogs, the stored login record and the finishing state. The last test calls the
 * version comparison and JSON helpers directly.
 */
package com.obdelia.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.CustomDialog;
import com.obdelia.business.common.MyCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** Login, forced logout and update against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndUpdateTest extends ServerTestSupport {

    @Test
    public void loginStoresRecordOpensTabsAndCloses() throws Exception {
        denglu_ac login = typeLogin("13800000000", "123456");
        // The loading dialog shows while the request is out, and it is gone once the tab screen
        // has been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(BaseTabActivity.class.getName(), waitForStart().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800000000", new JSONObject(storedLogin()).getJSONObject("AppUsers").getString("Phone"));
        // The login screen stays open until the main looper advances two seconds, and only then
        // finishes.
        assertFalse(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusalsShowTheirMessage() throws Exception {
        // An empty phone number or password is refused before any request is sent, so no loading
        // dialog ever appears.
        typeLogin("", "123456");
        assertEquals("输入手机号", ShadowToast.getTextOfLatestToast());
        typeLogin("13800000000", "");
        assertEquals("输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        typeLogin("13800000000", "wrong");
        waitForReply("api/AppBusiness/Login");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // Changing the server's signKey makes the server reject the signature, which gives the
        // signature error toast.
        server.data.setProperty("signKey", "another key");
        typeLogin("13800000000", "123456");
        waitForReply("api/AppBusiness/Login");
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedLogin());

        // The static API base is pointed at port 1 so the request cannot reach the server. The
        // toast count then reaches five: the four messages above plus the failure's, and the
        // loading dialog is closed as well.
        MyCommon.getApiHost = "http://127.0.0.1:1/";
        typeLogin("13800000000", "123456");
        waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFromAnotherDeviceForcesLogout() throws Exception {
        // Version 1.0 keeps the update alert out of the way, and the OPPO property fixes the ROM
        // name sent with the login.
        server.data.setProperty("version", "1.0");
        ShadowSystemProperties.override("ro.build.version.opporom", "V7.0");
        login("13800000000", "123456");
        String firstDevice = storedLogin();
        ActivityController<BaseTabActivity> tabs = Robolectric.buildActivity(BaseTabActivity.class).setup();
        waitForReply("api/AppBusiness/CheckLogin");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);

        login("13800000000", "123456");
        // A second login changes the server's record. Restoring the first record locally, then
        // pausing and resuming, makes the next login check find an outdated record.
        app.getSharedPreferences("FrontUser", Context.MODE_PRIVATE).edit().putString("data_str", firstDevice).commit();
        tabs.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("账户已在其它设备登录，您被迫下线", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Confirming finishes the tabs, clears the stored record and opens the login screen.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(tabs.get().isFinishing());
        assertEquals("", storedLogin());
        assertEquals(denglu_ac.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The flag is static, so it is reset in case an earlier test left a download marked.
        BaseTabActivity.tag_for_downloading = "";
        Robolectric.buildActivity(BaseTabActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "splash_clear_data".equals(i.getAction())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's button click is queued on the main looper. Running one task calls
        // downloadApk, which sets the flag.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("downloading", BaseTabActivity.tag_for_downloading);
        // The install intent starts only after the whole file is written, and the flag has been
        // cleared just before; the saved bytes must equal the served file.
        Intent install = waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("", BaseTabActivity.tag_for_downloading);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/update.apk").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
    }

    @Test
    public void sameVersionOrServerErrorOffersNothing() throws Exception {
        // With the same version as the app, the reply arrives but no alert is offered.
        server.data.setProperty("version", "1.0");
        ActivityController<BaseTabActivity> tabs = Robolectric.buildActivity(BaseTabActivity.class).setup();
        waitForReply("yqOther/get_android_ver");
        // Without the version property the server answers with an error, which shows as a toast,
        // again with no alert.
        server.data.remove("version");
        tabs.pause().resume();
        waitForReply("yqOther/get_android_ver");
        assertEquals("没有版本信息", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionNamesCompareAsNumbersAndDataStaysJson() throws Exception {
        // "1.10" against "1.9" compares 10 with 9, so it is newer and not read as a decimal. "1.0"
        // against "1.0.1" pads the missing part with 0, and 0 < 1 gives -1.
        assertEquals(1, MyCommon.checkVersionNameDaxiao("1.10", "1.9"));
        assertEquals(0, MyCommon.checkVersionNameDaxiao("1.0", "1.0"));
        assertEquals(-1, MyCommon.checkVersionNameDaxiao("1.0", "1.0.1"));
        Map<String, Object> map = MyCommon.getMapForJson("{\"Error\":0,\"Data\":{\"Version\":\"1.1\"}}");
        // A JSON number comes back as a value whose toString is "0". The nested Data object is
        // parsed again from its JSON text.
        assertEquals("0", map.get("Error").toString());
        assertEquals("1.1", MyCommon.getMapForJson(map.get("Data").toString()).get("Version"));
    }
}
