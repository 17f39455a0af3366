/*
 * Presenter for CourseQesNewFragment that loads a page of questions through a CourseQesNewModel.
 * Unlike the notes presenters, its callback handles both success and failure. In both cases it
 * hides the fragment's progress dialog. On success it then gives the fragment the whole
 * OtherQesListBean.
 */
package com.jaldabex.xuetianxia.ui.course.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.course.model.CourseQesNewModel;
import com.jaldabex.xuetianxia.ui.course.view.CourseQesNewFragment;

import java.util.HashMap;

/**
 * @Note 问题presenter层
 */

public class CourseQesNewPresenter extends BasePresenter<CourseQesNewFragment> {

    private CourseQesNewModel mCourseQesNewModel = new CourseQesNewModel();

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    /**
     * Takes no token. The flag value goes to the model as given, with section_id and the paging
     * values.
     */
    public void fetchQuestions(int flag,int section_id, int page, int per_page) {
        mCourseQesNewModel.fetchQuestions(flag,section_id, page, per_page, new CourseQesNewModel.CourseQesNewImp() {
            @Override
            public void getQesNewSuccess(OtherQesListBean mCourseQuestionBean) {
                // The dialog is hidden before setData, so it closes even if showing the data goes
                // wrong.
                getIView().hideProgressDialog();
                getIView().setData(mCourseQuestionBean);
            }


            @Override
            public void getQesNewFail() {
                // The failure path only hides the dialog. The fragment keeps whatever it showed
                // before and gets no new data.
                getIView().hideProgressDialog();
            }
        });

    }

}
