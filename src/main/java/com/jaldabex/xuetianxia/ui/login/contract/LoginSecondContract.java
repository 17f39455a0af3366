/*
 * Declares the code-login step: the presenter resends a code or logs in with phone and code. The
 * view gets the resend message, a token with user info, or a failure.
 */
package com.jaldabex.xuetianxia.ui.login.contract;

import com.jaldabex.xuetianxia.beans.UserInfoBean;

public class LoginSecondContract {

    public interface LoginSecondPresenter {
        void reSendCodeMessage(String phone);
        void verifyCodeLogin(String phone, String checkCode);
    }

    public interface LoginSecondView{
        void reSendCodeMessage(String msg);

        void loginSuccess(String token, UserInfoBean userInfoBean);

        void loginFail();
    }
}
