/*
 * A process-wide singleton that keeps a VIP order status and a refund flag, filled from the
 * response of a VIP type query. queryVipType sends the request and, on success, hands the JSON
 * text to getData; on error nothing happens and the consumer is never called. getData parses the
 * text with Gson into nested maps and takes the first order under orderList. It reads that order's
 * userOrder status and the refundAtLeastOnce flag of each trade record, then calls the consumer
 * with true. The fields are written without synchronisation on whichever thread delivers the
 * response and are read through the getters.
 */
package com.renberia.watch.helper;

import android.util.Log;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renberia.watch.api.WatchAPI;

import java.util.Map;

public enum TongLianHelper {
    INSTANCE;
    /**
     * The order status as last parsed; it starts at 0, keeps its previous value when a response
     * lacks it, and can also be set directly.
     */
    private int status = 0;

    /**
     * Starts true and is only ever set to false, so once one trade record reports false the flag
     * stays false for the life of the process, even if later responses report true.
     */
    private boolean isRefundAtLeastOnce = true;

    public boolean isRefundAtLeastOnce() {
        return isRefundAtLeastOnce;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void queryVipType() {
        queryVipType(null);
    }

    /**
     * consumer receives true only after getData has handled a successful response; it is not
     * called on error.
     */
    public void queryVipType(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVipType(new APICallback<String>() {
            @Override
            public void onSuccess(String data) {
                getData(data, consumer);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    public void getData(String data) {
        getData(data, null);
    }

    /**
     * Every path through the nesting that returns normally ends by calling consumer with true,
     * whether or not status or any trade record was found, so true means the response was handled,
     * not that data was present. A null data gives a null map from Gson and takes the outermost
     * else branch. Text that is not valid JSON throws from fromJson, and the consumer is not
     * called.
     */
    public void getData(String data, Consumer<Boolean> consumer) {
        Gson gson = new Gson();
        Map<String, Object> rootMap = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
        }.getType());
        if (rootMap != null && !rootMap.isEmpty()) {
            //  获取 "orderList"
            Map<String, Object> orderList = (Map<String, Object>) rootMap.get("orderList");
            // Gson turns nested objects into maps that keep document order, so the key taken below
            // is the first order listed; any further orders are ignored.
            if (orderList != null && !orderList.isEmpty()) {
                // 获取Key
                String key = orderList.keySet().iterator().next();
                Log.i("QiwuService", "getData: " + key);
                if (key != null) {
                    // 获取 key 对应的值
                    Map<String, Object> firstElement = (Map<String, Object>) orderList.get(key);
                    if (firstElement != null && !firstElement.isEmpty()) {
                        // 获取 "userOrder"
                        Map<String, Object> userOrder = (Map<String, Object>) firstElement.get("userOrder");
                        // tradeRecords is a sibling of userOrder, yet it is examined only when
                        // userOrder is present and non-empty.
                        if (userOrder != null && !userOrder.isEmpty()) {
                            // 获取 "status"
                            Object statusObj = userOrder.get("status");
                            if (statusObj != null) {
                                // Gson reads every JSON number in a Map<String, Object> as a
                                // Double, so a status of 2 arrives as 2.0 and the int cast yields
                                // 2. A fractional value is truncated: 2.7 gives 2.
                                double statusDouble = (Double) statusObj;
                                status = (int) statusDouble;
                            }

                            //  获取 "tradeRecords"
                            Map<String, Object> tradeRecords = (Map<String, Object>) firstElement.get("tradeRecords");
                            // Every record is scanned, with no early exit. If records report true
                            // and then false, the flag ends false; if all report true, it is left
                            // as it was, not reset to true.
                            if (tradeRecords != null && !tradeRecords.isEmpty()) {
                                // 遍历 values
                                for (Object value : tradeRecords.values()) {
                                    Map<String, Object> valueMap = (Map<String, Object>) value;
                                    Object refundAtLeastOnceObj = valueMap.get("refundAtLeastOnce");
                                    if (refundAtLeastOnceObj != null) {
                                        // Gson gives JSON booleans as Boolean, which this cast
                                        // unboxes; records without the key are skipped.
                                        boolean refundAtLeastOnce = (boolean) refundAtLeastOnceObj;
                                        if (!refundAtLeastOnce) {
                                            isRefundAtLeastOnce = false;
                                        }
                                    }
                                }
                            }
                            if (consumer != null) {
                                consumer.accept(true);
                            }
                        } else {
                            if (consumer != null) {
                                consumer.accept(true);
                            }
                        }
                    } else {
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }
                } else {
                    if (consumer != null) {
                        consumer.accept(true);
                    }
                }
            } else {
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        } else {
            if (consumer != null) {
                consumer.accept(true);
            }
        }

    }


    String json = "{\n" +
            "\t\"time\": \"Thu Sep 11 13:56:22 GMT+08:00 2025\",\n" +
            "\t\"orderList\": {\n" +
            "\t\t\"AIP592625080958622A41E\": {\n" +
            "\t\t\t\"userOrder\": {\n" +
            "\t\t\t\t\"unionSXOrderNo\": \"tlxy02-unionvip-api-pro:202508091648253599641\",\n" +
            "\t\t\t\t\"thirdPartOrderNo\": \"202508091648253599641\",\n" +
            "\t\t\t\t\"outTradeNo\": \"144462b2ec024415828368dc3eb2a8f7\",\n" +
            "\t\t\t\t\"agreementNo\": \"AIP592625080958622A41E\",\n" +
            "\t\t\t\t\"userId\": \"000000000000000000000000\",\n" +
            "\t\t\t\t\"mode\": \"CREDIT_CARD_SUB\",\n" +
            "\t\t\t\t\"orderId\": \"s20250809164826284113bec\",\n" +
            "\t\t\t\t\"returnUrl\": \"https://web.example/sxzss\",\n" +
            "\t\t\t\t\"notifyUrl\": \"https://callback.example/api/associateMember/command/callback/sync\",\n" +
            "\t\t\t\t\"status\": 2,\n" +
            "\t\t\t\t\"createTime\": \"2025-08-09T16:48:26.132\",\n" +
            "\t\t\t\t\"nextPayTime\": 0,\n" +
            "\t\t\t\t\"sendBeforePaySms\": false,\n" +
            "\t\t\t\t\"updateTime\": \"2025-09-11T13:55:27.77\",\n" +
            "\t\t\t\t\"signTime\": 0,\n" +
            "\t\t\t\t\"cancelTime\": 1757570127,\n" +
            "\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\"channel\": \"tlxy02-unionvip-api-pro\",\n" +
            "\t\t\t\t\"bankCode\": \"0105\",\n" +
            "\t\t\t\t\"cardNo\": \"0000000000000000000\"\n" +
            "\t\t\t},\n" +
            "\t\t\t\"tradeRecords\": {\n" +
            "\t\t\t\t\"2025080902080924941345300300802\": {\n" +
            "\t\t\t\t\t\"qiwuTradeNo\": \"ad9c1f54f54242c79804eb1849a08202\",\n" +
            "\t\t\t\t\t\"agreementNo\": \"AIP592625080958622A41E\",\n" +
            "\t\t\t\t\t\"payerTradeNo\": \"2025080902080924941345300300802\",\n" +
            "\t\t\t\t\t\"caller\": \"660651073993Q3H\",\n" +
            "\t\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\t\"addVipAt\": 1754729346083,\n" +
            "\t\t\t\t\t\"refundRecords\": [{\n" +
            "\t\t\t\t\t\t\"qiwuRefundNo\": \"1e1ce4455f1b476a8eeea9e7df47b0f6\",\n" +
            "\t\t\t\t\t\t\"refundTime\": 1757570132605,\n" +
            "\t\t\t\t\t\t\"refundPrice\": 30\n" +
            "\t\t\t\t\t}],\n" +
            "\t\t\t\t\t\"refundAtLeastOnce\": true\n" +
            "\t\t\t\t},\n" +
            "\t\t\t\t\"2025090902090945842005400200309\": {\n" +
            "\t\t\t\t\t\"qiwuTradeNo\": \"e1bf5028ca0b457d9a3321a860485540\",\n" +
            "\t\t\t\t\t\"agreementNo\": \"AIP592625080958622A41E\",\n" +
            "\t\t\t\t\t\"payerTradeNo\": \"2025090902090945842005400200309\",\n" +
            "\t\t\t\t\t\"caller\": \"660651073993Q3H\",\n" +
            "\t\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\t\"addVipAt\": 1757353534895,\n" +
            "\t\t\t\t\t\"refundRecords\": [{\n" +
            "\t\t\t\t\t\t\"qiwuRefundNo\": \"9515442f59e44497b39de0c0e760a642\",\n" +
            "\t\t\t\t\t\t\"refundTime\": 1757570133410,\n" +
            "\t\t\t\t\t\t\"refundPrice\": 30\n" +
            "\t\t\t\t\t}],\n" +
            "\t\t\t\t\t\"refundAtLeastOnce\": true\n" +
            "\t\t\t\t}\n" +
            "\t\t\t}\n" +
            "\t\t}\n" +
            "\t},\n" +
            "\t\"cancelResultCodeCountMap\": {},\n" +
            "\t\"refundResultCodeCountMap\": {},\n" +
            "\t\"orderBeforeStatusCountMap\": {\n" +
            "\t\t\"3\": 1\n" +
            "\t},\n" +
            "\t\"userPhoneBadList\": [],\n" +
            "\t\"userPhoneNoOrderList\": [],\n" +
            "\t\"payerTradeNoBadList\": [],\n" +
            "\t\"agreementNoBadList\": [],\n" +
            "\t\"bankCardNoBadList\": [],\n" +
            "\t\"userPhoneMultiOrderMap\": {}\n" +
            "}";

}
