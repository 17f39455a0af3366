/*
 * Updates and reads profile data for the signed-in user. It PUTs to /account/info for a single
 * field or for province, city and district together. A GET to /area/decode turns the area ids held
 * in Session into a text address, and another GET fetches the whole /area tree. Results come back
 * through one small interface per call, and getAddress also writes the decoded address and picker
 * positions back into Session. Each request method overwrites the shared url field before building
 * its request.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.beans.AreaCityBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息的model
 */

public class UserPostPersonInfoModel extends BaseModel {

    /**
     * Set by each request method just before use, so it holds whichever endpoint was called last.
     */
    public String url;
    /**
     * Holds the last profile parsed by postPInfo and is replaced on each successful update.
     */
    public UserInfoBean userInfoBean;

    public interface PutUserInfoImp {
        void getUserInfoSuccess(UserInfoBean userInfoList);
    }

    /**
     * Updates one profile field: key is the form name, and value is encoded with
     * CommonUtils.encode. Only the result object of a code-1 response is parsed into UserInfoBean
     * and passed on. Other codes and network failures give no callback.
     */
    public void postPInfo(String key, String value, String tokens, final PutUserInfoImp userInfoImp) {
        url = Config.URL_SERVER + "/account/info";
        RequestBody formBody = new FormBody.Builder()
                .addEncoded(key, CommonUtils.encode(value))
                .build();
        OkHttpUtils.put().addHeader("Authorization", "bearer " + tokens)
                .url(url).requestBody(formBody).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // getString, unlike optString, throws JSONException when result is
                                // missing, which lands in the catch and skips the callback.
                                userInfoBean = (UserInfoBean) JSONUtil.jsonStrToObject(jsonObject.getString("result"),
                                        new TypeToken<UserInfoBean>() {
                                        }.getType());
                                userInfoImp.getUserInfoSuccess(userInfoBean);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface StudentSchoolInterface {
        void changeAreaSuccess();
    }


    /**
     * Sends province, city and district in one PUT. The response body is not inspected, so
     * changeAreaSuccess runs for any response that reaches onSuccess, whatever its code.
     */
    public void putArea(String tokens, String provinces, String citys, String district, final StudentSchoolInterface studentSchoolInterface) {
        url = Config.URL_SERVER + "/account/info";
        RequestBody formBody = new FormBody.Builder()
                .addEncoded("province", CommonUtils.encode(provinces))
                .addEncoded("city", CommonUtils.encode(citys))
                .addEncoded("district", CommonUtils.encode(district))
                .build();
        OkHttpUtils.put()
                .url(url)
                .addHeader("Authorization", "bearer " + tokens)
                .requestBody(formBody).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLog.e("Tag", "修改失败");
            }

            @Override
            public void onSuccess(String response) {
                AppLog.e("Tag", "修改成功");
                studentSchoolInterface.changeAreaSuccess();
            }
        });
    }

    public interface AddressInterface {
        void getOkAddressSuccess();
    }

    public void getAddress(String tokens, final AddressInterface addressInterface) {
        HashMap<String, String> params = new HashMap<>();
        // ids joins the three stored area ids with commas, each defaulting to 0. For province 11,
        // city 1101 and district 110101 it gives 11,1101,110101.
        params.put("ids", Session.getInt("province", 0) +
                "," + Session.getInt("city", 0)
                + "," + Session.getInt("district", 0));
        url = Config.URL_SERVER + "/area/decode";
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url)
                .params(params)
                .addHeader("Authorization", "bearer " + tokens)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (1 == code) {
                                // Titles are joined in list order with no separator, so titles a,
                                // b and c become abc. A null list leaves the address empty.
                                String address = "";

                                ArrayList<AreaCityBean.CityBean.AreaBean> aList = (ArrayList<AreaCityBean.CityBean.AreaBean>) JSONUtil.jsonStrToObject(jsonObject.getString("result"),
                                        new TypeToken<ArrayList<AreaCityBean.CityBean.AreaBean>>() {
                                        }.getType());
                                if (aList != null) {
                                    for (AreaCityBean.CityBean.AreaBean area : aList) {
                                        address += area.getTitle();
                                    }
                                }
                                // The address is stored even when it is empty.
                                Session.setString("address", address);
                                // Picker positions are saved only when exactly three areas come
                                // back. Each one is the area's sort value minus 1, so sort 1
                                // becomes index 0.
                                if (aList != null && aList.size() == 3) {
                                    Session.setInt("options1", aList.get(0).getSort() - 1);
                                    Session.setInt("options2", aList.get(1).getSort() - 1);
                                    Session.setInt("options3", aList.get(2).getSort() - 1);
                                }
                                // Called on every code-1 response, including when the list was
                                // null or did not have three entries.
                                addressInterface.getOkAddressSuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public interface AreaImp {
        void getAreaSuccess(ArrayList<AreaCityBean> areaCityBeanList);
    }

    /**
     * Fetches the whole area tree with no Authorization header and passes the parsed list of
     * AreaCityBean on. mContext is used only to show the progress dialog.
     */
    public void getArea(Context mContext, final AreaImp areaImp) {
        showProgressDialog(mContext, "");
        OkHttpUtils.get().url(Config.URL_SERVER + "/area").build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                        AppLog.e("haha", e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The dialog is hidden on both paths before anything else, so a parse
                        // error does not leave it showing.
                        hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives an empty string when result is absent, and the
                            // response code is not checked in this method.
                            String areaStr = jsonObject.optString("result");
                            ArrayList<AreaCityBean> mAList = (ArrayList<AreaCityBean>)
                                    JSONUtil.jsonStrToObject(areaStr,
                                            new TypeToken<ArrayList<AreaCityBean>>() {
                                            }.getType());
                            areaImp.getAreaSuccess(mAList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
