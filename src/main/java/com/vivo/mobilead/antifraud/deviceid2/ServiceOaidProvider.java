/*
 * Gets the id over Binder. getOaid binds to a named service, waits for the connection callback to
 * hand over the IBinder through a one-slot queue, sends one transaction and reads the string
 * reply. Any failure leaves the result empty.
 */
package com.vivo.mobilead.antifraud.deviceid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceOaidProvider extends IdReader {
    private final Context context;
    /**
     * Capacity one: it holds the single binder passed from onServiceConnected to the waiting
     * getOaid call.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
    private ServiceConnection connection;

    public ServiceOaidProvider(Context context) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    binderQueue.put(service);
                } catch (InterruptedException e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        this.context = context;
    }

    @Override
    public final String getOaid() {
        Intent intent = new Intent();
        intent.setClassName(Base64DecryptUtils.decrypt(new byte[]{}, 196),
                Base64DecryptUtils.decrypt(new byte[]{}, 145));
        intent.setAction(HexDecryptUtils.decrypt(new byte[]{}, 174));
        final String pkg = context.getPackageName();
        intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 252), pkg);
        // A false result means the bind could not be made, and no wait happens.
        boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        String oaid = "";

        if (result) {
            try {
                // take blocks, with no timeout, until onServiceConnected delivers a binder.
                IBinder binder = binderQueue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(HexDecryptUtils.decrypt(new byte[]{}, 152));
                    binder.transact(3, data, reply, 0);
                    // readException rethrows an error reported by the service; the catch below
                    // swallows it, so oaid stays empty.
                    reply.readException();
                    oaid = reply.readString();
                } catch (Throwable e) {
                } finally {
                    // The parcels are recycled and the service is unbound whether or not the
                    // transaction succeeded.
                    data.recycle();
                    reply.recycle();
                    context.unbindService(connection);
                }
            } catch (Exception e) {
            }
        }

        return oaid;
    }
}
