/*
 * Keeps NorbetroKeyData in step with the game's lifecycle and analysis events. The SDK is set up
 * at most once per mIsInit cycle through initTrackData, from onCreate and again at the start of
 * each commit, and doLogout clears the flag so the next commit sets it up again. Before each
 * commit and mission trace, updateUserInfo turns the role's string fields into numbers and sends a
 * full user record, so the event that follows carries fresh user data. setChannelName only affects
 * InitSDK calls made after it.
 */
package com.lib.sdk.key_data;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.GameAnalysisSDK;
import com.pelvotia.lib.SDKCenter;
import com.norbetro.analysis.sdk.NorbetroKeyData;

/**
 * Sends login, register, logout, mission and user data events to NorbetroKeyData, setting it up
 * lazily on first use.
 */
public class KeyData extends GameAnalysisSDK {

    /**
     * True once InitSDK has been called; doLogout resets it so the next initTrackData call runs
     * again.
     */
    private boolean mIsInit = false;
    protected String mChannelName ;

    @Override
    public void onCreate(Bundle savedInstanceState,Activity act) {
        initTrackData();

    };

    @Override
    public void onDestroy(Activity act) {
        // Destroying the activity reports a logout and clears mIsInit.
        doLogout();
    };

    @Override
    public void onRestart(Activity act) {
        // A restart is reported as a fresh login event.
        NorbetroKeyData.userLoginEvent(act);
    };

    @Override
    public void traceMissionId(String missionId) {
        updateUserInfo();
        // User info is refreshed first; the mission is sent with fixed values beside the id.
        NorbetroKeyData.missionInfo(getGameActivity(),missionId,"Main1",1,1,-1);
    };

    @Override
    public void commitInMainThread(){
        // Init runs here too, so a commit after doLogout sets the SDK up again before any event is
        // sent.
        initTrackData();
        updateUserInfo();
        if( isLoginAnalysis()){
            NorbetroKeyData.userLoginEvent(getGameActivity());
        } else if( isRegisterAnalysis()){
            NorbetroKeyData.useRegEvent(getGameActivity());
        } else  if(isLogoutAnalysis()){
            NorbetroKeyData.userLogoutEvent(getGameActivity());
        } else if( isLevelUpAnalysis()){

        }
    }

    /**
     * Each numeric field defaults to 0 when empty or unparsable; a parse failure only prints the
     * stack trace and keeps 0. Example: role level "12" gives 12, "" gives 0, "12a" gives 0.
     */
    private void updateUserInfo(){
        // 0 = unspecified, 1 = male, 2 = female
        int sex = 0;
        if( isNoSex()){
            sex = 0;
        }
        // The checks are not exclusive and later ones win, so if both male and female report true,
        // female (2) is sent.
        if( isMale()){
            sex = 1;
        }
        if( isFemale()){
            sex = 2;
        }



        String role_rank = getRoleLevel();
        int  role_rank_ = 0;
        try{
            if( !TextUtils.isEmpty(role_rank) ){
                role_rank_ = Integer.parseInt(role_rank);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        String role_power = getRoleCurPower();
        // Power, diamond and gold are parsed as long, so a value such as "3000000000", above
        // Integer.MAX_VALUE, still parses.
        long  role_power_ = 0;
        try{
            if( !TextUtils.isEmpty(role_power) ){
                role_power_ = Long.parseLong(role_power);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String vipLevel = getRoleVipLevel();
        int vipLevel_ = 0;
        try{
            if( !TextUtils.isEmpty(vipLevel) ){
                vipLevel_ = Integer.parseInt(vipLevel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String vipExp = getRoleVipExp();
        int vipExp_ = 0;
        try{
            if( !TextUtils.isEmpty(vipExp) ){
                vipExp_ = Integer.parseInt(vipExp);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        String diamondStr = getRoleDiamond();
        long diamond = 0;
        try{
            if( !TextUtils.isEmpty(diamondStr) ){
                diamond = Long.parseLong(diamondStr);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        String gold = getRoleGold();
        long  gold_ = 0;
        try{
            if( !TextUtils.isEmpty(gold) ){
                gold_ = Long.parseLong(gold);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        String job = getRoleJob();
        // A null or empty job is sent as an empty string.
        if (TextUtils.isEmpty(job)){
            job = "";
        }

        AccountSDK accDK = SDKCenter.account();
        String accountId = accDK.getAccountId();
        // With no account id, the role id takes its place, so the first two arguments of
        // setUserInfo carry the same value.
        if (TextUtils.isEmpty(accountId)){
            accountId = getRoleId();
        }

        NorbetroKeyData.setUserInfo(accountId,getRoleId(),getRoleName(),sex,job,role_rank_,vipLevel_,vipExp_,getRoleServerId(),getRoleServerName(),diamond,gold_,role_power_);
    }

    @Override
    public void commitPurchaseOk(Bundle bundle ){
        NorbetroKeyData.getChannel();
    }

    @Override
    public void doLogout() {
        Activity activity = getGameActivity();
        NorbetroKeyData.userLogoutEvent(activity);
        // Clearing the flag makes the next commit call InitSDK again.
        mIsInit = false;
    }


    private void initTrackData(){
        if (!mIsInit) {
            Activity activity = getGameActivity();
            // m_appId must hold a decimal integer; otherwise parseInt throws NumberFormatException
            // and mIsInit stays false.
            NorbetroKeyData.InitSDK(activity, Integer.parseInt(m_appId), m_appKey,mChannelName);
            mIsInit = true;
        }
    }

    public void setChannelName(String name){
        mChannelName=name;
    }

    public void setDebugMode(boolean debug) {
        NorbetroKeyData.setLogShow(debug);
    }
}
