/*
 * Holds the order, goods and product identifiers of a payment result, read from and written to
 * JSON under the snake_case keys "order_id", "good_id" and "product_id". It builds on ResultEntity
 * like the other entities: the parent handles the numeric result first, then this class reads
 * "result" and "desc" again as strings and writes them back over the parent's values.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrderEntity extends ResultEntity {


    private String orderId;
    private String goodId;
    private String productId;


    private String result;
    private String description;
    public PaymentOrderEntity() {
        super();
    }

    public PaymentOrderEntity(JSONObject jsonObj) {
        super();
        fromJson(jsonObj);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {

            json.put("desc", description);
            json.put("result", result);
            json.put("good_id", goodId);
            json.put("product_id", productId);
            json.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {

        super.fromJson(json);
        if (CommonUtil.isNotEmpty(json)) {
            this.description = json.optString("desc");
            // Read as text while the parent stores the same key as an int; getStatus() returns
            // this form and getResult() the number.
            this.result = json.optString("result");
            this.goodId = json.optString("good_id");
            this.productId = json.optString("product_id");
            this.orderId = json.optString("order_id");

        }
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getProductId() {
        return productId;
    }


}
