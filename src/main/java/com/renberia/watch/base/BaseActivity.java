/*
 * Base class for screens: a subclass supplies getLayoutId and overrides hooks. onCreate sets the
 * status bar mode, sets the layout, caches its root view and fills View fields marked with
 * AutoFindViewId by reflection, then calls onSupportCreate and then initListener. onPause always
 * calls onSupportInvisible, and it calls onSupportDestroy early when the activity is finishing;
 * onDestroy calls it only if that has not happened yet. Analytics pause and resume run only once
 * the stored AgreementCompliance flag is true. The class also holds one new-intent callback, a
 * retry helper for an error view, a keep-screen-on switch and a click throttle.
 */
package com.renberia.watch.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.BarUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.statelayout.StateLayout;
import com.dravavio.widget.universeview.UniverseView;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Becomes true the first time onSupportDestroy runs, so that onPause and onDestroy together
     * call it at most once per instance.
     */
    private boolean isSupportDestroy = false;

    @Deprecated
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //统一设置状态栏前景颜色(黑色)
        setStatusBarLightMode(true);
        super.onCreate(savedInstanceState);
        Log.i("ActivityTag",getClass().getSimpleName());
        // getLayoutId must give a valid layout; the first child of the content frame, read right
        // after, is its root, and getRootView and switchScreenOn depend on it.
        setContentView(getLayoutId());
        //布局根View
        rootView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        // Must run after setContentView, because findViewById finds nothing before the layout
        // exists, and before onSupportCreate so that subclasses see their marked fields already
        // filled.
        autoFindView(this);

        onSupportCreate(savedInstanceState);
        initListener();

    }

    /**
     * get layout id
     *
     * @return layoutId
     */
    public abstract @LayoutRes
    int getLayoutId();

    /**
     * 初始化OnClickListener以及其他事件
     */
    protected void initListener() {
    }

    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mOnNewIntentCallback != null) {
            mOnNewIntentCallback.onNewIntent(intent);
        }
    }


    /**
     * 根据AutoFindViewId注解自动绑定View
     *
     * @param object
     */
    private void autoFindView(Object object) {
        // Starts at the runtime class and climbs the superclass chain, binding fields declared in
        // each class; it stops on reaching BaseActivity, so BaseActivity's own fields are never
        // scanned. Non-View fields, fields without the annotation and ids missing from the layout
        // are left unchanged.
        Class<?> mClass = object.getClass();

        do {
            Field[] fields = mClass.getDeclaredFields();

            for (Field field : fields) {
                if (View.class.isAssignableFrom(field.getType())) {
                    //判断字段是否为View的子类或实现类
                    AutoFindViewId autoFindViewId = field.getAnnotation(AutoFindViewId.class);

                    if (autoFindViewId != null) {
                        //获取当前字段的注解
                        View view = findViewById(autoFindViewId.id());
                        if (view != null) {
                            // Makes private marked fields writable; if the write still fails, the
                            // stack trace is printed and binding goes on with the next field.
                            field.setAccessible(true);
                            try {
                                field.set(object, view);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
            //获取其父类的类对象
            mClass = mClass.getSuperclass();
            //判断当前class 是否为BaseActivity 的class
        } while (!mClass.getName().equals(BaseActivity.class.getName()));
    }

    //修改状态栏状态 黑色
    protected void setStatusBarLightMode(boolean darkmode) {
        // The call is made only on API 23 and above; on older devices the status bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.setStatusBarLightMode(this, darkmode);
        }
    }

    @Deprecated
    @Override
    public void onPause() {
        super.onPause();
        onSupportInvisible();
        // When the activity is finishing, onSupportDestroy runs here, before onStop and onDestroy,
        // and the flag stops onDestroy from running it a second time.
        if (isFinishing() || isDestroyed()) {
            isSupportDestroy = true;
            onSupportDestroy();
        }
        // Paired with onResume: both read the AgreementCompliance key with a default of false, so
        // nothing is reported before that key is stored as true.
        if(RegistryManager.getInstance().getBoolean("AgreementCompliance",false)){//用户已同意后
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(RegistryManager.getInstance().getBoolean("AgreementCompliance",false)){//用户已同意后
            MobclickAgent.onResume(this);
        }
    }

    @Deprecated
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Deprecated
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Covers a destroy that onPause did not flag, for example when the activity was not
        // finishing at pause time.
        if (!isSupportDestroy) {
            isSupportDestroy = true;
            onSupportDestroy();
        }

    }

    //界面不可见时的数据库操作,等
    public void onSupportInvisible() {
    }


    public void onSupportDestroy() {
    }


    private View rootView;

    /**
     * Null before onCreate has set the content view.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the activity itself, so code written against the Fragment-style getContext also
     * works here.
     */
    public Context getContext() {
        return this;
    }

    public static final String WORK_ID = "workId";
    public static final String WORK_NAME = "workName";

    /**
     * Mirrors the Fragment method names so that shared code can call them; for an activity the
     * child manager is its own support manager.
     */
    public FragmentManager getChildFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Always null here, so callers must handle a missing parent.
     */
    public FragmentManager getParentFragmentManager() {
        return null;
    }

    /**
     * Only one callback is kept: addOnNewIntentCallback replaces any earlier one instead of adding
     * it to a list.
     */
    private OnNewIntentCallback mOnNewIntentCallback;

    public static interface OnNewIntentCallback {
        void onNewIntent(Intent intent);
    }

    public void addOnNewIntentCallback(OnNewIntentCallback callback) {
        mOnNewIntentCallback = callback;
    }

    /**
     * StateLayout set default universeView listener
     *
     * @param layout
     * @param helper
     */
    public void setUniverseView(StateLayout layout, UniverseViewCallback helper) {
        // Looks up the error view by the tag text from state_tag_error; if the layout has no such
        // view, no listener is set.
        UniverseView errorView = ((UniverseView) layout.findViewWithTag(ResourceUtils.getString(R.string.state_tag_error)));
        if (errorView == null) {
            return;
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener removes itself before passing itself to the helper, so further taps
                // do nothing until the helper puts the passed listener back on the view.
                if (errorView.getVisibility() == View.VISIBLE) {
                    errorView.setOnClickListener(null);
                    helper.accept(errorView, this);
                }
            }
        });
    }

    public interface UniverseViewCallback {
        void accept(View errorView, View.OnClickListener listener);
    }

    //切换屏幕是否处于常亮状态
    public void switchScreenOn(boolean isKeep) {
        // Both branches post the change to the root view's queue instead of setting it directly,
        // and post nothing once the activity is finishing.
        if (isKeep) {
            if (!isFinishing()) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setKeepScreenOn(true);
                    }
                });
            }
        } else {
            if (!isFinishing()) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setKeepScreenOn(false);
                    }
                });
            }
        }
    }

    /**
     * Public and shared by every caller on this activity, so one fast-click window covers all of
     * their buttons.
     */
    public long lastClick = 0L;

    /**
     * Returns false and records the time when at least delayMillis has passed since the last
     * accepted click; otherwise it returns true and leaves lastClick unchanged. With delayMillis
     * 500 and clicks at 1000, 1300 and 1500, the results are false, true and false, because 1300 -
     * 1000 = 300 < 500 and 1500 - 1000 = 500.
     */
    public boolean isFastClick(long delayMillis) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClick >= delayMillis) {
            lastClick = curTime;
            return false;
        }
        return true;
    }
}
