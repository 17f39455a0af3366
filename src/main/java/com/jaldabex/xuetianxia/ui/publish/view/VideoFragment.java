/*
 * Shows the device's local videos in a three-column grid and lets the user select at most one.
 * After storage permission is granted, or right away below Android 6.0, a worker thread queries
 * MediaStore. Files outside the external storage directory are skipped, and so is any file whose
 * frame cannot be read; the frame also supplies each file's width and height. The scanned list is
 * posted to a Handler that appends it to the list shared with the adapter. Taps on video items
 * toggle the selection, update the adapter and show or dismiss an ImagePopWindow with the chosen
 * file.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ImageCategoryAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.PermissionsUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频选择列表
 */
public class VideoFragment extends LazyFragment implements ImageCategoryAdapter.OnItemClickListener {

    /**
     * The projection for the MediaStore query; each column is read by name through getColumnIndex,
     * so its order here does not matter.
     */
    private static final String[] sLocalVideoColumns = {
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DISPLAY_NAME
    };
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private ImageCategoryAdapter mImageCategoryAdapter;
    private List<MediaFile> mMediaFileList = new ArrayList<MediaFile>();//视频列表
    private ArrayList<MediaFile> mSelectMediaFileList = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. It appends whatever list arrives, whatever the message code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMediaFileList.addAll((List<MediaFile>) msg.obj);
            mImageCategoryAdapter.notifyDataSetChanged();
        }
    };

    private RelativeLayout rl;

    public static VideoFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        // Only the lazy-load flag is stored in the arguments; tabIndex is not put into the Bundle.
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_image_category);
        initView();
        initRecycler();
        checkPermissionEnter();

        // Created after the scan has been started; onMediaClick needs it to show the selection.
        imagePopWindow = new ImagePopWindow(getActivity());
    }

    /**
     * 初始化view
     */
    private void initView() {
        rl=(RelativeLayout) findViewById(R.id.rl);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
    }

    private void initRecycler() {
        // 每行3列
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(context, R.dimen.dp_1_5));
        // A zero change duration makes selection toggles redraw without a fade, since each tap
        // calls notifyDataSetChanged.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(50);
        mImageCategoryAdapter = new ImageCategoryAdapter(context, mMediaFileList);
        // Stable ids let RecyclerView keep item views across the full notifyDataSetChanged
        // refreshes.
        mImageCategoryAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mImageCategoryAdapter);
        mImageCategoryAdapter.setOnItemClickListener(this);
    }

    /**
     * 检查sd卡权限
     */
    public void checkPermissionEnter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以上需要动态获取权限
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // This static flag is set on PermissionsUtils before each check, so it affects every
            // later caller too.
            PermissionsUtils.showSystemSetting = true;//是否支持显示系统设置权限设置窗口跳转
            PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    AppLog.i("权限通过-----");
                    startScannerTask();
                }

                @Override
                public void forbitPermissons() {
                    AppLog.i("权限不通过-----");
                }
            };
            PermissionsUtils.getInstance().chekPermissions(getActivity(), permissions, permissionsResult);
        } else {
            startScannerTask();
        }
    }

    //Android 6.0以上系统权限管理结果监听
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so PermissionsUtils can call passPermissons or forbitPermissons for
        // the request made above.
        PermissionsUtils.getInstance().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }


    private void startScannerTask() {
        // The list is cleared here, then filled on this thread once the worker's scan ends. The
        // adapter shares this list and is only told to refresh after the whole scan ends.
        mMediaFileList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaFile> scanned = new ArrayList<MediaFile>();
                ContentResolver mContentResolver = MainApplication.getmContext().getContentResolver();
                // No selection or sort order is given, so every external video row comes back in
                // the provider's default order.
                Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sLocalVideoColumns,
                        null, null, null);
                while (cursor.moveToNext()) {
                    Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    Integer id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                    long dateToken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                    // Keeps only paths that contain the external storage root, e.g. a file under
                    // that root passes and a path elsewhere is skipped.
                    if (!path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        continue;
                    }
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setFolderId(folderId);
                    mediaFile.setFolderName(folderName);
                    mediaFile.setId(id);
                    mediaFile.setPath(path);
                    mediaFile.setMime(mime);
                    mediaFile.setTitle(title);
                    mediaFile.setDateTaken(dateToken);
                    mediaFile.setSize(size);
                    mediaFile.setDuration(duration);
                    mediaFile.setName(name);

                    // Each video gets its own retriever, released in the finally block whether or
                    // not a frame was read.
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        retr.setDataSource(mediaFile.getPath());//设置数据源
                        Bitmap bitmap = retr.getFrameAtTime();//获取视频帧的Bitmap对象，用于取宽高
                        // A video without a readable frame is left out: publishing needs the
                        // frame as its cover.
                        if (bitmap != null) {
                            mediaFile.setWidth(bitmap.getWidth());
                            mediaFile.setHeight(bitmap.getHeight());
                            scanned.add(mediaFile);
                        }
                    } catch (RuntimeException e) {
                        AppLog.i("视频读取失败-----" + path);
                    } finally {
                        // release has its own try, so a failure there does not end the loop.
                        try {
                            retr.release();
                        } catch (Exception e) {
                            AppLog.i("视频读取释放失败-----" + path);
                        }
                    }
                }
                cursor.close();
                // The whole list is handed over in one message, so the shared list is only touched
                // on the handler's thread.
                mHandler.obtainMessage(0x110, scanned).sendToTarget();
            }
        }).start();
    }

    private ImagePopWindow imagePopWindow;

    @Override
    public void onMediaClick(View view, int position) {
        int type = mImageCategoryAdapter.getItemViewType(position);
        if (type == 3) {//视频条目
            MediaFile mediaFile = mImageCategoryAdapter.getMediaFile(position);
            // Found by contains, i.e. by MediaFile.equals, against the instances stored here.
            if(mSelectMediaFileList.contains(mediaFile)){
                //取消选择
                mediaFile.setSelect(false);
                mSelectMediaFileList.remove(mediaFile);
            }else {
                //最多选择1个视频
                if(mSelectMediaFileList.size() < 1){
                    mediaFile.setSelect(true);
                    mSelectMediaFileList.add(mediaFile);
                }else {
                    T.s(String.format(getString(R.string.select_video_max), 1));
                }
            }
            // The adapter gets this same list, and the full refresh redraws every item's selected
            // state.
            mImageCategoryAdapter.setSelectMediaFileList(mSelectMediaFileList);
            mImageCategoryAdapter.notifyDataSetChanged();
            // The popup is rebuilt with the current selection first, then hidden when nothing is
            // selected or shown otherwise.
            imagePopWindow.initPopWindow(type, mSelectMediaFileList);
            if (mSelectMediaFileList.size() == 0) {
                imagePopWindow.dismiss();
            }else {
                imagePopWindow.showPopWindow(mSelectMediaFileList);
            }
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // The popup is dismissed and dropped before the view is torn down, so it is not left open
        // after the view is gone.
        if (imagePopWindow != null) {
            imagePopWindow.dismiss();
            imagePopWindow = null;
        }
        super.onDestroyViewLazy();
    }

}
