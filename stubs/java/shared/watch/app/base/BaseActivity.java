// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renberia.watch.R;

import java.lang.reflect.Field;

/**
 * A screen: sets getLayoutId() as content, binds the fields marked @ViewId, then calls
 * initListeners and initData. onPageStop and onPageDestroy follow onStop and onDestroy.
 */
public abstract class BaseActivity extends FragmentActivity {
    private boolean viewsBound;
    private Handler handler;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureInitialized();
        initListeners();
        initData(savedInstanceState);
    }

    /**
     * Binds the @ViewId fields if that has not been done yet.
     */
    public void ensureInitialized() {
        if (viewsBound) {
            return;
        }
        viewsBound = true;
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                View view = viewId != null ? findViewById(viewId.id()) : null;
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field, e);
                }
            }
        }
    }

    public void initListeners() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void onPageStop() {
    }

    public void onPageDestroy() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageStop();
    }

    @Override
    protected void onDestroy() {
        onPageDestroy();
        super.onDestroy();
    }

    /**
     * A handler of the main thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Keeps the screen on while the page speaks.
     */
    public void setSpeaking(boolean speaking) {
        getWindow().getDecorView().setKeepScreenOn(speaking);
    }

    /**
     * Makes the error view of stateLayout (the child tagged @string/state_tag_error) a retry
     * button: a tap unhooks the listener and hands the view and the listener to binder, which
     * starts the retry and hooks the listener back on when it wants taps again.
     */
    public void bindClick(View stateLayout, final ClickBinder binder) {
        View errorView = stateLayout.findViewWithTag(getString(R.string.state_tag_error));
        if (errorView == null) {
            return;
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(null);
                binder.bind(v, this);
            }
        });
    }

    public interface ClickBinder {
        void bind(View view, View.OnClickListener onClickListener);
    }
}
