/*
 * The constructor both builds the popup and shows it through XPopup.Builder, so creating an
 * instance is enough to display it. The views are wired in onCreate, once XPopup has inflated the
 * layout from getImplLayoutId. A subclass can supply other option views by overriding
 * getOptionIds. mSelected holds the one chosen option and is read when Next is tapped.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;

/**
 * Answer choice of the test story: the option texts of the layout are the answers. Tapping an
 * option selects it, Next hands its text to the consumer and closes. Like TestPop, back press and
 * outside touches do not close it.
 */
public class TestPop2 extends CenterPopupView {
    private final Consumer<String> mConsumer;
    private TextView mSelected;

    @Override
    protected int getMaxWidth() {
        // Uses the full app width as the cap, so the popup is not narrowed.
        return XPopupUtils.getAppWidth(getContext());
    }

    public TestPop2(@NonNull Context context, Consumer<String> consumer) {
        super(context);
        mConsumer = consumer;
        // mConsumer is assigned before show() runs inside the constructor, so it is already set
        // when the views are wired.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning true consumes the back press, so the popup stays open.
                        return true;
                    }
                })
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorWhite))
                .asCustom(this)
                .show();
    }

    /**
     * Ids of the option texts in the layout.
     */
    protected int[] getOptionIds() {
        return new int[]{R.id.tvOptionA, R.id.tvOptionB};
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Every id must exist in the layout; a missing view would make setOnClickListener throw.
        for (int id : getOptionIds()) {
            final TextView option = findViewById(id);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the previous option keeps at most one option selected, like a radio
                    // group.
                    if (mSelected != null) {
                        mSelected.setSelected(false);
                    }
                    mSelected = option;
                    option.setSelected(true);
                }
            });
        }
        findViewById(R.id.ivNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen, a toast asks for an answer and the popup stays open.
                if (mSelected == null) {
                    Toast.makeText(getContext(), "请选择你的答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mConsumer != null) {
                    // The consumer gets the option's displayed text, not its id, and it runs
                    // before the popup closes.
                    mConsumer.accept(mSelected.getText().toString());
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_test_2;
    }
}
