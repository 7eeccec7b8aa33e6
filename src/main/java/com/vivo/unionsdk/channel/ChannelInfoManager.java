/*
 * Lazily created singleton that obtains a channel string, stores it through DeviceFlagStore, sends
 * it to a server command and answers queued ChannelInfoCallback listeners on the main thread. init
 * must be called first: it keeps the application context and either restores the stored channel
 * and status or starts ChannelReader, whose answer arrives in onReadResult. Listeners added with
 * addCallback wait in a Vector until the channel is known. ConfigRequest then maps a server state
 * to status, and notifyCallbacks delivers one result to all queued listeners and empties the list.
 * fetchChannelInfo starts a read through NetChannelReader when no channel is held.
 */
package com.vivo.unionsdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.unionsdk.DeviceFlagStore;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.dynamic.client.internal.ClientVersionHolder;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.report.PayReporter;
import com.vivo.unionsdk.utils.LOG;
import com.vivounion.ic.channelreader.NetChannelReader;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内部调用的渠道包号读取器管理器
 */
public class ChannelInfoManager implements ChannelInfoCallback {
    /**
     * The holder class idiom builds the instance on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ChannelInfoManager INSTANCE = new ChannelInfoManager();
    }

    private ChannelInfoManager() {
    }

    public static ChannelInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Becomes true once a read result is accepted or a stored channel is restored, and later
     * results are then ignored. requesting stops a second network read from starting while one is
     * still in flight.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private Context context;
    private String channelInfo;
    /**
     * Set by onStatus to 2 for state 0, 1 for state 1 and 0 for any other state. It is restored
     * from storage by init.
     */
    private int status = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<ChannelInfoCallback> callbacks = new Vector<>();
    private String pendingChannel = null;

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * Does nothing unless init has run, no channel is held and no read is pending. Clearing
     * initialized lets onReadResult accept the new result.
     */
    public void fetchChannelInfo() {
        if (!TextUtils.isEmpty(channelInfo)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (requesting.get()) {
            return;
        }
        initialized.set(false);
        requesting.set(true);
        NetChannelReader.getChannelInfo(context, context.getPackageName(), this);
    }

    /**
     * With no channel, the listeners are notified with null, which notifyCallbacks delivers as an
     * empty string.
     */
    private void requestChannelInfo() {
        if (TextUtils.isEmpty(channelInfo)) {
            notifyCallbacks(null);
            return;
        }
        ConfigRequest.requestConfig(context.getPackageName(), channelInfo, new StatusCallback() {
            @Override
            public void onStatus(int state, String channel) {
                // For example, state 1 sets status to 1 and persists it, so notifyCallbacks will
                // deliver the stored channelInfo instead of the channel given here. State 5 sets
                // status to 0 and reports the state value.
                switch (state) {
                    case 0:
                        status = 2;
                        break;
                    case 1:
                        status = 1;
                        DeviceFlagStore.getInstance(context).setChannelStatus(1);
                        break;
                    default:
                        status = 0;
                        PayReporter.reportWithParams(context, HexDecryptUtils.decrypt(new byte[]{}, 175), new String[]{String.valueOf(state)});
                        break;
                }
                notifyCallbacks(channel);
            }
        });
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        channelInfo = DeviceFlagStore.getInstance(this.context).getChannelInfo();
        // A stored channel skips reading entirely, and the restored status decides how addCallback
        // answers later.
        if (!TextUtils.isEmpty(channelInfo)) {
            LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 116), HexDecryptUtils.decrypt(new byte[]{}, 184));
            initialized.set(true);
            status = DeviceFlagStore.getInstance(this.context).getChannelStatus();
            return;
        }
        ChannelReader.readChannel(this.context, this);
    }

    /**
     * Once initialized with status 1, the answer comes at once, and notifyCallbacks swaps in the
     * stored channelInfo. Any other status triggers a server config request. Before initialization
     * the callback just waits for onReadResult.
     */
    public void addCallback(ChannelInfoCallback callback) {
        callbacks.add(callback);
        if (initialized.get()) {
            if (status == 1) {
                notifyCallbacks(pendingChannel);
            } else {
                requestChannelInfo();
            }
        } else {
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 115), HexDecryptUtils.decrypt(new byte[]{}, 209));
        }
    }

    @Override
    public void onReadResult(String channelInfo) {
        // requesting is cleared first so that fetchChannelInfo can retry even when this result is
        // ignored.
        requesting.set(false);
        String msg = Base64DecryptUtils.decrypt(new byte[]{}, 103) + callbacks.size();
        LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 180), msg);
        if (initialized.get()) {
            LOG.d(Base64DecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 171));
            return;
        }
        initialized.set(true);
        this.channelInfo = channelInfo;
        DeviceFlagStore.getInstance(context).saveChannelInfo(channelInfo);
        sendChannelInfoToServer();
        // The config server is only contacted when some listener is waiting.
        if (callbacks.size() > 0) {
            requestChannelInfo();
        }
    }

    /**
     * Skipped when there is no channel or when the client version says not to sync.
     */
    private void sendChannelInfoToServer() {
        if (TextUtils.isEmpty(channelInfo)) {
            return;
        }
        if (ClientVersionHolder.getInstance().shouldSkipServerSync()) {
            return;
        }
        SendChannelInfoCommand command = new SendChannelInfoCommand();
        command.setParams(channelInfo);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        String logStr = HexDecryptUtils.decrypt(new byte[]{}, 17) + channelInfo;
        LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 239), logStr);
    }

    private void notifyCallbacks(final String channelInfo) {
        if (callbacks.size() == 0) {
            return;
        }
        // Posting to the main looper means listeners run on the main thread, and status is read
        // when the Runnable runs, not when it is posted. Clearing the list afterwards makes each
        // listener fire at most once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String info = channelInfo == null ? "" : channelInfo;
                if (status == 1) {
                    info = ChannelInfoManager.this.channelInfo;
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onReadResult(info);
                }
                callbacks.clear();
                String logstr = Base64DecryptUtils.decrypt(new byte[]{}, 216) + info;
                LOG.d(HexDecryptUtils.decrypt(new byte[]{}, 143), logstr);
            }
        });
    }

    /**
     * Receives the server state that ConfigRequest reports for the channel, together with the
     * channel string to pass on to listeners.
     */
    public interface StatusCallback {
        void onStatus(int state, String channel);
    }
}
