/*
 * Turns chat server messages into ChatMsgBean objects and those beans into lists of PayBean
 * purchase options. getChatMsgBean parses the JSON text and reads payment details from one of two
 * nested objects, chosen by responseType. getPayBeanList asks WatchAPI for price info on the keys
 * of the bean's skillPrice map. When that map is missing or empty, it builds a single option from
 * the bean's own price.
 */
package com.renberia.watch.utils;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.google.gson.Gson;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.bean.PriceInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgUtils {
    /**
     * Never returns null. A parse failure is printed and the bean comes back with whatever was set
     * before it: invalid JSON gives an empty bean, and a message without a data object gives a
     * bean holding only msg.
     */
    public static ChatMsgBean getChatMsgBean(String message) {
        ChatMsgBean bean = new ChatMsgBean();
        try {
            JSONObject jSONObject = new JSONObject(message);
            bean.setMsg(jSONObject.optString("msg"));
            JSONObject dataObj = jSONObject.optJSONObject("data");
            bean.setShowedWorkName(dataObj.optString("showedWorkName"));
            bean.setPageStatus(dataObj.optInt("pageStatus"));
            bean.setResponseType(dataObj.optInt("responseType"));
            bean.setSearchResultType(dataObj.optString("search_result_type"));
            // This second data object, nested inside the first, carries the fields specific to the
            // response. When it is absent, only the outer fields above are set.
            JSONObject obj = dataObj.optJSONObject("data");
            if (obj != null) {
                bean.setNoCancelText(obj.optBoolean("noCancelText"));
                // responseType 100091 reads skillPayData and reuses skillTypeId as the shown work
                // name, overwriting the value read above.
                if (bean.getResponseType() == 100091) {
                    JSONObject skillPayDataObj = obj.optJSONObject("skillPayData");
                    if (skillPayDataObj != null) {
                        bean.setSkillTypeId(skillPayDataObj.optString("skillTypeId"));
                        bean.setSkillId(skillPayDataObj.optString("skillId"));
                        bean.setShowedWorkName(bean.getSkillTypeId());
                        bean.setSkillPackName(skillPayDataObj.optString("skillPackName"));
                        // skillPrice is itself a JSON string, parsed with Gson into a Map whose
                        // keys getPayBeanList later sends.
                        bean.setSkillPrice(new Gson().fromJson(skillPayDataObj.optString("skillPrice"), Map.class));
                    }
                } else if (bean.getResponseType() == 10009) {
                    JSONObject skillPayDataObj = obj.optJSONObject("controlNodePay");
                    if (skillPayDataObj != null) {
                        bean.setPrice(skillPayDataObj.optDouble("price"));
                        bean.setControlId(skillPayDataObj.optString("controlId"));
                        bean.setDescription(skillPayDataObj.optString("description"));
                        bean.setMsg(skillPayDataObj.optString("description"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Calls back exactly once with a list that may be empty. On the request path the call comes
     * from the API callback, and on the fallback path it comes before this method returns.
     */
    public static void getPayBeanList(ChatMsgBean bean, Consumer<List<PayBean>> callback) {
        Map<String, String> map = bean.getSkillPrice();
        List<PayBean> mList = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            StringBuilder buider = new StringBuilder();
            // Keys are joined with a trailing comma, so keys a and b give "a,b,". The map's values
            // are never read here.
            for (Map.Entry entry : map.entrySet()) {
                buider.append(entry.getKey());
                buider.append(",");
            }
            QiWuService.getInstance()
                    .getRequestAPI(WatchAPI.class)
                    .queryPriceInfo(buider.toString(), new APICallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            List<PriceInfoBean> priceList = JsonConverter.fromJsonArray(response, PriceInfoBean.class);
                            for (int i = 0; i < priceList.size(); i++) {
                                PriceInfoBean priceInfo = priceList.get(i);
                                PayBean skillBean = new PayBean();
                                skillBean.setMin(priceInfo.getCardTime());
                                skillBean.setPrice(String.valueOf(priceInfo.getPrice()));
                                skillBean.setTitle(priceInfo.getCardName());
                                skillBean.setOriginalPrice(priceInfo.getOriginalPrice());
                                skillBean.setResponseType(bean.getResponseType());
                                skillBean.setWorkName(bean.getShowedWorkName());
                                mList.add(skillBean);
                            }
                            callback.accept(mList);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // On error the empty list is passed, so the caller still gets its
                            // single callback.
                            callback.accept(mList);
                        }
                    });
        } else {
            // With no skillPrice map, there is one option using the bean's own price and a fixed
            // title.
            PayBean skillBean = new PayBean();
            skillBean.setPrice(String.valueOf(bean.getPrice()));
            skillBean.setTitle("立即购买");
            skillBean.setResponseType(bean.getResponseType());
            skillBean.setWorkName(bean.getShowedWorkName());
            mList.add(skillBean);
            callback.accept(mList);
        }

    }

    /**
     * Builds a card-length label where 60 units make an hour and 24 hours a day. 60 gives "60分钟卡",
     * 90 gives "1小时30分卡", 1440 stays in hours as "24小时0分卡", and 1500 gives "1天1小时卡".
     */
    private static String formatSeconds(int time) {
        String timeStr = time + "分钟卡";
        int hour = 0;
        if (time > 60) {
            hour = time / 60;
            timeStr = hour + "小时" + time % 60 + "分卡";
            if (hour > 24) {
                int remainHour = hour % 24;
                int day = hour / 24;
                timeStr = remainHour == 0 ? day + "天卡" : day + "天" + remainHour + "小时卡";
            }
        }
        return timeStr;
    }
}
