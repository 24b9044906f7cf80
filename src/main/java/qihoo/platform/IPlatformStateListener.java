/*
 * Declares the three focus callbacks a platform service sends over a binder, and supplies both
 * ends of the call. Stub is the receiving side: an implementation extends it, and onTransact turns
 * each incoming parcel into a call of the matching method. Proxy is the sending side: asInterface
 * wraps a remote binder in it, and each method writes the interface token and its string arguments
 * in order, sends them and waits for the reply. Both ends must agree on the descriptor, the
 * transaction codes and the argument order.
 */
package qihoo.platform;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The platform's focus-change callback interface, written out as the Java that AIDL generates for
 * it: the platform service calls it through a binder, PlatformStateListener implements the Stub.
 */
public interface IPlatformStateListener extends IInterface {

    void onAppFocusChanged(String packageName) throws RemoteException;

    void onActivityFocusChanged(String activityName, String packageName) throws RemoteException;

    void onCameraFocusChanged(String activityName, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IPlatformStateListener {
        private static final String DESCRIPTOR = "qihoo.platform.IPlatformStateListener";

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order. Sender and receiver
         * both read these same constants, so renumbering only one side would route calls to the
         * wrong method.
         */
        static final int TRANSACTION_onAppFocusChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onActivityFocusChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCameraFocusChanged = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when the binder is used in its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that calls it.
         */
        public static IPlatformStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process yields null here and falls through to a new Proxy. A
            // local hit skips parceling entirely.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPlatformStateListener) {
                return (IPlatformStateListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAppFocusChanged:
                    // Rejects the parcel unless it starts with this descriptor, which is the token
                    // the Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    onAppFocusChanged(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onActivityFocusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings are read in the order Proxy.call wrote them: activity name first,
                    // then package name.
                    String activityName = data.readString();
                    String packageName = data.readString();
                    onActivityFocusChanged(activityName, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCameraFocusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String activityName = data.readString();
                    String packageName = data.readString();
                    onCameraFocusChanged(activityName, packageName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Any other code is left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPlatformStateListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAppFocusChanged(String packageName) throws RemoteException {
                call(TRANSACTION_onAppFocusChanged, packageName);
            }

            @Override
            public void onActivityFocusChanged(String activityName, String packageName) throws RemoteException {
                call(TRANSACTION_onActivityFocusChanged, activityName, packageName);
            }

            @Override
            public void onCameraFocusChanged(String activityName, String packageName) throws RemoteException {
                call(TRANSACTION_onCameraFocusChanged, activityName, packageName);
            }

            /**
             * Shared by all three methods. The varargs keep each argument's position, which must
             * match the reads in onTransact.
             */
            private void call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    // Flags 0 makes this a blocking two-way call. readException then rethrows any
                    // exception the receiving side wrote in place of writeNoException.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the pool and go back to it even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
