/*
 * Runs one connection session to an installed service. start() moves the state from 1 to 2 and
 * runs the version step. That step releases any earlier connector and picks UnionPluginClient or
 * LegacyStrategy from the service's version code and the caller type. The chosen connector reports
 * back through onStateChanged, which ends in updateState. updateState records the state, notifies
 * SdkController, may show a toast and sends a report.
 */
package com.vivo.unionsdk.plugin2;

import android.content.Context;
import android.widget.Toast;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.MessageResources;
import com.vivo.unionsdk.check.SdkSelfCheck;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.session.ConfigManager;
import com.vivo.unionsdk.session.SdkController;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class SessionController implements PluginConnector.ConnectionListener {
    private Context context;
    private String appId;
    private boolean useNewStrategy = false;
    private int type;
    /**
     * Values seen here are 1 after construction, 2 once started, 3 and 4 (toast on non-vivo
     * phones) and 5 for a failed version check.
     */
    private int state;
    private PluginConnector strategy;

    public SessionController(Context ctx, String appId, int type) {
        this.state = 1;
        this.context = ctx.getApplicationContext();
        this.appId = appId;
        this.type = type;
    }

    public int getState() {
        return this.state;
    }

    public PluginConnector getStrategy() {
        return this.strategy;
    }

    public void start() {
        // A second start while the state is 2 only logs and returns.
        if (this.state == 2) {
            LOG.w(HexDecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 158));
            return;
        }
        state = 2;
        // start always passes true, so state 5 is reached only when other callers pass false.
        onVersionChecked(true);
    }

    private void updateState(int newState) {
        state = newState;
        SdkController.getInstance().onConnected(newState);
        if (newState == 3 || newState == 4) {
            if (!Helpers.isVivoMobile()) {
                Toast.makeText(this.context, MessageResources.getMessage(HexDecryptUtils.decrypt(new byte[]{}, 195)), Toast.LENGTH_SHORT).show();
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 51), Base64DecryptUtils.decrypt(new byte[]{}, 212));
        // this.state already equals newState here, so the report carries the new state.
        String state_str = String.valueOf(this.state);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 194), state_str);
        PayReporter.reportWithVersion(map, this.context, this.type, this.context.getPackageName(), null);
    }

    public void onVersionChecked(boolean versionOK) {
        String event_msg = Base64DecryptUtils.decrypt(new byte[]{}, 50) + versionOK;
        LOG.i(HexDecryptUtils.decrypt(new byte[]{}, 83), event_msg);
        if (!versionOK) {
            updateState(5);
        } else {
            if (strategy != null) {
                // The earlier connector is released before a new one replaces it.
                strategy.release();
            }
            int server_version = Helpers.getAppVersionCode(this.context, HexDecryptUtils.decrypt(new byte[]{}, 107));
            // 根据已安装服务的版本号选择连接方式
            if (server_version < 0) {
                useNewStrategy = false;
            } else {
                // Type 0 needs version 9 or more, type 2 needs 600 or more, and other types accept
                // any non-negative code. For example, type 2 at 500 gets the legacy connector, and
                // type 1 at 5 gets the new one.
                if (this.type == 0 && server_version < 9) {
                    useNewStrategy = false;
                } else {
                    if (this.type == 2 && server_version < 600) {
                        useNewStrategy = false;
                    } else {
                        useNewStrategy = true;
                    }
                }
            }
            // For one package name, a version below 600 forces the legacy connector whatever the
            // type. This check only downgrades.
            if (this.context.getPackageName().equals(Base64DecryptUtils.decrypt(new byte[]{}, 134))) {
                if (server_version < 600) {
                    useNewStrategy = false;
                }
            }
            if (this.useNewStrategy) {
                this.strategy = new UnionPluginClient(this.context, this.appId, this.type, server_version, this);
                SdkSelfCheck.startWorkerIfEnabled(this.context);
            } else {
                this.strategy = new LegacyStrategy(this.context, this.appId, this.type, this);
                SdkSelfCheck.startWorkerIfEnabled(this.context);
            }
            // The connector is started only after it is stored, so its callbacks see it in
            // strategy.
            this.strategy.start();
        }
    }

    /**
     * 连接状态改变
     *
     * @param newState 新状态
     */
    @Override
    public void onStateChanged(int newState) {
        // State 0 keeps the connector. Any other state drops it and starts ConfigManager before
        // the shared state update.
        if (newState != 0) {
            strategy = null;
            ConfigManager.getInstance().start();
        }
        updateState(newState);
    }
}
