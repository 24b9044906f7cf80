/*
 * Inflates a scene-choice layout into this view and turns each click into an integer scene code.
 * The code goes to a SceneCallback, and then the SharePopWindow is dismissed. initView runs from
 * the constructor, so the listeners are attached before either setter is called. The callback and
 * the window are injected later through setters, and a null one is simply skipped.
 */
package com.brirevan.shareapi.share.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.share.ui.Ids;
import lib.share.ui.Layouts;
import lib.share.ui.core.callback.SceneCallback;
import lib.share.ui.core.popup.SharePopWindow;

public class ChooseSceneView extends RelativeLayout implements View.OnClickListener {
    public SceneCallback callback;
    public SharePopWindow popWindow;

    public ChooseSceneView(Context context) {
        super(context);
        initView();
    }


    public final void selectScene(int scene) {
        // The field is read into a local once, so the null check and the call both use the same
        // reference.
        SceneCallback callback = this.callback;
        if (null == callback) {
            return;
        }
        callback.onSceneSelected(scene);
    }


    public final void dismissPopWindow() {
        SharePopWindow popWindow = this.popWindow;
        if (null != popWindow) {
            popWindow.dismiss();
        }
    }


    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout to this view and returns it, so the
        // findViewById lookups search the inflated children.
        View view = inflater.inflate(Layouts.window_choose_scene_layout, this);
        LinearLayout ivChatScene = (AppLinearLayout) view.findViewById(Ids.iv_chat_scene);
        LinearLayout ivMomentScene = (AppLinearLayout) view.findViewById(Ids.iv_moment_scene);
        Button btCancel = (Button) view.findViewById(Ids.bt_cancel_share);
        ivChatScene.setOnClickListener(this);
        ivMomentScene.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Scene codes: 1 = chat, 2 = moment, 0 = cancelled (any other view)
        if (id == Ids.iv_chat_scene) {
            selectScene(1);
        } else if (id == Ids.iv_moment_scene) {
            selectScene(2);
        } else {
            selectScene(0);
        }
        // Every click dismisses the window, including cancel. This runs after the callback, so the
        // choice is reported before the window closes.
        dismissPopWindow();
    }


    /**
     * Until this is set, clicks still dismiss the window but report no scene.
     */
    public void setCallback(SceneCallback callback) {
        this.callback = callback;
    }


    public void setPopWindow(SharePopWindow popWindow) {
        this.popWindow = popWindow;
    }
}
