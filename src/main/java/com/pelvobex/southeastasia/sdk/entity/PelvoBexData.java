/*
 * Holds SDK state shared across the process in one lazily created instance: app info, display
 * flags, player and server details, and the logged-in UserEntity. It also keeps the list of
 * accounts saved on the device. Reads merge the list file in the private folder with a copy on
 * mounted external storage, keyed by uid with the newest update time winning, and writes go
 * through saveUserListToStorage back to the private folder. The last logged-in user and
 * per-usercode entries are kept apart in PrefsHelper preferences, encoded with StringCodec. A
 * stored account is overwritten only by a copy with a newer update time, so callers such as
 * deleteAccount and the update methods stamp the current time before saving.
 */
package com.pelvobex.southeastasia.sdk.entity;

import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.FileUtil;
import com.pelvobex.southeastasia.sdk.util.PrefsHelper;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.StringCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class PelvoBexData {

    private static final String TAG = PelvoBexData.class.getSimpleName();
    /**
     * The single shared instance; clearInstance replaces it, so a reference held across a clear
     * still points to the discarded object.
     */
    private static PelvoBexData sInstance;
    /**
     * Static, so the package name is shared by every instance and survives clearInstance, unlike
     * the instance fields.
     */
    private static String package_name = "";
    // 游戏开发者信息
    private PelvoBexInfo appinfo;
    private int screen_orientation = 1;
    // 是否调试模式
    private boolean isDebug = false;
    // 登录用户本地数据
    private UserEntity loginUserEntity;

    // channelid
    private String channelID = "";
    // 角色ID
    private String playerId;
    // 角色级别
    private String playGrade;
    // 角色名字
    private String playerName;
    // 角色游戏区ID
    private String servId;
    // 角色游戏区名字
    private String servName;
    // 扩展数据
    private String payExpandData;
    // 游戏更新污点开关
    private boolean isUpdateMenuing = false;
    // 是否读渠道
    private boolean isReadChannel = false;

    /**
     * 是否屏蔽登录前-切换帐号按钮
     */
    private boolean isHiddenSwitchAccount = false;

    /**
     * 是否隐藏log框check
     */
    private boolean isShowLog = false;

    /**
     *
     * 是否显示APPFAME的LOGO，默认值为false，即不显示
     */
    private boolean isShowLogoButon = false;

    /**
     *
     * 是否显示浮标按钮，浮标即充值和用户中心按钮。
     */
    private boolean isShowBuoy = false;

    /**
     * 是否显示游戏登录对话框
     */
    private boolean isShowWelcome = false;
    /**
     * 是否显示欢迎登录的提示
     */
    private boolean isCanShowWelcomeToast = false;

    /**
     * 是否显示facebook登录
     */
    private boolean isShowFaceBookLogin = false;

    /**
     * 是否正在登录中
     */
    private boolean isLoginShow = false;

    /**
     * 是否正在显示用户中心
     */
    private boolean isUserCenterShow = false;

    // 客服时间
    private long kefuTime = 1464146650;

    public PelvoBexData() {
    }

    public static void clearInstance() {
        // getInstance runs before the null check, so if no instance existed one is created here,
        // and its null app info is what gets carried over.
        PelvoBexInfo info = getInstance().getAppinfo();

        boolean isHiddenSwitchAccount = false;
        boolean isShowLog = false;
        boolean isShowLogoButon = false;
        boolean isShowWelcome = false;
        boolean isShowBuoy = false;

        // Only the app info and these five display flags survive; the login entity, player and
        // server data, channel, debug flag and every other field fall back to their defaults on
        // the new instance.
        if (sInstance != null) {
            isHiddenSwitchAccount = sInstance.isHiddenSwitchAccount();
            isShowLog = sInstance.isShowLog();
            isShowLogoButon = sInstance.isShowLogoButon();
            isShowWelcome = sInstance.isShowWelcome();
            isShowBuoy = sInstance.isShowBuoy();
        }

        // Dropping the reference makes the next getInstance build a fresh object, which the saved
        // values are then copied onto.
        sInstance = null;

        getInstance().setAppinfo(info);
        getInstance().setCanShowWelcomeToast(false);
        getInstance().setHiddenSwitchAccount(isHiddenSwitchAccount);
        getInstance().setShowLogoButon(isShowLogoButon);
        getInstance().setShowLog(isShowLog);
        getInstance().setLoginJSONResultEntity(null);
        getInstance().setShowWelcome(isShowWelcome);
        getInstance().setShowBuoy(isShowBuoy);
    }

    /**
     * Creates the instance on first call and returns the same one until clearInstance drops it.
     */
    public static PelvoBexData getInstance() {
        if (CommonUtil.isNull(sInstance)) {
            sInstance = new PelvoBexData();
        }
        return sInstance;
    }

    /**
     * 获取所有保存在手机上的用户信息
     *
     * @return
     */
    private ArrayList<UserEntity> getUserInfoListForStorage() {
        // Merges both list files into one list with at most one entry per uid; the entries come
        // from a HashMap, so the returned order is unspecified and callers that need an order must
        // sort it.
        ArrayList<UserEntity> userInfoList = new ArrayList<>();
        HashMap<String, UserEntity> map = new HashMap<>();

        String privateDir = FileUtil.getPrivateDirPath();
        String localPrivateFilePath = privateDir.concat("pelvobex_ul");
        ArrayList<UserEntity> privatelist = getUserInfoListForStorage(localPrivateFilePath);
        // The private file is merged first, so when both copies of an account carry the same
        // update time the private one is kept, since synUserInfoList replaces only on a strictly
        // newer time.
        synUserInfoList(map, privatelist);

        // The external copy is read only while storage is mounted; any save deletes or empties
        // that file.
        if (FileUtil.isSdCardMounted()) {
            String sdcardPath = FileUtil.getSdCardPath();
            String sdcardDir = sdcardPath.concat(PathConfig.filesPath);
            String localFilePath = sdcardDir.concat("pelvobex_ul");

            ArrayList<UserEntity> sdcardlist = getUserInfoListForStorage(localFilePath);
            synUserInfoList(map, sdcardlist);
        }

        for (UserEntity model : map.values()) {
            userInfoList.add(model);
        }

        return userInfoList;
    }

    /**
     * 获取手机上的用户信息
     *
     * @return
     */
    private ArrayList<UserEntity> getUserInfoListForStorage(String localFilePath) {
        ArrayList<UserEntity> userInfoList = new ArrayList<>();
        // The file text is decoded with StringCodec.decodeSafe before parsing; if the result is
        // empty the list is empty, and a JSON failure is logged while the entries read before it
        // are kept.
        String str = FileUtil.readFile(localFilePath);
        str = StringCodec.decodeSafe(str);
        if (CommonUtil.isNotEmpty(str)) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                if (CommonUtil.isNotNull(jsonArray) && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserEntity userInfo = new UserEntity(jsonArray.getJSONObject(i));
                        userInfoList.add(userInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfoList;
    }

    /**
     * 判断是否包含相同的帐号，有包含的话需要进行替换
     *
     * @param privateUserInfoList
     * @param userInfo
     *
     * @return
     */
    private boolean isContainUserAndUpdate(ArrayList<UserEntity> privateUserInfoList, UserEntity userInfo) {
        // Returns true as soon as an entry with the same uid exists, even when the incoming copy
        // is not newer, so the caller never appends a second entry for that uid.
        boolean ret = false;
        if (CommonUtil.isNotEmpty(privateUserInfoList)) {
            for (int i = 0; i < privateUserInfoList.size(); i++) {
                UserEntity _userInfo = privateUserInfoList.get(i);
                if (_userInfo.getUid().equals(userInfo.getUid())) {
                    ret = true;
                    // Fields are copied onto the stored entry only for a strictly newer update
                    // time; e.g. stored 100 and incoming 100 leaves the stored values unchanged,
                    // while incoming 101 overwrites them, delete mark included.
                    if (userInfo.getUpdateTime() > _userInfo.getUpdateTime()) {
                        _userInfo.setUsercode(userInfo.getUsercode());
                        _userInfo.setAvatarUrl(userInfo.getAvatarUrl());
                        _userInfo.setLoginType(userInfo.getLoginType());
                        _userInfo.setNickname(userInfo.getNickname());
                        _userInfo.setToken(userInfo.getToken());
                        _userInfo.setUserdesc(userInfo.getUserdesc());
                        _userInfo.setClearPasswordFlg(userInfo.getClearPasswordFlg());
                        _userInfo.setUpdateTime(userInfo.getUpdateTime());
                        _userInfo.setIsDelete(userInfo.getIsDelete());
                        _userInfo.setIsAutoAssign(userInfo.getIsAutoAssign());
                        _userInfo.setPassword(userInfo.getPassword());

                        _userInfo.setFlagUpdatePassword(userInfo.getFlagUpdatePassword());
                        _userInfo.setFlagUpdateEmail(userInfo.getFlagUpdateEmail());
                    }
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 删除被删除的帐号
     *
     * @param userInfoList
     */
    private void removeDeleteUserList(ArrayList<UserEntity> userInfoList) {
        // Entries marked "1" are collected first and removed afterwards, so the list is not
        // changed while it is being indexed.
        ArrayList<UserEntity> removeList = new ArrayList<>();
        if (CommonUtil.isNotEmpty(userInfoList)) {
            for (int i = 0; i < userInfoList.size(); i++) {
                UserEntity userInfo = userInfoList.get(i);
                if ("1".equals(userInfo.getIsDelete())) {
                    removeList.add(userInfo);
                }
            }
            if (removeList.size() > 0) {
                // Works on the caller's list in place; the files are not touched.
                userInfoList.removeAll(removeList);
            }
        }
    }

    /**
     * 保存多个帐号
     *
     * @param userInfoList            多个帐号信息列表
     * @param isIgnoreRemoveUserFileds 是否忽略删除用户信息标记
     */
    private void saveUserListToStorage(ArrayList<UserEntity> userInfoList, boolean isIgnoreRemoveUserFileds) {
        // With the flag set, a deleted entry is left out of the file only if it is not
        // auto-assigned and neither its email flag nor its password flag is "0"; other deleted
        // entries stay in the file with their mark.
        if (isIgnoreRemoveUserFileds) {
            if (CommonUtil.isNotEmpty(userInfoList)) {
                ArrayList<UserEntity> newUserInfoList = new ArrayList<>();
                for (int i = 0; i < userInfoList.size(); i++) {
                    UserEntity userInfo = userInfoList.get(i);
                    if ("1".equals(userInfo.getIsDelete()) && !"1".equals(userInfo.getIsAutoAssign())
                            && !"0".equals(userInfo.getFlagUpdateEmail()) && !"0".equals(userInfo.getFlagUpdatePassword())) {
                        newUserInfoList.add(userInfo);
                    }
                }
                if (CommonUtil.isNotEmpty(newUserInfoList)) {
                    // The filtered entries are removed from the caller's list itself, so the
                    // caller sees them gone too.
                    userInfoList.removeAll(newUserInfoList);
                }
            }
        }

        try {
            // Filtering runs first, so a list emptied by it takes the branch that blanks the
            // files.
            if (CommonUtil.isNotEmpty(userInfoList)) {
                String localDir = FileUtil.getPrivateDirPath();
                // The list is stored as its toString text encoded with StringCodec.encodeSafe,
                // which getUserInfoListForStorage reads back through decodeSafe and a JSON array
                // parse.
                String str = StringCodec.encodeSafe(userInfoList.toString());
                FileUtil.saveFile(str, localDir, "pelvobex_ul");

                if (FileUtil.isSdCardMounted()) {
                    String sdcardDir = FileUtil.getSdCardPath();
                    sdcardDir = sdcardDir.concat(PathConfig.filesPath);
                    // the list holds passwords and tokens: it is kept in the private folder only,
                    // and a copy in shared storage, which other apps can read, is removed
                    new File(sdcardDir.concat("pelvobex_ul")).delete();
                }
            } else {

                // An empty list writes empty content to the private file and, when storage is
                // mounted, to the external one, so later reads find no accounts.
                FileUtil.saveFile("", FileUtil.getPrivateDirPath(), "pelvobex_ul");
                if (FileUtil.isSdCardMounted()) {
                    FileUtil.saveFile("", FileUtil.getSdCardPath().concat(
                            PathConfig.filesPath), "pelvobex_ul");
                }
            }
        } catch (Exception e) {
            // Any failure while saving is only logged; callers have already changed their
            // in-memory entities by then.
            e.printStackTrace();
        }
    }

    /**
     * 同步用户参数
     *
     * @param map
     * @param userInfoList
     */
    private void synUserInfoList(HashMap<String, UserEntity> map, ArrayList<UserEntity> userInfoList) {
        // Keeps one UserEntity per uid and replaces it only with a strictly newer update time;
        // e.g. uid "7" seen at 100 then 150 keeps 150, and seen at 150 then 100 also keeps 150.
        if (CommonUtil.isNotEmpty(userInfoList)) {
            for (int i = 0; i < userInfoList.size(); i++) {
                UserEntity userInfo = userInfoList.get(i);
                String lastUid = userInfo.getUid();
                // 存在之前
                if (map.containsKey(lastUid)) {
                    UserEntity listuserinfo = map.get(lastUid);
                    // 如果最近更新的，更新map里的用户信息
                    if (userInfo.getUpdateTime() > listuserinfo.getUpdateTime()) {
                        map.put(lastUid, userInfo);
                    }
                } else {
                    // 不存在直接保存
                    map.put(lastUid, userInfo);
                }
            }
        }

    }

    /**
     * 登录成功
     *
     * @return
     */
    public boolean LoginSuccess(UserEntity loginJSON) {
        // The return value tells whether someone was already logged in before this call, so it is
        // captured before the new entity is set.
        boolean isLogined = isLogined();

        // Clears any delete mark and stamps the current time, so this copy wins when it is later
        // merged into the account list.
        loginJSON.setIsDelete("0");
        loginJSON.setUpdateTime(new Date().getTime());
        setLoginJSONResultEntity(loginJSON);
        // Only the in-memory session and the last-login preference are written; the account list
        // file is not updated, unlike in saveUserLoginInfoForLoginedSuccess.
        saveLastLoginedUserInfo(loginJSON);

        return isLogined;
    }

    /**
     * 清除最后登录用户信息
     */
    public void clearLastLoginUserInfo() {
        // Stores an empty string instead of removing the key; the in-memory session is left as it
        // is.
        PrefsHelper.getInstance("pelvobex_pfrfile_user_config")
                .put("PELVOBEX_KEY_LASTLOGINEDUSERINFO", "");
    }

    /**
     * 清空登陆信息
     */
    public void clearLoginInfo() {
        // Only the in-memory session is dropped; the last-login preference and the saved account
        // list are kept.
        this.loginUserEntity = null;
    }

    /**
     * 删除帐号
     */
    public void deleteAccount(UserEntity userInfo) {
        // Soft delete on the caller's own object: the new time lets isContainUserAndUpdate copy
        // the "1" mark onto the stored entry, and saving with the flag true then drops that entry
        // from the file when its other flags qualify.
        userInfo.setIsDelete("1");
        userInfo.setUpdateTime(new Date().getTime());
        updateUserInfoToStorage(userInfo, true);
    }

    /**
     * 获取AndroidID
     *
     * @return
     */
    public String getAndroidId() {
        String androidid = "";
        // A null field maps to "", and "" is also returned when nobody is logged in; the getters
        // for login key, login type, nickname, serial number, token, description, uid, usercode
        // and the two social ids follow the same rule.
        if (CommonUtil.isNotNull(loginUserEntity)) {
            androidid = loginUserEntity.getAndroidId();
            if (androidid == null) {
                androidid = "";
            }
        }
        return androidid;
    }

    /**
     * 游戏用户信息
     *
     * @return
     */
    public PelvoBexUserInfo getPelvoBexUserInfo() {
        // Returns null when nobody is logged in; otherwise each call builds a new object from the
        // values the session holds at that moment.
        PelvoBexUserInfo pelvoBexUserInfo = null;
        if (CommonUtil.isNotNull(loginUserEntity)) {
            pelvoBexUserInfo = new PelvoBexUserInfo(loginUserEntity.getUid(),
                    loginUserEntity.getToken(), loginUserEntity.getNickname(), loginUserEntity.getAvatarUrl(),
                    loginUserEntity.getLoginType(), loginUserEntity.getUserType());
        }
        return pelvoBexUserInfo;
    }

    /**
     * 获取APPID
     *
     * @return
     */
    public int getAppId() {
        // appinfo must have been set through setAppinfo first, since it is dereferenced without a
        // null check; the id is returned when CommonUtil.isNotEmpty accepts it, else 0.
        if (CommonUtil.isNotEmpty(Integer.valueOf(appinfo.getAppId()))) {
            return appinfo.getAppId();
        }
        return 0;
    }

    /**
     * 获取APPKEY
     *
     * @return
     */
    public String getAppKey() {
        // Same precondition on appinfo; a key that CommonUtil.isNotEmpty rejects comes back as "".
        if (CommonUtil.isNotEmpty(appinfo.getAppKey())) {
            return appinfo.getAppKey();
        }
        return "";
    }

    public PelvoBexInfo getAppinfo() {
        return appinfo;
    }

    public String getChannelID() {
        return channelID;
    }

    /**
     * 获取FacebookID
     *
     * @return
     */
    public String getFBid() {
        String fbid = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            fbid = loginUserEntity.getFacebookId();
            if (fbid == null) {
                fbid = "";
            }
        }
        return fbid;
    }

    /**
     * 获取GoogleID
     *
     * @return
     */
    public String getGGid() {
        String ggid = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            ggid = loginUserEntity.getGoogleId();
            if (ggid == null) {
                ggid = "";
            }
        }
        return ggid;
    }

    public long getKefuTime() {
        return kefuTime;
    }

    /**
     * 获取最后登录FBID
     */
    public String getLastFBid() {
        String fbid = "";
        // Prefers the live session and falls back to the last-login preference, returning "" when
        // neither exists; unlike getFBid, a null id is returned as null.
        if (CommonUtil.isNotNull(loginUserEntity)) {
            fbid = loginUserEntity.getFacebookId();
        } else {
            UserEntity userEntity = getLastLoginedUserInfo();
            if (CommonUtil.isNotNull(userEntity)) {
                fbid = userEntity.getFacebookId();
            }
        }
        return fbid;
    }

    /**
     * 获取最后一次登陆的用户信息
     */
    public UserEntity getLastLoginedUserInfo() {
        UserEntity userInfo = null;
        // Reads the encoded last-login text from preferences and decodes it; an empty result gives
        // null, otherwise a UserEntity parsed from that text.
        String str = PrefsHelper.getInstance(
                "pelvobex_pfrfile_user_config").get(
                "PELVOBEX_KEY_LASTLOGINEDUSERINFO");
        str = StringCodec.decodeSafe(str);
        if (CommonUtil.isNotEmpty(str)) {
            userInfo = new UserEntity(str);
        }
        return userInfo;
    }

    /**
     * 获取最后一次Token
     */
    public String getLastToken() {
        String token = "";
        // Uses the same order as getLastFBid, as does getLastUserId: the live session first, then
        // the stored last-login user, else "".
        if (CommonUtil.isNotNull(loginUserEntity)) {
            token = loginUserEntity.getToken();
        } else {
            UserEntity userEntity = getLastLoginedUserInfo();
            if (CommonUtil.isNotNull(userEntity)) {
                token = userEntity.getToken();
            }
        }
        return token;
    }

    /**
     * 获取最后登录用户ID
     */
    public String getLastUserId() {
        String uid = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            uid = loginUserEntity.getUid();
        } else {
            UserEntity userEntity = getLastLoginedUserInfo();
            if (CommonUtil.isNotNull(userEntity)) {
                uid = userEntity.getUid();
            }
        }
        return uid;
    }

    public UserEntity getLocalUserInfo(String userId) {
        // Searches the merged list without dropping deleted entries, so an account marked deleted
        // is still found; the first uid match is returned, or null if there is none.
        ArrayList<UserEntity> userInfoList = getUserInfoListForStorage();
        if (CommonUtil.isNotEmpty(userInfoList)) {
            for (int i = 0; i < userInfoList.size(); i++) {
                UserEntity userInfo = userInfoList.get(i);
                if (userInfo.getUid().equals(userId)) {
                    return userInfo;
                }
            }
        }
        return null;
    }

    /**
     * 获取登录的json结果
     *
     * @return
     */
    public UserEntity getLoginJSONResultEntity() {
        return loginUserEntity;
    }

    /**
     * 获取LoginKey
     *
     * @return
     */
    public String getLoginKey() {
        String login_key = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            login_key = loginUserEntity.getLoginKey();
            if (login_key == null) {
                login_key = "";
            }
        }
        return login_key;
    }

    /**
     * 获取LoginType
     *
     * @return
     */
    public String getLoginType() {
        String logintype = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            logintype = loginUserEntity.getLoginType();
            if (logintype == null) {
                logintype = "";
            }
        }
        return logintype;
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public String getNickName() {
        String nickname = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            nickname = loginUserEntity.getNickname();
            if (nickname == null) {
                nickname = "";
            }
        }
        return nickname;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPayExpandData() {
        // A value that CommonUtil.isNotEmpty rejects comes back as "", here and in the other
        // player and server getters.
        if (CommonUtil.isNotEmpty(payExpandData)) {
            return payExpandData;
        }
        return "";
    }

    public String getPlayGrade() {
        if (CommonUtil.isNotEmpty(playGrade)) {
            return playGrade;
        }
        return "";
    }

    public String getPlayerId() {
        if (CommonUtil.isNotEmpty(playerId)) {
            return playerId;
        }
        return "";
    }

    public String getPlayerName() {
        if (CommonUtil.isNotEmpty(playerName)) {
            return playerName;
        }
        return "";
    }

    /**
     * 获取SerialNumber
     *
     * @return
     */
    public String getSerialNumber() {
        String serialnumber = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            serialnumber = loginUserEntity.getSerialNumber();
            if (serialnumber == null) {
                serialnumber = "";
            }
        }
        return serialnumber;
    }

    public String getServId() {
        if (CommonUtil.isNotEmpty(servId)) {
            return servId;
        }
        return "";
    }

    public String getServName() {
        if (CommonUtil.isNotEmpty(servName)) {
            return servName;
        }
        return "";
    }

    /**
     * 获取TOKEN
     *
     * @return
     */
    public String getToken() {
        String token = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            token = loginUserEntity.getToken();
            if (token == null) {
                token = "";
            }
        }
        return token;
    }

    /**
     * 获取登录类型
     *
     * @return
     */
    public int getType() {
        // Returns 0 when nobody is logged in.
        if (CommonUtil.isNotNull(loginUserEntity)) {
            return loginUserEntity.getUserType();
        }
        return 0;
    }

    /**
     * 获取个人描述
     *
     * @return
     */
    public String getUserDesc() {
        String userdesc = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            userdesc = loginUserEntity.getUserdesc();
            if (userdesc == null) {
                userdesc = "";
            }
        }
        return userdesc;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUserId() {
        String uid = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            uid = loginUserEntity.getUid();
            if (uid == null) {
                uid = "";
            }
        }
        return uid;
    }

    /**
     * 获取用户信息
     *
     * @param usercode
     */
    public UserEntity getUserInfo(String usercode) {
        UserEntity userInfo = null;
        // The key is "PELVOBEX_KEY_USERINFO" followed by the usercode, the same key saveUserInfo
        // writes; usercode must not be null, since String.concat throws NullPointerException on
        // null.
        String str = PrefsHelper.getInstance("pelvobex_pfrfile_user_config").get(
                "PELVOBEX_KEY_USERINFO".concat(usercode));
        str = StringCodec.decodeSafe(str);
        if (CommonUtil.isNotEmpty(str)) {
            userInfo = new UserEntity(str);
        }
        return userInfo;
    }

    public ArrayList<UserEntity> getUserInfoList() {
        // The merged list, including accounts found only on external storage, is written back to
        // the private file before filtering, and that save also removes the external copy. Deleted
        // entries are then dropped from the returned list only, and their marks stay in the file
        // because the save passed false.
        ArrayList<UserEntity> userInfoList = getUserInfoListForStorage();
        saveUserListToStorage(userInfoList, false);
        removeDeleteUserList(userInfoList);
        return userInfoList;
    }

    public ArrayList<UserEntity> getUserInfoListOrderForUpdateTime() {
        // UpdateTimeComparator puts the newest accounts first.
        ArrayList<UserEntity> userInfoList = getUserInfoList();
        if (CommonUtil.isNotEmpty(userInfoList)) {
            UpdateTimeComparator timeComparator = new UpdateTimeComparator();
            Collections.sort(userInfoList, timeComparator);
        }
        return userInfoList;
    }

    /**
     * 获取usercode
     *
     * @return
     */
    public String getUsercode() {
        String usercode = "";
        if (CommonUtil.isNotNull(loginUserEntity)) {
            usercode = loginUserEntity.getUsercode();
            if (usercode == null) {
                usercode = "";
            }
        }
        return usercode;
    }

    public boolean hasLoginedUserList() {
        boolean result = false;
        // Checks for any saved account that is not deleted, without writing anything back, unlike
        // getUserInfoList.
        ArrayList<UserEntity> userInfoList = getUserInfoListForStorage();
        removeDeleteUserList(userInfoList);
        if (CommonUtil.isNotEmpty(userInfoList)) {
            result = true;
        }
        return result;
    }

    /**
     * @return the isCanShowWelcomeToast
     */
    public boolean isCanShowWelcomeToast() {
        return isCanShowWelcomeToast;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isHiddenSwitchAccount() {
        return isHiddenSwitchAccount;
    }

    /**
     * @return the isLoginShow
     */
    public boolean isLoginShow() {
        return isLoginShow;
    }

    public boolean isLogined() {
        // Being logged in only means a session entity is held in memory.
        return CommonUtil.isNotNull(loginUserEntity);
    }

    public boolean isReadChannel() {
        return isReadChannel;
    }

    public boolean isShowBuoy() {
        return isShowBuoy;
    }

    public boolean isShowFaceBookLogin() {
        return isShowFaceBookLogin;
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    public boolean isShowLogoButon() {
        return isShowLogoButon;
    }

    public boolean isShowWelcome() {
        return isShowWelcome;
    }

    /**
     * 获取更新污点开关
     *
     * @return
     */
    public boolean isUpdateMenuing() {
        return isUpdateMenuing;
    }

    /**
     * @return the isUserCenterShow
     */
    public boolean isUserCenterShow() {
        return isUserCenterShow;
    }

    /**
     * 保存最后一次登录用户信息
     *
     * @param loginJSONResultEntity
     */
    public void saveLastLoginedUserInfo(UserEntity loginJSONResultEntity) {
        String str;
        // A null entity stores the encoded empty string, which clears the last login.
        if (CommonUtil.isNull(loginJSONResultEntity)) {
            str = "";
        } else {
            str = loginJSONResultEntity.toString();
        }
        PrefsHelper.getInstance("pelvobex_pfrfile_user_config")
                .put("PELVOBEX_KEY_LASTLOGINEDUSERINFO", StringCodec.encodeSafe(str));
    }

    public void saveUserInfo(UserEntity loginJSON, String usercode) {
        String str;
        if (CommonUtil.isNull(loginJSON)) {
            str = "";
        } else {
            // Stored under a key built from the usercode, separate from the account list file; a
            // null entity follows the same rule as in saveLastLoginedUserInfo.
            str = loginJSON.toString();
        }
        PrefsHelper.getInstance("pelvobex_pfrfile_user_config").put("PELVOBEX_KEY_USERINFO".concat(usercode), StringCodec.encodeSafe(str));
    }

    /**
     * 登录成功后保存返回值以及最后一次登录信息
     */
    public boolean saveUserLoginInfoForLoginedSuccess(UserEntity loginJSON) {
        // Same steps as LoginSuccess, plus merging the entity into the saved account list; since
        // its time was just set, its fields overwrite an older stored copy with the same uid.
        boolean isLogined = isLogined();

        loginJSON.setIsDelete("0");
        loginJSON.setUpdateTime(new Date().getTime());
        setLoginJSONResultEntity(loginJSON);
        saveLastLoginedUserInfo(loginJSON);

        updateUserInfoToStorage(loginJSON, false);

        return isLogined;
    }

    public boolean saveUserLoginInfoForLoginedSuccessAndRemoveLastUserList(UserEntity loginJSON) {
        // Saves the login like saveUserLoginInfoForLoginedSuccess, then deleteAccount marks this
        // same object deleted and saves it with the flag set, so the in-memory session entity also
        // ends with the delete mark "1".
        boolean isLogined = isLogined();

        loginJSON.setIsDelete("0");
        loginJSON.setUpdateTime(new Date().getTime());

        setLoginJSONResultEntity(loginJSON);

        saveLastLoginedUserInfo(loginJSON);

        updateUserInfoToStorage(loginJSON, false);
        deleteAccount(loginJSON);
        return isLogined;
    }

    /**
     * 设置AndroidID
     *
     * @param androidid
     */
    public void setAndroidId(String androidid) {
        // Changes only the in-memory session and does nothing when nobody is logged in; the value
        // reaches storage only through a later save. setFBid, setGGid and setSerialNumber behave
        // the same way.
        if (CommonUtil.isNotNull(loginUserEntity)) {
            loginUserEntity.setAndroidId(androidid);
        }
    }

    public void setAppinfo(PelvoBexInfo appinfo) {
        this.appinfo = appinfo;
    }

    /**
     * @param isCanShowWelcomeToast the isCanShowWelcomeToast to set
     */
    public void setCanShowWelcomeToast(boolean isCanShowWelcomeToast) {
        this.isCanShowWelcomeToast = isCanShowWelcomeToast;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 设置FacebookID
     *
     * @param fbid
     */
    public void setFBid(String fbid) {
        if (CommonUtil.isNotNull(loginUserEntity)) {
            loginUserEntity.setFacebookId(fbid);
        }
    }

    /**
     * 设置GoogleID
     *
     * @param ggid
     */
    public void setGGid(String ggid) {
        if (CommonUtil.isNotNull(loginUserEntity)) {
            loginUserEntity.setGoogleId(ggid);
        }
    }

    /**
     * 设置是否屏蔽登录前-显示切换帐号按钮
     */
    public void setHiddenSwitchAccount(boolean isHiddenSwitchAccount) {
        this.isHiddenSwitchAccount = isHiddenSwitchAccount;
    }

    public void setKefuTime(long kefuTime) {
        this.kefuTime = kefuTime;
    }

    public void setLoginJSONResultEntity(UserEntity loginJSONResultEntity) {
        // Stores the caller's object by reference without saving it, so the setters in this class
        // later change that same object in place.
        this.loginUserEntity = loginJSONResultEntity;
    }

    /**
     * @param isLoginShow the isLoginShow to set
     */
    public void setLoginShow(boolean isLoginShow) {
        this.isLoginShow = isLoginShow;
    }

    public void setPackage_name(String packageName) {
        // Writes the static field, so the value is shared by every instance and kept across
        // clearInstance.
        package_name = packageName;
    }

    public void setPayExpandData(String extra) {
        this.payExpandData = extra;
    }

    public void setPlayGrade(String level) {
        this.playGrade = level;
    }

    public void setPlayerId(String userId) {
        this.playerId = userId;
    }

    public void setPlayerName(String userName) {
        this.playerName = userName;
    }

    public void setReadChannel(boolean isReadChannel) {
        this.isReadChannel = isReadChannel;
    }

    public void setScreen_orientation(int screen_orientation) {
        this.screen_orientation = screen_orientation;
    }

    /**
     * 设置SerialNumber
     *
     * @param serialnumber
     */
    public void setSerialNumber(String serialnumber) {
        if (CommonUtil.isNotNull(loginUserEntity)) {
            loginUserEntity.setSerialNumber(serialnumber);
        }
    }

    public void setServId(String serverId) {
        this.servId = serverId;
    }

    public void setServName(String serverName) {
        this.servName = serverName;
    }

    public void setShowBuoy(boolean isShowBuoy) {
        this.isShowBuoy = isShowBuoy;
    }

    public void setShowFaceBookLogin(boolean isShowFaceBookLogin) {
        this.isShowFaceBookLogin = isShowFaceBookLogin;
    }

    public void setShowLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
    }

    public void setShowLogoButon(boolean isShowLogoButon) {
        this.isShowLogoButon = isShowLogoButon;
    }

    public void setShowWelcome(boolean isShowWelcome) {
        this.isShowWelcome = isShowWelcome;
    }

    public void setUpdateMenuing(boolean isUpdateMenuing) {
        this.isUpdateMenuing = isUpdateMenuing;
    }

    /**
     * @param isUserCenterShow the isUserCenterShow to set
     */
    public void setUserCenterShow(boolean isUserCenterShow) {
        this.isUserCenterShow = isUserCenterShow;
    }

    /**
     * 修改第三方帐号登陆的昵称
     *
     * @param nikename
     */
    public void updateAccountNickname(String nikename) {
        // The update time is bumped so the merge in updateUserInfoToStorage takes the new nickname
        // over the stored one.
        UserEntity userEntity = getLoginJSONResultEntity();
        if (CommonUtil.isNotNull(userEntity)) {
            userEntity.setNickname(nikename);
            userEntity.setUpdateTime(new Date().getTime());
            saveLastLoginedUserInfo(userEntity);
            updateUserInfoToStorage(userEntity, false);
        }
    }

    public void updateUserEmail(String usercode) {
        // The session entity and the last-login copy read back from preferences are separate
        // objects, so each is changed on its own; the last-login copy keeps its old update time.
        // Setting auto-assign to "0" and the email flag to "1" lets a later deleteAccount drop
        // this entry from the file, as long as its password flag is not "0".
        UserEntity userInfo = getLoginJSONResultEntity();
        if (CommonUtil.isNotNull(userInfo)) {
            userInfo.setUsercode(usercode);
            userInfo.setUpdateTime(new Date().getTime());
            userInfo.setIsAutoAssign("0");
            userInfo.setFlagUpdateEmail("1");
        }
        UserEntity lastUserInfo = getLastLoginedUserInfo();

        if (CommonUtil.isNotNull(lastUserInfo)) {
            lastUserInfo.setUsercode(usercode);
            lastUserInfo.setIsAutoAssign("0");
            lastUserInfo.setFlagUpdateEmail("1");
            saveLastLoginedUserInfo(lastUserInfo);
        }

        updateUserInfoToStorage(userInfo, false);
    }

    /**
     * 修改当前用户的登录帐号存储信息
     *
     * @param userInfo
     */
    public void updateUserInfoToStorage(UserEntity userInfo, boolean isIgnoreRemoveUserFileds) {
        // Read, merge, write: the account file is re-read, the entry with the same uid is updated
        // when this copy is newer or the entity is appended when its uid is new, and the whole
        // list is saved.
        ArrayList<UserEntity> userInfoList = getUserInfoListForStorage();
        if (CommonUtil.isNotEmpty(userInfoList)) {
            if (!isContainUserAndUpdate(userInfoList, userInfo)) {
                userInfoList.add(userInfo);
            }
        } else {
            userInfoList.add(userInfo);
        }
        saveUserListToStorage(userInfoList, isIgnoreRemoveUserFileds);
    }

    public void updateUserPassword() {
        // Clears the password and sets the password flag in both the session copy and the
        // last-login copy; the empty password reaches the list only because the new update time
        // makes the merge accept it.
        UserEntity userInfo = getLoginJSONResultEntity();
        if (CommonUtil.isNotNull(userInfo)) {
            userInfo.setUpdateTime(new Date().getTime());
            userInfo.setIsAutoAssign("0");
            userInfo.setPassword("");
            userInfo.setFlagUpdatePassword("1");
        }
        UserEntity lastUserInfo = getLastLoginedUserInfo();

        if (CommonUtil.isNotNull(lastUserInfo)) {
            lastUserInfo.setIsAutoAssign("0");
            lastUserInfo.setPassword("");
            lastUserInfo.setFlagUpdatePassword("1");
            saveLastLoginedUserInfo(lastUserInfo);
        }

        updateUserInfoToStorage(userInfo, false);
    }

    /**
     * Orders accounts by update time, newest first; e.g. times 300, 100, 200 sort to 300, 200,
     * 100, and since Collections.sort is stable, entries with equal times keep their previous
     * order.
     */
    class UpdateTimeComparator implements Comparator {
        public int compareByUpdateTime(UserEntity user1, UserEntity user2) {

            long updatetime1 = user1.getUpdateTime();
            long updatetime2 = user2.getUpdateTime();
            // Returns -1 when the first time is larger, which puts newer entries first; comparing
            // the longs directly avoids the overflow a subtraction cast to int could cause.
            return (updatetime1 == updatetime2 ? 0 : (updatetime1 > updatetime2 ? -1
                    : 1));
        }

        @Override
        public int compare(Object user1, Object user2) {
            // A raw Comparator, so every element must be a UserEntity or the cast throws
            // ClassCastException.
            return compareByUpdateTime((UserEntity) user1, (UserEntity) user2);
        }
    }

}
