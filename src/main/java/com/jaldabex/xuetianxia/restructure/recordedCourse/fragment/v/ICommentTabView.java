/*
 * Callbacks the comment presenter calls on its view: a loaded comment page with the total page
 * count, a load failure, and the result or failure of posting a comment.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import com.jaldabex.xuetianxia.beans.CourseCommentsBean;

import java.util.ArrayList;

public interface ICommentTabView {

    void getCommentSuccess(ArrayList<CourseCommentsBean.ResultBean> result, int total_page);

    void getCommentFailed(String failedInfo);

    /**评论*/
    void postCommentSuccess(int code, String response);
    void postCommentFailed(String failedInfo);
}
