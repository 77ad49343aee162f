package com.pelvotia.lib;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the purchase SDKs. The game buys a product with purchase(productId) after setting the
 * role and server in the other info (PurchaseOtherInfo.RoleId, PurchaseOtherInfo.ServerId).
 */
public class PurchaseSDK extends ISDK {

	protected String mProductId;
	protected String mGameUserId;
	protected String mGameUserServer;

	public void purchase(String productId) {
		mProductId = productId;
		// Both values are null if the role or server was not set in the other info before
		// purchase.
		mGameUserId = getOtherInfo(PurchaseOtherInfo.RoleId);
		mGameUserServer = getOtherInfo(PurchaseOtherInfo.ServerId);
		// The fields are filled first so startPurchase can read them.
		startPurchase();
	}

	public void startPurchase() {
	}

	/**
	 * The order's extra data: the four values joined by commas.
	 */
	protected String getCpOrder(String gameUserId, String gameUserServer, String uid, String channelTag) {
		// Null values appear as "null". No value may contain a comma, or the four fields cannot be
		// told apart. Example: "7","s1","u9","gp" gives "7,s1,u9,gp".
		return gameUserId + "," + gameUserServer + "," + uid + "," + channelTag;
	}

	protected void notifyPurchaseFinish(String orderCode) {
		UnityPlayer.UnitySendMessage(AccountSDK.GameObject, "OnPurchaseFinished", orderCode);
	}
}
