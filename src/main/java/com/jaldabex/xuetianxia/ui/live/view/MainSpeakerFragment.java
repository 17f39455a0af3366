/*
 * Shows the teacher and the course of a live session on one lazily built page. newInstance stores
 * only the lazy-load flag. onCreateViewLazy inflates the layout and then reads the two beans from
 * that same arguments Bundle, so they must be put into getArguments() before the view is created.
 * Each bean is optional and fills only its own views.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

/**
 * 主讲: the live course's teacher and the course's introduction, from the "liveBean" and
 * "teacherBean" arguments that LiveNewDetailActivity sets.
 */
public class MainSpeakerFragment extends LazyFragment {

    public static MainSpeakerFragment newInstance(int position, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        MainSpeakerFragment fragment = new MainSpeakerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before any of the findViewById calls below, which search it.
        setContentView(R.layout.fragment_main_speaker);
        CourseBean liveBean = getArguments().getParcelable("liveBean");
        TeacherBean teacherBean = getArguments().getParcelable("teacherBean");
        // Without a teacher, the teacher views keep whatever the layout gives them.
        if (teacherBean != null) {
            // A teacher with no user still gets a title and an introduction; only the avatar and
            // the name are skipped.
            if (teacherBean.getUser() != null) {
                // The avatar is loaded from the user's gravatar URL and drawn as a circle.
                GlideImgManager.loadImageCircle(context, teacherBean.getUser().getGravatar(), (ImageView) findViewById(R.id.iv_teacher));
                ((TextView) findViewById(R.id.tv_teacher_name)).setText(teacherBean.getUser().getName());
            }
            ((TextView) findViewById(R.id.tv_teacher_title)).setText(teacherBean.getTitle());
            ((TextView) findViewById(R.id.tv_teacher_intro)).setText(teacherBean.getIntroduction());
        }
        // Without a course bean, the course name and introduction are left as laid out.
        if (liveBean != null) {
            ((TextView) findViewById(R.id.tv_course_name)).setText(liveBean.getName());
            ((TextView) findViewById(R.id.tv_course_intro)).setText(liveBean.getIntroduction());
        }
    }
}
