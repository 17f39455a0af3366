/*
 * Links the teacher list screen to TeacherListModel. Each call builds a new model and passes it
 * the cookie, paging values and the grade, subject and gender filters unchanged. The model's
 * outcome goes to the view: a TeacherListBean to teachListSuccess, or a message string to
 * teachListFail.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import android.content.Context;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.TeacherListBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.contract.TeacherContract;
import com.jaldabex.xuetianxia.ui.account.model.TeacherListModel;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherListActivity;

import java.util.HashMap;

public class TeacherListPresenter  extends BasePresenter<TeacherListActivity> implements TeacherContract.TeacherListPresenter {
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    @Override
    public void getTeacherList(Context context, String cookie, int page, int per_page, String grade, String subject, String gender) {
        // No model is kept between calls, so each new filter or page request starts from a fresh
        // TeacherListModel.
        new TeacherListModel().getTeacherList(context, cookie, page, per_page, grade, subject, gender, new TeacherListModel.InfoHint() {
            @Override
            public void successInfo(TeacherListBean myCourseList) {
                getIView().teachListSuccess(myCourseList);
            }

            @Override
            public void failInfo(String str) {
                getIView().teachListFail(str);
            }
        });
    }
}
