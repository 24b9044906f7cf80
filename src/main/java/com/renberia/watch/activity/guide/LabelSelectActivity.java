/*
 * Shows up to nine preference labels from the guide settings as tappable tiles and lets the user
 * pick exactly three before submitting. Creation records a "labelSelect" flag and gathers the nine
 * tile views in order. initListener wires the submit button and then starts the settings request,
 * whose success is posted to the root view before setData fills and animates the tiles. Selection
 * state lives in each tile's Boolean tag, the selectNum counter and labelList, which change
 * together, while the submit button's tag records whether it is shown as ready. Submitting joins
 * the chosen labels and passes them to sendData.
 */
package com.renberia.watch.activity.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;

import java.util.ArrayList;
import java.util.Random;

public class LabelSelectActivity extends BaseActivity {

    /**
     * Set true in setData when the guide settings do not list step 2 among their enabled steps.
     */
    private boolean isJump;

    @AutoFindViewId(id = R.id.view1)
    private ViewGroup view1;
    @AutoFindViewId(id = R.id.view2)
    private ViewGroup view2;
    @AutoFindViewId(id = R.id.view3)
    private ViewGroup view3;
    @AutoFindViewId(id = R.id.view4)
    private ViewGroup view4;
    @AutoFindViewId(id = R.id.view5)
    private ViewGroup view5;
    @AutoFindViewId(id = R.id.view6)
    private ViewGroup view6;
    @AutoFindViewId(id = R.id.view7)
    private ViewGroup view7;
    @AutoFindViewId(id = R.id.view8)
    private ViewGroup view8;
    @AutoFindViewId(id = R.id.view9)
    private ViewGroup view9;

    @AutoFindViewId(id = R.id.tvSubmit)
    private TextView tvSubmit;
    /**
     * Tile containers in on-screen order; index i receives the i-th comma-separated label in
     * setData.
     */
    private final ArrayList<ViewGroup> mViewList = new ArrayList<>();

    /**
     * Count of currently selected tiles, held between 0 and 3 by the tile click handler and moved
     * together with the size of labelList.
     */
    private int selectNum;

    /**
     * Texts of the selected tiles in the order they were picked; removal is by text, so the first
     * equal entry is the one removed.
     */
    private final ArrayList<String> labelList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_select;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The flag is written on every creation, before any data is loaded or any label is chosen.
        SPUtils.getInstance().put("labelSelect", true);
        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);
        mViewList.add(view4);
        mViewList.add(view5);
        mViewList.add(view6);
        mViewList.add(view7);
        mViewList.add(view8);
        mViewList.add(view9);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The tag marks whether the button is in its ready state (fully opaque, white text); it
        // starts false and only the tile click handler flips it.
        tvSubmit.setTag(false);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are joined with a comma after each one, so picking A, B and C sends
                // "A,B,C," with a trailing comma.
                if (selectNum == 3) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < labelList.size(); i++) {
                        stringBuilder.append(labelList.get(i));
                        stringBuilder.append(",");
                    }
                    sendData(stringBuilder.toString());
                } else {
                    App.showToast("请选择3个标签");
                }

            }
        });
        // Called after the submit listener is set, so the button is wired before the request can
        // return.
        loadingData();
    }

    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryGuideSetting(new DelayDialogCallbackHelper<GuideSettingBean>(this) {
            @Override
            public void onSuccess(final GuideSettingBean guideSettingBean) {
                super.onSuccess(guideSettingBean);
                // setData touches views, so it is posted to the root view and runs on the UI
                // thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(guideSettingBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                // Code and message are concatenated with no separator; the tiles stay unfilled
                // after an error.
                App.showToast(e.getCode() + e.getInfo());
            }
        });
    }

    private void setData(GuideSettingBean guideSettingBean) {
        if (!guideSettingBean.getEnabledSteps().contains(2)) {
            isJump = true;
        }
        // Splitting the label string decides visibility: with "a,b" tiles one and two show those
        // texts and tiles three to nine are hidden, while labels past the ninth are ignored.
        String[] labelSelect = guideSettingBean.getPreferenceLabels().split(",");
        Random random = new Random();
        for (int i = 0; i < mViewList.size(); i++) {
            ViewGroup viewGroup = mViewList.get(i);
            // Each tile starts its entrance animation after its own random delay of 200 to 699 ms,
            // so the tiles appear staggered.
            viewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.menuSunY(viewGroup);
                }
            }, 200 + random.nextInt(500));
            // The tile tag holds its selected state and starts false for every tile, visible or
            // hidden.
            viewGroup.setTag(false);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            if (i < labelSelect.length) {
                textView.setText(labelSelect[i]);
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean isSelect = (Boolean) viewGroup.getTag();
                    TextView textView = (TextView) viewGroup.getChildAt(0);

                    // Deselecting restores the unselected background and text colour, then undoes
                    // the count and the list entry.
                    if (isSelect) {
                        viewGroup.setBackgroundResource(R.mipmap.img_xinshou_biaoqian1);
                        textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.color9498FB));

                        viewGroup.setTag(false);

                        String labelName = textView.getText().toString();
                        labelList.remove(labelName);
                        selectNum--;

                        // The submit button fades from 1 to 0.1 only if it was shown as ready,
                        // which happens only at three selections; its text colour is switched back
                        // once the fade ends.
                        if ((Boolean) tvSubmit.getTag()) {
                            tvSubmit.setTag(false);
                            alphaAnima(tvSubmit, 1, 0.1f, new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    tvSubmit.setTextColor(ContextCompat.getColor(view.getContext(), R.color.purple_700));
                                }
                            });
                        }
                    } else {
                        // Selection is capped at three: a fourth tap only shows a toast and
                        // changes nothing.
                        if (selectNum < 3) {
                            viewGroup.setBackgroundResource(R.mipmap.img_xinshou_biaoqian2);
                            textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));

                            viewGroup.setTag(true);
                            selectNum++;
                            String labelName = textView.getText().toString();
                            labelList.add(labelName);

                            // Reaching exactly three fades the submit button in from 0.1 to 1,
                            // sets its ready tag and turns its text white immediately rather than
                            // after the fade.
                            if (selectNum == 3) {
                                alphaAnima(tvSubmit, 0.1f, 1, null);
                                tvSubmit.setTag(true);
                                tvSubmit.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));

                            }
                        } else {
                            App.showToast("最多只能选3个哦");
                        }
                    }

                }
            });
        }
    }


    /**
     * Runs a 300 ms alpha animation from start to end on the view; the optional callback is called
     * with true when the animation ends, and a null callback is skipped.
     */
    private void alphaAnima(TextView textView, float start, float end, Consumer<Boolean> cancelable) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(textView, "alpha", start, end);
        alpha.setDuration(300);
        alpha.start();
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelable != null) {
                    cancelable.accept(true);
                }
            }
        });

    }

    private void sendData(String labels) {
    }
}
