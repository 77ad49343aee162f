/*
 * Bridges a WebView page to native code: each method marked @JavascriptInterface can be called
 * from the page's JavaScript and passes its argument unchanged to the callback given at
 * construction. Every method does nothing when that callback is null.
 */
package com.pelvobex.southeastasia.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

public class PelvoBexUploadFileJavascriptLocalObj {
    private PelvoBexUploadFileJavascriptCallback mCallback;

    public PelvoBexUploadFileJavascriptLocalObj(PelvoBexUploadFileJavascriptCallback callback) {
        mCallback = callback;
    }

    public interface PelvoBexUploadFileJavascriptCallback {
        
        public void uploadfile();
        public void copyEmail(String email);
        public void account_submit(String param);
        public void problem_submit(String param);

    }

    @JavascriptInterface
    public void uploadfile() {
        if(mCallback != null){
            mCallback.uploadfile();
        }
    }

    @JavascriptInterface
    public void CopyEmail(String email){
        if(mCallback != null){
            mCallback.copyEmail(email);
        }
    }
    @JavascriptInterface
    public void account_submit(String param){
        if(mCallback != null){
            mCallback.account_submit(param);
        }
    }

    @JavascriptInterface
    public void problem_submit(String param){
        if(mCallback != null){
            mCallback.problem_submit(param);
        }
    }
}
