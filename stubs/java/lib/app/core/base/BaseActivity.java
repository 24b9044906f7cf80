// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.renberia.watch.R;

import java.lang.reflect.Field;

/**
 * A screen: sets getLayoutId() as content, binds the fields marked @ViewId, then calls initViews,
 * initListener and initData in that order. onPagePause and onPageStop follow onPause and onStop.
 */
public abstract class BaseActivity extends FragmentActivity {
    private View contentView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        bindViews();
        initViews();
        initListener();
        initData(savedInstanceState);
    }

    private void bindViews() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId a = field.getAnnotation(ViewId.class);
                lib.app.core.inject.ViewId b = field.getAnnotation(lib.app.core.inject.ViewId.class);
                if (a == null && b == null) {
                    continue;
                }
                View view = findViewById(a != null ? a.id() : b.id());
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

    public void initViews() {
    }

    public void initListener() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void onPagePause() {
    }

    public void onPageStop() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageStop();
    }

    /**
     * The root view of the layout.
     */
    public View getContentView() {
        return contentView;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Keeps the screen on while a voice prompt plays.
     */
    public void setVoicePlaying(boolean playing) {
        contentView.setKeepScreenOn(playing);
    }

    /**
     * Makes the error view of stateLayout (the child tagged @string/state_tag_error) a retry
     * button: a tap unhooks the listener and hands the view and the listener to binder, which
     * starts the retry and hooks the listener back on when it wants taps again.
     */
    public void bindStateLayout(View stateLayout, final StateClickBinder binder) {
        View errorView = stateLayout.findViewWithTag(getString(R.string.state_tag_error));
        if (errorView == null) {
            return;
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(null);
                binder.bindClick(v, this);
            }
        });
    }

    public interface StateClickBinder {
        void bindClick(View view, View.OnClickListener onClickListener);
    }
}
