/*
 * Base for the SDK's server responses: a numeric result code and a description, parsed from and
 * written to JSON, where a result of exactly 1 counts as success. Subclasses override toJson and
 * fromJson and call these versions first.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultEntity extends BaseEntity{

    private int result;

    private String desc;

    public ResultEntity() {
        super();
    }

    public ResultEntity(int result,String desc) {
        this.result =  result;
        this.desc = desc;
    }

    public ResultEntity(String jsonStr) {

        try {
            // Malformed text is caught and printed, leaving result at 0, so isSuccess() reports
            // false and the constructor does not throw.
            fromJson(new JSONObject(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ResultEntity(JSONObject jsonObj) {
        super();
        fromJson(jsonObj);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result)
                    .put("desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void fromJson(JSONObject json) {
        if (CommonUtil.isNotEmpty(json)){

            // optInt yields 0 for a missing or non-numeric value, which isSuccess() treats as
            // failure.
            this.result = json.optInt("result");
            this.desc = json.optString("desc");

        }

    }

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess(){

        return getResult() == 1;
    }

}
