package com.jaldabex.xuetianxia.ui.course.model;

import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.m.RecordCourseModleImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseListener;

/**
 * Follows (favorites) a course or stops following it: RecordCourseModleImp's getPostFollow and
 * getDeleteFollow, for callers that hear no failure.
 */
public class CourseFollowModel extends RecordCourseModleImp {

    public abstract static class FollowInterface implements RecordCourseListener.FllowInterface {
        @Override
        public void changeFollowStatusFailed() {
        }
    }
}
