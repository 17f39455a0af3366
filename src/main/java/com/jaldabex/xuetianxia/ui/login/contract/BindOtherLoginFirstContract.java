/*
 * Pairs the presenter and view interfaces for binding a third-party login to a phone number. The
 * presenter sends and verifies codes together with the third-party identity fields. The view
 * receives send results, a bind success with token and user info, or a failure message.
 */
package com.jaldabex.xuetianxia.ui.login.contract;

import com.jaldabex.xuetianxia.beans.UserInfoBean;

public class BindOtherLoginFirstContract {

    public interface BindOtherLoginFirstPresenter {
        void sendVerifyCode(String phone);
        void smsUserVerify(String phone, String checkcode, String bind_gravatar, String open_id, String auth_info, String random_str);
        void bindLogin(String phone, String checkcode);
    }

    public interface BindOtherLoginFirstView {
        void sendVerifyCode(String phone);

        void sendCodeSuccess(String msg);

        void sendCodeFail(String msg);

        void bindLogin();

        void bindLoginSuccess(String token, UserInfoBean userInfoBean);

        void bindLoginFail(String msg);

        void enterAgreementActivity();

        void smsUserVerify(String phone, String checkcode);

    }
}
