/*
 * Relays comment requests from a comment-tab view to a RecordCourseTabModImp and passes each model
 * callback back to that view unchanged. The view is supplied at construction. Each presenter
 * creates its own private model instance. No results are kept here, so every request goes through
 * the model again.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.m.RecordCourseTabModImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v.ICommentTabView;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseTabListener;

import java.util.ArrayList;

public class CommentTabPImpl implements ICommentTabP {
    private ICommentTabView iV;
    private RecordCourseTabModImp recordCourseTabModImp;

    /**
     * The view has to be set here because every callback below dereferences iV. A null view would
     * fail only when a result arrives, not at construction.
     */
    public CommentTabPImpl(ICommentTabView iV) {
        this.iV = iV;
        recordCourseTabModImp = new RecordCourseTabModImp();
    }


    @Override
    public void getComment(int id, boolean clear, int page) {
        // clear and page pass straight through. The listener maps success to the comment list plus
        // the total page count, and failure to the message text.
        recordCourseTabModImp.getComment(id, clear, page, new RecordCourseTabListener.GetCommentListener() {

            @Override
            public void getCommentSuccess(ArrayList<CourseCommentsBean.ResultBean> dataBeans, int total_page) {
                iV.getCommentSuccess(dataBeans, total_page);
            }

            @Override
            public void getCommentFailed(String failedInfo) {
                iV.getCommentFailed(failedInfo);
            }
        });
    }

    @Override
    public void postComment(String token, int course_id, String content, int score) {
        // postCommentSuccess carries a code and an errorBody string. The view, not this presenter,
        // decides from those whether the post was accepted.
        recordCourseTabModImp.postComment(token, course_id, content, score, new RecordCourseTabListener.PostCommentListener() {

            @Override
            public void postCommentSuccess(int code, String errorBody) {
                iV.postCommentSuccess(code, errorBody);
            }

            @Override
            public void postCommentFailed(String failedInfo) {
                iV.postCommentFailed(failedInfo);
            }
        });
    }
}
