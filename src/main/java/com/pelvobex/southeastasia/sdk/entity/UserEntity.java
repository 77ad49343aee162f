/*
 * Carries a user's account record (ids, login token, profile, login type, update flags, linked
 * third-party ids and device identifiers) between JSON and Java fields, on top of the result code
 * kept by ResultEntity. fromJson and toJson must use the same key names, which differ from the
 * field names: avatarUrl is stored as "avatarurl" and flagUpdatePassword as "flag_updatepassword".
 * Setters let callers replace single fields after parsing before the object is serialized again.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity extends ResultEntity{

    private String uid;

    private String usercode;

    private String userdesc;

    private String token;

    private String nickname;


    private String avatarUrl;
    private String loginKey;

    private String loginType;

    private String verify;

    private String clearPasswordFlg;

    /**
     * Numeric field read with optLong, so a missing "updatetime" key gives 0.
     */
    private long updateTime;

    private String isDelete;

    private String isAutoAssign;
    private String password;
    private String flagUpdatePassword;
    private String flagUpdateEmail;
    /**
     * Exposed as getUserType() and stored under "type"; optInt gives 0 when the key is missing.
     */
    private int type;
    private String facebookId;
    private String googleId;
    private String androidId;
    private String serialNumber;
    public UserEntity() {
        super();
    }

    /**
     * Invalid JSON text is caught and printed before any field is read, leaving strings null and
     * numbers 0.
     */
    public UserEntity(String jsonStr) {

        try {
            fromJson(new JSONObject(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public UserEntity(JSONObject jsonObj) {
        super();
        fromJson(jsonObj);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {

            // Each key here must match the one read in fromJson exactly, including spellings such
            // as "fabebook_id", or a saved and reloaded user loses that field.
            json.put("uid", uid)
                    .put("usercode", usercode)
                    .put("userdesc", userdesc)
                    .put("token", token)

                    .put("nickname", nickname)
                    .put("avatarurl", avatarUrl)
					.put("loginkey", loginKey)
					.put("logintype", loginType)
					.put("clearPasswordFlg", clearPasswordFlg)
					.put("verify", verify)
					.put("updatetime", updateTime)
					.put("isdelete", isDelete)
					.put("isAutoAssign", isAutoAssign)
					.put("password", password)
                    .put("flag_updatepassword", flagUpdatePassword)
                    .put("flag_updateemail", flagUpdateEmail)
                    .put("type", type)
                    .put("fabebook_id", facebookId)
                    .put("google_id", googleId)
                    .put("android_id", androidId)
                    .put("serial_number", serialNumber)
            ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserdesc(String userdesc) {
        this.userdesc = userdesc;
    }

    @Override
    public void fromJson(JSONObject json) {
        // After the parent reads the result code and description, every user field is overwritten;
        // missing string keys become empty strings, not null, so calling fromJson again discards
        // values set earlier through the setters.
        super.fromJson(json);
        if (CommonUtil.isNotEmpty(json)){
            this.uid = json.optString("uid");
            this.usercode = json.optString("usercode");
            this.userdesc = json.optString("userdesc");
            this.token = json.optString("token");
            this.nickname = json.optString("nickname");
			this.avatarUrl = json.optString("avatarurl");
			this.loginKey = json.optString("loginkey");
			this.loginType = json.optString("logintype");
			this.clearPasswordFlg = json.optString("clearPasswordFlg");
			
			this.verify = json.optString("verify");
			this.updateTime = json.optLong("updatetime");
			this.isDelete = json.optString("isdelete");
			this.isAutoAssign = json.optString("isAutoAssign");
			this.password = json.optString("password");
            this.flagUpdatePassword = json.optString("flag_updatepassword");
            this.flagUpdateEmail = json.optString("flag_updateemail");
            this.type = json.optInt("type");
            this.facebookId = json.optString("fabebook_id");
            this.googleId = json.optString("google_id");
            this.androidId = json.optString("android_id");
            this.serialNumber = json.optString("serial_number");

        }
    }


    public String getUid() {
        return uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserdesc() {
        return userdesc;
    }

    public void setNickname(String nickName) {
        this.nickname = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setClearPasswordFlg(String clearPasswordFlg) {
        this.clearPasswordFlg = clearPasswordFlg;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    /**
     * Same test as ResultEntity.isSuccess(): only a result code of exactly 1 counts as success.
     */
    @Override
    public boolean isSuccess(){

        return getResult() == 1;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setIsAutoAssign(String isAutoAssign) {
        this.isAutoAssign = isAutoAssign;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setFlagUpdatePassword(String flag_updatePassword) {
        this.flagUpdatePassword = flag_updatePassword;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setFlagUpdateEmail(String flag_updateEmail) {
        this.flagUpdateEmail = flag_updateEmail;
    }

    public String getClearPasswordFlg() {
        return clearPasswordFlg;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getPassword() {
        return password;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIsAutoAssign() {
        return isAutoAssign;
    }

    public String getFlagUpdatePassword() {
        return flagUpdatePassword;
    }

    public String getFlagUpdateEmail() {
        return flagUpdateEmail;
    }

    public int getUserType() {
        return type;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString(){
        // The full JSON form includes the token and password, so both appear wherever this object
        // is printed or logged.
        return toJson().toString();
    }
}
