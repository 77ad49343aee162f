package com.pelvotia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.mivevo.npc.host.Host;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameAnalysisSDKTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void commitsReachEveryAnalysisSdk() {
		host.launch();
		host.guestLogin();
		String uid = SDKCenter.account().getAccountId();

		for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
			GameAnalysisSDK analysis = (GameAnalysisSDK) sdk;
			analysis.setAccountId("5001");
			analysis.setAccountName("Hero");
			analysis.setLevel(10);
			analysis.setGameServer("s1");
			analysis.setGameServerName("Server1");
			analysis.setOtherInfo(GAOtherInfo.RoleVipLevel, "2");
		}
		commit(GAOtherInfo.Login);
		String login = host.nextReport("/analysis/login ");
		assertTrue(login, login.contains("&server_id=s1&server_name=Server1&account_id=" + uid + "&role_id=5001&role_name=Hero&role_level=10&"));
		assertTrue(login, login.contains("&vip_level=2&") && login.contains("&login_type=1&"));
		String user = host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
		assertTrue(user, user.startsWith("game_user ") && user.contains(" appuserid=5001") && user.contains(" appnickname=Hero")
				&& user.contains(" appservercode=s1") && user.contains(" appservername=Server1"));
		assertEquals(TDGAAccount.AccountType.ANONYMOUS, TDGAAccount.ACCOUNTS.get("5001").accountType);

		commit(GAOtherInfo.Register);
		host.nextReport("/analysis/role_reg ");
		AppsFlyerLib.Event registration = AppsFlyerLib.EVENTS.get(0);
		assertEquals("af_complete_registration", registration.name);
		assertEquals(uid, registration.customerUserId);
		assertEquals(TDGAAccount.AccountType.REGISTERED, TDGAAccount.ACCOUNTS.get("5001").accountType);

		for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
			((GameAnalysisSDK) sdk).setLevel(11);
		}
		commit(GAOtherInfo.LevelUp);
		assertEquals("af_level_achieved", AppsFlyerLib.EVENTS.get(1).name);
		assertEquals(11, AppsFlyerLib.EVENTS.get(1).values.get("af_level"));
		assertEquals(11, TDGAAccount.ACCOUNTS.get("5001").level);

		for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
			sdk.setOtherInfo(GAOtherInfo.IAPOrderId, "ord-77");
			sdk.setOtherInfo(GAOtherInfo.IAPId, "gem_100");
			sdk.setOtherInfo(GAOtherInfo.IAPCurrencyAmount, "4.99");
			sdk.setOtherInfo(GAOtherInfo.IAPCurrencyType, "USD");
			sdk.setOtherInfo(GAOtherInfo.IAPVirtualCurrencyAmount, "100");
			sdk.setOtherInfo(GAOtherInfo.IAPPaymentType, "googleplay");
			((GameAnalysisSDK) sdk).trackChargeRequest();
			((GameAnalysisSDK) sdk).traceChargeSuccess();
			((GameAnalysisSDK) sdk).traceMissionComplete("m-3");
		}
		host.pump(100);
		TDGAVirtualCurrency.Charge charge = TDGAVirtualCurrency.CHARGES.get(0);
		assertEquals("ord-77 gem_100 4.99 USD 100.0 googleplay true", charge.orderId + " " + charge.iapId + " " + charge.currencyAmount
				+ " " + charge.currencyType + " " + charge.virtualCurrencyAmount + " " + charge.paymentType + " " + charge.success);
		assertEquals("af_purchase", AppsFlyerLib.EVENTS.get(2).name);
		assertEquals("4.99", AppsFlyerLib.EVENTS.get(2).values.get("af_revenue"));
		assertEquals("USD", AppsFlyerLib.EVENTS.get(2).values.get("af_currency"));
		String mission = host.nextReport("/analysis/mission ");
		assertTrue(mission, mission.contains("&mission_id=m-3&mission_type=Main1&mission_result=1&"));

		commit(GAOtherInfo.Logout);
		String logout = host.nextReport("/analysis/login ");
		assertTrue(logout, logout.contains("&account_id=" + uid + "&") && logout.contains("&login_type=2&"));

		// events an analysis SDK of the game tracks reach its handler with their data
		final StringBuilder tracked = new StringBuilder();
		GameAnalysisSDK own = new GameAnalysisSDK() {
			@Override
			public void handleMessage(Message msg) {
				tracked.append(msg.what + " " + msg.getData().getString("event") + " " + msg.getData().getString("label")
						+ " " + msg.getData().get("parameter") + ";");
			}
		};
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("tab", "gems");
		own.trackEventInGLThread("open");
		own.trackEventLabelInGLThread("open", "shop");
		own.trackEventLabelParameterInGLThread("open", "shop", parameter);
		host.pump(100);
		assertEquals("1 open null null;2 open shop null;3 open shop {tab=gems};", tracked.toString());
	}

	private void commit(String kind) {
		for (ISDK sdk : SDKCenter.gameAnalysis().values()) {
			sdk.setOtherInfo(GAOtherInfo.LoginType, kind);
			((GameAnalysisSDK) sdk).commit();
		}
		host.pump(100);
	}

}
