package com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v;

import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;

import java.util.ArrayList;

/**
 * Implemented by the recorded-course screen and called back by RecordCoursePresenterImp with the
 * result of each request.
 */
public interface IRecordCourseView {


    /**
     * 根据课程ID获取课程章节信息
     * @param chaperBean
     */
    void getCourseChapterSuccess( ChapterBean chaperBean );

    /**
     * failedInfo is the text the model produced, passed on unchanged by the presenter.
     */
    void getCourseChapterFailed( String failedInfo );

    /**
     * 获取课程详情成功
     */
    void getCourseInfoSuccess(CourseBean courseBean);

    /**
     * 获取课程详情失败
     * @param msg 失败原因
     */
    void getCourseInfoFail(String msg);

    /**
     * 判断当前用户与当前课程的关系成功
     * @param trade_status  交易状态
     * @param author   是否为作者
     * @param follow   关注状态
     * @param last_study_section_id 学习记录 最后一次学习的小节ID
     * @param last_study_chapter_id 学习记录 最后一次学习的章ID
     * @param avg_score  课程评分
     * @param trade_expire_at 过期时间
     */
    void courseWithSuccess(int trade_status, int author, int follow, int last_study_section_id, int last_study_chapter_id, float avg_score, String trade_expire_at);

    /**
     * 判断当前用户与当前课程的关系失败
     * @param msg 失败原因
     */
    void courseWithFail(String msg);

    /**
     * 获取老师更新公告成功
     * @param noticeMsg 公告内容
     */
    void getTeacherUpdateNoticeSuccess(String noticeMsg);

    /**
     * 获取老师更新公告为空
     */
    void getTeacherNoticeEmpty();

    /**
     * 获取老师更新公告失败
     * @param failedInfo 失败原因
     */
    void getTeacherNoticeFailed( String failedInfo );



    /**
     *关注
     */
    void postFollowSuccess( );

    /**
     * 取消关注
     */
    void deleteFollowSuccess(  );

    /**
     * 修改关注状态失败
     */
    void changeFollowStatusFailed();

    /**
     * 记录当前小节状态
     */
    void postRecordSuccess();
    /**
     * failInfo is the model's text for a failed record request, passed on unchanged.
     */
    void postRecordFailed( String failInfo );

    /**
     * view 获取视频播放地址成功
     * @param code
     * @param videoUrl
     */
    void getVideoUrlSuccess(int code, ArrayList < String > videoUrl,long currentTime);

    /**
     * view 获取视频播放地址失败
     * @param errorInfo
     */
    void getVideoUrlError(String errorInfo);

    /**
     * 获取订单
     * @param paymentBean1
     */
    void createPaymentSuccess(PaymentBean1 paymentBean1);
    /**
     * Also receives failures from createCourseWithUse, not only from createPayment.
     */
    void createPaymentFail(String errorInfo);


    /**
     * 注册课程用户
     */
    void createCourseWithUserSuccess(int status);
    /**
     * The presenter sends registration failures to createPaymentFail instead of this method.
     */
    void createCourseWithUserFail(String errorInfo);
}
