/*
 * Holds the string keys and values that GameAnalysisSDK reads and writes through its inherited
 * setOtherInfo and getOtherInfo store. Role fields, purchase details, download states, timestamps,
 * currency changes and mission data each get a key here. The first four constants are values
 * rather than keys: they are compared against the entry stored under LoginType.
 */
package com.pelvotia.lib;

public class GAOtherInfo
{
	/**
	 * Event-kind values: isLoginAnalysis, isLogoutAnalysis, isRegisterAnalysis and
	 * isLevelUpAnalysis each compare one of these with getLoginType().
	 */
	public static final String Login											= "login";				//登录
	public static final String Logout											= "logout";				//退出
	public static final String Register											= "register";			//注册
	public static final String LevelUp											= "level_up";			//升级
	
	/**
	 * Keys for role data. setAccountId, setAccountName, setLevel, setGameServer, setGameServerName
	 * and setGender write to RoleId, RoleName, RoleLevel, RoleServerId, RoleServerName and
	 * RoleSex. The other role keys are only read by getters in this package.
	 */
	public static final String RoleId 											= "role_id";			//角色ID
	public static final String RoleName 										= "role_name";			//角色名称
	public static final String RoleLevel 										= "role_level";			//角色等级
	public static final String RoleServerId 									= "server_id";			//角色所在的服务器
	public static final String RoleServerName 									= "server_name";		//角色所在的服务器
	public static final String RoleDiamond 										= "diamond";			//角色钻石数
	public static final String RoleGold 										= "gold";				//角色金币数
	public static final String RoleVipExp 										= "vipExp";				//VIP经验值
	public static final String RoleVipLevel 									= "vipLevel";			//VIP等级
	public static final String RoleJob 											= "job";				//角色职业
	public static final String RoleSex 											= "sex";				//性别
	public static final String RoleCurPower										= "curPower";			//角色现在战力
	public static final String RoleGuildName									= "guild";				//公会名称
	
	public static final String OrderUrl 										= "order_url";			//订单地址
	/**
	 * The key is "analysisType", not "login". The value stored under it decides which is*Analysis
	 * check in GameAnalysisSDK returns true.
	 */
	public static final String LoginType 										= "analysisType";		//分析类型
	
	/**
	 * Most of these carry the same strings as GameAnalysisSDK's OrderId, IapId, CurrencyAmount,
	 * VirtualCurrencyAmount, PaymentType and CurrencyType fields, so either name reaches the same
	 * entry.
	 */
	public static final String IAPId 											= "iapId";				//商品ID
	public static final String IAPDescp 										= "iap_descp";			//商品描述
	public static final String IAPOrderId 										= "orderId";			//订单号
	public static final String IAPVirtualCurrencyAmount 						= "virtualCurrencyAmount";  //游戏币
	public static final String IAPCurrencyAmount 								= "currencyAmount";		 	//拉单货币数额
	public static final String IAPCurrencyType 									= "currencyType";			//货币类型（是人民币还是美金等）
	public static final String IAPPaymentType 									= "paymentType";	    	//支付类型 如支付宝支付 信用卡支付 等
	public static final String IAPFirstPayExtra 								= "firstPayExtra";			//如果是第一次付款，则要开馈购买的游戏币数量
	
	/**
	 * Unlike the snake_case keys above, each of these values equals its constant's own name.
	 */
	public static final String DownloadResFail									="DownloadResFail";		//下载失败
	public static final String DownloadResComplete								="DownloadResComplete"; //下载成功
	public static final String DownloadResStart									="DownloadResStart";	//开始下载
	public static final String DownloadResState									="DownloadResState";	//下载状态
	
	/**
	 * Time entries are held as strings like every other entry; getCreateTime reads CreateTime back
	 * unparsed.
	 */
	public static final String CreateTime										="create_time";			//角色创建时间
	public static final String LoginTime										="loginTime";			//登录时候的时间	
	public static final String LogoutTime										="logoutTime";			//退出时候的时间
	public static final String LevelUpTime										="levelUpTime";			//升级时的时间

	/**
	 * Keys for one change of in-game currency: the amount, the reason, and an action id with its
	 * description.
	 */
	public static final String GameCoinChangeNum								="ChangeNum";			//游戏货币变化数值
	public static final String GameCoinChangeType								="ChangeType";			//游戏货币变化原因
	public static final String GameCoinActionID									="ActionID";				//游戏货币变化动作信息
	public static final String GameCoinActionIDDes								="ActionIDDes";			//游戏货币变化动作描述

	/**
	 * The stored strings are used exactly as written, so a lookup with any other spelling finds a
	 * different entry.
	 */
	public static final String MissionId										="MissionId";			//任务ID
	public static final String MissionType										="MissionType";			//完成任务类型
	public static final String MisstionCostTime									="MisstionCostTime";	//完成任务花费时间
	public static final String MisstionStatus									="MisstionStatu";		//任务完成信息
	public static final String MisstionStar										="MisstionStar";		//任务完成星级
}
