/*
 * Base push SDK whose push methods do nothing; it defines push type codes and reports itself as
 * the default only when the class is used without a subclass.
 */
package com.pelvotia.lib;

public class PushSDK extends ISDK{
	
	/**
	 * The types are numbered 1 to 4 by chaining, so inserting one shifts every later value.
	 */
	public static final int PushTypeTimer = 1;
	public static final int PushTypeServerPush = PushTypeTimer + 1;
	public static final int PushTypeOnTime = PushTypeServerPush + 1;
	public static final int PushTypeComeBack = PushTypeOnTime + 1;
	public void localPush(String key, String content, String time, int pushType, int repeatType)
	{
		
	}
	public void cancelPush(String key)
	{
		
	}
	
	
	@Override
	public boolean isDefault() {
		// Compares the exact runtime class name, so any subclass returns false.
		return this.getClass().getName().equals("com.pelvotia.lib.PushSDK");
	}
}
