/*
 * Shows a payment page for a chat message: it fetches a page configuration for the message's work,
 * draws its long image, lays a QR code over the spot the configuration marks and starts a
 * 30-minute countdown that closes the page. It then asks the server for a payment URL, encodes it
 * into the QR view and polls the payment state every 2 seconds until a mark of 0 or 1 opens the
 * result page, whose outcome is passed back to this page's caller. Optional prompt audio plays
 * through the TTS queue engine and pauses with the page, and a checkbox mutes the device while
 * checked.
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
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.utils.AudioUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.QrCodeUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;

import org.json.JSONObject;

public class SanJiPaymentActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivLongImage)
    private ImageView ivLongImage;
    @AutoFindViewId(id = R.id.llTime)
    private View llTime;
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;
    @AutoFindViewId(id = R.id.flVolume)
    private View flVolume;
    @AutoFindViewId(id = R.id.cbVolume)
    private CompoundButton cbVolume;
    @AutoFindViewId(id = R.id.clGroup)
    private ConstraintLayout clGroup;


    /**
     * The QR code view that addQrCodeImage builds and adds to clGroup. It stays null until that
     * posted layout step runs, and the URL callback draws nothing while it is null.
     */
    private ImageView mImageView;

    /**
     * Countdown length in milliseconds: 1000 * 60 * 30 = 1,800,000, which is 30 minutes.
     */
    private final int TIME_OUT = 1000 * 60 * 30;

    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();
    /**
     * Registered in onSupportCreate and used by startPyaResult to open the result page.
     */
    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The caller must pass a serialized ChatMsgBean under this key. Its work name selects the
        // page configuration, and the whole bean is sent when asking for the payment URL.
        ChatMsgBean chatMsgBean = (ChatMsgBean) bundle.getSerializable("chatMsgBean");
        loadingData(chatMsgBean);
        switchScreenOn(true);

        // Whatever the result page returns, its code and data are forwarded to this page's caller
        // and this page closes, so the caller sees the payment outcome directly.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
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
        // Tapping the surrounding area toggles the checkbox, so the whole volume area acts as one
        // button.
        flVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbVolume.performClick();
            }
        });
        cbVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means muted. onSupportDestroy undoes the mute if the box is still
                // checked when the page goes away.
                if (isChecked) {
                    AudioUtils.mute(SanJiPaymentActivity.this);
                } else {
                    AudioUtils.unMute(SanJiPaymentActivity.this);
                }
            }
        });
    }

    private void loadingData(ChatMsgBean chatMsgBean) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryDispatchHints("payPageSettingDefault", chatMsgBean.getShowedWorkName(), new APICallback<DefaultPayBean>() {
                    @Override
                    public void onSuccess(DefaultPayBean defaultPayBean) {
                        // Posting to the root view makes setData, which touches views, run on the
                        // UI thread.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Without a main image URL the page stays blank: a toast is shown,
                                // and no timer, audio, image or QR code is set up.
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

    private void setData(ChatMsgBean chatMsgBean, DefaultPayBean defaultPayBean) {
        // The countdown starts only once the configuration is valid, so the 30 minutes run from
        // when the page has content.
        startDownTimer(TIME_OUT);
        playAudioUrl(defaultPayBean);

        // Integer.MIN_VALUE for both sides is Glide's original-size marker, so the long image is
        // decoded at full size. The format asks for RGB_565, which uses two bytes per pixel
        // instead of four.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .format(DecodeFormat.PREFER_RGB_565);


        Glide.with(App.getInstance())
                .load(defaultPayBean.getMainUrl())
                .apply(options)
                .into(ivLongImage);

        // The overlay's position comes from design coordinates in the configuration, scaled to
        // ivLongImage's real width.
        addQrCodeImage(defaultPayBean);

        String watchId = StringUtils.getDevicesId();
        // The whole chat message is sent as JSON together with the device id. The reply is a JSON
        // object whose url field is encoded as the QR code.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .querySanJiWebUrl(JsonConverter.toJson(chatMsgBean), watchId, new APICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                final String url = jsonObject.optString("url");

                                if (mImageView != null) {
                                    mImageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posting to the QR view lets it be measured first, so
                                            // its width gives the bitmap's side length.
                                            mImageView.setImageBitmap(QrCodeUtils.createQRCode(url, mImageView.getWidth()));
                                        }
                                    });
                                }

                                // Polling for the payment state starts only after a URL reply was
                                // parsed. An empty reply or a parse error leaves the page without
                                // polling.
                                confirmSanJiPay(watchId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

    /**
     * Mark 0 opens the result page as failed and 1 as succeeded. For 2 it asks again every 2
     * seconds while the page is open, and likewise after an error. Any other mark ends polling
     * without a result.
     */
    private void confirmSanJiPay(String watchId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .confirmSanJiPay(watchId, new APICallback<OrderConfirm>() {
                    @Override
                    public void onSuccess(OrderConfirm orderConfirm) {
                        // Replies that arrive after the page began closing are dropped, so no
                        // result page is launched from a finishing activity.
                        if (isFinishing()) {
                            return;
                        }
                        switch (orderConfirm.getMark()) {
                            case 0:
                                startPyaResult(false);
                                break;
                            case 1:
                                startPyaResult(true);
                                break;
                            case 2:
                                // still pending: poll again
                                confirmSanJiPayLater(watchId);
                                break;
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A failed request is retried on the same 2-second schedule, so errors
                        // alone do not end polling.
                        confirmSanJiPayLater(watchId);
                    }
                });
    }

    /**
     * Schedules the next confirmSanJiPay call 2000 ms later on the UI thread. It checks
     * isFinishing both when scheduling and when the delay ends, so closing the page, for instance
     * through the timeout, stops the loop within one interval.
     */
    private void confirmSanJiPayLater(String watchId) {
        if (!isFinishing()) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        confirmSanJiPay(watchId);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Plays the configured prompt audio through the queue engine. When playMode is "1", playback
     * starts again on each completion, looping until the engine is stopped; otherwise the volume
     * control is hidden after one play. An empty audio URL hides the volume control at once.
     */
    private void playAudioUrl(DefaultPayBean defaultPayBean) {
        if (defaultPayBean == null) {
            return;
        }

        String audioUrl = defaultPayBean.getAudioUrl();
        if (TextUtils.isEmpty(audioUrl)) {
            flVolume.setVisibility(View.GONE);
            return;
        }

        flVolume.setVisibility(View.VISIBLE);

        // Playback starts 300 ms later, and the isFinishing check skips it if the page closed in
        // that time.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    QiWuVoice.getInstance()
                            .getQueueTTSPlayEngine()
                            .startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                                @Override
                                public void onIndexTTSPlayBegin(int index, int total, String info) {

                                }

                                @Override
                                public void onQueueTTSPlayComplete() {

                                    if ("1".equals(defaultPayBean.getPlayMode())) {
                                        playAudioUrl(defaultPayBean);
                                    } else {
                                        // Posted to the view so the visibility change runs on the
                                        // UI thread, whatever thread the engine calls back on.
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
            }
        }, 300);
    }

    /**
     * Opens the result page with the outcome under isPaySuccess through the launcher, so its
     * result flows back through the callback set in onSupportCreate.
     */
    private void startPyaResult(boolean isSuccess) {
        Bundle bundle = BundleUtil.newBuilder()
                .putBoolean("isPaySuccess", isSuccess)
                .build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    private void startDownTimer(long timeOut) {
        // onTick shows the remaining time as mm:ss in tvTimer. When the time runs out, the page
        // closes and a timeout toast asks the user to pay again.
        mCountDownTimerHelper.start(timeOut, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(DateUtils.timestampString(millisUntilFinished, "mm:ss"));
            }

            @Override
            public void onFinish() {
                SanJiPaymentActivity.this.finish();
                App.showToast("支付超时，请重新支付");
            }
        });
    }

    /**
     * size, startPos and endPos are strings of the form "AxB" in design pixels, and only the first
     * number of size and of endPos is used. Example: size "750x3000", startPos "100x200", endPos
     * "300x400" and a 375-pixel-wide ivLongImage give a scale of 0.5, startX 50, startY 100 and
     * endX 150. The result is a 100-by-100 square placed at (50, 100).
     */
    private void addQrCodeImage(DefaultPayBean defaultPayBean) {
        String[] longImageSize = defaultPayBean.getSize().split("x");

        // Posted so ivLongImage has been laid out and getWidth returns its real width rather than
        // 0.
        ivLongImage.post(new Runnable() {
            @Override
            public void run() {
                double scaleSize = ivLongImage.getWidth() * 1.0 / Double.parseDouble(longImageSize[0]);
                String[] startPos = defaultPayBean.getStartPos().split("x");
                String[] endPos = defaultPayBean.getEndPos().split("x");

                int startX = (int) (Integer.parseInt(startPos[0]) * scaleSize);
                int startY = (int) (Integer.parseInt(startPos[1]) * scaleSize);

                int endX = (int) (Integer.parseInt(endPos[0]) * scaleSize);

                int size = endX - startX;

                ImageView imageView = new ImageView(SanJiPaymentActivity.this);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.setMarginStart(startX);
                layoutParams.topMargin = startY;
                imageView.setLayoutParams(layoutParams);
                imageView.setPadding(DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6));


                // Stored before the view is added, so the URL callback can find the view to draw
                // into.
                mImageView = imageView;

                clGroup.addView(mImageView);
            }
        });
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses the current prompt while the page is hidden; onResume resumes it.
        QiWuVoice.getInstance()
                .getQueueTTSPlayEngine()
                .pauseCurrentPlay();

    }

    @Override
    public void onResume() {
        super.onResume();
        QiWuVoice.getInstance()
                .getQueueTTSPlayEngine()
                .startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Restores sound if the user left the page muted, then stops the countdown and the audio
        // so neither acts on a destroyed page.
        if (cbVolume.isChecked()) {
            AudioUtils.unMute(this);
        }
        mCountDownTimerHelper.destroy();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_info;
    }
}
