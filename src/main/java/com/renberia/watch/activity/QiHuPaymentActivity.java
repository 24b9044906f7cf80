/*
 * Runs the payment page for a ChatMessage2 passed as the "chatMsgBean" extra. initData requests a
 * remote page config; ConfigCallback and BannerRunnable bring it to the UI thread, where
 * loadBanner starts the spoken prompt, loads the long image and fills the product grid. A product
 * tap goes through createOrder2, which gets an order id from the server, stores it on the product
 * and requests a payment code. payCallback then opens PayResultActivity, and that activity's
 * result is passed back to this page's caller before this page closes.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ToastUtils;
import com.qihoo.paycenter.QihooPay;
import com.renberia.childphone.R;
import com.renberia.watch.App;
import com.renberia.watch.api.WatchAPI;
import lib.app.core.base.BaseActivity;

import lib.app.core.base.ViewId;
import lib.app.core.base.bean.ChatMessage2;
import lib.app.core.model.PayConfig;
import lib.app.core.model.PayProduct;
import lib.app.core.net.OrderCallback;
import lib.app.core.util.ProductHelper;
import lib.app.core.util.StatHelper;
import lib.app.core.util.VoicePlayHelper;
import lib.pay.sdk.PayChannel;
import lib.pay.sdk.callback.PayListener;

import java.util.List;

/**
 * 这是支付页面
 */
public class QiHuPaymentActivity extends BaseActivity {

    @ViewId(id = R.id.cbVolume)
    public CompoundButton volumeCheckBox;
    /**
     * Clickable wrapper around the checkbox. showBanner shows it only when the prompt text is
     * non-empty.
     */
    @ViewId(id = R.id.flVolume)
    public View volumeContainer;

    @ViewId(id = R.id.ivLongImage)
    public ImageView longImageView;

    @ViewId(id = R.id.recyclerView)
    public RecyclerView recyclerView;

    /**
     * Set in initData. openResultPage launches through it, so initData must run before any payment
     * result arrives.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Both outcomes open the result page. A failure also shows the error code in a long toast.
     */
    public final PayListener payCallback = new PayListener() {
        @Override
        public void onSuccess(String t) {
            openResultPage(true);
        }

        @Override
        public void onFail(String t, int errorCode) {
            openResultPage(false);
            ToastUtils.showLong("错误码：" + errorCode);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_qi_hu_payment;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Tapping the container toggles the checkbox, so both share one handler, which switches
        // voice playback through VoicePlayHelper.
        volumeContainer.setOnClickListener(view -> volumeCheckBox.performClick());
        volumeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                VoicePlayHelper.enable(this);
            } else {
                VoicePlayHelper.disable(this);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The launching intent must carry extras that hold the message under "chatMsgBean".
        ChatMessage2 chatMessage = (ChatMessage2) getIntent().getExtras().getSerializable("chatMsgBean");
        // Whatever PayResultActivity returns is forwarded unchanged as this page's result, and
        // then this page closes.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            setResult(result.getResultCode(), result.getData());
            finish();
        });
        // Opens the tap gate. ItemClickListener casts this tag to Boolean, so it must be set
        // before any item can be clicked.
        getContentView().setTag(true);
        loadConfig(chatMessage);
        StatHelper.onEvent("PAYMENT_01_ENTER");

        QihooPay.setDebug(true);
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Voice playback is disabled on stop only if the checkbox is on, but queued speech is
        // stopped either way.
        if (volumeCheckBox.isChecked()) {
            VoicePlayHelper.disable(this);
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Pausing the page pauses the current queued speech, and onResume calls startCurrentPlay
        // on the same engine.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    /**
     * 获取支付页配置
     */
    public final void loadConfig(ChatMessage2 chatMessage) {
        // Queries the "payPageSettingQiHu" dispatch hints for this chat id. PayConfig.from wraps
        // ConfigCallback so that the result reaches it as a PayConfig.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryDispatchHints(
                        "payPageSettingQiHu",
                        chatMessage.getChatId(),
                        PayConfig.from(new ConfigCallback(this, chatMessage)));
    }

