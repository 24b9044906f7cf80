/*
 * Shows a payment page for the ChatMsgBean passed in the intent. It loads page settings, draws a
 * long background image and overlays QR code slots at positions given by the settings. It then
 * creates one or more orders and fills the slots with WeChat or Alipay prepay QR codes. The first
 * QR code that arrives starts a confirmPay polling chain, which rotates through the collected
 * order ids until the server reports success or failure; the page then opens PayResultActivity and
 * passes its result back before finishing. A 30-minute countdown closes the page on timeout, and
 * optional prompt audio plays with a mute toggle.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.PayPageSettingEntity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.utils.AudioUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.QrCodeUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfoActivity extends BaseActivity {
    //倒计时
    private final int TIME_OUT = 30 * 60 * 1000;
    /**
     * Started from setData with TIME_OUT (30 * 60 * 1000 = 1,800,000 ms), so the countdown begins
     * only once page settings have arrived. It is destroyed in onSupportDestroy so onFinish cannot
     * fire after teardown.
     */
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();
    /**
     * Shows the remaining time as mm:ss on each countdown tick.
     */
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;
    //长图
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    //订单ID列表
    private final ArrayList<String> mOrderIdList = new ArrayList<>();
    //二维码图片View
    private final HashMap<String, ImageView> mCodeImageViewMap = new HashMap<>();
    //布局View
    @AutoFindViewId(id = R.id.llTime)
    private View llTime;
    //时间
    private final String DAY_TIME = "1440";
    /**
     * These durations are in minutes: 1440 is one day, 44640 is 31 days, 525600 is 365 days, and
     * 5256000 is ten times that. Each one is used three ways: as a key into the skill price map,
     * as the min argument to createOrder, and in setImage to pick a slot name.
     */
    private final String MONTH_TIME = "44640";
    private final String YEAR_TIME = "525600";
    private final String SERIES_TIME = "5256000";
    //首次获得二维码时开始确认订单
    private boolean isLoadCode = true;
    /**
     * Holds the order ids already sent to confirmPay in the current polling round. The first id
     * comes from the first successful prepay, which also flips isLoadCode so that only one polling
     * chain starts. The list is cleared once it matches mOrderIdList in size, which starts a new
     * round.
     */
    private final ArrayList<String> mConfirmIdList = new ArrayList<>();
    //声音
    @AutoFindViewId(id = R.id.flVolume)
    private View flVolume;
    @AutoFindViewId(id = R.id.cbVolume)
    private CompoundButton cbVolume;
    @AutoFindViewId(id = R.id.clGroup)
    private ConstraintLayout clGroup;
    /**
     * Registered in onSupportCreate and used only by startPyaResult. The result page's outcome is
     * therefore always forwarded back to whoever started this page.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_info;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The intent must carry a ChatMsgBean under "chatMsgBean"; the whole page is driven by it.
        // Loading starts asynchronously, so the launcher below is registered before any network
        // callback can call startPyaResult.
        loadingData((ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean"));
        //注册结果回调
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Forwards PayResultActivity's result code and data unchanged to this page's
                // caller, then closes this page so the caller sees a single result.
                setResult(result.getResultCode(), result.getData());
                finish();
            }
        });
        UmengUtils.onEvent("PAYMENT_01_ENTER");
    }

    @Override
    protected void initListener() {
        super.initListener();
        flVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the larger frame toggles the checkbox, so the mute logic lives only in
                // the checked-change listener.
                cbVolume.performClick();
            }
        });
        cbVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted. onSupportDestroy unmutes if the box is still checked, so
                // muting never outlives the page.
                if (isChecked) {
                    AudioUtils.mute(PaymentInfoActivity.this);
                } else {
                    AudioUtils.unMute(PaymentInfoActivity.this);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadingData(ChatMsgBean chatMsgBean) {
        // Settings are looked up by the work name. The callback is routed to the UI thread because
        // setData touches views and starts the timer.
        DispatchManager.getInstance().getPayPageSetting(chatMsgBean.getShowedWorkName(), payPageSettingEntity -> {
            ThreadUtils.runOnUiThread(() -> {
                setData(chatMsgBean, payPageSettingEntity);
            });
        });

    }

    /**
     * 设置数据
     *
     * @param chatMsgBean
     * @param entity
     */
    private void setData(ChatMsgBean chatMsgBean, PayPageSettingEntity entity) {
        //启动倒计时
        startDownTimer(TIME_OUT);
        //播放提示音，需要延迟播放
        playAudioUrl(entity);
        //设置长图
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565);
        // Loaded through the application context at original size. PREFER_RGB_565 uses two bytes
        // per pixel instead of four, which limits memory for a long image.
        Glide.with(App.getInstance())
                .load(entity.getMainUrl())
                .apply(requestOptions)
                .into(ivLongImage);
        //设置支付二维码
        List<PayPageSettingEntity.Payment> paymentList = entity.getPaymentList();
        // Each payment entry gets its own slot view. The views are added asynchronously after
        // ivLongImage is measured, and setImage silently drops a code whose slot is not yet in
        // mCodeImageViewMap.
        for (int i = 0; i < paymentList.size(); i++) {
            addQrCodeImage(entity, paymentList.get(i));
        }

        // For response type 100091, one order is created per duration whose price entry is present
        // and non-empty. For example, a price map with keys 1440 and 525600 gives two createOrder
        // calls, a day order and a year order. Any other type creates a single chat order.
        if (chatMsgBean.getResponseType() == 100091) {
            //获得四种价格
            Map<String, String> skillPrice = chatMsgBean.getSkillPrice();
            //day
            String dayTime = skillPrice.containsKey(DAY_TIME)
                    ? String.valueOf(skillPrice.get(DAY_TIME)) : null;
            if (!TextUtils.isEmpty(dayTime)) {
                getOrderSkill(chatMsgBean, DAY_TIME);
            }
            //month
            String monthTime = skillPrice.containsKey(MONTH_TIME)
                    ? String.valueOf(skillPrice.get(MONTH_TIME)) : null;
            if (!TextUtils.isEmpty(monthTime)) {
                getOrderSkill(chatMsgBean, MONTH_TIME);
            }
            //year
            String yearTime = skillPrice.containsKey(YEAR_TIME)
                    ? String.valueOf(skillPrice.get(YEAR_TIME)) : null;
            if (!TextUtils.isEmpty(yearTime)) {
                getOrderSkill(chatMsgBean, YEAR_TIME);
            }
            //series
            String seriesTime = skillPrice.containsKey(SERIES_TIME)
                    ? String.valueOf(skillPrice.get(SERIES_TIME)) : null;
            if (!TextUtils.isEmpty(seriesTime)) {
                getOrderSkill(chatMsgBean, SERIES_TIME);
            }
        } else {
            getOrderChat(chatMsgBean);
        }
    }

    /**
     * 获取flowid
     */
    private void getOrderSkill(ChatMsgBean chatMsgBean, String min) {
        // The server returns the order's flow id. It is recorded once, even if returned twice, and
        // both wallets are asked for prepay codes with the same min value, so both codes land in
        // that duration's slots.
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), min, new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!mOrderIdList.contains(data)) {
                    mOrderIdList.add(data);
                }
                //微信二维码
                getWeChatPayQrCode(data, min);
                //支付宝二维码
                getAliPayQrCode(data, min);
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }

        });
    }

    /**
     * 获取flowid
     */
    private void getOrderChat(ChatMsgBean chatMsgBean) {
        // A chat order passes min "0". That value matches none of the duration constants, so
        // setImage places its codes in the "plotControl" slots.
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).createChatOrder(chatMsgBean.getShowedWorkName(), String.valueOf(chatMsgBean.getPrice()), chatMsgBean.getControlId(), new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!mOrderIdList.contains(data)) {
                    mOrderIdList.add(data);
                }
                //微信二维码
                getWeChatPayQrCode(data, "0");
                //支付宝二维码
                getAliPayQrCode(data, "0");
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }
        });
    }

    /**
     * 获取阿里支付并更新数据
     */
    private void getAliPayQrCode(String orderID, final String min) {
        // The Alipay response string is encoded into the QR code as it is. Only the first prepay
        // success across both wallets and all orders starts confirmation polling.
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).prepayALi(orderID, "QR_CODE", new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                setImage(min, data, false);
                //确认订单逻辑
                if (isLoadCode) {
                    // Cleared before getPayConfirm runs so that a later prepay success from either
                    // wallet cannot start a second polling chain.
                    isLoadCode = false;
                    mConfirmIdList.add(orderID);
                    getPayConfirm(orderID);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }
        });
    }

    /**
     * 获取微信支付并更新数据
     */
    private void getWeChatPayQrCode(String orderID, final String min) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).prepayWX(orderID, "QR_CODE", new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // The response is JSON whose "xml" field holds another JSON string, and
                    // codeUrl is read from that inner object. If parsing fails, only the stack
                    // trace is printed: no image is set and polling is not started from this
                    // response.
                    String codeUrl = new JSONObject(new JSONObject(data).optString("xml")).getString("codeUrl");
                    setImage(min, codeUrl, true);
                    //确认订单逻辑
                    if (isLoadCode) {
                        isLoadCode = false;
                        mConfirmIdList.add(orderID);
                        getPayConfirm(orderID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }
        });
    }

    /**
     * 对于四种选择的图片更新
     *
     * @param min      时长（分钟）
     * @param codeUrl  生成二维码的url
     * @param isWeChat 是否微信
     */
    private void setImage(String min, final String codeUrl, boolean isWeChat) {
        // The slot key is the wallet prefix plus the card name. For example, isWeChat true with
        // min "44640" gives "wechatmonthCard". This must equal payment.getPay() +
        // payment.getPayType() from the page settings.
        String preStr = isWeChat ? "wechat" : "alipay";
        String heardStr;
        //取得对应类型
        if (MONTH_TIME.equals(min)) {
            heardStr = preStr + "monthCard";
        } else if (YEAR_TIME.equals(min)) {
            heardStr = preStr + "yearCard";
        } else if (SERIES_TIME.equals(min)) {
            heardStr = preStr + "seriesPay";
        } else if (DAY_TIME.equals(min)) {
            heardStr = preStr + "dayCard";
        } else {
            heardStr = preStr + "plotControl";
        }
        final ImageView imageView = mCodeImageViewMap.get(heardStr);
        // If no slot is configured for this wallet and duration, the code is not shown.
        if (imageView == null) return;
        //生成二维码
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout so getWidth() is the measured size, and the QR bitmap is
                // generated at exactly the view's width.
                imageView.setImageBitmap(QrCodeUtils.createQRCode(codeUrl, imageView.getWidth()));
            }
        });
    }

    /**
     * 播放音频提示用户
     */
    private void playAudioUrl(PayPageSettingEntity payPageSettingEntity) {
        // Null settings return early and leave the volume button's visibility as the layout set
        // it.
        if (payPageSettingEntity == null) {
            return;
        }
        String audioUrl = payPageSettingEntity.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            flVolume.setVisibility(View.GONE);
            return;
        }
        // Keeps the screen on while prompt audio plays. Non-looping playback turns this back off
        // when it completes.
        switchScreenOn(true);
        flVolume.setVisibility(View.VISIBLE);
        // Playback starts 500 ms later and is skipped if the page is already finishing by then.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                    @Override
                    public void onQueueTTSPlayComplete() {
                        // Play mode "1" loops by calling playAudioUrl again, adding another 500 ms
                        // gap. Any other mode hides the volume button and releases the screen on
                        // the UI thread.
                        if ("1".equals(payPageSettingEntity.getPlayMode())) {
                            playAudioUrl(payPageSettingEntity);
                        } else {
                            flVolume.post(new Runnable() {
                                @Override
                                public void run() {
                                    flVolume.setVisibility(View.GONE);
                                    switchScreenOn(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onIndexTTSPlayBegin(int index, int size, String resourceId) {
                    }
                });
            }
        }, 500);
    }

    /**
     * 获取订单确认
     */
    private void getPayConfirm(String flowId) {
        // A mark of 0 or 1 opens the result page. A mark of 2 schedules the next order id in the
        // rotation. An error retries the same flowId after the same interval.
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).confirmPay(flowId, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm response) {
                if (isFinishing()) {
                    return;
                }
                // Mark 0 means failure, 1 means success, and 2, or an error, means still pending.
                // Any other mark schedules nothing, so polling stops.
                int mark = response.getMark();
                switch (mark) {
                    case 0:
                        //失败
                        startPyaResult(false);
                        break;
                    case 1:
                        //成功
                        startPyaResult(true);
                        break;
                    case 2:
                        // Waits 4000 ms divided by the order count, so each order is checked about
                        // every 4 s. For example, 2 orders give 2000 ms per tick and 4 orders give
                        // 1000 ms. The list is non-empty here because an id is added before its
                        // prepay request can succeed.
                        long dd = 4000 / mOrderIdList.size();
                        if (!isFinishing()) {
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //页面已关闭则停止轮询
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // Example with orders [A, B]: the first call checks A. The
                                    // next tick finds B unchecked and checks it. The tick after
                                    // that sees 2 == 2, clears the list and checks A again.
                                    if (mConfirmIdList.size() == mOrderIdList.size()) {
                                        mConfirmIdList.clear();
                                    }
                                    // Sends one confirm request per tick, for the first order not
                                    // yet checked in this round.
                                    for (int i = 0; i < mOrderIdList.size(); i++) {
                                        String id = mOrderIdList.get(i);
                                        if (!mConfirmIdList.contains(id)) {
                                            mConfirmIdList.add(id);
                                            getPayConfirm(id);
                                            break;
                                        }
                                    }
                                }
                            }, dd);
                        }
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Errors retry the same flowId instead of advancing the rotation, using the same
                // interval formula as mark 2.
                if (!isFinishing()) {
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                getPayConfirm(flowId);
                            }
                        }
                    }, 4000 / mOrderIdList.size());
                }
            }
        });

    }

    /**
     * 支付结果提示
     */
    private void startPyaResult(boolean isPaySuccess) {
        // Launched through mActivityResultLauncher so the result page's outcome is passed back and
        // this page finishes.
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isPaySuccess", isPaySuccess)
                .build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    /**
     * 开始倒计时关闭Activity
     *
     * @param time
     */
    private void startDownTimer(long time) {
        // onTick formats the remaining milliseconds as mm:ss. onFinish closes the page and shows a
        // timeout toast.
        mCountDownTimerHelper.start(time, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(DateUtils.timestampString(millisUntilFinished, "mm:ss"));
            }

            @Override
            public void onFinish() {
                finish();
                App.showToast("支付超时，请重新支付");
            }
        });
    }


    /**
     * The settings size string is "WxH" for the source image, and the payment positions are "XxY"
     * in source pixels. The scale k is the displayed width divided by the source width. For
     * example, a 1000 px source shown at 500 px gives k = 0.5, so start "200x800" and end
     * "400x1000" give margins 100 and 400 and a 100 px square. Only the end X is used, so slots
     * are always square.
     */
    private void addQrCodeImage(PayPageSettingEntity entity, PayPageSettingEntity.Payment payment) {
        String[] longImageSize = entity.getSize().split("x");
        ivLongImage.post(new Runnable() {
            @Override
            public void run() {
                double k = ivLongImage.getWidth() / Double.parseDouble(longImageSize[0]);
                String[] startPos = payment.getStartPos().split("x");
                String[] endPos = payment.getEndPos().split("x");
                int startX = (int) (k * Integer.parseInt(startPos[0]));
                int startY = (int) (k * Integer.parseInt(startPos[1]));
                int endX = (int) (k * Integer.parseInt(endPos[0]));
                int size = endX - startX;
                ImageView imageView = new ImageView(PaymentInfoActivity.this);
                //设置数据
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.setMarginStart(startX);
                params.topMargin = startY;
                imageView.setLayoutParams(params);
                imageView.setPadding(
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6));
                clGroup.addView(imageView);
                // Keyed by pay plus payType, which must match the names built in setImage.
                mCodeImageViewMap.put(payment.getPay() + payment.getPayType(), imageView);
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses prompt audio while the page is hidden, and onResume resumes it.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        if (cbVolume.isChecked()) {
            AudioUtils.unMute(PaymentInfoActivity.this);
        }
        // Stopping the timer here keeps onFinish from calling finish() and showing the toast after
        // destruction. The audio engine is stopped as well.
        mCountDownTimerHelper.destroy();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }
}
