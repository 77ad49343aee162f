/*
 * Reports level-up, registration and purchase events to AppsFlyer through the GameAnalysisSDK
 * hooks. commitInMainThread picks one branch from the analysis kind set on the base class, and the
 * login branch sends nothing. Registration first sets the AppsFlyer customer user id to the
 * account id from SDKCenter, then sends its event. Tracking is started only by initAppsflyer,
 * since onCreate is empty.
 */
package com.lib.sdk.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.GAOtherInfo;
import com.pelvotia.lib.GameAnalysisSDK;
import com.pelvotia.lib.SDKCenter;

import java.util.HashMap;
import java.util.Map;

public class Appsflyer extends GameAnalysisSDK {
    @Override
    public void onCreate(Bundle savedInstanceState,Activity act) {

    };

    public void initAppsflyer(Application app, String key){
        AppsFlyerLib.getInstance().startTracking(app ,key);
    }

    @Override
    public void commitInMainThread(){
        // Branches are checked in order, so only the first matching analysis kind is handled.
        if( isLevelUpAnalysis()) {
            SDKCenter.getInstance();
            AccountSDK accDK = SDKCenter.account();
            String userId = accDK.getAccountId();
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // m_level comes from the base class and is put as it is, with no null check.
            eventValue.put("af_level", m_level);
            eventValue.put("af_score", userId);
            AppsFlyerLib.getInstance().trackEvent(getGameActivity(), "af_level_achieved", eventValue);

        }else if(isLoginAnalysis()) {

        } else if( isRegisterAnalysis()){
            SDKCenter.getInstance();
            AccountSDK accDK = SDKCenter.account();
            String userId = accDK.getAccountId() ;
            // The customer user id is set before trackEvent so the registration event goes out
            // after the id is in place.
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_registration_method","af_registration_method");
            AppsFlyerLib.getInstance().trackEvent(getGameActivity(), "af_complete_registration", eventValue);
        }
    }

    @Override
    public void commitPurchaseOk(Bundle bundle ){
        Map<String, Object> eventValue = new HashMap<String, Object>();

        // Revenue comes from getOtherInfo(CurrencyAmount) and content type from the role's current
        // power; a null result falls back to "0" and "1".
        String PriceString = CurrencyAmount ;
        PriceString = getOtherInfo(PriceString);
        if (PriceString == null)
            PriceString = "0";
        eventValue.put("af_revenue", PriceString);
        String RolePower = GAOtherInfo.RoleCurPower;

        RolePower=getOtherInfo( RolePower );
        if(RolePower ==null )
            RolePower="1";
        eventValue.put("af_content_type", RolePower);
 		// Unlike revenue and content type, the order id has no fallback, so a null lookup is put
 		// as null.
 		eventValue.put("af_content_id",getOtherInfo(OrderId));
        // Currency is sent as the ISO code of the US dollar.
        eventValue.put("af_currency", "USD");

        // All four keys are always present in the map, whatever the lookups return.
        AppsFlyerLib.getInstance().trackEvent(getGameActivity(), "af_purchase", eventValue);
    }


}