    /**
     * 播放语音提示
     */
    public final void showBanner(PayConfig payConfig) {
        if (payConfig == null) {
            return;
        }
        String text = payConfig.getTtsText();

        // Null or empty prompt text hides the volume control, and no speech starts.
        if (TextUtils.isEmpty(text)) {
            volumeContainer.setVisibility(View.GONE);
            return;
        }

        setVoicePlaying(true);
        volumeContainer.setVisibility(View.VISIBLE);

        // 先设置按钮属性，然后再播放
        getContentView().postDelayed(new TtsPlayRunnable(this, text, payConfig), 50);
    }

    /**
     * 展示长图Banner
     */
    public final void loadBanner(ChatMessage2 chatMessage, PayConfig payConfig) {
        // Order of work: the voice prompt first, then the banner image, then the product grid for
        // the same message.
        showBanner(payConfig);
        // Keeps the image at its source size and caches it on disk. It prefers RGB_565, which uses
        // two bytes per pixel instead of four.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        // These options apply to this request only. The request is not tied to this activity's
        // lifecycle.
        Glide
                .with(App.getInstance())
                .load(payConfig.getBannerUrl())
                .apply(options)
                .into(longImageView);

        populateItems(chatMessage);
    }

    public final void populateItems(ChatMessage2 chatMessage) {
        // The grid gets one column per product, so all products share a single row; three products
        // give three columns and the adapter's three-item styling.
        List<PayProduct> payProducts = ProductHelper.getProducts(chatMessage);
        // Stops touches from being split across children, so two rows cannot be pressed at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, payProducts.size()));
        recyclerView.setAdapter(new PayItemAdapter(this, payProducts, chatMessage, payProducts));
    }

    /**
     * 开始支付
     */
    public final void createOrder2(ChatMessage2 chatMessage, PayProduct payProduct, Consumer<Boolean> callback) {
        // Message type 100091 creates an order from the album id, the album name and the product
        // code. Other types create a chat order from the chat id, the sub id and the extra. Both
        // branches handle the result in the same way.
        if (chatMessage.getMsgType() == 100091) {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createOrder(chatMessage.getAlbumId(), chatMessage.getAlbumName(), payProduct.getProductCode(), new OrderCallback<String>(this) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // 获取结果成功只要替换 orderId 即可
                            payProduct.setOrderId(s);
                            // The payment request is made before the callback runs. callback may
                            // be null; ItemClickListener always passes PayTagResetCallback, which
                            // reopens the tap gate.
                            startWeChatPay(payProduct);
                            if (callback != null) {
                                callback.accept(true);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                            // Only the info text is shown, and the callback still runs with false,
                            // so the tap gate reopens.
                            ToastUtils.showLong(errorInfo.getInfo());
                            if (callback != null) {
                                callback.accept(false);
                            }
                        }
                    });
        } else {
            QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                    .createChatOrder(chatMessage.getChatId(), String.valueOf(chatMessage.getSubId()), chatMessage.getExtra(), new OrderCallback<String>(this) {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // 获取结果成功只要替换 orderId 即可
                            payProduct.setOrderId(s);
                            startWeChatPay(payProduct);
                            if (callback != null) {
                                callback.accept(true);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            super.onError(errorInfo);
                            ToastUtils.showLong(errorInfo.getInfo());
                            if (callback != null) {
                                callback.accept(false);
                            }
                        }
                    });
        }
    }

    /**
     * Requests a payment code for the product's id and price over the WEIXIN channel, with a fixed
     * prefix before the product title. The outcome arrives in payCallback.
     */
    public final void startWeChatPay(PayProduct payProduct) {
        try {
            QihooPay.requestPayCode(payProduct.getProductId(),
                    "星河童话-" + payProduct.getTitle(),
                    payProduct.getPrice(),
                    PayChannel.WEIXIN, "[]", payCallback);
        } catch (Exception e) {
            // An exception is shown as a short toast posted to the content view, and its stack
            // trace is printed.
            getContentView().post(() -> Toast.makeText(QiHuPaymentActivity.this, e.toString(), Toast.LENGTH_SHORT).show());
            e.printStackTrace();
        }
    }

    /**
     * 打开支付结果页
     */
    public final void openResultPage(boolean isPaySuccess) {
        // Passes only the success flag. The launcher registered in initData relays the result
        // page's outcome.
        Intent intent2 = new Intent(this, PayResultActivity.class);
        // 将参数传递到下一个页面
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isPaySuccess", isPaySuccess)
                .build();
        intent2.putExtras(bundle);
        resultLauncher.launch(intent2);
    }
}
