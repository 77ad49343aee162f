package com.pelvobex.southeastasia.sdk.jslocalobj;

import android.webkit.JavascriptInterface;

public class PelvoBexUploadFileJavascriptLocalObj {
    private PelvoBexUploadFileJavascriptCallback mCallback;

    public PelvoBexUploadFileJavascriptLocalObj(PelvoBexUploadFileJavascriptCallback callback) {
        mCallback = callback;
    }

    public interface PelvoBexUploadFileJavascriptCallback {
        
        public void uploadfile();
        public void copyEmail(String s);
        public void account_submit(String mailAddress);
        public void problem_submit(String s);

    }

    @JavascriptInterface
    public void uploadfile() {
        if(mCallback != null){
            mCallback.uploadfile();
        }
    }

    @JavascriptInterface
    public void CopyEmail(String s){
        if(mCallback != null){
            mCallback.copyEmail(s);
        }
    }
    @JavascriptInterface
    public void account_submit(String address){
        if(mCallback != null){
            mCallback.account_submit(address);
        }
    }

    @JavascriptInterface
    public void problem_submit(String address){
        if(mCallback != null){
            mCallback.problem_submit(address);
        }
    }
}
