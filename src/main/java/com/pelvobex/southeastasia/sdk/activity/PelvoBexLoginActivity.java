/*
 * Shows the SDK login screen, whose Facebook, Google, guest and customer-service buttons each go
 * through the LoginManager singleton. Each successful login broadcasts result 35 on an action
 * built from the package name and closes the screen, while failures only log and show a toast.
 * PelvoBexData's login-shown flag is true from onCreate until onDestroy. The "backcode" intent
 * extra decides whether back may close the screen, and a back close reports code 33 to the login
 * process listener.
 */
package com.pelvobex.southeastasia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.listener.OnLoginListener;
import com.pelvobex.southeastasia.sdk.util.LoginManager;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

public class PelvoBexLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = PelvoBexLoginActivity.class.getSimpleName();
    /**
     * Read from the "backcode" extra and true when it is absent; when false, back presses are
     * ignored.
     */
    private boolean backEnabled;

    /**
     * Looks views up by resource name, so it must run after setContentView.
     */
    private void bindViews() {
        RelativeLayout fbLogin = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_login_fblogin"));
        RelativeLayout ggLogin = (RelativeLayout) findViewById(ResourceUtil.getViewId("rl_login_gglogin"));
        TextView guestLogin = (TextView) findViewById(ResourceUtil.getViewId("tv_login_guestlogin"));
        TextView customerService = (TextView) findViewById(ResourceUtil.getViewId("tv_login_customerservice"));

        fbLogin.setOnClickListener(this);
        ggLogin.setOnClickListener(this);
        guestLogin.setOnClickListener(this);
        customerService.setOnClickListener(this);
    }

    private void readBackCodeExtra() {
        backEnabled = getIntent().getBooleanExtra("backcode", true);
    }

    /**
     * Passes this activity so the sign-in flow can start from it; its result comes back through
     * onActivityResult.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().loginWithFacebook(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                finishWithLoginSuccess();
            }

            @Override
            public void onLoginFail(String err) {
                Log.e(TAG, "登录失败：" + err);
                Toast.makeText(PelvoBexLoginActivity.this, ResourceUtil.getStringId("pelvobex_loginfail_mess"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginWithGoogle() {
        LoginManager.getInstance().loginWithGoogle(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                finishWithLoginSuccess();
            }

            @Override
            public void onLoginFail(String err) {
                Log.e(TAG, "登录失败：" + err);
                Toast.makeText(PelvoBexLoginActivity.this, ResourceUtil.getStringId("pelvobex_loginfail_mess"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginAsGuest() {
        LoginManager.getInstance().loginAsGuest(this, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                finishWithLoginSuccess();
            }

            @Override
            public void onLoginFail(String err) {
                Log.e(TAG, "登录失败：" + err);
                Toast.makeText(PelvoBexLoginActivity.this, ResourceUtil.getStringId("pelvobex_loginfail_mess"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The broadcast action is the package name plus a fixed suffix, so "com.game" gives
     * "com.game_APPAAME_ACTION_LOGIN".
     */
    private void finishWithLoginSuccess() {
        // 35: login success result code
        ResourceUtil.sendBroadcast(getPackageName().concat("_APPAAME_ACTION_LOGIN"), 35, this);
        finish();
    }

    private void openCustomerService() {
        LoginManager.getInstance().openCustomerService(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Facebook and Google sign-in flows started by LoginManager receive
        // their results.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the screen first and then reports code 33, but only when a login process listener is
     * set.
     */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
            if (LoginManager.getInstance().getLoginProcessListener() != null) {
                // 33: login cancelled result code
                LoginManager.getInstance().getLoginProcessListener().finishProcess(33, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getViewId("rl_login_fblogin")) {
            loginWithFacebook();
        } else if (id == ResourceUtil.getViewId("rl_login_gglogin")) {
            loginWithGoogle();
        } else if (id == ResourceUtil.getViewId("tv_login_guestlogin")) {
            loginAsGuest();
        } else if (id == ResourceUtil.getViewId("tv_login_customerservice")) {
            openCustomerService();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the layout is built and cleared in onDestroy.
        PelvoBexData.getInstance().setLoginShow(true);
        PelvoBex.getInstance().setLanguage(this);
        setContentView(ResourceUtil.getLayoutId("pelvobex_login_activity"));

        // The views are bound before the back setting is read, and both happen after the layout is
        // set.
        bindViews();
        readBackCodeExtra();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelvoBexData.getInstance().setLoginShow(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-applies the SDK language each time the screen is paused.
        PelvoBex.getInstance().setLanguage(this);
    }
}
