/*
 * Checks the pad build's QR payment path. The test makes the same queryPay call the app would,
 * opens PadPaymentInfoActivity with the returned ChatMsgBean and starts the payment. The popup
 * must show WeChat and Alipay images whose decoded QR text carries the order number, along with
 * the plan name and price. The stub log must then show an order placed for the chosen plan and a
 * WeChat prepay requested in QR_CODE mode for that order. qrText reads the code back out of an
 * image with ZXing.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pad build's pay screen: an order for the chosen plan, paid by scanning its QR codes. */
@RunWith(RobolectricTestRunner.class)
public class PadQrPayTest extends AppHarness {

    /** The text of the QR code that the image shows, or null when it shows none. */
    private static String qrText(ImageView image) throws Exception {
        // Anything other than a bitmap drawable counts as showing no code.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, with the width as stride, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE tells ZXing that the image holds only an upright code, so it reads the
        // modules directly without searching for the code. When no code is found, decode throws
        // NotFoundException rather than returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theQrPayPopupShowsQrCodesForTheOrder() throws Exception {
        // the order waits to be paid while the codes are shown
        server.answer("GET", "/api/v2/sdk/order/confirm", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"mark\":2}}");
        startToHome();
        // what openPay does on a pad build with the order that payVip asks for
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPay(new APICallback<ChatMsgBean>() {
            @Override
            public void onSuccess(ChatMsgBean chatMsgBean) {
                ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("chatMsgBean", chatMsgBean).build(),
                        PadPaymentInfoActivity.class);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
        Activity pay = followNextStartedActivity();
        assertEquals(PadPaymentInfoActivity.class, pay.getClass());
        assertTrue(runUntil(() -> findText(pay, "月卡") != null));

        pay.findViewById(R.id.tvStartPay).performClick();
        // The popup's views join the window only after the click, so the test waits for them.
        runUntil(() -> pay.findViewById(R.id.ivWeChat) != null);
        ImageView weChat = pay.findViewById(R.id.ivWeChat);
        ImageView aliPay = pay.findViewById(R.id.ivAliPay);
        assertNotNull("the QR pay popup shows", weChat);
        // Both images must hold bitmaps before they are decoded, because the codes are drawn after
        // the popup opens.
        assertTrue(runUntil(() -> weChat.getDrawable() instanceof BitmapDrawable
                && aliPay.getDrawable() instanceof BitmapDrawable));
        assertEquals("weixin://wxpay/bizpayurl?pr=order-20240101-0001", qrText(weChat));
        assertEquals("https://qr.alipay.com/order-20240101-0001", qrText(aliPay));
        assertNotNull(findText(pay, "商品：月卡"));
        assertNotNull(findText(pay, "￥30.0"));
        com.renberia.watch.OnScreen.showsWord(pay.getWindow().getDecorView().findViewById(R.id.ivClose), "关闭");
        // The order request must carry the min value of the chosen plan.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/order/skill")
                && r.body.contains("\"min\":\"43200\"")));
        // The prepay request must name QR_CODE and the order number, which ties the WeChat code to
        // this order.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/payment/wxpay/prepay")
                && r.body.contains("QR_CODE") && r.body.contains("order-20240101-0001")));
    }
}
