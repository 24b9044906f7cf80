/*
 * Shows a timed payment page. It fetches a page config for the chat's work, draws a long image
 * with a QR code view placed over a configured region, may play a voice prompt, and for one
 * response type creates one order per price entry. Orders are created one at a time; once all
 * exist, their ids are joined into a single request whose URL is drawn as the QR code, and the
 * orders are then checked in turn until one reports a final mark. A final mark opens the result
 * page, whose result is passed back as this page's own result. A 30-minute countdown closes the
 * page if nothing finishes first, and teardown stops the timer and the voice and undoes any
 * muting.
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
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AudioUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.QrCodeUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 默认支付流程页面
 */
public class DefaultPaymentActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.clGroup)
    private ConstraintLayout clGroup;
    @AutoFindViewId(id = R.id.llTime)
    private View llTime;
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;
    @AutoFindViewId(id = R.id.flVolume)
    private View flVolume;
    @AutoFindViewId(id = R.id.cbVolume)
    private CompoundButton cbVolume;
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;

    /**
     * Set by the runnable that addQrCodeImage posts, and read later by getPayWebUrl to draw the QR
     * bitmap.
     */
    private ImageView mImageView;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes for the countdown started in setData.
     */
    private final int TIME_OUT = 1000 * 60 * 30;
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();
    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    /**
     * Created order ids, each listed once, in creation order; used to build the pay URL request
     * and for polling.
     */
    private final ArrayList<String> mOrderIdList = new ArrayList<>();
    /**
     * Price entries still waiting for an order; getOrderSkill removes each entry once its order
     * exists.
     */
    private final ArrayList<PayBean> mList = new ArrayList<>();
    private final ArrayList<PayBean> mAllList = new ArrayList<>();
    /**
     * Ids already polled in the current round; when it matches mOrderIdList in size, it is cleared
     * to start a new round.
     */
    private final ArrayList<String> mConfirmIdList = new ArrayList<>();

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The "chatMsgBean" extra must be present, because loadingData reads its work name right
        // away.
        final ChatMsgBean chatMsgBean = (ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean");
        loadingData(chatMsgBean);
        //点亮屏幕
        this.switchScreenOn(true);
        // The launcher is registered here in create, before the activity starts, as AndroidX
        // requires; startPyaResult uses it later.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Whatever result code and data the result page returns become this page's own
                // result, and then the page closes.
                setResult(result.getResultCode(), result.getData());
                finish();
            }
        });
        UmengUtils.onEvent("PAYMENT_01_ENTER");

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Tapping the whole volume area toggles the checkbox, so the mute logic below runs
        // whichever part is tapped.
        flVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbVolume.performClick();
            }
        });
        cbVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted; onSupportDestroy unmutes only if the box is still checked.
                if (isChecked) {
                    AudioUtils.mute(DefaultPaymentActivity.this);
                } else {
                    AudioUtils.unMute(DefaultPaymentActivity.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_info;
    }

    /**
     * 加载数据
     */
    private void loadingData(final ChatMsgBean chatMsgBean) {

        // The reply drives the whole page; if it fails, only a toast is shown and no timer, image
        // or order is started.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHints("payPageSettingDefault", chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
            @Override
            public void onSuccess(DefaultPayBean defaultPayBean) {

                // Posting to the root view moves setData's view work onto the UI thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // A config without a main image URL is treated as missing, so the page
                        // stays empty and the countdown never starts.
                        if (defaultPayBean == null || TextUtils.isEmpty(defaultPayBean.getMainUrl())) {
                            App.showToast("确少配置信息数据");
                            return;
                        }

                        setData(chatMsgBean, defaultPayBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    /**
     * 设置数据
     *
     * @param chatMsgBean
     * @param defaultPayBean
     */
    private void setData(ChatMsgBean chatMsgBean, DefaultPayBean defaultPayBean) {
        // The timer starts only after a valid config arrives, not when the page opens.
        startDownTimer(TIME_OUT);
        playAudioUrl(defaultPayBean);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存所有可能的图片
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)//原始尺寸
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(App.getInstance()).load(defaultPayBean.getMainUrl()).apply(requestOptions).into(ivLongImage);

        addQrCodeImage(defaultPayBean);

        mList.clear();
        // Only this response type creates orders; for any other type, the image, voice and timer
        // still appear but no QR code is drawn.
        if (chatMsgBean.getResponseType() == 100091) {
            // Each map key becomes the minutes and each value the price; the order of the entries
            // follows the map's iteration order.
            for (Map.Entry<String, String> next : chatMsgBean.getSkillPrice().entrySet()) {
                PayBean payBean = new PayBean();
                payBean.setMin(String.valueOf(next.getKey()));
                payBean.setPrice(String.valueOf(next.getValue()));
                mList.add(payBean);
            }
            if (!mList.isEmpty()) {
                // Only the first entry is sent here; getOrderSkill sends each later one after the
                // previous order succeeds.
                PayBean payBean = mList.get(0);
                getOrderSkill(chatMsgBean, payBean);
            }
        }
    }

    private void getPayConfirm(String orderId) {
        defaultPayConfirm(orderId);
    }

    /**
     * 默认支付流程 支付确认
     *
     * @param orderId 订单ID
     */
    private void defaultPayConfirm(final String orderId) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).confirmPay(orderId, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm orderConfirm) {
                if (isFinishing()) {
                    return;
                }
                // Mark 0 opens the failure result page and 1 opens the success page. Only 2, or an
                // error, schedules another poll; any other mark ends polling without a result page.
                int mark = orderConfirm.getMark();
                switch (mark) {
                    case 0:
                        startPyaResult(false);
                        break;
                    case 1: //支付成功
                        startPyaResult(true);
                        break;
                    case 2://处理中
                        // Integer division spreads one 6-second cycle over all orders, for example
                        // 3 orders give 2000 ms between checks, so each order is checked about
                        // every 6 seconds.
                        long delayMillis = 1000 * 6 / mOrderIdList.size();
                        if (!isFinishing()) {
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // Round-robin: once every order has been checked this round,
                                    // the list is cleared so that polling starts again from the
                                    // first order.
                                    if (mConfirmIdList.size() == mOrderIdList.size()) {
                                        mConfirmIdList.clear();
                                    }
                                    // Checks the first order not yet checked this round. The first
                                    // order was already checked from getPayWebUrl without being
                                    // recorded, so it is checked twice at the start: with orders A
                                    // and B, the sequence is A, A, B, A, B and so on.
                                    for (int i = 0; i < mOrderIdList.size(); i++) {
                                        String str = mOrderIdList.get(i);
                                        if (!mConfirmIdList.contains(str)) {
                                            mConfirmIdList.add(str);
                                            defaultPayConfirm(str);
                                            break;
                                        }
                                    }
                                }
                            }, delayMillis);
                        }

                        break;
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed check is repeated for the same order after the usual poll delay.
                if (!isFinishing()) {
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                // The retry reuses the failed order's id and does not add it to
                                // mConfirmIdList.
                                defaultPayConfirm(orderId);
                            }
                        }
                    }, 1000 * 6 / mOrderIdList.size());
                }
            }
        });
    }

    /**
     * 播放语音
     *
     * @param defaultPayBean
     */
    private void playAudioUrl(final DefaultPayBean defaultPayBean) {
        if (defaultPayBean == null) {
            return;
        }
        final String audioUrl = defaultPayBean.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            flVolume.setVisibility(View.GONE);
            return;
        }
        flVolume.setVisibility(View.VISIBLE);
        // The 300 ms delay and the isFinishing check keep playback from starting on a page that
        // has already closed.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DefaultPaymentActivity.this.isFinishing()) {
                    return;
                }
                QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                    @Override
                    public void onIndexTTSPlayBegin(int index, int total, String text) {

                    }

                    @Override
                    public void onQueueTTSPlayComplete() {
                        // Play mode "1" loops the prompt by calling this method again; any other
                        // mode plays it once and then hides the volume control.
                        if ("1".equals(defaultPayBean.getPlayMode())) {
                            playAudioUrl(defaultPayBean);
                        } else {
                            // The listener may not run on the UI thread, so the visibility change
                            // is posted to the view.
                            flVolume.post(new Runnable() {
                                @Override
                                public void run() {
                                    flVolume.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        }, 300);

    }

    /**
     * 创建对应分钟的支付订单
     *
     * @param chatMsgBean
     * @param bean
     */
    private void getOrderSkill(final ChatMsgBean chatMsgBean, final PayBean bean) {
        // Requests one order at a time. The chain goes on only from onSuccess, and onError only
        // passes to super, so a failed creation leaves the remaining entries in mList and no QR
        // code is requested.
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), bean.getMin(), new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String orderId) {
                super.onSuccess(orderId);
                // Stops a repeated id from being listed twice, so it is neither joined nor polled
                // twice.
                if (!mOrderIdList.contains(orderId)) {
                    mOrderIdList.add(orderId);
                }
                bean.setOrderID(orderId);
                mAllList.add(bean);
                // Removing the finished entry moves the next one to index 0 for the recursive
                // call.
                mList.remove(bean);
                if (!mList.isEmpty()) {
                    PayBean payBean = mList.get(0);
                    getOrderSkill(chatMsgBean, payBean);
                } else {
                    // Joins the ids with commas and no trailing comma, so ids a and b become
                    // "a,b".
                    StringBuilder stringBuilderOrdersId = new StringBuilder();
                    for (int i = 0; i < mOrderIdList.size(); i++) {
                        String str = mOrderIdList.get(i);
                        if (i == mOrderIdList.size() - 1) {
                            stringBuilderOrdersId.append(str);
                        } else {
                            stringBuilderOrdersId.append(str);
                            stringBuilderOrdersId.append(",");
                        }
                    }
                    getPayWebUrl(stringBuilderOrdersId.toString());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
            }
        });
    }

    /**
     * 获取二维码
     *
     * @param stringBuilderOrdersId
     */
    private void getPayWebUrl(String stringBuilderOrdersId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPayWeb(stringBuilderOrdersId, null, new APICallback<String>() {
            @Override
            public void onSuccess(final String codeUrl) {
                // Relies on mImageView already being set by the runnable posted in addQrCodeImage,
                // which was queued during setData before any order was created.
                mImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageView != null) {
                            // The QR bitmap is sized to the view's width, which is the square side
                            // computed in addQrCodeImage.
                            mImageView.setImageBitmap(QrCodeUtils.createQRCode(codeUrl, mImageView.getWidth()));
                        }
                        // Polling starts only after the QR code is shown, beginning with the first
                        // order created.
                        if (!mOrderIdList.isEmpty()) {
                            String orderId = mOrderIdList.get(0);
                            getPayConfirm(orderId);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 跳转支付页面结果
     *
     * @param isPaySuccess 是否支付成功
     */
    private void startPyaResult(boolean isPaySuccess) {
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isPaySuccess", isPaySuccess)
                .build();
        final Intent intent = new Intent(DefaultPaymentActivity.this, PayResultActivity.class);
        intent.putExtras(bundle);
        // The outcome of the result page comes back through the callback registered in
        // onSupportCreate.
        mActivityResultLauncher.launch(intent);
    }

    //流程时间计时器
    private void startDownTimer(long duration) {
        mCountDownTimerHelper.start(duration, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the time left as minutes and seconds, for example 125000 ms shows as
                // 02:05.
                tvTimer.setText(DateUtils.timestampString(millisUntilFinished, "mm:ss"));
            }

            @Override
            public void onFinish() {
                // When the countdown reaches zero, the page closes without setting a result and
                // shows a timeout toast.
                finish();
                App.showToast("支付超时，请重新支付");
            }
        });
    }

    /**
     * 坐标系转换
     *
     * @param dPInfo
     */
    private void addQrCodeImage(final DefaultPayBean dPInfo) {
        // The size is read as "WxH"; only the width part, index 0, is used below.
        final String[] longImageSize = dPInfo.getSize().split("x");
        // The runnable is posted so that the image view has been laid out and getWidth returns its
        // real width.
        ivLongImage.post(new Runnable() {
            @Override
            public void run() {
                final int parentViewW = ivLongImage.getWidth();
                // One factor, based on width, scales both axes, so configured positions are in the
                // pixels of the source image. For a 750-wide image shown at 375 px, the factor is
                // 0.5, and a start of 200x600 becomes a margin start of 100 and a top margin of
                // 300.
                double zoomWidth = parentViewW / Double.parseDouble(longImageSize[0]);
                String[] startPos = dPInfo.getStartPos().split("x");
                String[] endPos = dPInfo.getEndPos().split("x");

                int startX = (int) (Integer.parseInt(startPos[0]) * zoomWidth);//新坐标
                double startY = Integer.parseInt(startPos[1]) * zoomWidth;//新坐标
                int endX = (int) (Integer.parseInt(endPos[0]) * zoomWidth);//新坐标
                // The QR view is a square whose side is the scaled horizontal span; the Y value of
                // the end position is never read. With an end X of 500, the side is 250 - 100 =
                // 150 px.
                int size = endX - startX;

                final ImageView clGroupChild = new ImageView(DefaultPaymentActivity.this);
                ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(size, size);
                // Anchored to the parent's top and start, so the margins alone place the square
                // over the configured region.
                constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayoutParams.setMarginStart(startX);
                constraintLayoutParams.topMargin = (int) startY;
                clGroupChild.setLayoutParams(constraintLayoutParams);
                // The 6 dp padding keeps the QR code inside the square, away from its edges.
                clGroupChild.setPadding(DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), DensityUtil.dpToPx(6));// 内边距 6dp
                mImageView = clGroupChild;
                clGroup.addView(mImageView);
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        //暂停语音播放
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复播放
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Muting changes system audio through AudioUtils, so it is undone here; otherwise it would
        // outlast the page.
        if (cbVolume.isChecked()) {
            //取消静音
            AudioUtils.unMute(this);
        }

        // The timer is destroyed so its onFinish cannot call finish or show a toast after the page
        // is gone.
        mCountDownTimerHelper.destroy();
        //停止语音播放
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }
}
