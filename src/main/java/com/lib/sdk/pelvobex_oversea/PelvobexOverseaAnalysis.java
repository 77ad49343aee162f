package com.lib.sdk.pelvobex_oversea;

import android.os.Bundle;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvotia.lib.GameAnalysisSDK;

/**
 * Forwards player and server info to PelvoBex; only login events are sent.
 */
public class PelvobexOverseaAnalysis extends GameAnalysisSDK {
    @Override
    public void commitInMainThread(){
        if( isLoginAnalysis()){
            PelvoBex.getInstance().setPlayerAndServerInfo(m_accountId, m_accountName, m_server,m_serverName);
        }
    }

    @Override
    public void commitPurchaseOk(Bundle bundle){

    }
}
