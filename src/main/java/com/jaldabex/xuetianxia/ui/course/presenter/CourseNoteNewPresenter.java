/*
 * Presenter for CourseNoteNewFragment that works like the "my notes" presenter. fetchNotes sends
 * its arguments to a CourseNoteNewModel, whose success callback reports only a page count and no
 * overall total. That list and page count go straight to the fragment.
 */
package com.jaldabex.xuetianxia.ui.course.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.course.model.CourseNoteNewModel;
import com.jaldabex.xuetianxia.ui.course.view.CourseNoteNewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseNoteNewPresenter extends BasePresenter<CourseNoteNewFragment> {
    private int total_page;
    /**
     * Created with the presenter and reused for every fetch.
     */
    private CourseNoteNewModel mCourseNoteNewModel = new CourseNoteNewModel();

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

    /**
     * Needs a token like the other notes request; page and per_page are passed on unchecked.
     */
    public void fetchNotes(String token, int section_id, int page, int per_page) {
        mCourseNoteNewModel.fetchNotes(token, section_id, page, per_page, new CourseNoteNewModel.CourseNoteNewImp() {
            @Override
            public void getNoteNewSuccess(ArrayList<CourseNoteBean> mCourseNoteListBean, int total_page) {
                // The fragment's setData here takes two arguments, matching the callback's list
                // and page count.
                getIView().setData(mCourseNoteListBean, total_page);
            }
        });
    }
}
