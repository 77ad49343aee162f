package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserEntity;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.StringCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelvoBexRulesTest {

	@Test
	public void payloadRoundTripsAndFitsAHeader() {
		String body = "sid=a%2Fb&nickname=玩家 ü&md5=ff?>>";
		String payload = PayloadUtil.buildPayload(body);
		assertTrue(payload, payload.startsWith("0") && payload.matches("[0-9A-Za-z_=-]+"));
		assertEquals(body, PayloadUtil.parsePayloadString("0", 0, payload));
		assertEquals("ok", PayloadUtil.parsePayloadJson("0", 0, PayloadUtil.buildPayload("{\"desc\":\"ok\"}")).optString("desc"));
		// an answer without the prefix is no payload
		assertNull(PayloadUtil.parsePayloadJson("0", 0, StringCodec.encode("{\"result\":1}")));
		assertNull(PayloadUtil.buildPayload(""));
		assertEquals(body, StringCodec.decodeSafe(StringCodec.encodeSafe(body)));
	}

	@Test
	public void savedUserKeepsTheAccountAndIsClearedByItsOwnCall() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ResourceUtil.init(app);
		UserEntity user = new UserEntity("{\"result\":1,\"uid\":\"100007\",\"token\":\"t0k3n\",\"type\":2,\"usercode\":\"100007\"}");
		user.setLoginType("6");
		user.setGoogleId("google_20001");
		PelvoBexData.getInstance().LoginSuccess(user);
		PelvoBexData.getInstance().clearLoginInfo();

		String record = app.getSharedPreferences("pelvobex_pfrfile_user_config", Context.MODE_PRIVATE)
				.getString("PELVOBEX_KEY_LASTLOGINEDUSERINFO", "");
		assertFalse(record, record.isEmpty() || record.contains("t0k3n"));
		UserEntity saved = PelvoBexData.getInstance().getLastLoginedUserInfo();
		assertEquals("100007", saved.getUid());
		assertEquals("t0k3n", saved.getToken());
		assertEquals(2, saved.getUserType());
		assertEquals("6", saved.getLoginType());
		assertEquals("google_20001", saved.getGoogleId());
		assertTrue(saved.isSuccess());

		PelvoBexData.getInstance().clearLastLoginUserInfo();
		assertNull(PelvoBexData.getInstance().getLastLoginedUserInfo());
	}
}
