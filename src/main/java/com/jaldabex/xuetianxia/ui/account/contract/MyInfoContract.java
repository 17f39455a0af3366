/*
 * Declares the presenter and view interfaces for the personal info screen. The presenter submits
 * info and area changes and loads area data. The view receives the updated user, area lists and
 * change confirmations.
 */
package com.jaldabex.xuetianxia.ui.account.contract;

import com.jaldabex.xuetianxia.beans.AreaCityBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;

import java.util.ArrayList;

public class MyInfoContract {

    public interface MyInfoPresenter{
        void getAddress(String areaId);
        void postPInfo(String token, String value, String info);
        void putArea(String token, String cityPosOne, String newCityName, String provinceName);
        void getArea();
    }

    public interface MyInfoView{
        void submitSuccess(UserInfoBean user);
        void submit(String info);
        void getAreaSuccess(ArrayList<AreaCityBean> area);
        void changeAreaSuccess();
        void getOkAddressSuccess();
        void getArea();
    }
}
