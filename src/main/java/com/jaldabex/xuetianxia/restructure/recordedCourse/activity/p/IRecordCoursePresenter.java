package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.p;

/**
 * Every method returns void and only starts a request. Results reach the view later through
 * IRecordCourseView callbacks.
 */
public interface IRecordCoursePresenter {

    /**
     * 根据课程ID获得课程章节信息
     */
    void getCoursechapter(String token,int courseId);

    /**
     * 获取某课程信息
     */
    void getCourseInfo(int courseId);

    /**
     * 判断当前用户跟当前课程有什么关系
     * @param token
     * @param courseId
     */
     void getUserRelationWithCourse(String token, int courseId);


    /**
     * 根据课程id获取老师更新公告信息
     */
    void getTeacherNotice(int courseId);

    /**
     * 关注
     */
    void getPostFollow(String token, int courseId);

    /**
     * 取消关注
     */
    void getDeleteFollow(String token, int courseId);

    /**
     * 调用记录播放当前小节接口
     */
    void postCurrrentSectionRecord(String token, int courseId, Long sectionId);

    /**
     * 获取小节播放地址
     * @param token token
     * @param section_id 小节ID
     */
    void getSectionUrl(String token, int section_id);

    //注册课程
    void createCourseWithUse(String token, int course_id);

    //提交订单
    void createPayment(final String token, final int course_id);
}
