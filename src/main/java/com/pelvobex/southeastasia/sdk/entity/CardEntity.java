/*
 * Converts a card-related server result to and from org.json on top of the numeric result code and
 * text kept by ResultEntity. Both directions call the parent first and then add or replace keys,
 * so this class's string "result" and "desc" values take the place of the parent's in the output.
 * Amount, currency code and description have no getter and are exposed through toJson.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CardEntity extends ResultEntity {


    private String description;
    private String result;

    private String referenceId;
    private String amount;
    private String currencyCode;
    private String virtualCurrencyName;
    private String virtualCurrencyRate;
    private String cardDescUrl;

    public CardEntity() {
        super();
    }

    public CardEntity(JSONObject jsonObj) {
        super();
        fromJson(jsonObj);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {

            // These puts run after super.toJson(), so they overwrite the parent's "desc" and
            // "result" entries, and a null field removes that key from the output.
            json.put("desc", description);
            json.put("result", result);
            json.put("referenceId", referenceId);
            json.put("amount", amount);
            json.put("currencyCode", currencyCode);
            json.put("virtualCurrencyName", virtualCurrencyName);
            json.put("virtualCurrencyRate", virtualCurrencyRate);
            json.put("cardDescUrl", cardDescUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {

        super.fromJson(json);
        if (CommonUtil.isNotEmpty(json)){
            // The parent has already read "desc" and "result"; here they are kept as text, so
            // {"result":1} gives getResult() 1 and getStatus() "1", and a missing key becomes an
            // empty string.
            this.description = json.optString("desc");
            this.result = json.optString("result");

            this.referenceId = json.optString("referenceId");
            this.amount = json.optString("amount");
            this.currencyCode = json.optString("currencyCode");
            this.virtualCurrencyName = json.optString("virtualCurrencyName");
            this.virtualCurrencyRate = json.optString("virtualCurrencyRate");
            this.cardDescUrl = json.optString("cardDescUrl");
        }
    }

    public String getStatus() {
        return result;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getVirtualCurrencyName() {
        return virtualCurrencyName;
    }

    public String getVirtualCurrencyRate() {
        return virtualCurrencyRate;
    }

    public String getCardDescUrl() {
        return cardDescUrl;
    }
}
