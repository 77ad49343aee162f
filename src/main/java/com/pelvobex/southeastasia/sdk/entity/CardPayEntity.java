/*
 * Carries a card payment result (order id, price, currency, item name, status, description and its
 * link) and maps it to and from org.json, on top of the fields ResultEntity handles.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值实体
 *
 */
public class CardPayEntity extends ResultEntity {

    // 介绍
    private String desc;
    // 充值状态
    private String result;
    // 订单号
    private String orderId;
    // 价格
    private String price;
    // 币种
    private String currency;
    // 充值商品名字
    private String goodName;
    // 充值描述链接
    private String cardDescUrl;

    public String getCurrency() {
        return currency;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);

        if (CommonUtil.isNotEmpty(jsonObject)) {

            // optString turns missing keys into empty strings; if CommonUtil.isNotEmpty rejects
            // the object, the fields keep their earlier values.
            desc = jsonObject.optString("desc");
            result = jsonObject.optString("result");

            orderId = jsonObject.optString("orderId");

            price = jsonObject.optString("price");

            currency = jsonObject.optString("currency");

            goodName = jsonObject.optString("goodName");

            cardDescUrl = jsonObject.optString("cardDescUrl");

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // org.json drops a key whose value is put as null, so fields that were never set are
            // left out of the output.
            jsonObject.put("desc", desc);
            jsonObject.put("result", result);

            jsonObject.put("orderId", orderId);

            jsonObject.put("price", price);

            jsonObject.put("currency", currency);

            jsonObject.put("goodName", goodName);

            jsonObject.put("cardDescUrl", cardDescUrl);

        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
