/*
 * Lists the user's course notes in swipeable rows that show a delete action in edit mode. Every
 * bound EditLayout is remembered so that setEdit, closeAll and openLeftAll can reach rows already
 * on screen. mRightOpenItem tracks the one row whose delete action is open and is kept current by
 * each row's drag-state listener. Confirming a delete sends a DELETE request for the note; on
 * success the note is removed locally and the owner's DeleteItem callback runs. Tapping a row
 * opens the note's details, and the edit button opens the note editor for a result.
 */
package com.jaldabex.xuetianxia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.view.NoteDetailActivity;
import com.jaldabex.xuetianxia.ui.course.view.PutNoteActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.EditLayout;
import com.jaldabex.xuetianxia.widget.SwipeItemLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 笔记本列表
 */
public class CourseDetailNoteMyAdapter extends BaseQuickAdapter<CourseNoteBean> {
    /**
     * Edit-mode flag; setEdit stores it, and convert applies it again to each row as it is bound.
     */
    private boolean isEdit;
    /**
     * The single row currently opened to the right, or null; cleared when that row opens left,
     * closes, or its note is deleted.
     */
    private EditLayout mRightOpenItem;
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    private Context context;
    private String token;
    /**
     * Holds the same list object passed to super, so it is the adapter's data list itself.
     */
    private ArrayList<CourseNoteBean> mNoteArrayList = new ArrayList<>();
    /**
     * Grows with each distinct EditLayout bound. Recycled views are found by contains and not
     * added twice, so it holds one entry per row view created.
     */
    private List<EditLayout> allItems = new ArrayList<>();
    private DeleteItem deleteItem;

