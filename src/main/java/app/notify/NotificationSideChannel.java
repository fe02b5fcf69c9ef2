/*
 * Defines a Binder interface for posting and cancelling notifications in another process.
 * asInterface returns the same-process implementation when the binder has one registered under the
 * descriptor string, and otherwise wraps the binder in a proxy. Each proxy call writes the
 * descriptor token and its arguments into a Parcel and sends a one-way transaction with no reply
 * parcel: code 1 notifies, 2 cancels and 3 cancels all. The static default implementation is
 * called only when transact returns false and a default has been set.
 */
package app.notify;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

    void cancel(String name, int id, String tag) throws RemoteException;

    void cancelAll(String name) throws RemoteException;

    void notifyNotification(String name, int id, String tag, Notification notification) throws RemoteException;

    public static abstract class NotificationSideChannelStub extends Binder implements NotificationSideChannel {
        public static NotificationSideChannel getDefaultImpl() {
            return NotificationSideChannelProxy.defaultImpl;
        }

        /**
         * A null binder gives null, and a local interface of another type is ignored and proxied,
         * so a caller gets either null or a NotificationSideChannel.
         */
        public static NotificationSideChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if (localInterface == null || !(localInterface instanceof NotificationSideChannel)) {
                return new NotificationSideChannelProxy(binder);
            }
            return (NotificationSideChannel) localInterface;
        }

        private static class NotificationSideChannelProxy implements NotificationSideChannel {
            private IBinder remote;
            /**
             * This field is shared by all proxies and read through getDefaultImpl. It stays null
             * unless some code assigns it; once it is set, a transaction that returns false is
             * repeated as a direct call on it.
             */
            public static NotificationSideChannel defaultImpl;

            NotificationSideChannelProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyNotification(String name, int id, String tag, Notification notification) throws RemoteException {
                // The receiver must read the fields in exactly this order: the token, name, id and
                // tag, then a 1 or 0 flag and, after a 1, the notification's own parcel data.
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    parcel.writeString(name);
                    parcel.writeInt(id);
                    parcel.writeString(tag);
                    // A null notification is sent as the flag 0 with no further data, so the
                    // receiving side knows to read nothing more for it.
                    if (notification != null) {
                        parcel.writeInt(1);
                        notification.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the receiver
                    // and no reply parcel is needed. The finally block recycles the request parcel
                    // on every path, including the fallback call and thrown exceptions.
                    if (this.remote.transact(1, parcel, null, 1) || NotificationSideChannelStub.getDefaultImpl() == null) {
                        return;
                    }
                    NotificationSideChannelStub.getDefaultImpl().notifyNotification(name, id, tag, notification);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void cancel(String name, int id, String tag) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    parcel.writeString(name);
                    parcel.writeInt(id);
                    parcel.writeString(tag);
                    if (this.remote.transact(2, parcel, null, 1) || NotificationSideChannelStub.getDefaultImpl() == null) {
                        return;
                    }
                    NotificationSideChannelStub.getDefaultImpl().cancel(name, id, tag);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void cancelAll(String name) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    parcel.writeString(name);
                    if (this.remote.transact(3, parcel, null, 1) || NotificationSideChannelStub.getDefaultImpl() == null) {
                        return;
                    }
                    NotificationSideChannelStub.getDefaultImpl().cancelAll(name);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
