/*
 * Shows one card's details, fetched by the card ID from the intent: a picture, profile text and,
 * for higher-star cards, a chat button. The detail request's success is handed to setData on the
 * view thread, and setData decides whether the chat button appears. Pressing it asks the server
 * through cardChat to start a chat for the card's role. Only when that call succeeds does the
 * immersive chat page open and this page close.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CardListBean;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;

public class CardDetailActivity extends BaseActivity {

    /**
     * Intent extra key holding the card's ID as a String.
     */
    public static final String CARD_ID = "cardId";

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.vParent)
    private View vParent;

    @AutoFindViewId(id = R.id.ivImage)
    private ImageView ivImage;

    @AutoFindViewId(id = R.id.tvProfile)
    private TextView tvProfile;

    @AutoFindViewId(id = R.id.vChat)
    private View vChat;


    @Override
    public int getLayoutId() {
        return R.layout.activity_card_detail;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("详情");
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // If the extra is missing, cardId is null and is passed to the request as is.
        String cardId = getIntent().getStringExtra(CARD_ID);

        // A failed detail request does nothing, so the page keeps only its title and back button.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCardDetail(cardId, new APICallback<CardListBean.CardsDTO>() {
            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onSuccess(CardListBean.CardsDTO result) {
                vParent.post(new Runnable() {
                    @Override
                    public void run() {
                        setData(result);
                    }
                });
            }
        });
    }

    private void setData(CardListBean.CardsDTO bean) {
        // Chat is only offered for cards of star level 4 or higher
        if (bean.getStarLevel() >= 4) {
            AnimationUtils.fadeIn(vChat);
            vChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until cardChat answers, so repeat taps cannot send
                    // a second request. The consumer enables it again on both success and failure.
                    v.setEnabled(false);
                    cardChat(bean.getRoleId(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            v.setEnabled(true);
                            if (aBoolean) {
                                // The work name is the chatTag string followed by the card ID, and
                                // module "2" is passed. On failure the page simply stays open.
                                ActivityUtils.startActivity(BundleUtil.newBuilder()
                                                .putString("workName", ResourceUtils.getString(R.string.chatTag) + bean.getId())
                                                .putString("workId", bean.getId())
                                                .putString("module", "2")
                                                .build()
                                        , ImmersiveExperienceChatActivity.class);
                                finish();
                            }
                        }
                    });
                }
            });
            // FastClickUtils is applied with 600 only after the click listener is in place.
            FastClickUtils.hookViewClick(vChat, 600);
        } else {
            vChat.setVisibility(View.GONE);
        }
        tvProfile.setText(bean.getProfile());
        // The picture is loaded only for a non-empty URL; otherwise the image view keeps its
        // layout default.
        if (!TextUtils.isEmpty(bean.getPicUrl())) {
            ImageLoader.loadImage(ivImage.getContext(), bean.getPicUrl(), ivImage);
        }
    }

    /**
     * The String the server returns is ignored; only success or failure reaches the consumer, as
     * true or false on the view thread. A null consumer is allowed and skipped.
     */
    private void cardChat(String roleId, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).cardChat(roleId, new APICallback<String>() {
            @Override
            public void onError(ErrorInfo error) {

                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null)
                            consumer.accept(false);
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null)
                            consumer.accept(true);
                    }
                });
            }
        });
    }
}
