/*
 * Shows the signed-in user's ID and a panel naming the linked Facebook or Google account, with
 * actions for customer service, logout, binding either account, and closing. Bind state comes from
 * LoginManager's request code (49 for Facebook, 50 for Google). When that code is 0, it falls back
 * to PelvoBexData's type (1 or 2). A successful bind stores the returned type as the request code,
 * updates the panel text and broadcasts a package-scoped action. PelvoBexData's user-center flag
 * is true from onCreate to onDestroy, and activity results are forwarded to LoginManager so bind
 * sign-ins can finish.
 */
package com.pelvobex.southeastasia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnBindListener;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.LoginManager;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

public class PelvoBexUserCenterActivity extends AppCompatActivity implements View.OnClickListener {


    private final String TAG = PelvoBexUserCenterActivity.class.getSimpleName();
    private TextView userIdText;
    private RelativeLayout bindedLayout;
    private TextView bindedContentText;
    /**
     * Read from the "backcode" extra and defaults to true. When false, the back key does nothing.
     */
    private boolean backEnabled;

    private void initViews(){
        userIdText = (TextView) findViewById(ResourceUtil.getViewId("tv_usercenter_useridcontent"));
        TextView customerServiceText = (TextView) findViewById(ResourceUtil.getViewId("tv_usercenter_customerservice"));
        TextView logoutText = (TextView) findViewById(ResourceUtil.getViewId("tv_usercenter_logout"));
        RelativeLayout facebookBtn = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_usercenter_fbbind"));
        RelativeLayout googleBtn = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_login_ggbind"));
        ImageView closeImg = (ImageView) findViewById(ResourceUtil.getViewId("ic_usercenter_close"));
        bindedLayout = (RelativeLayout)findViewById(ResourceUtil.getViewId("rl_usercenter_binded"));
        bindedContentText = (TextView)findViewById(ResourceUtil.getViewId("tv_usercenter_bindedcontent"));

        customerServiceText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        googleBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        userIdText.setText(getUserIdText());

        // isBound also sets the panel text, so bindedContentText must already be looked up, which
        // happens just above.
        if(isBound()){
            bindedLayout.setVisibility(View.VISIBLE);
        }else {
            bindedLayout.setVisibility(View.GONE);
        }


    }

    /**
     * 显示绑定成功的提示布局
     * @param requestCode 绑定请求码
     */
    private void showBindedInfo(int requestCode){
        //绑定成功提示布置可视
        if(bindedLayout!=null )
            bindedLayout.setVisibility(View.VISIBLE);

        // Storing the type lets a later isBound call reach the same result. 49 selects the
        // Facebook text and 50 the Google text. Any other value shows the panel without changing
        // its text.
        LoginManager.getInstance().setRequestCode(requestCode);
        if(LoginManager.getInstance().getRequestCode() == 49){
            bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_facebook")));
        }else if(LoginManager.getInstance().getRequestCode() == 50){
            bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_google")));
        }
    }


    /**
     * 从Intent中读取参数
     */
    private void readIntentExtras(){
        backEnabled = getIntent().getBooleanExtra("backcode", true);
    }

    /**
     *  发送通知绑定事件
     * @param ACTION 绑定类型
     */
    private void sendBindAction(int ACTION){
        // The action name is the app's package name plus a fixed suffix, so only receivers
        // registered for this package's action get the bind type.
        String sendAction = getPackageName().concat("_APPAAME_ACTION_BIND");
        ResourceUtil.sendBroadcast(sendAction, ACTION, this);
    }

    /**
     *  打开客服
     */
    private void openCustomerService(){
        LoginManager.getInstance().openCustomerService(PelvoBexUserCenterActivity.this);
    }


    /**
     * 返回是否已绑定三方账号，并设置绑定提示文字
     * @return true:已绑定 false：未绑定
     */
    private boolean isBound(){
        boolean isBound = false;
        // A request code of 0 defers to the stored account type: 1 means Facebook, 2 means Google,
        // and any other type counts as unbound. Request codes other than 0, 49 and 50 also count
        // as unbound.
        if(LoginManager.getInstance().getRequestCode() == 0){
            if(PelvoBexData.getInstance().getType() == 0){
                isBound = false;
            }else if(PelvoBexData.getInstance().getType() == 1){
                isBound = true;
                bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_facebook")));
            }else if(PelvoBexData.getInstance().getType() == 2){
                isBound = true;
                bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_google")));
            }
        }else if(LoginManager.getInstance().getRequestCode() == 49){
            isBound = true;
            bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_facebook")));
        }else if(LoginManager.getInstance().getRequestCode() == 50){
            isBound = true;
            bindedContentText.setText(getString(ResourceUtil.getStringId("pelvobex_tv_usercenter_bindedcontent_google")));
        }

        return isBound;
    }

