/*
 * Runs NorbetroKeyData against the Host's report server with app id 5001, whose reports go to
 * /test/analysis paths. An event before setUserInfo must log an error and store no row. A login
 * report answered with result 0 is sent again unchanged, and the stored rows drain once answers
 * carry result 1. Logout is reported with the user info, after which mission events are refused
 * again.
 */
package com.norbetro.analysis.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivevo.npc.host.Host;
import com.norbetro.analysis.support.ReportDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NorbetroKeyDataTest {

	@Rule
	public final Host host = new Host();
	@Test
	public void invalidInputIsDroppedAndValidInputIsReportedUntilAnswered() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		NorbetroKeyData.InitSDK(context, 5001, "key", "any");
		// Takes the start report InitSDK sends, so the next nextReport call meets the login
		// report.
		host.nextReport("/test/analysis/start ");

		// no user info yet: the login event is logged and not stored
		int rows = ReportDatabase.countReports();
		NorbetroKeyData.userLoginEvent(context);
		assertEquals("NorbetroKeyData.setUserInfo() must be called before.", lastLog());
		assertEquals(rows, ReportDatabase.countReports());

		// a report the server does not answer with result 1 stays unsent and is sent again
		host.reportServer.answer = "{\"result\":0}";
		NorbetroKeyData.setUserInfo("a1", "r1", "Hero", 1, "mage", 10, 2, 30, "s1", "Server1", 300, 40, 5000);
		NorbetroKeyData.userLoginEvent(context);
		String login = host.nextReport("/test/analysis/login ");
		assertTrue(login, login.contains("&server_id=s1&server_name=Server1&account_id=a1&role_id=r1&role_name=Hero&role_level=10&role_diamond=300&role_coin=40&role_power=5000&role_sex=1&role_job=mage&vip_level=2&vip_exp=30&"));
		// The resend carries exactly the first body: the unanswered row is retried as stored.
		assertEquals(login, host.nextReport("/test/analysis/login "));
		// the reports read the stored install id and close its file again
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("analysis_ua_uuid_ul"));
		}
		host.reportServer.answer = "{\"result\":1}";
		// Up to 80 rounds of 100 ms pumping, moving the clock 3000 ms every tenth round, stopping
		// early once no rows remain.
		for (int i = 0; i < 80 && ReportDatabase.countReports() > 0; i++) {
			host.advance(i % 10 == 0 ? 3000 : 0);
			host.pump(100);
		}
		assertEquals(0, ReportDatabase.countReports());
		host.reportsSeen = host.reportServer.received.size();

		// logout is reported with the user info, then the info is gone
		NorbetroKeyData.userLogoutEvent(context);
		String logout = host.nextReport("/test/analysis/login ");
		assertTrue(logout, logout.contains("&account_id=a1&") && logout.contains("&login_type=2&"));
		rows = ReportDatabase.countReports();
		NorbetroKeyData.missionInfo(context, "m1", "Main1", 1, 1, -1);
		assertEquals("NorbetroKeyData.setUserInfo() must be called before.", lastLog());
		assertEquals(rows, ReportDatabase.countReports());
	}

	private static String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NorbetroKeyData");
		return logs.get(logs.size() - 1).msg;
	}

}
