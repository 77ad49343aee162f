/*
 * Base remote-push SDK with no token, a native callback for token changes, and default detection
 * by exact class name.
 */
package com.pelvotia.lib;

public class RemotePushSDK extends ISDK{
	public String getToken()
	{
		// Null means this base class has no token.
		return null;
	}
	
	public static native void didTokenChanged(String token);
	
	@Override
	public boolean isDefault() {
		return this.getClass().getName().equals("com.pelvotia.lib.RemotePushSDK");
	}
}
