/*
 * Starts a blank activity on behalf of a caller and forwards that activity's lifecycle to a
 * TransActivityDelegate. start stores the delegate in the static DELEGATES map under a random id
 * and puts only the id in the intent. onCreate looks the delegate up by that id, and each later
 * callback forwards to it. onDestroy removes the map entry only when the activity is finishing, so
 * an instance recreated after a configuration change gets the same delegate. Subclasses call start
 * with their own class to get a different launch mode.
 */
package com.dravavio.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An invisible activity (declared with a translucent theme) that lends its Activity to code
 * which has none: start(delegate) opens it, and the delegate hears its lifecycle. The delegate
 * stays registered until the activity finishes, so a recreated activity finds it again.
 */
public class UtilsTransActivity extends Activity {
    /**
     * The intent extra holds the map key; the delegate object itself never goes into the intent.
     */
    private static final String EXTRA_DELEGATE_ID = "UtilsTransActivity.delegateId";
    /**
     * Shared by all instances and subclasses, and guarded by synchronizing on the map itself.
     */
    private static final Map<String, TransActivityDelegate> DELEGATES = new HashMap<>();

    private String mDelegateId;
    private TransActivityDelegate mDelegate;

    public static void start(TransActivityDelegate delegate) {
        start(delegate, UtilsTransActivity.class);
    }

    protected static void start(TransActivityDelegate delegate, Class<? extends UtilsTransActivity> clz) {
        // A fresh random id on each start keeps the entries of concurrent starts apart.
        String id = UUID.randomUUID().toString();
        synchronized (DELEGATES) {
            DELEGATES.put(id, delegate);
        }
        Activity top = ActivityUtils.getTopActivity();
        // Starting from the top activity keeps the new activity in that activity's task; with no
        // top activity, the Application context is used.
        Context context = top != null ? top : Utils.getApp();
        Intent intent = new Intent(context, clz).putExtra(EXTRA_DELEGATE_ID, id);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero enter and exit animations, here and in finish, keep the activity from being
        // noticed.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        mDelegateId = getIntent().getStringExtra(EXTRA_DELEGATE_ID);
        synchronized (DELEGATES) {
            // A missing extra, or an id with no entry, leaves mDelegate null, and every forwarding
            // callback below then does nothing.
            mDelegate = mDelegateId == null ? null : DELEGATES.get(mDelegateId);
        }
        if (mDelegate == null) {
            // Nothing to host, e.g. after the process was restarted.
            finish();
            return;
        }
        mDelegate.onCreated(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mDelegate != null) {
            mDelegate.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDelegate != null) {
            mDelegate.onResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDelegate != null) {
            mDelegate.onPaused(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish drops the entry; a destruction for recreation keeps it for the new
        // instance.
        if (isFinishing() && mDelegateId != null) {
            synchronized (DELEGATES) {
                DELEGATES.remove(mDelegateId);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the zero-animation override applies to the exit.
        overridePendingTransition(0, 0);
    }

    /**
     * Lifecycle hooks of the hosting activity; override the ones needed.
     */
    public abstract static class TransActivityDelegate {
        /**
         * Each hook receives the live host activity, which can be used for calls such as
         * startActivityForResult; the reply then comes back through onActivityResult.
         */
        public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
        }

        public void onNewIntent(UtilsTransActivity activity, Intent intent) {
        }

        public void onResumed(UtilsTransActivity activity) {
        }

        public void onPaused(UtilsTransActivity activity) {
        }

        public void onActivityResult(UtilsTransActivity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
