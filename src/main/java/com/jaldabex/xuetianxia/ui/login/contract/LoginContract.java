/*
 * Declares the password login presenter and the view callbacks it reports to: a plain success with
 * token and user info, a third-party success carrying the bound account details, and two failure
 * callbacks.
 */
package com.jaldabex.xuetianxia.ui.login.contract;

import com.jaldabex.xuetianxia.beans.UserInfoBean;

public class LoginContract {

    public interface LoginPresenter {
        void login(String stuPhone, String password);
    }

    public interface LoginView {

        void loginSuccess(String token, UserInfoBean userInfoBean);
        void loginFail();

        void otherLoginSuccess(int bind_type,String bind_logo, String bind_user_name, String bind_gravatar, String open_id, String apiAuth, UserInfoBean userInfoBean);
        void otherLoginFail();
    }
}
