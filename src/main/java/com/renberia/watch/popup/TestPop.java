/*
 * Shows a full-width centered popup that asks the user to pick one of two roles by tapping a boy
 * or a girl image, then confirm with a next button. Each image tap stores a fixed role name in
 * text and swaps the images to show which one is chosen. The next button shows a toast and stops
 * until a choice exists; otherwise it passes the stored name to the consumer and dismisses. Back
 * presses and outside touches do not close it.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

public class TestPop extends CenterPopupView {
    private Consumer<String> mConsumer;
    /**
     * Null until one of the two images is tapped; the next button checks it before calling the
     * consumer.
     */
    private String text;
    @Override
    protected int getMaxWidth() {
        // Returning the app width lets the popup fill the screen horizontally.
        return XPopupUtils.getAppWidth(getContext());
    }

    public TestPop(@NonNull Context context, Consumer<String> consumer) {
        super(context);
        mConsumer = consumer;
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorWhite))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivBoy = findViewById(R.id.ivBoy);
        ImageView ivGirl = findViewById(R.id.ivGirl);
        ImageView ivNext = findViewById(R.id.ivNext);

        ivBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text = "龙斗士";
                ivBoy.setImageResource(R.mipmap.boy_select);
                ivGirl.setImageResource(R.mipmap.girl_default);
                // Both choices give the next button the same bt_default image, so its look does
                // not depend on which role was picked.
                ivNext.setImageResource(R.mipmap.bt_default);
            }
        });

        ivGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text = "蔷薇公主";
                ivBoy.setImageResource(R.mipmap.boy_default);
                ivGirl.setImageResource(R.mipmap.girl_select);
                ivNext.setImageResource(R.mipmap.bt_default);
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(text)){
                    Toast.makeText(getContext(),"请选择你的角色",Toast.LENGTH_SHORT).show();
                    return;
                }
                // mConsumer is used without a null check, so the constructor must be given a
                // consumer.
                mConsumer.accept(text);
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_test_1;
    }
}
