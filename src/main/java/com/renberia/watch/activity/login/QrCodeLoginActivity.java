/*
 * Runs a QR-code login screen. On create it loads page settings (a background image plus the
 * coordinates of a code area and a button area) and, if the intent carries an audio URL, plays it
 * through the queue TTS engine. Once the settings arrive, setData positions the views and
 * loadingQrCode fetches a ticket, draws its URL as a QR bitmap, polls checkTokenWeb every two
 * seconds and starts a countdown to the code's expiry. Polling and the countdown share
 * mCountDownTimerHelper: when the timer finishes, polling stops, the code is blurred and a reset
 * panel lets the user fetch a new code. A successful bind stores the tokens, loads user info and
 * finishes with RESULT_OK.
 */
package com.renberia.watch.activity.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.CommonResponse;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ImageUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.api.ScanCodeLoginPageEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.QrCodeUtils;

/**
 * 扫码登录
 */
public class QrCodeLoginActivity extends BaseActivity{

    /**
     * Intent extra key; its value is read back as a Serializable and cast to String.
     */
    public static final String AUDIO_URL = "audioUrl";
    @AutoFindViewId(id = R.id.clRoot)
    private ConstraintLayout clRoot;
    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;
    @AutoFindViewId(id = R.id.ivCodeLogin)
    private ImageView ivCodeLogin;
    @AutoFindViewId(id = R.id.llCodeReset)
    private View llCodeReset;
    @AutoFindViewId(id = R.id.llCodeScan)
    private View llCodeScan;
    @AutoFindViewId(id = R.id.rlCode)
    private RelativeLayout rlCode;

    /**
     * Shared by the expiry countdown and the polling loop: isFinish() decides whether polling
     * continues. It is destroyed in onSupportDestroy.
     */
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_loging;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        loadingData();

