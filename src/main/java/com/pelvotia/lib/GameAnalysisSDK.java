/*
 * Forwards analytics calls as Android Messages through the inherited sendMessage, then dispatches
 * them in handleMessage by their what code to commit hooks and traceCustomEvent. Those hooks and
 * the two gen*Bundle methods do nothing or return empty bundles here, so a subclass supplies the
 * actual reporting. Player attributes are kept in fields, and most are also copied into the
 * inherited other-info store under GAOtherInfo keys. The getters and the is* checks read them back
 * from that store, not from the fields.
 */
package com.pelvotia.lib;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Subclasses are expected to override the commit hooks, traceCustomEvent, traceMissionId and the
 * gen*Bundle methods.
 */
public class GameAnalysisSDK extends ISDK {

	protected String m_appId; //统计平台的appId
	protected String m_appKey; //统计平台的appkey
	
	protected String m_accountId; //玩家账户ID，用于标识不用玩家
	protected String m_accountName; //玩家名字
	protected String m_accountType;	//帐号类型
	protected String m_server; //服务器
	protected String m_serverName; //服务器名
	protected int m_level = 0; //角色等级 0 未初始化
	protected boolean m_isFemal; //性别 true 女性
	protected int m_age = 0; //年龄 0 未初始化
	
	/**
	 * Message what codes. Each track or trace method posts exactly one of these codes, and
	 * handleMessage picks its branch by the same code.
	 */
	private static final int TrackEventMsg = 1; 
	private static final int TrackEvenLabelMsg = 2;
	private static final int TrackEventLabelParametersMsg = 3;
	private static final int TrackEventCommit = 4;
	private static final int TrackEventChargeRequest = 5;
	private static final int TrackEventChargetSuccess = 6;
	private static final int TrackEventReward = 7;
	private static final int TrackEventGamePurchase = 8;
	private static final int TrackEventGameUse = 9;
	private static final int TrackCustomEvent = 10;
	

	/**
	 * These are static but not final, so any code in the package can reassign them for every
	 * instance.
	 */
	protected static String OrderId = "orderId";
	protected static String IapId = "iapId";
	protected static String CurrencyAmount = "currencyAmount";
	protected static String VirtualCurrencyAmount = "virtualCurrencyAmount";
	protected static String PaymentType = "paymentType";
	protected static String CurrencyType = "currencyType";
	

	
	
	
	@Override
	public boolean isDefault()
	{
		// True only when the runtime class is exactly com.pelvotia.lib.AnalysisSDK; any other subclass,
		// including this base class, reports false.
		return getClass().getName().equals("com.pelvotia.lib.AnalysisSDK");
	}

