/*
 * Fetches the advertising identifier and the limit-ad-tracking flag on a worker thread by binding
 * to the Play services identifier service and exchanging raw binder transactions with it.
 * getAdvertisingInfo starts the bind, and BinderConnection hands the IBinder from the connection
 * callback to the waiting caller through a one-slot queue. AdvertisingIdProxy then performs the
 * two transactions, and the results are packed into an AdInfo after the service is unbound.
 */
package app.util;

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

// Reads the advertising ID by binding directly to the Google Play services identifier service.
public class AdvertisingIdFetcher {

    /**
     * Must run off the main thread, because onServiceConnected is delivered on the main looper,
     * and blocking there in takeBinder would keep the binder from ever arriving. Any exception
     * from the checks, the bind or the transactions propagates to the caller.
     */
    public static AdInfo getAdvertisingInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        } else {
            // getPackageInfo throws NameNotFoundException when this package is not installed, so
            // the call serves only as a presence check and its result is unused.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            BinderConnection connection = new BinderConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // A false return means no matching service could be bound, and that case is reported
            // as an IOException below.
            boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bound) {
                String id;
                boolean limitAdTracking;
                try {
                    // Waits for the binder; both transactions run on it before the connection is
                    // released.
                    AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
                    id = proxy.getId();
                    limitAdTracking = proxy.checkLimitAdTracking(true);
                } finally {
                    // Unbinding in finally releases the connection even when the wait or a
                    // transaction throws.
                    context.unbindService(connection);
                }

                return new AdInfo(id, limitAdTracking);
            } else {
                throw new IOException("Google Play connection failed");
            }
        }
    }

    /**
     * Bridges the asynchronous bind callback to the blocking caller; the queue capacity of 1 holds
     * the single binder the caller takes.
     */
    public static final class BinderConnection implements ServiceConnection {
        /**
         * Set by the first takeBinder call, so a second call throws instead of waiting on an
         * already emptied queue.
         */
        public boolean bound;
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public BinderConnection() {
            this.bound = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Runs on the main thread and puts the binder into the queue, waking the caller blocked in
         * takeBinder.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {
            }

        }

        // Blocks until the service is connected; may only be called once.
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            } else {
                this.bound = true;
                return this.binderQueue.take();
            }
        }
    }

    /**
     * Hand-written client for the identifier service interface: each call writes the interface
     * token, sends a numbered transaction and reads the typed reply.
     */
    public static final class AdvertisingIdProxy implements IInterface {
        public IBinder remote;

        public AdvertisingIdProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction code 1 returns the ID string; readException rethrows any exception
                // the service wrote into the reply before the string is read.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Parcels from obtain() go back to the pool in finally, whether or not the
                // transaction throws.
                reply.recycle();
                data.recycle();
            }

            return id;
        }

        public boolean checkLimitAdTracking(boolean defaultValue) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean limited;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 for true and 0 for false. The reply int is
                // decoded the same way, so any nonzero value means tracking is limited.
                data.writeInt(defaultValue ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                limited = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return limited;
        }
    }

    /**
     * Immutable result pair handed back to callers; the ID may be whatever string the service
     * returned, including null.
     */
    public static final class AdInfo {
        public final String advertisingId;
        public final boolean limitAdTracking;

        public AdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }
}
