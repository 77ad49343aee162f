/*
 * Connects the game's analytics hooks to the TalkingData game analytics library. onCreate starts
 * the library, commitInMainThread reports account events, and the two purchase hooks report a
 * charge request and then its success. The key, account fields and order values come from the base
 * class, while the channel is held here and must be set before onCreate.
 */
package com.lib.sdk.talking_data;

import android.app.Activity;
import android.os.Bundle;

import com.pelvotia.lib.GameAnalysisSDK;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class TalkingData extends GameAnalysisSDK {
	
	/** 渠道 */
	private String channelId;
	
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState, Activity act) {
		// channelId is read at this moment, so a setChannelId call after onCreate does not reach
		// this init call, and if it was never set, null is passed.
		TalkingDataGA.init(getGameActivity(), m_appKey, channelId);
	}
	
	@Override
	public void commitInMainThread() {
		// Only the first matching kind is handled. Login and register send the same fields and
		// differ only in account type, logout sends nothing, and level-up updates only the level.
		if (isLoginAnalysis()) {
			TDGAAccount account = TDGAAccount.setAccount(m_accountId);
			account.setAccountName(m_accountName);
			account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
			account.setLevel(m_level);
			account.setGameServer(m_serverName);
        } else if (isRegisterAnalysis()) {
        	TDGAAccount account = TDGAAccount.setAccount(m_accountId);
			account.setAccountName(m_accountName);
			account.setAccountType(TDGAAccount.AccountType.REGISTERED);
			account.setLevel(m_level);
			account.setGameServer(m_serverName);
        } else if (isLogoutAnalysis()) {
        } else if (isLevelUpAnalysis()) {
        	TDGAAccount account = TDGAAccount.setAccount(m_accountId);
			account.setLevel(m_level);
        }
	}

	@Override
	public void commitStartPurchase(Bundle bundle) {
		// The values are read from the other info under these keys, as Appsflyer does; both amounts
		// are parsed here, so a missing or non-numeric amount throws and no charge request is sent.
		TDGAVirtualCurrency.onChargeRequest(getOtherInfo(OrderId), getOtherInfo(IapId), Double.parseDouble(getOtherInfo(CurrencyAmount)), getOtherInfo(CurrencyType), Double.parseDouble(getOtherInfo(VirtualCurrencyAmount)), getOtherInfo(PaymentType));
	}

	@Override
	public void commitPurchaseOk(Bundle bundle) {
		// The order id is read under the same key as in commitStartPurchase, which pairs this
		// success with its request; the bundle argument is not read.
		TDGAVirtualCurrency.onChargeSuccess(getOtherInfo(OrderId));
	}
	
}
