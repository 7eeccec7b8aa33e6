/*
 * Binds a service named by an explicit action and component, waits for its binder, then sends a
 * raw Parcel transaction to read an identifier string. The ServiceConnection callback passes the
 * binder across threads through a one-slot blocking queue that readId takes from, so readId blocks
 * until the service connects. Any failure leaves the result as an empty string.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceIdReader extends IdReader {
    /**
     * With capacity one, the put in onServiceConnected blocks while an earlier binder is still
     * waiting in the slot.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    private Context context;
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ServiceIdReader.getBinderQueue(ServiceIdReader.this).put(service);
            } catch (Exception e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceIdReader(Context context) {
        this.context = context;
    }

    /* Binds the id service and reads the id through a raw binder transaction (code 3). */
    @Override
    public final String readId() {
        String id = "";
        Intent intent = new Intent();
        intent.setAction(Base64DecryptUtils.decrypt(new byte[]{}, 37));
        intent.setComponent(new ComponentName(Base64DecryptUtils.decrypt(new byte[]{}, 7), HexDecryptUtils.decrypt(new byte[]{}, 157)));
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if needed; a false return
        // skips straight to returning "".
        if (this.context.bindService(intent, this.serviceConn, 1)) {
            try {
                IBinder iBinder = (IBinder) this.binderQueue.take();
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Base64DecryptUtils.decrypt(new byte[]{}, 25));
                    iBinder.transact(3, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote into the reply,
                    // before the string is read.
                    _reply.readException();
                    id = _reply.readString();
                    this.context.unbindService(this.serviceConn);
                } catch (Throwable th) {
                }
                _data.recycle();
                _reply.recycle();
            } catch (Exception e) {
            }
        }
        return id;
    }

    public static LinkedBlockingQueue getBinderQueue(ServiceIdReader x0) {
        return x0.binderQueue;
    }
}
