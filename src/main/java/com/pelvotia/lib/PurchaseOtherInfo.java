/*
 * Key names for extra purchase details, kept as shared strings so that code writing a value and
 * code reading it use the same text.
 */
package com.pelvotia.lib;

public class PurchaseOtherInfo {
	
	public static String OrderUrl = "orderUrl";
	/**
	 * The key text is used as written, even where it differs from the field name, so readers must
	 * use exactly this text.
	 */
	public static String VirtualCurrencyType = "virtualCurrenyUnit";
    public static String CurrencyType = "currenyUnit";

    public static String FirstCurrency = "firstCurrency";
	public static String ServerId = "serverId";
	public static String ServerName = "serverName";
	public static String RoleId = "roleId";
	public static String RoleName = "roleName";
	public static String RoleLv = "roleLv";
	public static String Price = "price";
	public static String Token = "token";

}
