/*
 * Relays introduction-tab requests for teacher details and recommended courses to its own
 * RecordCourseTabModImp. Every model callback goes straight back to the view given at
 * construction. Besides the view and model, nothing is stored, so results are not cached here.
 */
package com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.p;

import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.m.RecordCourseTabModImp;
import com.jaldabex.xuetianxia.restructure.recordedCourse.fragment.v.IIntroduceTabView;
import com.jaldabex.xuetianxia.restructure.recordedCourse.listener.RecordCourseTabListener;

import java.util.ArrayList;

public class IntroduceTabPImpI implements IIntroduceTabP {
    private RecordCourseTabModImp recordCourseTabModImp;
    private IIntroduceTabView iV;

    public IntroduceTabPImpI(IIntroduceTabView iV) {
        this.iV = iV;
        recordCourseTabModImp = new RecordCourseTabModImp();
    }


    @Override
    public void getTeacherInfo(int organization_id, int target_id) {
        // Both ids pass through unchanged. The listener forwards either the TeacherBean or the
        // failure text.
        recordCourseTabModImp.getTeacherInfo(organization_id, target_id, new RecordCourseTabListener.GetTeacherInfoListener() {
            @Override
            public void getTeacherInfoSuccess(TeacherBean teacherBean) {
                iV.getTeacherInfoSuccess(teacherBean);
            }

            @Override
            public void getTeacherInfoFailed(String failedInfo) {
                iV.getTeacherInfoFailed(failedInfo);
            }
        });
    }

    @Override
    public void getRecommendCourse(int id) {
        // Recommendations have three outcomes rather than two: a list, a failure message, or an
        // empty signal. The separate empty signal lets the view show an empty state distinct from
        // an error.
        recordCourseTabModImp.getRecommendCourse(id, new RecordCourseTabListener.GetRecommendListener() {
            @Override
            public void getRecommendSuccess(ArrayList<CourseBean> dataBeen) {
                iV.getRecommendSuccess(dataBeen);
            }

            @Override
            public void getRecommendFailed(String failedInfo) {
                iV.getRecommendFailed(failedInfo);
            }

            @Override
            public void getRecommendEmpty() {
                iV.getRecommendEmpty();
            }
        });
    }


}
