/*
 * Sits between the personal-info screen and UserPostPersonInfoModel. The address, area-list and
 * area-change calls hand their arguments to the model and relay its success callback to the view.
 * postPInfo first checks some edits locally. If a check fails, it calls T.s with a message and
 * returns before any request. Otherwise it sends the key/value pair and passes the returned
 * UserInfoBean to the view's submitSuccess. One model instance serves every request.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.AreaCityBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.MyInfoContract;
import com.jaldabex.xuetianxia.ui.account.model.UserPostPersonInfoModel;
import com.jaldabex.xuetianxia.ui.account.view.MyInfoActivity;
import com.jaldabex.xuetianxia.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInfoPresenter extends BasePresenter<MyInfoActivity> implements MyInfoContract.MyInfoPresenter {
    private UserPostPersonInfoModel userPostPersonInfoModel = new UserPostPersonInfoModel();

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void getAddress(String token) {
        userPostPersonInfoModel.getAddress(token, new UserPostPersonInfoModel.AddressInterface() {
            @Override
            public void getOkAddressSuccess() {
                getIView().getOkAddressSuccess();
            }
        });
    }

    @Override
    public void getArea() {
        // The view is passed to the model as well as being the target of the callback, so the
        // model gets the attached activity itself.
        userPostPersonInfoModel.getArea(getIView(), new UserPostPersonInfoModel.AreaImp() {
            @Override
            public void getAreaSuccess(ArrayList<AreaCityBean> mAList) {
                getIView().getAreaSuccess(mAList);
            }
        });
    }

    @Override
    public void putArea(String token, String province_id, String city_id, String district_id) {
        userPostPersonInfoModel.putArea(token, province_id, city_id, district_id, new UserPostPersonInfoModel.StudentSchoolInterface() {
            @Override
            public void changeAreaSuccess() {
                getIView().changeAreaSuccess();
            }
        });
    }

    @Override
    public void postPInfo(String key, String value, String token) {
        // Only the keys name and email are checked here. Any other key skips the switch and goes
        // straight to the model.
        switch (key){
            case "name":
                // length() counts UTF-16 code units, so a 15-unit name passes and a 16-unit name
                // is rejected. A character outside the Basic Multilingual Plane counts as two.
                if(value.length()>15){
                    T.s("最多15字哦~");
                    return;
                }
                break;
            case "email":
                // An empty email skips the pattern check and is sent as is. Anything over 30 units
                // is rejected before the regex runs.
                if(value.length()>30){
                    T.s("邮箱长度要小于30个字符哦~");
                    return;
                }else if (value.length()>0){
                    String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                    Pattern p = Pattern.compile(emailRegex);
                    Matcher m = p.matcher(value.toString().trim());
                    if (!m.matches()){
                        T.s("格式不对哦~");
                        return;
                    }
                }
                break;
        }
        userPostPersonInfoModel.postPInfo(key, value, token, new UserPostPersonInfoModel.PutUserInfoImp() {
            @Override
            public void getUserInfoSuccess(UserInfoBean userInfoBean) {
                getIView().submitSuccess(userInfoBean);
            }
        });
    }
}
