package com.obdelia.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.MyCommon;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

/** Starts the stand-in API server on a free port and points the app at it. */
public abstract class ServerTestSupport {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, new File("stubs/server/server.properties"));
        MyCommon.getApiHost = "http://127.0.0.1:" + server.getPort() + "/";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the reply to the given API path has been logged by the app. */
    protected static void waitForReply(String path) throws Exception {
        final String tag = MyCommon.getHttpUrl(path);
        waitFor(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith("response -> ")));
        ShadowLog.clear();
    }

    /** Types the phone and password into a new login screen and taps 登录. */
    protected denglu_ac typeLogin(String phone, String pwd) {
        return typeLogin(Robolectric.buildActivity(denglu_ac.class).setup().get(), phone, pwd);
    }

    protected denglu_ac typeLogin(denglu_ac login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_dl).performClick();
        return login;
    }

    /** Logs in through the login screen and waits until it opens the tab screen. */
    protected Intent login(String phone, String pwd) throws Exception {
        return login(Robolectric.buildActivity(denglu_ac.class).setup().get(), phone, pwd);
    }

    protected Intent login(denglu_ac screen, String phone, String pwd) throws Exception {
        typeLogin(screen, phone, pwd);
        return waitForStart();
    }

    /** Waits until the app starts a screen and returns its intent. */
    protected Intent waitForStart() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected String storedLogin() {
        return MyCommon.get_sp(app, "FrontUser", "data_str");
    }
}
