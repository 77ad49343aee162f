/*
 * Keeps one shared instance holding SDK configuration (app id, sign key, channel, logging and
 * report flags, user agent) next to the current player and event context: server, account, role,
 * mission and action values, all held as strings. DeviceHelper.buildParams reads these through
 * getInstance for every report string, and SdkLog reads isDebug before each log line. clear()
 * swaps in a fresh instance, so the player and event values and the login time go back to their
 * defaults while the configuration values are copied across.
 */
package com.norbetro.analysis.session;

import com.norbetro.analysis.support.ValueChecker;

public class SdkSettings {
	private static final String TAG = SdkSettings.class.getSimpleName();
	private static String pendingValue = "";
	private int mAppId;
	private String mSignKey;
	private String mChannel;
	private String mServerId;
	private String mServerName;
	private String mAccountId;
	private String mRoleId;
	private String mRoleName;
	private String mRoleLevel;
	private String mVipLevel;
	private String mVipExp;
	private String mRoleDiamond;
	private String mLoginType;
	//  Mission
	private String mMissionId;
	private String mMissionType;
	private String mMissionResult;
	private String mMissionStar;
	private String mMissionCostTime;
	//  Action
	private String mActionId;
	private String mActionName;
	private String mChangeCount;
	private String mChangeType;
	private String mRoleCoin;
	private String mRolePower;
	private String mRoleSex;
	private String mRoleJob;
	
	private boolean mInitialized = false;
	private boolean mEnabled = false;
	/**
	 * Milliseconds since the epoch, since buildParams subtracts it from System.currentTimeMillis
	 * and divides by 1000 for online_time; left at 0, online_time becomes the number of seconds
	 * since the epoch.
	 */
	private long mLoginTime = 0;
	private boolean mPaused = false;
	private String mLastMessage = "";
	private String mUserAgent = "";
	private boolean mReportEnabled = false;
	/**
	 * Starts true, so SdkLog prints through Log until someone calls setDebug(false); clear() keeps
	 * the current value.
	 */
	private boolean mDebug = true;
	private boolean mLogEnabled = false;
	private boolean mAutoSend = false;
	private boolean mReadyToSend = false;

	private static SdkSettings instance;
	
	/**
	 * Lazily creates the singleton on first use; clear() replaces it.
	 */
	public static SdkSettings getInstance() {
		if (ValueChecker.isNull(instance)) {
			instance = new SdkSettings();
		}
		return instance;
	}
	
	/**
	 * Rebuilds the singleton: seven configuration values are read from the old instance, which is
	 * then dropped, and written into a new one, so every role, mission, action and login-time
	 * field returns to its default. Holders of the old reference keep seeing the old values.
	 */
	public static void clear() {
		// Values used when no instance existed yet; debug ends up false here, unlike the true that
		// a new instance starts with.
		int appId = 0;
		String signKey = null;
		String channel = "";
		boolean reportEnabled = false;
		boolean debug = false;
		boolean enableLog = false;
		String userAgent = "";

		if (instance != null) {
			appId = instance.getAppId();
			signKey = instance.getSignKey();
			channel = instance.getChannel();
			reportEnabled = instance.isReportEnabled();
			debug = instance.isDebug();
			enableLog = instance.isLogEnabled();
			userAgent = instance.getUserAgent();
		}

		// Dropping the reference first makes the first getInstance call below create a new object,
		// which the later calls then reuse.
		instance = null;

		getInstance().setAppId(appId);
		getInstance().setSignKey(signKey);
		getInstance().setChannel(channel);
		// Auto-send is not carried over; it is always false after clear.
		getInstance().setAutoSend(false);
		getInstance().setReportEnabled(reportEnabled);
		getInstance().setLogEnabled(enableLog);
		getInstance().setDebug(debug);
		getInstance().setUserAgent(userAgent);
	}
	
	public boolean isDebug() {
		return mDebug;
	}

	public String getRoleId() {
		return mRoleId;
	}

	public String getRoleName() {
		return mRoleName;
	}

	public String getServerId() {
		return mServerId;
	}

	public String getServerName() {
		return mServerName;
	}

	public int getAppId() {
		return mAppId;
	}

	/**
	 * Sent as app_id in every report; clear() keeps it.
	 */
	public void setAppId(int mAppId) {
		this.mAppId = mAppId;
	}

