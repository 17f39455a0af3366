/*
 * Shows one course note fetched by the presenter and lets the user favorite it, share it or jump
 * to its author or course. initData reads the note and section ids from the launching intent and
 * starts the fetch. getNoteDetailSuccess stores the returned bean in mCourseNoteBean, fills the
 * views and sets the favorite label; until then onClick ignores every click. Favorite changes call
 * the presenter and update the label and the bean's followed flag at once, without waiting for a
 * reply. When the note is unpublished, the share button takes over the favorite role.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseRetrofitActivity;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.contract.NoteDetailContract;
import com.jaldabex.xuetianxia.ui.account.presenter.NoteDetailPresenter;
import com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.ShareDialog;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

public class NoteDetailActivity extends BaseRetrofitActivity<NoteDetailPresenter> implements View.OnClickListener, NoteDetailContract.NoteDetailView {
    /**
     * Request code matched in onActivityResult; a result with this code and non-null data replaces
     * the shown note content.
     */
    private final int PUT_NOTE_CODE = 1;
    private TTfTextView tv_note_name;
    private TTfTextView tv_note_date;
    private TTfTextView tv_note_content;
    private TTfTextView tv_note_user_name;
    private ImageView iv_note_user_gravatar;
    private int note_id;
    private int section_id;
    /**
     * Decides the button layout: true shows a separate favorite button and a share button; false
     * hides favorite and turns the share button into the favorite toggle.
     */
    private boolean is_publish;
    private IconFontTextView include_iv_favorite;
    private IconFontTextView include_iv_share;
    private ImageView iv_note_screen_shot;
    /**
     * Null until getNoteDetailSuccess runs; the click handlers and setFavoriteStyle read it, so
     * they depend on that callback having run.
     */
    private CourseNoteBean mCourseNoteBean;

    @Override
    protected NoteDetailPresenter loadPresenter() {
        return new NoteDetailPresenter();
    }

    @Override
    protected void initView() {
        setTitle("笔记详情");
        tv_note_name = (TTfTextView) findViewById(R.id.tv_note_name);
        iv_note_user_gravatar = (ImageView) findViewById(R.id.iv_note_user_gravatar);
        tv_note_user_name = (TTfTextView) findViewById(R.id.tv_note_user_name);
        tv_note_date = (TTfTextView) findViewById(R.id.tv_note_date);
        tv_note_content = (TTfTextView) findViewById(R.id.tv_note_content);
        iv_note_screen_shot = (ImageView) findViewById(R.id.iv_note_screen_shot);
        include_iv_favorite = (IconFontTextView) findViewById(R.id.include_iv_favorite);
        include_iv_share = (IconFontTextView) findViewById(R.id.include_iv_share);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    @Override
    protected void initData() {
        // Missing extras default to 0 for both ids; the note id is passed unchecked to the fetch
        // on the next line.
        note_id = getIntent().getIntExtra("note_id", 0);
        section_id = getIntent().getIntExtra("section_id", 0);
        mPresenter.getNoteData(getPreferencesToken(), note_id);
        // A missing is_publish extra defaults to 1, so the note counts as published unless the
        // caller passes another value.
        is_publish = getIntent().getIntExtra("is_publish", 1) == 1;
        include_iv_favorite.setVisibility(is_publish ? View.VISIBLE : View.GONE);
        // For an unpublished note the share button is relabelled with the my_collection string,
        // matching the favorite role onClick gives it.
        include_iv_share.setText(getResources().getString(is_publish ? R.string.share : R.string.my_collection));
    }

    @Override
    protected void initEvent() {
        include_iv_favorite.setOnClickListener(this);
        include_iv_share.setOnClickListener(this);
        iv_note_user_gravatar.setOnClickListener(this);
        tv_note_name.setOnClickListener(this);
    }

    /**
     * Sends is_live == 1 to the live detail screen with only the course id; any other value, e.g.
     * 0, opens the recorded course screen with both the course id and the note's section id, so
     * that section can be preselected.
     */
    private void enterCourseDetails() {
        Intent intent = new Intent();
        if (mCourseNoteBean.getSection().is_live() == 1) {
            intent.setClass(this, LiveNewDetailActivity.class);
            intent.putExtra("id", mCourseNoteBean.getSection().getCourse_id());
        } else {
            intent.setClass(this, RecordCourseActivity.class);
            intent.putExtra("select_section_id", mCourseNoteBean.getSection().getId());
            intent.putExtra("id", mCourseNoteBean.getSection().getCourse_id());
        }
        startActivity(intent);
    }

    @Override
    public void getNoteDetailSuccess(CourseNoteBean courseNoteBean) {
        // Stored before the views are filled, which is what lets onClick stop ignoring clicks.
        mCourseNoteBean = courseNoteBean;
        tv_note_name.setText(courseNoteBean.getSection().getName());
        GlideImgManager.loadImageCircle(this, courseNoteBean.getUser().getGravatar(), iv_note_user_gravatar);
        tv_note_user_name.setText(courseNoteBean.getUser().getName());
        tv_note_content.setText(courseNoteBean.getContent());
        tv_note_date.setText(courseNoteBean.getCreated_at());
        if (!CommonUtils.isEmpty(courseNoteBean.getCapture_url())) {
            GlideImgManager.loadImage(this, courseNoteBean.getCapture_url(), iv_note_screen_shot);
        } else {
            iv_note_screen_shot.setVisibility(View.GONE);
        }

        // Applies the server's followed flag to whichever button currently acts as the favorite
        // toggle.
        setFavoriteStyle(courseNoteBean.is_followed());
    }

    /**
     * Returns isDel=true with RESULT_OK to the caller and closes the screen.
     */
    public void deleteNoteSuccess() {
        Intent intent = new Intent();
        intent.putExtra("isDel", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Unpublished notes have no favorite button; the share button shows the favorite state instead.
    private void setFavoriteStyle(int is_followed) {
        if (is_publish) {
            include_iv_favorite.setText(getResources().getString(is_followed == 0 ? R.string.favorite_cancle : R.string.favorite_ok));
            include_iv_favorite.setTextColor(getResources().getColor(R.color.white));
        } else {
            include_iv_share.setText(getResources().getString(is_followed == 0 ? R.string.favorite_cancle : R.string.favorite_ok));
            include_iv_share.setTextColor(getResources().getColor(R.color.white));
        }
        // Writing the flag back keeps clickFavorite's next check in step with the label, since the
        // presenter reply is not awaited.
        mCourseNoteBean.set_followed(is_followed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case PUT_NOTE_CODE:
                    // The edited note comes back as a parcelable under the key "courseNoteBean";
                    // only its content is copied into the view.
                    CourseNoteBean courseNoteBean = data.getParcelableExtra("courseNoteBean");
                    tv_note_content.setText(courseNoteBean.getContent());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click here reads mCourseNoteBean, so clicks before getNoteDetailSuccess has set it
        // are ignored.
        if (mCourseNoteBean == null) {
            return;
        }
        // Computed for every click but used only by the ll_* share cases below.
        String shareTitle = mCourseNoteBean.getSection().getName();
        switch (v.getId()) {
            case R.id.include_iv_favorite:
                clickFavorite();
                break;

            case R.id.include_iv_share:
                if (is_publish) {
                    clickShare();
                } else {
                    clickFavorite();
                }
                break;

            case R.id.iv_note_user_gravatar:
                Intent intent = new Intent();
                intent.setClass(this, StudentHomeActivity.class);
                intent.putExtra("user_id", mCourseNoteBean.getUser_id());
                startActivity(intent);
                break;


            // Opens the live or recorded course screen according to the section's is_live value.
            case R.id.tv_note_name:
                enterCourseDetails();
                break;

            // The ll_* ids are the entries of the share dialog, which is built with this activity
            // as its second argument, so their clicks arrive in this same method; each passes
            // section_id and note_id along with the section name as title.
            case R.id.ll_wechat:
                ShareUtils.shareNote(this, SHARE_MEDIA.WEIXIN, section_id, note_id, shareTitle);
                break;

            case R.id.ll_wechat_friend:
                ShareUtils.shareNote(this, SHARE_MEDIA.WEIXIN_CIRCLE, section_id, note_id, shareTitle);

                break;

            case R.id.ll_qq:
                ShareUtils.shareNote(this, SHARE_MEDIA.QQ, section_id, note_id, shareTitle);
                break;

            case R.id.ll_qzone:
                ShareUtils.shareNote(this, SHARE_MEDIA.QZONE, section_id, note_id, shareTitle);
                break;

            case R.id.ll_sina:
                ShareUtils.shareNote(this, SHARE_MEDIA.SINA, section_id, note_id, shareTitle);
                break;

            // The douban entry of the share dialog shares to Alipay.
            case R.id.ll_douban:
                ShareUtils.shareNote(this, SHARE_MEDIA.ALIPAY, section_id, note_id, shareTitle);
                break;
        }
    }

    private void clickShare() {
        // Created anew on each share click; touching outside closes it.
        ShareDialog shareDialog = new ShareDialog(this, this);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    private void clickFavorite() {
        // A followed value of 0 follows right away: the request is sent and the label and flag
        // switch to 1 without confirmation.
        if (mCourseNoteBean.is_followed() == 0) {
            mPresenter.getPostFollow(getPreferencesToken(), note_id);
            setFavoriteStyle(1);
        } else {
            // Unfollowing asks first with a two-button alert; the button array order fixes the
            // positions, cancel at 0 and confirm at 1.
            new AlertView("取消收藏?", null, null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        // Only position 1, the confirm button, unfollows; position 0 falls through
                        // the switch and changes nothing.
                        case 1:
                            mPresenter.getDeleteFollow(getPreferencesToken(), note_id);
                            setFavoriteStyle(0);
                            break;

                    }
                }
            }).show();
        }
    }

}
