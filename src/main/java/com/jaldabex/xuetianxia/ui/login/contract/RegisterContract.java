/*
 * Declares registration: the presenter sends a code for a phone with an int type, or registers
 * with phone and code. The view gets send results, a registration success with token, phone and
 * user info, a separate login success, failures, and a hook to open the agreement screen.
 */
package com.jaldabex.xuetianxia.ui.login.contract;

import com.jaldabex.xuetianxia.beans.UserInfoBean;

public class RegisterContract {

    public interface RegisterPresenter {
        void sendVerifyCode(String phone, int type);
        void regist(String phone, String checkcode);

    }

    public interface RegisterView {
        void sendVerifyCode(String phone);

        void sendCodeSuccess(String msg);

        void sendCodeFail(String msg);

        void regist();

        void loginSuccess(String token, UserInfoBean userInfoBean);
        void registSuccess(String token, String phone, UserInfoBean userInfoBean);

        void registFail(String msg);

        void enterAgreementActivity();

    }
}