    public CourseDetailNoteMyAdapter(Context context, ArrayList<CourseNoteBean> arrayList, String token, DeleteItem deleteItem) {
        super(R.layout.item_course_detail_note, arrayList);
        this.context = context;
        this.mNoteArrayList = arrayList;
        this.token = token;
        this.deleteItem = deleteItem;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CourseNoteBean item, final int position) {
        final EditLayout editLayout = helper.getView(R.id.edit_layout);
        if (!allItems.contains(editLayout)) {
            allItems.add(editLayout);
        }
        editLayout.setEdit(isEdit);
        // On press in edit mode, the row whose delete action is open goes back to its left state.
        // Returning false lets the click handler below still run, so tapping another row first
        // closes the old row and then opens this one.
        helper.getView(R.id.fl_pre_delete).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isEdit && mRightOpenItem != null) {
                            mRightOpenItem.openLeft();
                        }
                        break;
                }
                return false;
            }
        });

        helper.getView(R.id.fl_pre_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this row's delete action only in edit mode; outside it the tap does
                // nothing.
                if (CourseDetailNoteMyAdapter.this.isEdit) {
                    editLayout.openRight();
                }
            }
        });
        helper.getView(R.id.fl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation. Button index 1 is 确定 and sends the request; any other
                // index, including 0 for 取消, does nothing.
                new AlertView("确定删除笔记?", null, null, new String[]{"取消", "确定"}, null,
                        CourseDetailNoteMyAdapter.this.mContext, AlertView.Style.Alert, 5, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, final int buttonIndex) {
                        switch (buttonIndex) {
                            case 1://确定
                                OkHttpUtils
                                        .delete()
                                        .addHeader("Authorization", "bearer " + token)
                                        .url(Config.URL_SERVER + "/note/" + item.getId())
                                        .build()
                                        .execute(new CustomCallback() {
                                            @Override
                                            public void onFailure(Call call, Exception e) {
                                                T.s("删除失败");
                                            }

                                            @Override
                                            public void onSuccess(String response) {
                                                // Looks up the note's current position. The range
                                                // notify below rebinds every later row so their
                                                // listeners capture their shifted positions.
                                                int index = CourseDetailNoteMyAdapter.this.getData().indexOf(item);
                                                if (index < 0) {
                                                    return;
                                                }
                                                CourseDetailNoteMyAdapter.this.getData().remove(index);
                                                // The deleted row's layout may be the open one, so
                                                // the reference is dropped rather than left pointing
                                                // at a removed row.
                                                mRightOpenItem = null;
                                                CourseDetailNoteMyAdapter.this.notifyItemRemoved(index);
                                                // When the removed note was the last one, no rows
                                                // follow and the range notify is skipped. Removing
                                                // index 2 of 5 leaves 4 items and rebinds indices 2
                                                // and 3.
                                                if (index != CourseDetailNoteMyAdapter.this.getData().size()) {
                                                    CourseDetailNoteMyAdapter.this.notifyItemRangeChanged(index, CourseDetailNoteMyAdapter.this.getData().size() - index);
                                                }

                                                // Lets the owner reset its own state after a delete.
                                                // A failed delete shows a message and leaves the row
                                                // in place.
                                                deleteItem.deletePosition();

                                                T.s("删除成功");
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
            }
        });

        // Keeps mRightOpenItem in step with swipes: opening right makes this row the open one,
        // while opening left or closing clears it only if it was this row.
        editLayout.setOnDragStateChangeListener(new EditLayout.OnStateChangeListener() {
            @Override
            public void onLeftOpen(EditLayout editLayout) {
                if (mRightOpenItem == editLayout) mRightOpenItem = null;
            }

            @Override
            public void onRightOpen(EditLayout swipeItemLayout) {
                if (mRightOpenItem != swipeItemLayout)
                    mRightOpenItem = swipeItemLayout;
            }

            @Override
            public void onClose(EditLayout swipeItemLayout) {
                if (mRightOpenItem == swipeItemLayout)
                    mRightOpenItem = null;
            }
        });

        TTfTextView noteTextView = (TTfTextView) helper.getView(R.id.tv_qes_content);
        noteTextView.setText(item.getContent());

        // A note without a date shows empty text; with a date, only the
        // first 10 characters are shown.
        if (item.getCreated_at() != null) {
            helper.setText(R.id.createTimeTextView, item.getCreated_at().toString().substring(0, 10));
        } else {
            helper.setText(R.id.createTimeTextView, "");
        }

        // Opens the note's detail screen with its id and publish flag.
        helper.getView(R.id.item).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, NoteDetailActivity.class);
                intent.putExtra("note_id", item.getId());
                intent.putExtra("is_publish", item.is_publish());
                context.startActivity(intent);
            }
        });

        //编辑
        helper.getView(R.id.if_note_edit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                putNote(item);
            }
        });
    }

    /**
     * Passes every field the editor needs, reading the course id through item.getSection(). It
     * starts the editor with request code 1 from the adapter's context, which must therefore be an
     * Activity, and the result returns to that Activity.
     */
    private void putNote(CourseNoteBean item) {
        Intent intent = new Intent(context, PutNoteActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("section_id", item.getSection_id());
        intent.putExtra("content", item.getContent());
        intent.putExtra("capture_url", item.getCapture_url());
        intent.putExtra("is_publish", item.is_publish());
        intent.putExtra("course_id", item.getSection().getCourse_id());
        intent.putExtra("record_time", item.getRecord_time());
        ((Activity) context).startActivityForResult(intent,1);
    }


    /**
     * 删除笔记之后重置数据
     */
    public interface DeleteItem{
        void deletePosition();
    }


    /**
     * Stores the flag for later binds and applies it at once to every tracked row.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        for (EditLayout editLayout : allItems) {
            editLayout.setEdit(isEdit);
        }
    }

    /**
     * Closes every tracked row, including ones bound earlier that may now be off screen or
     * recycled.
     */
    public void closeAll() {
        for (EditLayout editLayout : allItems) {
            editLayout.close();
        }
    }

    /**
     * Puts every tracked row into its left state.
     */
    public void openLeftAll() {
        for (EditLayout editLayout : allItems) {
            editLayout.openLeft();
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * The row with its delete action open, or null.
     */
    public EditLayout getRightOpenItem() {
        return mRightOpenItem;
    }

    private OnItemClickLitener  mOnItemClickLitener;

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemClickDelete(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