	@Override
	public void handleMessage(Message msg) {
		// The "event" key is used only for TrackCustomEvent here; messages with no data get an
		// empty Bundle from getData, so event is null.
		super.handleMessage(msg);
		
		// Every branch below reads the same Bundle the sending method attached. An unknown what
		// code falls through with no effect here.
		int what = msg.what;
		Bundle data = msg.getData();
		String event = data.getString("event");
		
		// TrackEventMsg、TrackEvenLabelMsg、TrackEventLabelParametersMsg 在此不做处理
		if (TrackEventCommit == what) 
		{
			commitInMainThread();
		}else if (TrackEventChargeRequest == what)
		{
			commitStartPurchase(data);
		}else if (TrackEventChargetSuccess == what)
		{
			commitPurchaseOk(data);
		}else if (TrackEventReward == what)
		{
			commitReward(data);
		}else if (TrackEventGamePurchase == what)
		{
			commitGamePurchase(data);
		}else if (TrackEventGameUse == what)
		{
			commitGameUse(data);
		}else if (TrackCustomEvent == what)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>)data.get("parameters");
			traceCustomEvent(event, parameters);
		}
	}

	/**
	 * Nothing in this class's handleMessage acts on TrackEventMsg, so the event has effect only if
	 * the superclass or a subclass handles it.
	 */
	protected void trackEventInGLThread(String event) 
	{
		Message msg = new Message();
		msg.what = TrackEventMsg;
		Bundle data = new Bundle();
		data.putString("event", event);
		msg.setData(data);
		sendMessage(msg);
	}
	protected void trackEventLabelInGLThread(String event, String eventLabel) 
	{
		Message msg = new Message();
		msg.what = TrackEvenLabelMsg;
		Bundle data = new Bundle();
		data.putString("event", event);
		data.putString("label", eventLabel);
		msg.setData(data);
		sendMessage(msg);
	}
	protected void trackEventLabelParameterInGLThread(String event, String eventLabel, HashMap<String, String> parameter) 
	{
		Message msg = new Message();
		msg.what = TrackEventLabelParametersMsg;
		Bundle data = new Bundle();
		data.putString("event", event);
		data.putString("label", eventLabel);
		// The map goes under "parameter" (singular), a different key from the "parameters" read in
		// the TrackCustomEvent branch.
		data.putSerializable("parameter", parameter);
		msg.setData(data);
		sendMessage(msg);
	}
	
	/**
	 * The payload comes from genTrackChargeRequestBundle, which is empty unless overridden.
	 * handleMessage hands that bundle to commitStartPurchase.
	 */
	public void trackChargeRequest()
	{
		Message msg = new Message();
		msg.what = TrackEventChargeRequest;
		
		Bundle data = genTrackChargeRequestBundle();
		msg.setData(data);
		sendMessage(msg);
		
	}
	
	/**
	 * Invoked from handleMessage with the event id and map that traceCustomEventlInGLThread
	 * posted.
	 */
	public void traceCustomEvent(String eventId, HashMap<String, String> parameters)
	{
		
	}
	protected void traceCustomEventlInGLThread(String eventId, HashMap<String, String> parameters)
	{
		Message msg = new Message();
		msg.what = TrackCustomEvent;
		Bundle data = new Bundle();
		data.putString("event", eventId);
		data.putSerializable("parameters", parameters);
		msg.setData(data);
		sendMessage(msg);
	}
	public Bundle genTrackChargeRequestBundle()
	{
		return new Bundle();
	}
	
	/**
	 * Same pattern as trackChargeRequest: genTrackChargeSuccessBundle builds the payload, and
	 * handleMessage passes it to commitPurchaseOk.
	 */
	public void traceChargeSuccess()
	{
		Message msg = new Message();
		msg.what = TrackEventChargetSuccess;
		Bundle data = genTrackChargeSuccessBundle();
		msg.setData(data);
		sendMessage(msg);
		
	}
	
	public Bundle genTrackChargeSuccessBundle()
	{
		return new Bundle();
	}
	
	
	/**
	 * 获得奖励游戏币
	 */
	public void trackReward(double virtualCurrencyAmount, String reason)
	{
		Message msg = new Message();
		msg.what = TrackEventReward;
		Bundle data = new Bundle();
		data.putDouble("virtualCurrencyAmount", virtualCurrencyAmount);
		data.putString("reason", reason);
		msg.setData(data);
		sendMessage(msg);
	}
	
	/**
	 * 游戏中购买
	 * @param item
	 * @param itemNum
	 * @param virturalCurrency
	 */
	public void trackGamePurchase(String item, int itemNum, double virturalCurrency)
	{
		Message msg = new Message();
		msg.what = TrackEventGamePurchase;
		Bundle data = new Bundle();
		data.putString("item", item);
		data.putInt("itemNumber", itemNum);
		data.putDouble("virturalCurrency", virturalCurrency);
		msg.setData(data);
		sendMessage(msg);
	}
	
	/**
	 * 游戏中使用道具
	 * @param item
	 * @param itemNumber
	 */
	public void trackGameUse(String item, int itemNumber)
	{
		Message msg = new Message();
		msg.what = TrackEventGameUse;
		Bundle data = new Bundle();
		data.putString("item", item);
		data.putInt("itemNumber", itemNumber);
		msg.setData(data);
		sendMessage(msg);	
	}
	
	
	public void traceMissionId(String missionId) {
		
	}
	
	public void traceMissionComplete(final String missionId) {
		// traceMissionId is called on the UI thread with the mission ID passed here.
		class MissionTrace implements Runnable {
			@Override
			public void run()
			{
				GameAnalysisSDK.this.traceMissionId(missionId);
			}
		}

		MissionTrace p = new MissionTrace();
		// The runnable is posted, so traceMissionId runs after this method returns.
		// getGameActivity() must not be null here.
		getGameActivity().runOnUiThread(p);
	}
	
	
	
	
	/**
	 * 设置帐号ID
	 * @param accountId
	 */
	 public void setAccountId(String accountId)
	 {
		 if (accountId != null)
		 {
			 m_accountId = accountId;
			 setOtherInfo(GAOtherInfo.RoleId, accountId);
		 }
	 }

	/**
	 * Kept only in the field: it is not copied to the other-info store, and nothing in this class
	 * reads it back.
	 */
	public void setAccountType(String accountType)
	{
		if (accountType != null)
		{
			m_accountType = accountType;
		}
	}
	public void setAccountName(String accountName)
	{
		if (accountName != null)
		{
			m_accountName = accountName;
			setOtherInfo(GAOtherInfo.RoleName, accountName);
		}
	}

	
	/**
	 * The level is stored as its decimal string; for example setLevel(12) makes getRoleLevel()
	 * return "12".
	 */
	public void setLevel(int level)
	{
		m_level = level;
		setOtherInfo(GAOtherInfo.RoleLevel, String.valueOf(level));
	}
	
	public void setGameServer(String server)
	{
		if (server != null)
		{
			m_server = server;
			setOtherInfo(GAOtherInfo.RoleServerId, m_server);
		}
	}
	
	public void setGameServerName(String serverName)
	{
		if (serverName != null)
		{
			m_serverName = serverName;
			setOtherInfo(GAOtherInfo.RoleServerName, m_serverName);
		}
	}
	
	/**
	 * Sets the RoleSex entry too ("0" female, "1" male), which isFemale/isMale read.
	 */
	public void setGender(boolean isFemal) //设置角色性别 true = 女
	{
		// Example: setGender(true) stores "0", so isFemale() is true, isMale() is false and
		// isNoSex() is false.
		m_isFemal = isFemal;
		setOtherInfo(GAOtherInfo.RoleSex, isFemal ? "0" : "1");
	}
	
	/**
	 * Age stays in the field only; no getter or store entry exists for it here.
	 */
	public void setAge(int age)
	{
		m_age = age;
	}
	
	
	public void commit()
	{
		HashMap<String, String> hsn = new HashMap<String, String>();
		Set<String> keys = hsn.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext())
		{
			it.next();
		}
		
		// The message carries no bundle; handleMessage routes TrackEventCommit to
		// commitInMainThread.
		Message msg = new Message();
		msg.what = TrackEventCommit;
		sendMessage(msg);
	}

	public void commitInMainThread()
	{
		
	}
	
	/**
	 * These hooks receive the exact bundle each track method attached. Here they all do nothing.
	 */
	public void commitStartPurchase(Bundle bundle)
	{
		
	}
	
	public void commitPurchaseOk(Bundle bundle)
	{
		
	}
	
	public void commitReward(Bundle bundle)
	{
		
	}
	
	public void commitGamePurchase(Bundle bundle)
	{
		
	}
	
	public void commitGameUse(Bundle bundle)
	{
		
	}
	
	/**
	 * The app id and key are only stored here, for subclasses to read.
	 */
	public void setAppId(String appId)
	{
		m_appId = appId;
	}

	public void setAppKey(String appKey)
	{
		m_appKey = appKey;
	}
	
	public void doLogout() {
		
	}

	/**
	 * These getters return whatever the other-info store holds under each key. The fields set by
	 * the setters above are not consulted.
	 */
	public String getRoleId()
	{
		return getOtherInfo(GAOtherInfo.RoleId);
	}
	
	public String getRoleName()
	{
		return getOtherInfo(GAOtherInfo.RoleName);
	}
	
	public String getRoleServerId()
	{
		return getOtherInfo(GAOtherInfo.RoleServerId);
	}
	
	public String getRoleServerName()
	{
		return getOtherInfo(GAOtherInfo.RoleServerName);
	}
	
	public String getRoleLevel()
	{
		return getOtherInfo(GAOtherInfo.RoleLevel);
	}
	
	public String getCreateTime()
	{
		return getOtherInfo(GAOtherInfo.CreateTime);
	}
	
	public String getRoleDiamond()
	{
		return getOtherInfo(GAOtherInfo.RoleDiamond);
	}
	
	public String getRoleGold()
	{
		return getOtherInfo(GAOtherInfo.RoleGold);
	}
	
	public String getRoleVipExp()
	{
		return getOtherInfo(GAOtherInfo.RoleVipExp);
	}
	
	public String getRoleVipLevel()
	{
		return getOtherInfo(GAOtherInfo.RoleVipLevel);
	}
	
	public String getRoleJob()
	{
		return getOtherInfo(GAOtherInfo.RoleJob);
	}
	
	public String getRoleSex()
	{
		return getOtherInfo(GAOtherInfo.RoleSex);
	}
	
	public String getMissionId()
	{
		return getOtherInfo(GAOtherInfo.MissionId);
	}
	
	public String getVirtualCurrencyAmount()
	{
		return getOtherInfo(GAOtherInfo.IAPVirtualCurrencyAmount);
	}
	
	/**
	 * 判断是否为女性角色
	 * @return
	 */
	public boolean isFemale()
	{
		boolean isF = false;
		try
		{
			if (TextUtils.isEmpty(getRoleSex()))
			{
				isF = false;			
			}else
			{
				if (Integer.parseInt(getRoleSex()) == 0)
				{
					isF = true;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isF;
	}

	/**
	 * 判断是否为男性角色
	 * @return
	 */
	public boolean isMale()
	{
		boolean isM = false;
		try
		{
			if (TextUtils.isEmpty(getRoleSex()))
			{
				isM = false;
			}else
			{
				if (Integer.parseInt(getRoleSex()) == 1)
				{
					isM = true;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isM;
	}
	
	/**
	 * 判断性别是否未知
	 * @return
	 */
	public boolean isNoSex()
	{
		// Starts true and turns false only for "0" or "1". An empty entry, a non-numeric one, or
		// another integer such as "2" all count as unknown.
		boolean isN = true;
		try
		{
			if (TextUtils.isEmpty(getRoleSex()))
			{
				isN = true;
			}else
			{
				int t =  Integer.parseInt(getRoleSex());
				if (t == 0 || t == 1)
				{
					isN = false;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return isN;
	}
	
	public String getRoleCurPower()
	{
		return getOtherInfo(GAOtherInfo.RoleCurPower);
	}
	
	public String getLoginType()
	{
		return getOtherInfo(GAOtherInfo.LoginType);
	}
	
	/**
	 * Calling equals on the constant means a missing LoginType entry gives false instead of
	 * throwing.
	 */
	public boolean isLoginAnalysis() {
		return GAOtherInfo.Login.equals(getLoginType());
	}

	public boolean isLogoutAnalysis() {
		return GAOtherInfo.Logout.equals(getLoginType());
	}
	
	public boolean isRegisterAnalysis() {
		return GAOtherInfo.Register.equals(getLoginType());
	}
	
	public boolean isLevelUpAnalysis() {
		return GAOtherInfo.LevelUp.equals(getLoginType());
	}
	
	/**
	 * These three values are literals that appear here and not in GAOtherInfo.
	 */
	public boolean isGuideOver() {
		return "guide_over".equals(getLoginType());
	}
	
	public boolean isDownloadResAnalysis() {
		return "download_res".equals(getLoginType());
	}

	public boolean isLaunchGame() {
		return "launch_game".equals(getLoginType());
	}
}
