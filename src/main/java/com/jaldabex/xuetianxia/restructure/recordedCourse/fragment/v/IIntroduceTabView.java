/*
 * Callbacks for an introduction tab's view: recommended courses arrive as a success, a failure or
 * an empty result, and teacher information arrives as a success or a failure, with each failure
 * carrying a message string.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v;

import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;

import java.util.ArrayList;

public interface IIntroduceTabView {

    void getRecommendSuccess(ArrayList<CourseBean> courses);
    void getRecommendFailed(String failedInfo);
    void getRecommendEmpty();

    /**
     * 获取作者信息
     */
    void getTeacherInfoSuccess(TeacherBean teacher);
    void getTeacherInfoFailed(String failedInfo);
}