    /**
     *  绑定Google账号
     */
    private void bindGoogle(){
        LoginManager.getInstance().bindGoogle(PelvoBexUserCenterActivity.this, new OnBindListener() {
            @Override
            public void onBindSuccess(int type) {
                // The panel shows whatever type the listener reports, but the broadcast always
                // carries 50 for this Google path.
                showBindedInfo(type);
                sendBindAction(50);
            }

            @Override
            public void onBindFail(String err) {
                LogUtil.logError(TAG, "google绑定失败:"+err);
                showBindFailToast();
            }
        });
    }

    /**
     *  绑定FaceBook账号
     */
    private void bindFacebook(){
        LoginManager.getInstance().bindFacebook(PelvoBexUserCenterActivity.this, new OnBindListener() {
            @Override
            public void onBindSuccess(int type) {
                // As with Google, the panel uses the reported type while the broadcast always
                // carries 49.
                showBindedInfo(type);
                sendBindAction(49);
            }

            @Override
            public void onBindFail(String err) {
                LogUtil.logError(TAG, "facebook绑定失败:"+err);
                showBindFailToast();
            }
        });
    }

    /**
     * 当绑定失败时，显示Toast提示
     */
    private void showBindFailToast(){
        // Uses the string-resource-id overload of Toast.makeText, so the message is localized
        // through resources.
        Toast.makeText(this, ResourceUtil.getStringId("pelvobex_bindfail_mess"), Toast.LENGTH_SHORT).show();
    }

    /**
     *  注销登陆
     */
    private void logout(){
        //重置绑定请求码
        LoginManager.getInstance().setRequestCode(0);

        //注销
        finish();
        // The request code is reset to 0 first, so the next user center derives bind state from
        // PelvoBexData again. The activity is finished before loginOut is called with the bind
        // process listener.
        PelvoBex.getInstance().loginOut(this, LoginManager.getInstance().getBindProcessListener());
    }

    /**
     * 返回当前登录用户数据
     * @return PelvoBexUserInfo
     */
    private PelvoBexUserInfo currentUserInfo(){
        return PelvoBex.getInstance().getUserInfo();
    }

    /**
     *  返回userID
     * @return String
     */
    private String getUserIdText(){
        PelvoBexUserInfo userInfo = currentUserInfo();
        if(userInfo != null)
            return userInfo.getUserId();
        // "XX" is shown when no user info is available.
        return "XX";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to LoginManager so the Facebook or Google sign-in flow started
        // by a bind can complete.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // After normal back handling, the bind process listener, if any, gets finishProcess(33,
        // null), the same call the close icon makes.
        if(backEnabled){
            super.onBackPressed();

            //关闭
            if(LoginManager.getInstance().getBindProcessListener() != null)
                LoginManager.getInstance().getBindProcessListener().finishProcess(33,null);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == ResourceUtil.getViewId("tv_usercenter_customerservice")){
            openCustomerService();
        }else if(id == ResourceUtil.getViewId("tv_usercenter_logout")){
            logout();
        }else if(id == ResourceUtil.getViewId("rl_usercenter_fbbind")){
            bindFacebook();
        }else if(id == ResourceUtil.getViewId("rl_login_ggbind")){
            bindGoogle();
        }else if(id == ResourceUtil.getViewId("ic_usercenter_close")){
            // The close icon finishes and notifies the listener even when backEnabled is false, so
            // it is always a way out.
            finish();
            //关闭
            if(LoginManager.getInstance().getBindProcessListener() != null)
                LoginManager.getInstance().getBindProcessListener().finishProcess(33,null);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays true until onDestroy resets it.
        PelvoBexData.getInstance().setUserCenterShow(true);
        PelvoBex.getInstance().setLanguage(this);
        setContentView(ResourceUtil.getLayoutId("pelvobex_usercenter_activity"));
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelvoBexData.getInstance().setUserCenterShow(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The language is reapplied whenever the activity pauses, as it also is at creation.
        PelvoBex.getInstance().setLanguage(this);
    }
}
