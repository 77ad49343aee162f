package com.pelvobex.southeastasia.sdk.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mivevo.npc.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelvoBexVoucherServiceTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void paySuccessBroadcastAsksTheServerForTheVoucher() {
		host.launch();
		Intent paid = new Intent("southeast_google_pay_success_action");
		paid.putExtra("google_pay_success_key_sku", "gem_60");
		paid.putExtra("google_pay_success_key_packagename", "com.mivevo.npc");
		paid.putExtra("google_pay_success_key_token", "t0k3n");
		paid.putExtra("google_pay_success_key_orderid", "GPA.1");
		paid.putExtra("GOOGLE_PAY_SUCCESS_KEY_YOID", "PB7");
		RuntimeEnvironment.getApplication().sendBroadcast(paid);
		host.until(() -> !host.pelvoBexServer.received.isEmpty());
		String request = host.pelvoBexServer.received.isEmpty() ? "nothing" : host.pelvoBexServer.received.get(0);
		assertTrue(request, request.startsWith("googlePay100 ") && request.contains("goodsid=gem_60")
				&& request.contains("goid=GPA.1") && request.contains("yoid=PB7") && request.contains("token=t0k3n"));
	}
}
