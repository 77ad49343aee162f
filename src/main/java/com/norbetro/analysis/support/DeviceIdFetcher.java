/*
 * Asks the Google Play services advertising id service for the device's advertising id over a raw
 * Binder call. getAdvertisingInfo checks for the Play Store package, binds to the service, blocks
 * until the connection callback hands over the binder, runs two transactions and unbinds. It must
 * run off the main thread, because the connection callback that fills the queue arrives there.
 */
package com.norbetro.analysis.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

public class DeviceIdFetcher {
    @SneakyThrows
    public static AdIdInfo getAdvertisingInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");

        // getPackageInfo throws when the Play Store package is absent; SneakyThrows lets that
        // checked exception leave the method undeclared.
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdIdConnection connection = new AdIdConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IOException("Google Play connection failed");
        try {
            AdIdBinderProxy proxy = new AdIdBinderProxy(connection.takeBinder());
            // Sends true as the argument of transaction 2 and stores the boolean the service
            // replies with as the limit-tracking flag.
            return new AdIdInfo(proxy.getAdvertisingId(), proxy.setLimitAdTracking(true));
        }
        catch (Exception e) {
            throw e;
        } finally {
            context.unbindService(connection);
        }
    }

    private final static class AdIdBinderProxy implements IInterface {
        private IBinder binder;

        public AdIdBinderProxy(IBinder pBinder) {
            binder = pBinder;
        }

        /**
         * Transaction 1 with only the interface token; the reply carries any remote exception
         * first, then the id string.
         */
        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Transaction 2 sends the flag as 1 or 0 and reads back an int, where any non-zero value
         * means true.
         */
        public boolean setLimitAdTracking(boolean isLimitAdTrackingEnabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(isLimitAdTrackingEnabled ? 1: 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return 0 != reply.readInt();
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }

    /**
     * A queue of capacity one carries the binder from the callback thread to the waiting caller.
     */
    private static final class AdIdConnection implements ServiceConnection {
        boolean taken = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        /**
         * Blocks until onServiceConnected puts the binder; a second call on the same connection
         * throws IllegalStateException.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
                throw new IllegalStateException();
            }

            this.taken = true;
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            }
            catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Immutable result; only the id has a getter.
     */
    public final static class AdIdInfo {
        private final String id;
        private final boolean limitTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }
    }
}
