package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

/**
 * Presenter contract for the comment tab: load one page of a course's comments, optionally
 * refreshing, and post a scored comment.
 */
public interface ICommentTabP {
    void getComment(int mCourseId, boolean isRefresh, int mCurrentPage);

    void postComment(String token, int course_id, String content, int score);
}