	public void setLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}

	/**
	 * buildParams concatenates this key with the timestamp before digesting it for the sign
	 * parameter; a null key is concatenated as the text null.
	 */
	public void setSignKey(String mSignKey) {
		this.mSignKey = mSignKey;
	}

	public void setLogEnabled(boolean mLogEnabled) {
		this.mLogEnabled = mLogEnabled;
	}

	public String getSignKey() {
		return mSignKey;
	}

	public void setAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}

	public void setAutoSend(boolean mAutoSend) {
		this.mAutoSend = mAutoSend;
	}

	public String getAccountId() {
		return mAccountId;
	}

	/**
	 * Stored as given, without the ChannelChecker.isValidChannel test.
	 */
	public void setChannel(String mChannel) {
		this.mChannel = mChannel;
	}

	public void setReportEnabled(boolean mReportEnabled) {
		this.mReportEnabled = mReportEnabled;
	}

	public void setUserAgent(String mUserAgent) {
		this.mUserAgent = mUserAgent;
	}

	public void setDebug(boolean mDebug) {
		this.mDebug = mDebug;
	}

	public boolean isLogEnabled() {
		return mLogEnabled;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setRoleLevel(String mRoleLevel) {
		this.mRoleLevel = mRoleLevel;
	}

	public String getUserAgent() {
		return mUserAgent;
	}

	public void setVipLevel(String mVipLevel) {
		this.mVipLevel = mVipLevel;
	}

	public void setVipExp(String mVipExp) {
		this.mVipExp = mVipExp;
	}

	public boolean isReportEnabled() {
		return mReportEnabled;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	public void setLoginType(String mLoginType) {
		this.mLoginType = mLoginType;
	}

	public String getVipLevel() {
		return mVipLevel;
	}

	/**
	 * Mission and action values stay set across reports until replaced or until clear();
	 * buildParams sends whatever is stored.
	 */
	public void setMissionId(String mMissionId) {
		this.mMissionId = mMissionId;
	}

	public String getVipExp() {
		return mVipExp;
	}

	public void setMissionType(String mMissionType) {
		this.mMissionType = mMissionType;
	}

	public String getLoginType() {
		return mLoginType;
	}

	public void setMissionResult(String mMissionResult) {
		this.mMissionResult = mMissionResult;
	}

	public String getMissionId() {
		return mMissionId;
	}

	public void setMissionStar(String mMissionStar) {
		this.mMissionStar = mMissionStar;
	}

	public String getMissionType() {
		return mMissionType;
	}

	public void setMissionCostTime(String mMissionCostTime) {
		this.mMissionCostTime = mMissionCostTime;
	}

	public String getMissionResult() {
		return mMissionResult;
	}

	public void setActionId(String mActionId) {
		this.mActionId = mActionId;
	}

	public String getMissionStar() {
		return mMissionStar;
	}

	public void setActionName(String mActionName) {
		this.mActionName = mActionName;
	}

	public String getMissionCostTime() {
		return mMissionCostTime;
	}

	public void setChangeCount(String mChangeCount) {
		this.mChangeCount = mChangeCount;
	}

	public String getActionId() {
		return mActionId;
	}

	public void setChangeType(String mChangeType) {
		this.mChangeType = mChangeType;
	}

	public String getActionName() {
		return mActionName;
	}

	public void setRoleDiamond(String mRoleDiamond) {
		this.mRoleDiamond = mRoleDiamond;
	}

	public String getChangeCount() {
		return mChangeCount;
	}

	public void setRoleCoin(String mRoleCoin) {
		this.mRoleCoin = mRoleCoin;
	}

	public String getChangeType() {
		return mChangeType;
	}

	public void setRolePower(String mRolePower) {
		this.mRolePower = mRolePower;
	}

	public String getRoleDiamond() {
		return mRoleDiamond;
	}

	/**
	 * buildParams sends 0 when this, the job or either VIP value is null; the other role, mission
	 * and action values go out empty when null.
	 */
	public void setRoleSex(String mRoleSex) {
		this.mRoleSex = mRoleSex;
	}

	public String getRoleCoin() {
		return mRoleCoin;
	}

	public void setRoleJob(String mRoleJob) {
		this.mRoleJob = mRoleJob;
	}

	public String getRolePower() {
		return mRolePower;
	}

	public void setRoleId(String mRoleId) {
		this.mRoleId = mRoleId;
	}

	public String getRoleSex() {
		return mRoleSex;
	}

	public void setRoleName(String mRoleName) {
		this.mRoleName = mRoleName;
	}

	public String getRoleJob() {
		return mRoleJob;
	}

	public void setServerId(String mServerId) {
		this.mServerId = mServerId;
	}

	public long getLoginTime() {
		return mLoginTime;
	}

	public void setServerName(String mServerName) {
		this.mServerName = mServerName;
	}
}