        // The intent has to carry an extras bundle. The audio entry itself may be missing or
        // empty, in which case nothing plays.
        String audioUrl = (String) getIntent().getExtras().getSerializable(AUDIO_URL);
        if (!TextUtils.isEmpty(audioUrl)){
            // Both listener callbacks are empty, so playback never affects the page.
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                @Override
                public void onIndexTTSPlayBegin(int i, int i1, String s) {

                }
                @Override
                public void onQueueTTSPlayComplete() {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        llCodeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both panels are hidden before the refetch; loadingQrCode shows the reset panel
                // again if the request fails.
                llCodeReset.setVisibility(View.GONE);
                llCodeScan.setVisibility(View.GONE);

                loadingQrCode();
            }
        });
    }

    private void loadingData() {
        // The QR code is requested only after the settings arrive and setData has laid out the
        // code area. If this call fails, no code is requested at all.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryScanCodeLoginPageSetting(new DelayDialogCallbackHelper<ScanCodeLoginPageEntity>(this) {

            @Override
            public void onSuccess(ScanCodeLoginPageEntity scanCodeLoginPageEntity) {
                super.onSuccess(scanCodeLoginPageEntity);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(scanCodeLoginPageEntity);

                        loadingQrCode();
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode()+errorInfo.getInfo());
            }
        });
    }


    private void loadingQrCode() {
        QiWuService.getInstance().queryLoginQrCode("",new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // The response is a JSON string that is parsed into the URL to encode, the ticket
                // to poll and the expiry time.
                QrCodeBean qrCodeBean = JsonConverter.fromJson(content, QrCodeBean.class);

                ivCodeLogin.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is sized to the view's width, so drawing waits for layout. If
                        // the view still has no width, nothing is drawn, polled or timed.
                        if(ivCodeLogin.getWidth()<=0)return;
                        // 生成二维码图片
                        Bitmap bitmap = QrCodeUtils.createQRCode(qrCodeBean.getUrl(), ivCodeLogin.getWidth());
                        ivCodeLogin.setImageBitmap(bitmap);

                        checkTokenWeb(qrCodeBean.getTicket());

                        long currentTime = System.currentTimeMillis();
                        // getExpires() is treated as an absolute time in epoch milliseconds. For
                        // example, an expiry of now+120000 gives a 120-second countdown, while a
                        // past or zero expiry falls back to 300000 ms.
                        long countdownMillis = qrCodeBean.getExpires()-currentTime;
                        if (countdownMillis<=0) countdownMillis = 5 * 60 * 1000;//五分钟
                        startTimer(countdownMillis);
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode()+errorInfo.getInfo());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch shows the reset panel so the user can retry.
                        llCodeReset.setVisibility(View.VISIBLE);
                        llCodeScan.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void setData(ScanCodeLoginPageEntity scanCodeLoginPageEntity) {
        // Two regions are laid out from the same settings. rlCode takes the QR-code rectangle, and
        // a new blank View sized to the button rectangle is added to clRoot as a tap target.
        ImageLoader.loadImage(getContext(), scanCodeLoginPageEntity.getUrl(), ivBackground);

        addQrCodeImage(rlCode,scanCodeLoginPageEntity,scanCodeLoginPageEntity.getQrCodeStartPos(),scanCodeLoginPageEntity.getQrCodeEndPos());

        View view = new View(this);

        addQrCodeImage(view,scanCodeLoginPageEntity,scanCodeLoginPageEntity.getButtonStartPos(), scanCodeLoginPageEntity.getButtonEndPos());
        // The view gets its ConstraintLayout params before it is added, so clRoot uses the
        // computed size and margins.
        clRoot.addView(view);

        //未登录成功
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.showToast("未登录成功");
                // Tapping the button area leaves without setting a result.
                finish();
            }
        });
    }

    private void checkTokenWeb(String ticket) {
        // Each call is one poll of the ticket's binding state and schedules the next poll itself.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryTokenWebBanding(ticket,new APICallback<CommonResponse<?>>() {
            @Override
            public void onSuccess(CommonResponse<?> response) {
                // The token type and access token are stored first, then user info is queried.
                // Only a successful user-info call sets RESULT_OK and finishes the activity.
                QiWuService.getInstance().putOfCurrentUser("TokenType", response.getTokenType());
                QiWuService.getInstance().putOfCurrentUser("AccessToken", response.getAccessToken());

                QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getCode()+ errorInfo.getInfo());
                    }
                });

            }
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Only source codes 30052 and 30053 keep the loop going. Any other error shows a
                // toast and ends polling.
                if ("30052".equals(errorInfo.getSourceCode())
                ||"30053".equals(errorInfo.getSourceCode())){

                    // On 30053 while the countdown is still running, the scan panel replaces the
                    // reset panel.
                    if ("30053".equals(errorInfo.getSourceCode())
                    && !mCountDownTimerHelper.isFinish()){
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llCodeReset.setVisibility(View.GONE);
                                llCodeScan.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    // 二维码未过期时每两秒重新查询一次
                    if (!isFinishing() && !mCountDownTimerHelper.isFinish()){
                        // The delayed call re-enters checkTokenWeb with the same ticket. The loop
                        // ends once the activity is finishing or the countdown has ended.
                        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkTokenWeb(ticket);
                            }
                        },2_000);
                    }
                }else {
                    App.showToast(errorInfo.getCode()+ errorInfo.getInfo());
                }

            }
        });
    }

    /**
     * onTick does nothing. onFinish shows the reset panel, converts the current QR drawable to a
     * bitmap and replaces it with a copy blurred at radius 15.
     */
    private void startTimer(long countdownMillis) {
        mCountDownTimerHelper.start(countdownMillis, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                llCodeReset.setVisibility(View.VISIBLE);
                llCodeScan.setVisibility(View.GONE);

                // 获取原始的二维码 Drawable
                Drawable originalDrawable = ivCodeLogin.getDrawable();

                // 将 Drawable 转换为 Bitmap
                Bitmap originalBitmap = ImageUtils.drawable2Bitmap(originalDrawable);

                // 在 onFinish 中进行图片模糊化
                Bitmap blurredQrCodeBitmap = ImageUtils.renderScriptBlur(originalBitmap, 15f);

                // 将模糊化后的图片重新设置到 ImageView 中
                ivCodeLogin.setImageBitmap(blurredQrCodeBitmap);
            }
        });
    }



    /**
     * Maps a rectangle given in background-image pixels (size as "WxH", start and end as "XxY") to
     * screen pixels, then applies it as ConstraintLayout size and start/top margins. Both axes are
     * scaled by the same ratio, screenWidth divided by the image width, and int casts truncate the
     * results.
     */
    private void addQrCodeImage(View view,ScanCodeLoginPageEntity scanCodeLoginPageEntity, String qrCodeStartPos, String qrCodeEndPos) {
        // 获取背景图片的原始尺寸
        String[] AllContentSize = scanCodeLoginPageEntity.getSize().split("x");

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // 计算图片尺寸和屏幕尺寸的比例
        double widthRatio = (double) screenWidth / Double.parseDouble(AllContentSize[0]);

        // 计算图片预留出来的空间
        int leftBlackWidth = 0;
        // If the screen is proportionally taller than the image, the ratio is multiplied by
        // screenHeight/screenWidth and the left offset becomes half the height-width difference.
        // Example: a 360x480 screen and a 360x360 image give a ratio of 1 times 1.333. The left
        // offset is 60, so a start of 90x90 gives a left of 120 and a start margin of 60.
        if (((double)screenHeight/screenWidth) - (Double.parseDouble(AllContentSize[1])/Double.parseDouble(AllContentSize[0]))>0) {
            widthRatio *= ((double) screenHeight / screenWidth);
            leftBlackWidth = (int) ((screenHeight - screenWidth) / 2.0);
        }

        // 计算二维码预留出来的空间
        int topBlackHeight = 0;
        // Otherwise the ratio stays width-based and a top offset of half the width-height
        // difference is subtracted. Example: a 480x360 screen and a 360x360 image give a ratio of
        // 1.333 and a top offset of 60.
        if (((double)screenHeight/screenWidth) - (Double.parseDouble(AllContentSize[1])/Double.parseDouble(AllContentSize[0]))<=0) {
            topBlackHeight = (int) ((screenWidth - screenHeight) / 2.0);
        }

        // 按比例设置 rlCode 的起始和结束位置
        String[] rlCodeStartPosArr = qrCodeStartPos.split("x");
        String[] rlCodeEndPosArr = qrCodeEndPos.split("x");



        int rlCodeLeft = (int) (widthRatio * Integer.parseInt(rlCodeStartPosArr[0]));
        int rlCodeTop = (int) (widthRatio * Integer.parseInt(rlCodeStartPosArr[1]));
        int rlCodeRight = (int) (widthRatio * Integer.parseInt(rlCodeEndPosArr[0]));
        int rlCodeBottom = (int) (widthRatio * Integer.parseInt(rlCodeEndPosArr[1]));

        // 计算宽度和高度
        int rlCodeWidth = rlCodeRight - rlCodeLeft;
        int rlCodeHeight = rlCodeBottom - rlCodeTop;


        // 获取布局参数
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // A view not yet attached has no params, so new ones are built. Existing params have to be
        // ConstraintLayout.LayoutParams for the cast to succeed.
        if (params == null) {
            // 如果布局参数为空，则根据计算出的宽高创建布局参数
            params = new ConstraintLayout.LayoutParams(rlCodeWidth, rlCodeHeight);
        }

        // 设置宽度和高度
        params.width = rlCodeWidth;
        params.height = rlCodeHeight;
        // 约束到父布局的顶部和起始边
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

        // 设置边距
        params.setMarginStart(rlCodeLeft-leftBlackWidth);
        params.topMargin = rlCodeTop-topBlackHeight;


        // 应用布局参数
        view.setLayoutParams(params);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // The countdown stops with the page; the polling loop also stops on isFinishing().
        mCountDownTimerHelper.destroy();
    }
}
