/*
 * Holds the SDK's storage sub-path and its server endpoint URLs, all fixed once when the class
 * loads, with every URL built from one base.
 */
package com.pelvobex.southeastasia.sdk.config;

import java.io.File;

public class PathConfig {

	/**
	 * A relative path ending in the platform separator, such as
	 * "com.pelvobex.android.sdk/files_asia/", so file names can be appended directly.
	 */
	public static final String filesPath = "com.pelvobex.android.sdk".concat(File.separator)
			.concat("files_asia").concat(File.separator);

	public static final class UrlConfig {
		/**
		 * Every URL below starts with this base: the Java system property "pelvobex.server"
		 * (e.g. http://127.0.0.1:8080) when set before this class is first used, else
		 * https://service.example. isServiceUrl compares against the feedbackUrl host.
		 */
		private static final String base = System.getProperty("pelvobex.server", "https://service.example");

		/**
		 * These endpoints already carry a query string, so any further parameter must be joined
		 * with "&".
		 */
		public static final String gact401Url = base.concat("/gact_hk.php?gact=401&v=2");
		public static final String gact114Url = base.concat("/gact_hk.php?gact=114&v=2");
		public static final String gameUserUrl = base.concat("/game_user.php?v=1");
		public static final String gact210Url = base.concat("/gact_hk.php?gact=210&v=2");
		public static final String gact1121Url = base.concat("/gact_hk.php?gact=1121&v=2");
		public static final String gact211Url = base.concat("/gact_hk.php?gact=211&v=2");
		public static final String gact310Url = base.concat("/gact_hk.php?gact=310&v=2");
		public static final String gact311Url = base.concat("/gact_hk.php?gact=311&v=2");

		/**
		 * getSubmitUrl in the customer-service activity picks between these two from the page's
		 * submit type.
		 */
		public static final String problemSubmitUrl = base
				.concat("/feedback.php?act=problem_submit");
		public static final String accountSubmitUrl = base
				.concat("/feedback.php?act=account_submit");
		public static final String feedbackUrl = base.concat("/feedback.php");
		public static final String payChannelMenuUrl = base.concat("/payChannelMenu.php");

		public static final String goodsPriceStallUrl = base.concat("/goodsPriceStall.php");
		public static final String molpayOrderRequestUrl = base
				.concat("/molpay.php?act=order_request");
		/**
		 * Ends with "?", so parameters can be appended directly.
		 */
		public static final String bluepayUrl = base.concat("/bluepay.php?");
		public static final String googlePay99Url = base.concat("/google_pay.php?gact=99&v=2");
		public static final String googlePay100Url = base
				.concat("/google_pay.php?gact=100&v=2");

		public static final String codapayUrl = base.concat("/codapay.php?v=3");
	}
}
