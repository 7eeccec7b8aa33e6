/*
 * Connects a UnionPluginClient to the PlainUnionService binder under Robolectric, then sends a
 * JumpCommand through CommandClient and checks the account callback registered with SdkController.
 * The order of setup matters. The binder is registered before the client binds, and SdkController
 * is initialised before the callback is added. CommandClient gets the client as its invoker only
 * after the looper has had time to deliver the connection.
 */
package com.vivo.unionsdk.plugin2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.vivo.plugin.aidl.PlainUnionService;
import com.vivo.sdkplugin.loginstate.ReportManager;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.session.SdkController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The service-app client against the sign-in/billing stand-in. The SDK finds the service by a package and action the
 * code hides, so the test hands Robolectric the stand-in as the service any bind reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPluginClientTest {
    /**
     * Index 0 holds the user name from a login, index 1 the name of the last account event; index
     * 1 stays null until a callback runs.
     */
    private final String[] login = new String[2];
    private Activity activity;
    private UnionPluginClient client;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        // The ComponentName given here is only what the connected callback receives; the binder is
        // what the client talks to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("stand.in", "Service"), new PlainUnionService.Binder());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController.getInstance().init(app, "app-id", false, new VivoConfigInfo());
        SdkController.getInstance().addAccountCallback(activity, new VivoAccountCallback() {
            @Override public void onVivoAccountLogin(String openId, String userName, String token) { login[0] = userName; login[1] = "login"; }
            @Override public void onVivoAccountLogout(int logoutCode) { login[1] = "logout"; }
            @Override public void onVivoAccountLoginCancel() { login[1] = "cancel"; }
        });
        // The listener overrides nothing, so connection events have no effect on the test.
        client = new UnionPluginClient(app, "plugin", 1, 0, new PluginConnector.ConnectionListener() { });
        client.startConnection();
        // Advancing 200 ms of looper time lets the posted service-connected callback and any
        // delayed connection steps run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // what SdkController.onConnected(0) does once the (hidden) service package is found
        ReportManager.getInstance().init(app);
        CommandClient.getInstance().init(app);
        // From here on the client is the channel sendCommandToServer uses.
        CommandClient.getInstance().onInvokerChanged(client);
    }

    @Test
    public void signInAnswersThePlainAccount() {
        // This JumpCommand is the one whose round trip through the service ends in
        // onVivoAccountLogin.
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), new JumpCommand(activity, 2, new HashMap<String, String>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login", login[1]);
        // The user name reported back is the constant PlainUnionService.OPEN_ID.
        assertEquals(PlainUnionService.OPEN_ID, login[0]);
    }

    @Test
    public void commandsWithoutAConnectionAreNotSent() {
        // With no invoker the command goes nowhere, so no account callback runs and login[1] stays
        // null.
        CommandClient.getInstance().onInvokerChanged(null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), new JumpCommand(activity, 2, new HashMap<String, String>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login[1]);
    }
}
