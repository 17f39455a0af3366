/*
 * Presenter for CourseNoteMyFragment: fetchNotes sends the request to a CourseNoteMyModel, and the
 * model's success callback passes the note list and paging counts to the fragment.
 */
package com.jaldabex.xuetianxia.ui.course.presenter;

import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.course.model.CourseNoteMyModel;
import com.jaldabex.xuetianxia.ui.course.view.CourseNoteMyFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseNoteMyPresenter extends BasePresenter<CourseNoteMyFragment> {
    /**
     * One model instance per presenter, created with it, so every fetchNotes call uses the same
     * model.
     */
    private CourseNoteMyModel mNoteMyModel = new CourseNoteMyModel();
     @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        return null;
    }

  /**
   * All four arguments go to the model unchecked, so any rules on page or per_page ranges lie
   * beyond this class.
   */
  public void fetchNotes(String token, int section_id, int page, int per_page) {
        mNoteMyModel.fetchNotes(token, section_id, page, per_page, new CourseNoteMyModel.CourseNoteMyImp() {
            @Override
            public void getCourseNoteSuccess(ArrayList<CourseNoteBean> mCourseNoteListBean, int total, int total_page) {
                // Runs when the model reports success and passes both the total count and the page
                // count on unchanged.
                getIView().setData(mCourseNoteListBean, total, total_page);
            }
        });
    }
 
}
