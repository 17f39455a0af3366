package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

/**
 * Presenter contract for the introduction tab: fetch teacher information and recommended courses.
 */
public interface IIntroduceTabP {
    void getTeacherInfo(int organization_id, int target_id);

    void getRecommendCourse(int id);
}
