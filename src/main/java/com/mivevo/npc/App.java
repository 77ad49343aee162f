/*
 * Re-applies the SDK language with a fixed code, using the application context, whenever the
 * device configuration changes.
 */
package com.mivevo.npc;

import android.app.Application;
import android.content.res.Configuration;

import com.pelvobex.southeastasia.sdk.PelvoBex;

public class App extends Application {
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		PelvoBex.getInstance().setLanguage(getApplicationContext(),5);
	}
}
