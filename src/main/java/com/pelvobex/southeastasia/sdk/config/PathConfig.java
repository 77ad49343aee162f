package com.pelvobex.southeastasia.sdk.config;

import java.io.File;

public class PathConfig {

	/**
	 * Ends with the separator, so callers can append a file name directly without adding one
	 * themselves.
	 */
	public static final String filesPath = "com.pelvobex.android.sdk".concat(File.separator)
			.concat("files_asia").concat(File.separator);

	public static final class UrlConfig {
		/**
		 * Every URL shares one base, so changing the host here must be done in each entry below;
		 * isServiceUrl compares against the feedbackUrl host.
		 */
		public static final String gact401Url = "https://service.example".concat("/gact_hk.php?gact=401&v=2");
		public static final String gact114Url = "https://service.example".concat("/gact_hk.php?gact=114&v=2");
		public static final String gameUserUrl = "https://service.example".concat("/game_user.php?v=1");
		public static final String gact210Url = "https://service.example".concat("/gact_hk.php?gact=210&v=2");
		public static final String gact1121Url = "https://service.example".concat("/gact_hk.php?gact=1121&v=2");
		public static final String gact211Url = "https://service.example".concat("/gact_hk.php?gact=211&v=2");
		public static final String gact310Url = "https://service.example".concat("/gact_hk.php?gact=310&v=2");
		public static final String gact311Url = "https://service.example".concat("/gact_hk.php?gact=311&v=2");

		public static final String problemSubmitUrl = "https://service.example"
				.concat("/feedback.php?act=problem_submit");
		public static final String accountSubmitUrl = "https://service.example"
				.concat("/feedback.php?act=account_submit");
		public static final String feedbackUrl = "https://service.example".concat("/feedback.php");
		public static final String payChannelMenuUrl = "https://service.example".concat("/payChannelMenu.php");

		public static final String goodsPriceStallUrl = "https://service.example".concat("/goodsPriceStall.php");
		public static final String molpayOrderRequestUrl = "https://service.example"
				.concat("/molpay.php?act=order_request");
		/**
		 * Ends with a bare "?" so callers append their own query string directly after it.
		 */
		public static final String bluepayUrl = "https://service.example".concat("/bluepay.php?");
		public static final String googlePay99Url = "https://service.example".concat("/google_pay.php?gact=99&v=2");
		public static final String googlePay100Url = "https://service.example"
				.concat("/google_pay.php?gact=100&v=2");

		public static final String codapayUrl = "https://service.example".concat("/codapay.php?v=3");
	}
}
