/*
 * Callback interfaces for the recorded course's tab requests: recommended courses, comments,
 * posting a comment and teacher info. Each has a failure method taking a message, and the
 * recommendation callback adds an empty case.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.listener;

import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.CourseCommentsBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;

import java.util.ArrayList;

public interface RecordCourseTabListener {


    //获取推荐课程接口
    interface GetRecommendListener{

        void getRecommendSuccess(ArrayList<CourseBean> result);

        void getRecommendFailed(String msg);

        void getRecommendEmpty();
    }

    interface GetCommentListener{
        /**
         * Comment rows arrive together with current_page.
         */
        void getCommentSuccess(ArrayList<CourseCommentsBean.ResultBean> result,int current_page);

        void getCommentFailed(String msg);
    }
    interface PostCommentListener{
        /**
         * A posted comment returns its comment_id and a message string.
         */
        void postCommentSuccess(int comment_id,String message);
        void postCommentFailed(String msg);
    }

    interface GetTeacherInfoListener{
        void getTeacherInfoSuccess(TeacherBean result);
        void getTeacherInfoFailed(String msg);
    }
}
