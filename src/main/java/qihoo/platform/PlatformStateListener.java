/*
 * Receives app, activity and camera focus-change callbacks through an IPlatformStateListener.Stub
 * subclass and replays them on a Handler tied to a chosen Looper, so subclasses override the three
 * on...Changed hooks and run on that looper's thread. Each stub method packs its strings into an
 * Object[] and sends it under a LISTEN_ code as the message what. handleMessage unpacks it by the
 * same code. The stub holds the listener only through a weak reference.
 */
package qihoo.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public class PlatformStateListener {

    /**
     * The values are distinct powers of two, so they can be combined as bit flags, and they also
     * serve as the Message.what codes.
     */
    public static final int LISTEN_NONE = 0;
    public static final int LISTEN_APP_FOCUS_CHANGE = 1;
    public static final int LISTEN_ACTIVITY_FOCUS_CHANGE = 2;
    public static final int LISTEN_CAMERA_FOCUS_CHANGE = 4;

    private final Handler mHandler;
    /**
     * This is the object to hand to the platform side; it is created before the constructor body
     * runs, while mHandler is still unset.
     */
    public IPlatformStateListener callback = new IPlatformStateListenerStub(this);

    /**
     * The calling thread must have a Looper, because Looper.myLooper() returns null otherwise and
     * the Handler cannot use it.
     */
    public PlatformStateListener() {
        this(Looper.myLooper());
    }

    public PlatformStateListener(Looper looper) {
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Object[] objs;
                switch (msg.what) {
                    case LISTEN_APP_FOCUS_CHANGE:
                        // A message whose obj is null, not an Object[], or too short is dropped
                        // silently; a null element reaches the hook as null, not as the text
                        // "null".
                        if (msg.obj != null && msg.obj instanceof Object[]
                                && (objs = (Object[]) msg.obj).length >= 1) {
                            String appPkg = objs[0] != null ? objs[0].toString() : null;
                            PlatformStateListener.this.onAppFocusChanged(appPkg);
                        }
                        break;
                    case LISTEN_ACTIVITY_FOCUS_CHANGE:
                        if (msg.obj != null && msg.obj instanceof Object[]
                                && (objs = (Object[]) msg.obj).length >= 2) {
                            String activityName = objs[0] != null ? objs[0].toString() : null;
                            String packageName = objs[1] != null ? objs[1].toString() : null;
                            PlatformStateListener.this.onActivityFocusChanged(activityName, packageName);
                        }
                        break;
                    case LISTEN_CAMERA_FOCUS_CHANGE:
                        if (msg.obj != null && msg.obj instanceof Object[]
                                && (objs = (Object[]) msg.obj).length >= 2) {
                            String activityName = objs[0] != null ? objs[0].toString() : null;
                            String packageName = objs[1] != null ? objs[1].toString() : null;
                            PlatformStateListener.this.onCameraFocusChanged(activityName, packageName);
                        }
                        break;
                }
            }
        };
    }

    public void onActivityFocusChanged(String activityName, String packageName) {
    }

    public void onAppFocusChanged(String packageName) {
    }

    public void onCameraFocusChanged(String activityName, String packageName) {
    }

    /**
     * Holding the listener weakly means the stub does not keep it reachable; once it is collected,
     * send does nothing.
     */
    private static class IPlatformStateListenerStub extends IPlatformStateListener.Stub {

        private final WeakReference<PlatformStateListener> mPlatformStateListenerRefs;

        public IPlatformStateListenerStub(PlatformStateListener platformStateListener) {
            mPlatformStateListenerRefs = new WeakReference<>(platformStateListener);
        }

        private void send(int op, int arg1, int arg2, Object obj) {
            PlatformStateListener platformStateListener = mPlatformStateListenerRefs.get();
            if (platformStateListener != null) {
                // arg1 and arg2 are always 0 here; only what and obj carry data.
                Message message = Message.obtain(platformStateListener.mHandler, op, arg1, arg2, obj);
                message.sendToTarget();
            }
        }

        @Override
        public void onAppFocusChanged(String packageName) throws RemoteException {
            // For example, a call with "a.b" becomes what=1 and obj={"a.b"}, then runs
            // onAppFocusChanged("a.b") on the looper thread.
            send(LISTEN_APP_FOCUS_CHANGE, 0, 0, new Object[]{packageName});
        }

        @Override
        public void onActivityFocusChanged(String activityName, String packageName) throws RemoteException {
            send(LISTEN_ACTIVITY_FOCUS_CHANGE, 0, 0, new Object[]{activityName, packageName});
        }

        @Override
        public void onCameraFocusChanged(String activityName, String packageName) throws RemoteException {
            send(LISTEN_CAMERA_FOCUS_CHANGE, 0, 0, new Object[]{activityName, packageName});
        }
    }
}
