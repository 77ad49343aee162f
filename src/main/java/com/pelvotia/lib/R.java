package com.pelvotia.lib;

public final class R {
	public static  class string
	{
		public  static final String exit_confirm = "exit_confirm";
		public static final String app_name = "appName";
		public static final String exit = "exit";
		public static final String cancel = "cancel";	
	}
	
	public static  class id
	{
		public  static final  int title_bar_container = 0x11126566;
		public static final  int ll_title_bar = 0x11126567;	
		public static final int title_bar = 0x11126568;
	}
}
