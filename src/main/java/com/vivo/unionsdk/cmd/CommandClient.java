package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.unionsdk.plugin2.PluginConnector;
import com.vivo.unionsdk.plugin2.UnionPluginClient;
import com.vivo.unionsdk.utils.LOG;

/** The SDK's side of the command channel: sends commands to the service app and runs the ones it sends back. */
public class CommandClient {
    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();
    private final SparseArray<Class<? extends Callback>> callbacks = new SparseArray<>();
    private Context context;
    private PluginConnector invoker;

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onInvokerChanged(PluginConnector invoker) {
        this.invoker = invoker;
    }

    public void registerCallback(int commandId, Class<? extends Callback> type) {
        callbacks.put(commandId, type);
    }

    /** Sends to the connected service; while it is not connected, the connector keeps the command and reconnects. */
    public void sendCommandToServer(String packageName, BaseCommand command) {
        if (!(invoker instanceof UnionPluginClient)) {
            LOG.w(TAG, "no service connection, dropped " + command);
            return;
        }
        UnionPluginClient client = (UnionPluginClient) invoker;
        ExecuteServiceAIDL service = client.getExecuteService();
        if (service == null) {
            client.submitCommand(command);
            return;
        }
        try {
            service.doCommand(command.getCommandKey(), command.getJsonArg(), packageName, 4771);
        } catch (Exception e) {
            LOG.e(TAG, "send failed " + command, e);
        }
    }

    /** Runs a command the service sent back, by its id; an unknown id is logged and dropped. */
    public void onReceiveServerCommand(int commandId, String jsonParams, boolean fromRemote) {
        Class<? extends Callback> type = callbacks.get(commandId);
        if (type == null) {
            LOG.w(TAG, "unknown command " + commandId);
            return;
        }
        try {
            Callback callback = type.newInstance();
            callback.doExec(context, callback.fromJson(jsonParams));
        } catch (Exception e) {
            LOG.e(TAG, "command " + commandId + " failed", e);
        }
    }

    /** Whether the connected service app can do the named thing for the package. */
    public boolean checkApkAbility(String packageName) {
        if (!(invoker instanceof UnionPluginClient)) return false;
        ExecuteServiceAIDL service = ((UnionPluginClient) invoker).getExecuteService();
        try {
            return service != null && service.checkApkAbility(packageName, null, null);
        } catch (Exception e) {
            return false;
        }
    }
}
