/*
 * A bottom pop-up that shows the current selection as a horizontal thumbnail strip, with a tip
 * line and a next button. initPopWindow must run before showPopWindow: it inflates the view once,
 * builds a new thumbnail adapter over the given list and rebinds the next button. For item type 2,
 * the next button opens ImageEditActivity. For type 3, it checks each file against a 50 MB limit
 * before opening PublishActivity. Both pass the stored list as an extra.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ImagePreThumbAdapter;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

public class ImagePopWindow implements ImagePreThumbAdapter.OnItemClickListener {
    private View popWindowView;
    private TTfTextView tv_tip;
    private TTfTextView tv_next;
    private RecyclerView rv_selected;
    private ImagePreThumbAdapter imagePreThumbAdapter;
    private PopupWindow popupWindow;
    private Activity mContext;
    private int itemType;
    /**
     * Holds the caller's selection list itself, so changes the caller makes later show up in the
     * intents built here.
     */
    private ArrayList<MediaFile> mMediaFileList;

    public ImagePopWindow(Activity context) {
        this.mContext = context;
    }

    /**
     * Called on every selection change. Inflation happens only the first time, but the layout
     * manager, adapter and click listener are replaced on each call.
     */
    public void initPopWindow(int itemType, ArrayList<MediaFile> mediaFileList) {
        this.itemType = itemType;
        this.mMediaFileList = mediaFileList;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Inflating once keeps the same view object that popupWindow wraps after the first show.
        if (popWindowView == null) {
            popWindowView = View.inflate(mContext, R.layout.window_image_file, null);
            tv_tip = (TTfTextView) popWindowView.findViewById(R.id.tv_tip);
            tv_next = (TTfTextView) popWindowView.findViewById(R.id.tv_next);
            rv_selected = (RecyclerView) popWindowView.findViewById(R.id.rv_selected);
        }
    }

    private void initData() {
        rv_selected.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)); //设置Recycleview 水平显示
        imagePreThumbAdapter = new ImagePreThumbAdapter(mContext, mMediaFileList);
        rv_selected.setAdapter(imagePreThumbAdapter);
        imagePreThumbAdapter.setOnItemClickListener(this);
    }

    private void initEvent() {
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Any itemType other than 2 or 3 makes the button do nothing.
                if (itemType == 2) {        // 跳转图片预览
                    jumpPreView();
                } else if (itemType == 3) { //跳转发布视频
                    jumpVideoPublish();
                }
            }
        });
    }

    /**
     * The PopupWindow is created on the first show only, at full width and content height. Later
     * calls reuse it and call showAtLocation again at the bottom of the activity's decor view.
     */
    public void showPopWindow(ArrayList<MediaFile> mMediaFileList) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imagePreThumbAdapter.setData(mMediaFileList);
        tv_tip.setText(itemType == 2 ? "长按素材可排序" : "文件大小不能超过50M");
        // Both branches format R.string.next with the selection size; for example, 3 selected
        // items puts 3 into the string.
        tv_next.setText(itemType == 2 ?
                String.format(mContext.getResources().getString(R.string.next), mMediaFileList.size())
                : String.format(mContext.getResources().getString(R.string.next), mMediaFileList.size()));
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, MediaFile mediaFile) {

    }

    @Override
    public void onItemDelete(View view, int position) {

    }

    private void jumpPreView() {
        // A null or empty list starts nothing.
        if (mMediaFileList != null && mMediaFileList.size() > 0) {
            Intent imageIntent = new Intent(mContext, ImageEditActivity.class);
            imageIntent.putExtra("flag", 0);
            imageIntent.putExtra("mediaFiles", mMediaFileList);
            mContext.startActivity(imageIntent);
        }
    }

    private void jumpVideoPublish() {
        if (mMediaFileList != null && mMediaFileList.size() > 0) {
            // The loop returns at the first oversized file, so files after it are not logged.
            for (int i = 0; i < mMediaFileList.size(); i++) {
                MediaFile mediaFile = mMediaFileList.get(i);
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes. Each file is checked
                // separately. An oversized file shows a toast and nothing starts; otherwise
                // PublishActivity starts once with the whole list.
                if (mediaFile.getSize() > 50 * 1024 * 1024) {
                    T.s("你所选的文件过大，请不要超过50M");
                    return;
                } else {
                    AppLog.i("VideoSize=" + mediaFile.getSize() + "字节" + "  VideoSize(MB):" + Formatter.formatFileSize(mContext.getApplicationContext(), mediaFile.getSize()) + " VideoPath=" + mMediaFileList.get(i).getPath());
                }
            }
            Intent videoIntent = new Intent(mContext, PublishActivity.class);
            videoIntent.putExtra("flag", 2);
            videoIntent.putExtra("selectVideoList", mMediaFileList);
            mContext.startActivity(videoIntent);
        }
    }
}
