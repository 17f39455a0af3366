/*
 * Posts an operation on a course to its operation endpoint and reports the returned status to a
 * listener; the status is also kept in the public status field.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCourseOperatorModel extends BaseModel {

    public interface FetchOperatorInterface {
        void operatorSuccess(int status);

        void operatorFail(String msg);
    }

    public int status;


    public void getOperator(int course_id, String token, String opetaror, final FetchOperatorInterface fetchCourseDeatailInterface) {
        // The endpoint is the course info base, then the course id, then /operation, e.g. id 42
        // gives .../42/operation.
        String oprUrl = Config.URL_SERVER_GET_COURSE_INFO + "/" + course_id
                + "/operation";
        HashMap<String, String> params = new HashMap<>();
        // The form body carries the single field method with the value buy.
        params.put("method", "buy");
        OkHttpUtils
                .post()
                .url(oprUrl)
                .params(params)
                .addHeader("Authorization", "bearer " + token)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Transport errors go to BaseModel's netFailure, not to the listener.
                        netFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only a code of 1 notifies the listener; other codes and JSON errors
                            // end here without a callback.
                            if (1 == code) {
                                status = jsonObject.optJSONObject("result").optInt("status");
                                fetchCourseDeatailInterface.operatorSuccess(status);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
