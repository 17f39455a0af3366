/*
 * Binds three kinds of note rows into one layout, chosen by the item's class: course notes with a
 * follow toggle, the user's own notes with a public or private label, and collected notes with a
 * link to their source section and an un-collect confirmation. A follow change updates the row at
 * once and then calls getPostFollow or getDeleteFollow. These send the request with the stored
 * token and reconcile the adapter's data in their callbacks. The data list and mCollapsedStatus
 * are shared by all rows. removeCollectedNote keeps them in step by removing an item and shifting
 * the expanded flags of later rows down by one.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.beans.MyCollectionNotes;
import com.jaldabex.xuetianxia.beans.MyNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.user.view.StudentHomeActivity;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.ImgScanHelper;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareDialog;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ExPandableTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteAdapter extends BaseQuickAdapter<Object> implements View.OnClickListener {
  private Context context;
  /**
   * Holds the expanded or collapsed state of each row, keyed by adapter position and passed to
   * ExPandableTextView, so a recycled view shows the state of the row it now holds.
   */
  private final SparseBooleanArray mCollapsedStatus;
  private ArrayList<Object> noteArrayList;
  /**
   * Appended as a query parameter to every follow and unfollow request.
   */
  private String token;

  public NoteAdapter(Context context, ArrayList noteArrayList, String token) {
    super(R.layout.item_course_detail_note2, noteArrayList);
    this.context = context;
    this.noteArrayList = noteArrayList;
    mCollapsedStatus = new SparseBooleanArray();
    this.token = token;
  }

  /**
   * Any item that is neither CourseNoteBean nor MyNoteBean.ResultBean is cast to
   * MyCollectionNotes.ResultBean, so the list may hold only these three classes; any other class
   * throws ClassCastException.
   */
  @Override protected void convert(final BaseViewHolder helper, Object item, final int position) {
    if (item instanceof CourseNoteBean) {
      final CourseNoteBean noteBean = (CourseNoteBean) item;

      // When the note has no user, the name and avatar fall back to the values stored in Session.
      if (noteBean.getUser() != null) {
        GlideImgManager.loadImageCircle(context, noteBean.getUser().getGravatar(),
            (ImageView) helper.getView(R.id.gravatarImageView));
        helper.setText(R.id.nameTextView, noteBean.getUser().getName());
      } else {
        helper.setText(R.id.nameTextView, Session.getString("name"));
        GlideImgManager.loadImageCircle(context, Session.getString("gravatar"),
            (ImageView) helper.getView(R.id.gravatarImageView));
      }

      helper.getView(R.id.gravatarImageView).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent();
          // The profile opened is the note's user, or the id stored in Session (0 if absent) when
          // the note has no user.
          int mId = 0;
          if (noteBean.getUser() != null) {
            mId = noteBean.getUser().getId();
          } else {
            mId = Session.getInt("id", 0); //获取本地用户ID
          }
          intent.setClass(mContext, StudentHomeActivity.class);
          intent.putExtra("user_id", mId);
          mContext.startActivity(intent);
        }
      });
      // 展开与收缩
      ((ExPandableTextView) helper.getView(R.id.expand_contentTextView)).setText(
          noteBean.getContent(), mCollapsedStatus, position);

      // Only the first ten characters are shown, which is the date part of a "yyyy-MM-dd hh:mm:ss"
      // style string; a string shorter than ten characters would throw
      // StringIndexOutOfBoundsException.
      if (noteBean.getCreated_at() != null) {
        helper.setText(R.id.createTimeTextView, noteBean.getCreated_at().substring(0, 10));
      }
      // is_followed 0 shows favorite_cancle in the text_light_grey color, and any other value
      // shows favorite_ok in green.
      if (noteBean.is_followed() == 0) {
        helper.setText(R.id.checkbox_follow,
            mContext.getResources().getString(R.string.favorite_cancle));
        helper.setTextColor(R.id.checkbox_follow,
            mContext.getResources().getColor(R.color.text_light_grey));
      } else {
        helper.setTextColor(R.id.checkbox_follow,
            mContext.getResources().getColor(R.color.green));
        helper.setText(R.id.checkbox_follow,
            mContext.getResources().getString(R.string.favorite_ok));
      }

      helper.getView(R.id.if_share).setOnClickListener(new NoDoubleClickListener() {
        @Override protected void onNoDoubleClick(View view) {
          ShareDialog shareDialog = new ShareDialog(context, NoteAdapter.this);
          shareDialog.setCanceledOnTouchOutside(true);
          shareDialog.show();
        }
      });

      // The flag is read at tap time, so repeated taps alternate between follow and unfollow
      // requests.
      helper.getView(R.id.checkbox_follow).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The local flag and label flip at once, before the request returns. A failed follow
          // request clears the flag again.
          if (noteBean.is_followed() == 0) {
            getPostFollow(noteBean.getId());

            noteBean.set_followed(1);
            helper.setTextColor(R.id.checkbox_follow,
                mContext.getResources().getColor(R.color.green));
            helper.setText(R.id.checkbox_follow,
                mContext.getResources().getString(R.string.favorite_ok));
          } else {
            getDeleteFollow(noteBean.getId());
            noteBean.set_followed(0);
            helper.setText(R.id.checkbox_follow,
                mContext.getResources().getString(R.string.favorite_cancle));
            helper.setTextColor(R.id.checkbox_follow,
                mContext.getResources().getColor(R.color.text_light_grey));
          }
        }
      });

      // Tapping the row body opens the note detail with the note id and section id.
      helper.getView(R.id.ll_view).setOnClickListener(new NoDoubleClickListener() {
        @Override protected void onNoDoubleClick(View view) {
          Intent intent = new Intent(context, NoteDetailActivity.class);
          intent.putExtra("note_id", noteBean.getId());
          intent.putExtra("section_id", noteBean.getSection_id());
          context.startActivity(intent);
        }
      });

      helper.getView(R.id.iv_note).setVisibility(View.GONE);

      // The viewer receives a one-element list holding Config.URL_IMAGE plus the capture path, and
      // starts at index 0.
      helper.getView(R.id.iv_note).setOnClickListener(new View.OnClickListener() {
        private ImgScanHelper imgScanHelper;

        @Override public void onClick(View v) {
          ArrayList noteLists = new ArrayList<String>();
          noteLists.add(Config.URL_IMAGE + noteBean.getCapture_url());
          imgScanHelper = new ImgScanHelper(context, noteLists, 0);
          imgScanHelper.setCancelable(true);
          imgScanHelper.show();
        }
      });
    } else if (item instanceof MyNoteBean.ResultBean) {
      // This branch sets no avatar or follow click listener; the follow icon reflects is_followed
      // only through its background.
      final MyNoteBean.ResultBean noteBean = (MyNoteBean.ResultBean) item;

      if (noteBean.getUser() != null) {
        GlideImgManager.loadImageCircle(context, noteBean.getUser().getGravatar(),
            (ImageView) helper.getView(R.id.gravatarImageView));
        helper.setText(R.id.nameTextView, noteBean.getUser().getName());
      }
      ((ExPandableTextView) helper.getView(R.id.expand_contentTextView)).setText(
          noteBean.getContent(), mCollapsedStatus, position);
      if (noteBean.getCreated_at() != null) {
        helper.setText(R.id.createTimeTextView, noteBean.getCreated_at().substring(0, 10));
      }

      if (noteBean.is_followed() == 0) {
        helper.getView(R.id.checkbox_follow).setBackgroundResource(R.mipmap.note_follow_default_);
      } else {
        helper.getView(R.id.checkbox_follow).setBackgroundResource(R.mipmap.note_follow_light);
      }

      helper.getView(R.id.iv_note).setOnClickListener(new View.OnClickListener() {
        private ImgScanHelper imgScanHelper;

        @Override public void onClick(View v) {
          ArrayList noteLists = new ArrayList<String>();
          noteLists.add(Config.URL_IMAGE + noteBean.getCapture_url());
          imgScanHelper = new ImgScanHelper(context, noteLists, 0);
          imgScanHelper.setCancelable(true);
          imgScanHelper.show();
        }
      });

      helper.getView(R.id.tv_public).setVisibility(View.VISIBLE);
      // is_publish 1 reads 公开 (public), and any other value reads 私有 (private).
      helper.setText(R.id.tv_public, 1 == noteBean.is_publish() ? "公开" : "私有");

      // 在我的笔记中不显示笔记收藏
      helper.getView(R.id.ll_collection).setVisibility(View.GONE);

      // The thumbnail is shown only when capture_url is non-empty. Its visibility is set on every
      // bind, so a recycled row does not keep an old image slot.
      if (CommonUtils.isEmpty(noteBean.getCapture_url())){
        helper.getView(R.id.iv_note).setVisibility(View.GONE);
      }else {
        helper.getView(R.id.iv_note).setVisibility(View.VISIBLE);
        GlideImgManager.loadImage(context,noteBean.getCapture_url(),(ImageView) helper.getView(R.id.iv_note));
      }
    } else {
      // Collected notes take the author from flat author fields, and the avatar and name are set
      // only when the author name is non-null.
      final MyCollectionNotes.ResultBean noteBean = (MyCollectionNotes.ResultBean) item;

      if (noteBean.getAuthor_name() != null) {
        GlideImgManager.loadImageCircle(context, noteBean.getAuthor_gravatar(),
            (ImageView) helper.getView(R.id.gravatarImageView));
        helper.setText(R.id.nameTextView, noteBean.getAuthor_name());
      }

      ((ExPandableTextView) helper.getView(R.id.expand_contentTextView)).setText(
          noteBean.getContent(), mCollapsedStatus, position);

      if (noteBean.getCreated_at() != null) {
        helper.setText(R.id.createTimeTextView, noteBean.getCreated_at().substring(0, 10));
      }

      // The label reads 源自:《section name》 (from: section), and tapping it opens the recorded
      // course at that section with the course id and section id.
      helper.getView(R.id.tv_origin).setVisibility(View.VISIBLE);
      helper.setText(R.id.tv_origin, "源自:《" + noteBean.getSection_name() + "》");
      helper.getView(R.id.tv_origin).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(context, RecordCourseActivity.class);
          intent.putExtra("select_section_id", noteBean.getSection_id());
          intent.putExtra("id", noteBean.getCourse_id());
          context.startActivity(intent);
        }
      });

      // The icon is fixed to the lit background, and a tap asks for confirmation before
      // unfollowing.
      helper.getView(R.id.checkbox_follow).setBackgroundResource(R.mipmap.note_follow_light);
      helper.getView(R.id.checkbox_follow).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          // The buttons are 取消 (cancel) at index 0 and 确定 (confirm) at index 1; the inner position
          // is the button index, not the row position.
          new AlertView("取消收藏!", null, null, new String[] { "取消", "确定" }, null, context,
              AlertView.Style.Alert, 5, new OnItemClickListener() {
            @Override public void onItemClick(Object o, int position) {
              switch (position) {
                // Only confirm acts: the unfollow request is sent and the event is posted right
                // away, without waiting for the reply.
                case 1:
                  getDeleteFollow(noteBean.getNote_id());
                  // The note leaves the adapter's list and the list redraws once the server
                  // confirms. The event lets other screens refresh their collected-notes data.
                  EventBus.getDefault().post(new TTEvent("/note/collection/delete"));
                  break;
              }
            }
          }).show();
        }
      });

      helper.getView(R.id.iv_note).setOnClickListener(new View.OnClickListener() {
        private ImgScanHelper imgScanHelper;

        @Override public void onClick(View v) {
          ArrayList noteLists = new ArrayList<String>();
          noteLists.add(Config.URL_IMAGE + noteBean.getCapture_url());
          imgScanHelper = new ImgScanHelper(context, noteLists, 0);
          imgScanHelper.setCancelable(true);
          imgScanHelper.show();
        }
      });

      if (CommonUtils.isEmpty(noteBean.getCapture_url())){
        helper.getView(R.id.iv_note).setVisibility(View.GONE);
      }else {
        helper.getView(R.id.iv_note).setVisibility(View.VISIBLE);
        GlideImgManager.loadImage(context,noteBean.getCapture_url(),(ImageView) helper.getView(R.id.iv_note));
      }
    }
  }

  @Override public void onClick(View view) {
  }

  /**
   * Follows a note with a POST to Config.IS_FOLLOW/note/{id} carrying the token as a query
   * parameter. A failure clears the note's followed flag again.
   */
  public void getPostFollow(final int noteId) {
    String folUrl = Config.IS_FOLLOW;
    OkHttpUtils.post()
        .url(folUrl + "/note/" + noteId + "?token=" + token)
        .build()
        .execute(new CustomCallback() {
          // Every CourseNoteBean with this id is reset to unfollowed, then the whole list redraws
          // so the row's label flips back.
          @Override public void onFailure(Call call, Exception e) {
            for (Object o : getData()) {
              if (o instanceof CourseNoteBean && ((CourseNoteBean) o).getId() == noteId) {
                ((CourseNoteBean) o).set_followed(0);
              }
            }
            notifyDataSetChanged();
          }

          // The reply's message field is passed to T.s, and a body that is not JSON is only logged
          // through printStackTrace.
          @Override public void onSuccess(String response) {
            try {
              JSONObject json = new JSONObject(response);
              T.s(json.optString("message"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * Unfollows a note with a DELETE to the same URL form as getPostFollow. A failure changes
   * nothing locally, so a course note unfollowed from its row stays shown as unfollowed.
   */
  public void getDeleteFollow(final int noteId) {
    String folUrl = Config.IS_FOLLOW;
    OkHttpUtils.delete()
        .url(folUrl + "/note/" + noteId + "?token=" + token)
        .build()
        .execute(new CustomCallback() {
          @Override public void onFailure(Call call, Exception e) {
          }

          @Override public void onSuccess(String response) {
            try {
              JSONObject json = new JSONObject(response);
              T.s(json.optString("message"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // Runs after the message whether or not the body parsed; for course-note unfollows no
            // collected item matches, so the list is left as is.
            removeCollectedNote(noteId);
          }
        });
  }

  /**
   * Removes the first collected note whose note_id matches, then rebuilds mCollapsedStatus so the
   * expanded flags stay with their rows.
   */
  private void removeCollectedNote(int noteId) {
    for (int i = 0; i < getData().size(); i++) {
      Object o = getData().get(i);
      if (o instanceof MyCollectionNotes.ResultBean
          && ((MyCollectionNotes.ResultBean) o).getNote_id() == noteId) {
        getData().remove(i);
        // Keys below i stay, key i is dropped and keys above i move down by one: {0:true, 2:false,
        // 3:true} with i = 2 becomes {0:true, 2:true}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int k = 0; k < mCollapsedStatus.size(); k++) {
          int key = mCollapsedStatus.keyAt(k);
          if (key != i) shifted.put(key > i ? key - 1 : key, mCollapsedStatus.valueAt(k));
        }
        // The rebuilt flags are copied back into the same instance because the field is final.
        mCollapsedStatus.clear();
        for (int k = 0; k < shifted.size(); k++) {
          mCollapsedStatus.put(shifted.keyAt(k), shifted.valueAt(k));
        }
        // Returns after the first match, so a duplicate note_id leaves later copies in the list.
        notifyDataSetChanged();
        return;
      }
    }
  }
}
