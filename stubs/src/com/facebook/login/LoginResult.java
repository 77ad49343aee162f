// Stand-in for the Facebook SDK's com.facebook.login.LoginResult: a successful login, whose token
// is then AccessToken's current one.
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
