/*
 * Runs a watch payment screen that fetches page settings for a chat item and shows a long image
 * with a countdown and optional looping audio. It creates one order per skill-price entry and
 * shows a single QR code for paying them together. Orders are created one after another; their IDs
 * are then joined with commas to request the payment URL, which is drawn into a QR view placed
 * over the long image at configured coordinates. Payment status is then polled order by order
 * until one reports success or failure, which opens the result screen; that screen's result is
 * passed back and this screen closes. A 30-minute countdown closes the screen on timeout, and
 * teardown undoes muting, stops the timer and stops audio.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.Map;

public class XiaoXunPaymentActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;
    @AutoFindViewId(id = R.id.flVolume)
    private View flVolume;
    @AutoFindViewId(id = R.id.clGroup)
    private ConstraintLayout clGroup;
    @AutoFindViewId(id = R.id.llTime)
    private View llTime;

    @AutoFindViewId(id = R.id.cbVolume)
    private CompoundButton cbVolume;

    /**
     * Payment window: 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes, shown by the countdown.
     */
    private final int TIME_OUT = 30 * 60 * 1000;
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();


    /**
     * QR view created in addQrCodeImage once the long image is laid out; it is null until then,
     * and getPayWebUrl skips drawing if it is still null.
     */
    private ImageView mImageView;
    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    /**
     * Order IDs in creation order, without duplicates; its size sets the poll delay and its first
     * entry starts polling.
     */
    private final ArrayList<String> mOrderIdList = new ArrayList<>();
    /**
     * Price options still waiting for an order; getOrderSkill takes the head each time and removes
     * it on success.
     */
    private final ArrayList<PayBean> mList = new ArrayList<>();
    /**
     * Price options whose order was created, each carrying its order ID.
     */
    private final ArrayList<PayBean> mAllList = new ArrayList<>();



    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_info;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // Expects the extras to hold a serializable ChatMsgBean under "chatMsgBean"; everything
        // else on this screen is derived from it.
        ChatMsgBean chatMsgBean = (ChatMsgBean) getIntent().getExtras().getSerializable("chatMsgBean");

        loadingData(chatMsgBean);

        switchScreenOn(true);
        // Registered during creation, as androidx requires before the activity starts. The result
        // screen's code and data are forwarded to this screen's caller, and then this screen
        // closes.
        mActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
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
                // Tapping the volume area toggles the checkbox, which fires the listener below.
                cbVolume.performClick();
            }
        });
        // Checked means muted; onSupportDestroy unmutes again if the box is still checked.
        cbVolume.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
               AudioUtils.mute(XiaoXunPaymentActivity.this);
            }else {
                AudioUtils.unMute(XiaoXunPaymentActivity.this);
            }
        });

    }

    private void loadingData(ChatMsgBean chatMsgBean) {
        // Looks up the default pay-page settings for the chat item's shown work name.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryDispatchHints("payPageSettingDefault",
                chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
            @Override
            public void onSuccess(DefaultPayBean payBean) {
                // View work is posted to the root view so it runs on the main thread. A missing
                // settings object or an empty main image URL stops setup with a toast.
                getRootView().post(() -> {
                    if (payBean == null || TextUtils.isEmpty(payBean.getMainUrl())) {
                        App.showToast("确少配置信息数据");
                        return;
                    }
                    setData(chatMsgBean, payBean);

                });

            }

            @Override
            public void onError(ErrorInfo error) {
                App.showToast(error.getInfo());
            }
        });

    }

    private void setData(ChatMsgBean chatMsgBean, DefaultPayBean defaultPayBean) {
        // Setup order: countdown, audio, long image, QR placeholder, then order creation. The
        // placeholder is queued before any order request is made.
        startDownTimer(TIME_OUT);
        playAudioUrl(defaultPayBean);

        // Caches both source and decoded images on disk, keeps the long image at its original
        // pixel size, and prefers RGB_565, which uses half the memory per pixel of ARGB_8888.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL).format(DecodeFormat.PREFER_RGB_565);
        Glide.with(App.getInstance()).load(defaultPayBean.getMainUrl()).apply(options).into(ivLongImage);

        addQrCodeImage(defaultPayBean);




        // Only response type 100091 creates orders. Each skill-price entry becomes a PayBean with
        // the key as min and the value as price; for example {"30":"9.9"} gives min "30" and price
        // "9.9". An empty map creates no order and no QR code.
        mList.clear();

        if (chatMsgBean.getResponseType() == 100091) {
            for (Map.Entry<String, String> entry : chatMsgBean.getSkillPrice().entrySet()) {
                PayBean item = new PayBean();
                item.setMin(String.valueOf(entry.getKey()));
                item.setPrice(String.valueOf(entry.getValue()));
                mList.add(item);
            }
            if (!mList.isEmpty()) {
                // Starts the sequential chain with the first option; getOrderSkill continues with
                // the rest.
                getOrderSkill(chatMsgBean, mList.get(0));

            }
        }


    }

    /**
     * Orders already checked in the current polling round; cleared once every order has had a
     * turn.
     */
    private final ArrayList<String> mConfirmIdList = new ArrayList<>();

    /**
     * Asks the server for one order's payment status. Mark 0 or 1 opens the result screen as
     * failure or success. Mark 2 waits 6000 ms divided by the order count, then checks the next
     * order not yet checked in this round. With orders A and B the delay is 3000 ms, and checks go
     * A, B, clear, A, B, so each order is checked about every 6 s. Any other mark schedules
     * nothing, so polling stops.
     */
    private void getPayConfirm( String orderId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).xiaoXunConfirmPay(orderId, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm orderConfirm) {
                // Responses that arrive after the screen closes are ignored, so no result screen
                // or new poll starts.
                if (isFinishing()) return;
                switch (orderConfirm.getMark()) {
                    case 0://支付失败
                        startPyaResult(false);
                        break;
                    case 1://支付成功
                        startPyaResult(true);
                        break;
                    case 2://支付中
                        // Integer division: one order is polled every 6000 ms and three orders
                        // every 2000 ms each.
                        long delayMillis = (5 * 1000 + 1000) / mOrderIdList.size();
                        if (!isFinishing()) {
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinishing()) return;
                                    // After a full round, clearing the list makes the loop below
                                    // start again from the first order.
                                    if (mConfirmIdList.size() == mOrderIdList.size()) {
                                        mConfirmIdList.clear();
                                    }

                                    for (int i = 0; i < mOrderIdList.size(); i++) {
                                        String orderId = mOrderIdList.get(i);
                                        if (!mConfirmIdList.contains(orderId)) {
                                            mConfirmIdList.add(orderId);
                                            getPayConfirm(orderId);
                                            // Only one check is scheduled per tick; its response
                                            // schedules the following one.
                                            return;
                                        }

                                    }
                                }
                            }, delayMillis);
                        }
                        break;
                }


            }

            @Override
            public void onError(ErrorInfo error) {
                // A failed check is repeated for the same order after the usual poll delay.
                if (isFinishing()) return;
                long delayMillis = (5 * 1000 + 1000) / mOrderIdList.size();
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            getPayConfirm(orderId);
                        }
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * Shows the volume area and, 300 ms later, plays the configured audio URL through the queued
     * TTS engine; with no URL the area is hidden instead. When playback completes, play mode "1"
     * calls this method again to loop, and any other mode hides the volume area.
     */
    private void playAudioUrl(DefaultPayBean payBean) {
        if (payBean == null) return;
        String audioUrl = payBean.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            flVolume.setVisibility(View.GONE);
            return;
        }
        flVolume.setVisibility(View.VISIBLE);
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed start is skipped if the screen closed during the 300 ms wait.
                if (!isFinishing()) {
                    QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                        @Override
                        public void onQueueTTSPlayComplete() {
                            if ("1".equals(payBean.getPlayMode())) {
                                playAudioUrl(payBean);
                            } else {
                                // The hide goes through the view's message queue so it runs on the
                                // main thread.
                                flVolume.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        flVolume.setVisibility(View.GONE);
                                    }
                                });

                            }

                        }
                        @Override
                        public void onIndexTTSPlayBegin(int startWith, int length, String text) {
                        }
                    });

                }

            }
        }, 300);

    }

    /**
     * Creates one order for the option's min value. On success the ID is recorded once, the option
     * moves from mList to mAllList, and the next pending option is requested. When none remain,
     * all IDs are joined and passed to getPayWebUrl. An error ends the chain, so no payment URL is
     * requested.
     */
    private void getOrderSkill(ChatMsgBean chatMsgBean, PayBean payBean) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(), payBean.getMin(), new DelayDialogCallbackHelper<String>(this) {


            @Override
            public void onSuccess(@NonNull String orderId) {
                super.onSuccess(orderId);
                if (!mOrderIdList.contains(orderId)) {
                    mOrderIdList.add(orderId);
                }
                payBean.setOrderID(orderId);
                mAllList.add(payBean);
                mList.remove(payBean);

                if (!mList.isEmpty()) {
                    PayBean payBean1 = mList.get(0);
                    getOrderSkill(chatMsgBean, payBean1);
                } else {//循环获取全部orderId结束
                    // Joins the IDs with commas and no trailing comma; for example [a, b, c] gives
                    // "a,b,c".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < mOrderIdList.size(); i++) {
                        String id = mOrderIdList.get(i);
                        if (i == mOrderIdList.size() - 1) {
                            builder.append(id);
                        } else {
                            builder.append(id).append(",");
                        }
                    }
                    getPayWebUrl(builder.toString());
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);

            }
        });
    }
    /**
     * Requests the payment page URL for the comma-joined order IDs and this device's ID, draws it
     * as a QR code sized to the placeholder's current width, and then starts status polling with
     * the first order.
     */
    private void getPayWebUrl(String orderId) {
        String devicesId = StringUtils.getDevicesId();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPayWeb(orderId, devicesId, new APICallback<String>() {
            @Override
            public void onSuccess(String codeUrl) {
                // Bitmap creation and view updates run on the UI thread. Polling starts here, so
                // it begins only after a payment URL has been returned.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageView != null) {
                            mImageView.setImageBitmap(QrCodeUtils.createQRCode(codeUrl, mImageView.getWidth()));
                        }
                        if (!mOrderIdList.isEmpty()) {
                            getPayConfirm( mOrderIdList.get(0));
                        }


                    }
                });

            }
            @Override
            public void onError(ErrorInfo error) {
                App.showToast(error.getInfo());
            }
        });
    }

    /**
     * Opens the result screen through the launcher registered in onSupportCreate and passes
     * isPaySuccess; the launcher's callback then closes this screen.
     */
    private void startPyaResult(boolean isPaySuccess) {
        Bundle bundle = BundleUtil.newBuilder().putBoolean("isPaySuccess", isPaySuccess).build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);


    }

    /**
     * Each tick shows the remaining time formatted as "mm:ss"; when the countdown finishes, the
     * screen closes and a timeout toast is shown.
     */
    private void startDownTimer(long countTime) {
        mCountDownTimerHelper.start(countTime, new CountDownTimerHelper.CallBack() {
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
     * Places a square QR placeholder over the long image. The config strings use "WxH" or "XxY" in
     * source-image pixels, and the post waits until the image has a width. Example: a source width
     * of 480 on a 240-pixel view gives scale 0.5; start 100x600 gives margins 50 and 300; end x
     * 300 gives 150 - 50 = 100 pixels per side. The y coordinate uses the width scale too.
     */
    private void addQrCodeImage(DefaultPayBean defaultPayBean) {
        String sizeStr = defaultPayBean.getSize();
        String[] longImageSize = sizeStr.split("x");
        ivLongImage.post(new Runnable() {
            @Override
            public void run() {
                double wScale = ivLongImage.getWidth() / Double.parseDouble(longImageSize[0]);

                String startPosStr = defaultPayBean.getStartPos();
                String[] startPos = startPosStr.split("x");

                String endPosStr = defaultPayBean.getEndPos();
                String[] endPos = endPosStr.split("x");

                int marginStart = (int) (Integer.parseInt(startPos[0]) * wScale);
                int marginTop = (int) (Integer.parseInt(startPos[1]) * wScale);
                int width = (int) (Integer.parseInt(endPos[0]) * wScale) - marginStart;

                ImageView imageView = new ImageView(XiaoXunPaymentActivity.this);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, width);
                // In ConstraintLayout, 0 is PARENT_ID, so the view is anchored to the parent's
                // top-start corner and offset by the margins.
                layoutParams.topToTop = 0;
                layoutParams.startToStart = 0;
                layoutParams.setMarginStart(marginStart);
                layoutParams.topMargin = marginTop;
                imageView.setLayoutParams(layoutParams);

                // A 6 dp padding on every side keeps space between the QR code and the edge of the
                // square.
                imageView.setPadding(DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), DensityUtil.dpToPx(6), DensityUtil.dpToPx(6));
                mImageView = imageView;
                clGroup.addView(mImageView);
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Audio pauses while the screen is hidden and resumes in onResume.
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
        // Undoes the mute set by the volume box so it does not last past this screen.
        if (cbVolume.isChecked()){
            AudioUtils.unMute(this);
        }
        // Stops the countdown and the audio queue that this screen started.
        mCountDownTimerHelper.destroy();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();

    }


}
