/*
 * Routes a tap on any course-like list item to a course detail screen. The item's runtime type
 * decides where the course id and the live flag are read from. A flag of 1 opens
 * LiveNewDetailActivity and any other value opens RecordCourseActivity, while LiveRoomBean always
 * opens the live screen. Every branch puts the id under the "id" extra.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.Intent;

import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.FindCategoryBean;
import com.jaldabex.xuetianxia.beans.HomeBean;
import com.jaldabex.xuetianxia.beans.LiveRoomBean;
import com.jaldabex.xuetianxia.beans.MyCollectionCourseBean;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.MyCourseHistoryList;
import com.jaldabex.xuetianxia.beans.MyNoteBean;
import com.jaldabex.xuetianxia.beans.SchoolFragmentCourseBean;
import com.jaldabex.xuetianxia.beans.SearchListBean;
import com.jaldabex.xuetianxia.beans.StudentHomeHistoryBean;
import com.jaldabex.xuetianxia.beans.TeacherSellBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;

public class EnterLiveOrVideoUtils {
    /***************
     *
     * 有课程相关的点击,跳转到相应的详情界面
     */
    public static void startactivity(Context context, Object item) {

        // One intent is filled by the matching branch and started at the end; an item of none of
        // these types, including null, leaves the intent with no component or action for
        // startActivity to resolve.
        Intent intent = new Intent();

        if (item instanceof CourseBean) {//课程列表课程
            intent.putExtra("id", ((CourseBean) item).getId());
            // Only exactly 1 counts as live; 0, or any other value such as 2, goes to the
            // recorded-course screen.
            if (((CourseBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof HomeBean.ResultBean.CoursesBean) {//首页课程
            intent.putExtra("id", ((HomeBean.ResultBean.CoursesBean) item).getId());
            if (((HomeBean.ResultBean.CoursesBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof SearchListBean) { //搜索列表
            // Search results carry id and is_live on the item itself, like the two branches above.
            intent.putExtra("id", ((SearchListBean) item).getId());
            if (((SearchListBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof FindCategoryBean.CoursesBean) { //发现页 点击分类进入列表
            intent.putExtra("id", ((FindCategoryBean.CoursesBean) item).getId());
            if (((FindCategoryBean.CoursesBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }

        } else if (item instanceof MyCourseBean){//我的课程列表
            // My-course entries give the id as course_id and keep the live flag on a nested
            // course, so getCourse() must not be null here.
            intent.putExtra("id", ((MyCourseBean) item).getCourse_id());
            if (((MyCourseBean) item).getCourse().is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof MyCourseHistoryList.ResultBean) {//历史课程
            // Only the first course in the history entry's list supplies both the id and the live
            // flag; an empty list throws IndexOutOfBoundsException.
            intent.putExtra("id", ((MyCourseHistoryList.ResultBean) item).getCourse().get(0).getCourse_id());
            if (((MyCourseHistoryList.ResultBean) item).getCourse().get(0).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }

        } else if (item instanceof MyCollectionCourseBean.ResultBean) {//我的收藏课程
            // Collected courses put course_id, not the entry's own id, into the extra.
            intent.putExtra("id", ((MyCollectionCourseBean.ResultBean) item).getCourse_id());
            if (((MyCollectionCourseBean.ResultBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }

        } else if (item instanceof StudentHomeHistoryBean.ResultBean) {//自己点击学习历史
            // Study-history entries also read course_id, with the live flag on the entry itself.
            intent.putExtra("id", ((StudentHomeHistoryBean.ResultBean) item).getCourse_id());
            if (((StudentHomeHistoryBean.ResultBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof MyNoteBean.ResultBean) {//笔记

            // For notes the extra is the note entry's own getId(), while the live flag comes from
            // its section, which must not be null.
            intent.putExtra("id", ((MyNoteBean.ResultBean) item).getId());
            if (((MyNoteBean.ResultBean) item).getSection().is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if(item instanceof MyNoteBean.ResultBean){
            intent.putExtra("id", ((MyNoteBean.ResultBean) item).getId());
            if (((MyNoteBean.ResultBean) item).getSection().is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        }  else if (item instanceof SchoolFragmentCourseBean) {//学校课程
            // School and teacher course items read id and is_live directly, like CourseBean.
            intent.putExtra("id", ((SchoolFragmentCourseBean) item).getId());
            if (((SchoolFragmentCourseBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        } else if (item instanceof TeacherSellBean.ResultBean) {//老师课程
            intent.putExtra("id", ((TeacherSellBean.ResultBean) item).getId());
            if (((TeacherSellBean.ResultBean) item).is_live() == 1) {
                //直播
                intent.setClass(context, LiveNewDetailActivity.class);
            } else {
                //录播
                intent.setClass(context, RecordCourseActivity.class);
            }
        }else if (item instanceof LiveRoomBean) {//进入直播列表
            // Live-room items skip the flag check and always open the live detail screen.
            intent.putExtra("id", ((LiveRoomBean) item).getId());
            intent.setClass(context, LiveNewDetailActivity.class);
        }

        // No FLAG_ACTIVITY_NEW_TASK is added, so a non-Activity context such as the application
        // one can make this call throw.
        context.startActivity(intent);
    }
}
