package com.dravavio.storyapi.order;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.BaseAPI;
import com.dravavio.qiwuservice.QiWuService;

import java.util.HashMap;
import java.util.Map;

/**
 * Orders: creating them (a skill pack, a chat item, goods), paying them (Alipay / WeChat prepay)
 * and asking for their state. Orders are answered with their order id as data.
 */
public class OrderAPI extends BaseAPI {

    public OrderAPI(QiWuService service) {
        super(service);
    }

    /** An order for a skill pack for min minutes. */
    public String createOrder(String skillId, String skillTypeId, String min, APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("skillId", skillId);
        body.put("skillTypeId", skillTypeId);
        body.put("min", min);
        return post("/api/v2/sdk/order/skill", body, String.class, callback);
    }

    /** An order for a paid item met in a chat. */
    public String createChatOrder(String workName, String price, String controlId, APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("workName", workName);
        body.put("price", price);
        body.put("controlId", controlId);
        return post("/api/v2/sdk/order/chat", body, String.class, callback);
    }

    /** An order for number goods at the unit price. */
    public String queryOrderId(String goodsId, String goodsName, String goodsType, String price, int number,
                               APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("goodsId", goodsId);
        body.put("goodsName", goodsName);
        body.put("goodsType", goodsType);
        body.put("price", price);
        body.put("number", number);
        return post("/api/v2/sdk/order/goods", body, String.class, callback);
    }

    /** The Alipay payment content (e.g. a QR code text) of an order. */
    public String prepayALi(String orderId, String tradeType, APICallback<String> callback) {
        return prepay("/api/v2/sdk/payment/alipay/prepay", orderId, tradeType, callback);
    }

    /** The WeChat prepay answer of an order as JSON text. */
    public String prepayWX(String orderId, String tradeType, APICallback<String> callback) {
        return prepay("/api/v2/sdk/payment/wxpay/prepay", orderId, tradeType, callback);
    }

    public String confirmPay(String orderId, APICallback<OrderConfirm> callback) {
        return get("/api/v2/sdk/order/confirm", "orderId", orderId, OrderConfirm.class, callback);
    }

    public String queryOrderInfo(String orderId, APICallback<OrderInfo> callback) {
        return get("/api/v2/sdk/order/info", "orderId", orderId, OrderInfo.class, callback);
    }

    public String queryFlowerPrice(String workName, APICallback<Price> callback) {
        return get("/api/v2/sdk/order/flower/price", "workName", workName, Price.class, callback);
    }

    private String prepay(String path, String orderId, String tradeType, APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("orderId", orderId);
        body.put("tradeType", tradeType);
        return post(path, body, String.class, callback);
    }

    private <T> String post(String path, Map<String, Object> body, Class<T> type, APICallback<T> callback) {
        return request("POST", concatRequestURL(path), true, null,
                null, mapToJsonString(body), true, type, callback);
    }

    private <T> String get(String path, String key, String value, Class<T> type, APICallback<T> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return request("GET", concatRequestURL(path), true, null,
                params, null, true, type, callback);
    }
}
