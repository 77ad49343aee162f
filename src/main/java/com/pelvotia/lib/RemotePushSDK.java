package com.pelvotia.lib;

public class RemotePushSDK extends ISDK{
	public String getToken()
	{
		return null;
	}
	
	public static native void didTokenChanged(String token);
	
	@Override
	public boolean isDefault() {
		// Compares against PushSDK's name, so for this class and its subclasses it always returns
		// false.
		return this.getClass().getName().equals("com.pelvotia.lib.PushSDK");
	}
}
