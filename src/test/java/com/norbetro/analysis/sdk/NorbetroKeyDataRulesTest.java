/*
 * Checks the argument rules of NorbetroKeyData's setUserInfo, missionInfo and costracking, and
 * which endpoint InitSDK chooses for an app id. Each rejected call must log the fixed "parameters
 * ... is unqualified" line naming the bad argument. It must also leave what SdkSettings holds
 * unchanged; the three helpers read that back as one space-separated string. The last test
 * compares the URL of the newest ReportDatabase row after a login event.
 */
package com.norbetro.analysis.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norbetro.analysis.data.api.url.ReleaseUrls;
import com.norbetro.analysis.data.api.url.TestUrls;
import com.norbetro.analysis.session.SdkSettings;
import com.norbetro.analysis.support.ReportDatabase;
import com.norbetro.analysis.support.ReportRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NorbetroKeyDataRulesTest {

	/**
	 * A 101-character string ("%101d" pads 1 with spaces). Its rejections below show 101 is over
	 * the length limit for account id, role name and role job.
	 */
	private static final String LONG = String.format("%101d", 1);

	@Test
	public void setUserInfoRejectsInvalidValuesAndKeepsEarlierInfo() {
		// unset numbers (MIN_VALUE) and a null job become their defaults; a negative currency is allowed
		NorbetroKeyData.setUserInfo("a1", "r1", "Hero", Integer.MIN_VALUE, null, 10, 2, 30, "s1", "Server1", -999999999999999L, 40, Long.MIN_VALUE);
		// Worked form of the first call: sex MIN_VALUE reads back as 0, and the null job reads as
		// empty, so two spaces follow that 0. Power Long.MIN_VALUE reads as 0.
		String kept = "a1 r1 Hero 0  10 2 30 s1 Server1 -999999999999999 40 0";
		assertEquals(kept, user());

		// From here each call puts one invalid value into an otherwise valid set. A rejection must
		// keep the a1/r1 info, not take the a2/r2 values.
		NorbetroKeyData.setUserInfo("", "r2", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("accountId", kept);
		NorbetroKeyData.setUserInfo(LONG, "r2", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("accountId", kept);
		NorbetroKeyData.setUserInfo("a2", "", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("roleId", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", LONG, 1, "mage", 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("roleName", kept);
		// Sex 3 is out of range; 1 is accepted elsewhere and MIN_VALUE counts as unset.
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 3, "mage", 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("roleSex", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, LONG, 11, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("roleJob", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", -1, 3, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("roleLevel", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, -1, 31, "s2", "Server2", 1, 1, 1);
		assertRejected("vipLevel", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, 3, -1, "s2", "Server2", 1, 1, 1);
		assertRejected("vipExp", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, 3, 31, "", "Server2", 1, 1, 1);
		assertRejected("serverId", kept);
		// Currency bounds in numbers: -999999999999999 was kept above, while 10000000000000000 for
		// the first currency and -1000000000000000 for the second are rejected.
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 10000000000000000L, 1, 1);
		assertRejected("firstCurrency", kept);
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 1, -1000000000000000L, 1);
		assertRejected("secondCurrency", kept);
		// Long.MAX_VALUE power is rejected, while Long.MIN_VALUE was taken as unset above.
		NorbetroKeyData.setUserInfo("a2", "r2", "Hero2", 1, "mage", 11, 3, 31, "s2", "Server2", 1, 1, Long.MAX_VALUE);
		assertRejected("fightingPower", kept);
	}

	@Test
	public void missionInfoAndCostrackingCheckTheirArguments() {
		Context context = RuntimeEnvironment.getApplication();
		NorbetroKeyData.setUserInfo("a1", "r1", "Hero", 1, "mage", 10, 2, 30, "s1", "Server1", 300, 40, 5000);

		// Star 0 and cost time -1 are accepted here; -1 stars and a cost time of -2 are rejected
		// below.
		NorbetroKeyData.missionInfo(context, "m1", "Main1", 1, 0, -1);
		String kept = mission();
		assertEquals("m1 Main1 1 0 -1", kept);
		NorbetroKeyData.missionInfo(context, "", "Main2", 2, 3, 5);
		assertRejected("missionId", kept);
		// "Main" and "Side2" both fail the type check, while "Main1" and "Main2" pass.
		NorbetroKeyData.missionInfo(context, "m2", "Main", 2, 3, 5);
		assertRejected("missionType", kept);
		NorbetroKeyData.missionInfo(context, "m2", "Side2", 2, 3, 5);
		assertRejected("missionType", kept);
		NorbetroKeyData.missionInfo(context, "m2", "Main2", 3, 3, 5);
		assertRejected("missionStatu", kept);
		NorbetroKeyData.missionInfo(context, "m2", "Main2", 2, -1, 5);
		assertRejected("missionStar", kept);
		NorbetroKeyData.missionInfo(context, "m2", "Main2", 2, 3, -2);
		assertRejected("missCostTime", kept);

		// Item number 0 and change type 1 are accepted; -1 items and change type 2 are rejected
		// below.
		NorbetroKeyData.costracking(context, "buy", "buy gems", 0, 1);
		kept = cost();
		assertEquals("buy buy gems 0 1", kept);
		NorbetroKeyData.costracking(context, "", "sell gems", 5, 0);
		assertRejected("actionID", kept);
		NorbetroKeyData.costracking(context, "sell", "", 5, 0);
		assertRejected("actionIDDes", kept);
		NorbetroKeyData.costracking(context, "sell", "sell gems", -1, 0);
		assertRejected("itemNumber", kept);
		NorbetroKeyData.costracking(context, "sell", "sell gems", 5, 2);
		assertRejected("changeType", kept);
	}

	@Test
	public void testAppIdsReportToTheTestEndpoints() {
		Context context = RuntimeEnvironment.getApplication();
		// The arrays are read in step: app ids 1000 and 5001 must report to the test login URL,
		// and 1001 to the release one.
		int[] appIds = { 1000, 5001, 1001 };
		boolean[] test = { true, true, false };
		for (int i = 0; i < appIds.length; i++) {
			NorbetroKeyData.InitSDK(context, appIds[i], "key", "any");
			NorbetroKeyData.setUserInfo("a1", "r1", "Hero", 1, "mage", 10, 2, 30, "s1", "Server1", 300, 40, 5000);
			NorbetroKeyData.userLoginEvent(context);
			List<ReportRecord> rows = ReportDatabase.getReports();
			assertEquals("app id " + appIds[i], test[i] ? TestUrls.LOGIN_URL : ReleaseUrls.LOGIN_URL, rows.get(rows.size() - 1).getUrl());
		}
	}

	private static void assertRejected(String param, String kept) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NorbetroKeyData");
		assertEquals(String.format("parameters %s is unqualified, Please check the input.", param), logs.get(logs.size() - 1).msg);
		// Chooses which stored group to read back from the expected string's prefix: "buy" for
		// cost, "m1" for mission, otherwise user info. Expected strings must keep those prefixes.
		String now = kept.startsWith("buy") ? cost() : kept.startsWith("m1") ? mission() : user();
		assertEquals(kept, now);
	}

	private static String user() {
		SdkSettings s = SdkSettings.getInstance();
		return s.getAccountId() + " " + s.getRoleId() + " " + s.getRoleName() + " " + s.getRoleSex() + " " + s.getRoleJob() + " "
				+ s.getRoleLevel() + " " + s.getVipLevel() + " " + s.getVipExp() + " " + s.getServerId() + " " + s.getServerName() + " "
				+ s.getRoleDiamond() + " " + s.getRoleCoin() + " " + s.getRolePower();
	}

	private static String mission() {
		SdkSettings s = SdkSettings.getInstance();
		return s.getMissionId() + " " + s.getMissionType() + " " + s.getMissionResult() + " " + s.getMissionStar() + " " + s.getMissionCostTime();
	}

	private static String cost() {
		SdkSettings s = SdkSettings.getInstance();
		return s.getActionId() + " " + s.getActionName() + " " + s.getChangeCount() + " " + s.getChangeType();
	}
}
