/*
 * Shows the device's JPEG, PNG and GIF images in a three-column grid and lets the user pick up to
 * nine of them. After the view is created lazily, storage permission is checked, at runtime on
 * Android 6.0 and up. A worker thread then queries MediaStore newest-first and posts the rows to
 * mHandler, which refills the adapter's list on the handler's thread. Clicking an image item
 * toggles it in mSelectMediaFileList, which is shared with the adapter and ImagePopWindow. The
 * pop-up shows while that selection is non-empty and is dismissed when the view is destroyed.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ImageCategoryAdapter;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.PermissionsUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends LazyFragment implements ImageCategoryAdapter.OnItemClickListener {

    /**
     * Projection for the MediaStore query. The scan loop reads each of these columns by name, so
     * dropping one makes getColumnIndex return -1 for it.
     */
    private static final String[] sLocalImageColumns = {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
    };

    /**
     * The list handed to the adapter in initRecycler. Only mHandler refills it, so the worker
     * thread never writes to it.
     */
    private List<MediaFile> mMediaFileList = new ArrayList<>();

    private ImageCategoryAdapter mImageCategoryAdapter;

    private GridLayoutManager mGridLayoutManager;

    private int flag;
    private int mMaxCount;
    private RecyclerView mRecyclerView;

    private ImagePopWindow imagePopWindow;
    private RelativeLayout rl;
    /**
     * Current selection in click order, capped at 9 by onMediaClick. The same list object goes to
     * the adapter and to ImagePopWindow, which keeps the reference rather than a copy.
     */
    private ArrayList<MediaFile> mSelectMediaFileList = new ArrayList<>();
    private boolean isShowImage;
    private boolean isShowVideo;

    public static ImageFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_boolean_lazyLoad", isLazyLoad);

        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_image_category);
        initView();
        initRecycler();
        checkPermissionEnter();
        imagePopWindow = new ImagePopWindow(getActivity());
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
    }

    private void initRecycler() {
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(context, R.dimen.dp_1_5));//1.5dp
        // A zero change duration lets items redraw at once, without a change animation, when
        // notifyDataSetChanged runs after a selection flips.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(50);
        mImageCategoryAdapter = new ImageCategoryAdapter(context, mMediaFileList);
        // Must come before setAdapter, because RecyclerView refuses to change stable-id mode once
        // the adapter has observers.
        mImageCategoryAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mImageCategoryAdapter);
        mImageCategoryAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                AppLog.i("lastCompletelyVisibleItemPosition: " + lastCompletelyVisibleItemPosition);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // For example, with 30 items this fires when scrolling down and position 29 is
                // fully visible, giving the grid a 100dp bottom margin. Any upward scroll resets
                // the margin to 0.
                if (dy > 0 && lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1) {
                    lp.bottomMargin = DeviceUtils.dip2px(getContext(), 100);
                    mRecyclerView.setLayoutParams(lp);
                }
                if (dy < 0) {
                    lp.bottomMargin = DeviceUtils.dip2px(getContext(), 0);
                    mRecyclerView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * On API 23 and up, scanning starts only from passPermissons. forbitPermissons only logs, so
     * the grid then stays empty.
     */
    public void checkPermissionEnter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {        //适配6.0动态授权
            final String[] permissionsArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};            //将需要校验的权限数据放进去
            // This is a static field, so the value set here also applies to every later
            // PermissionsUtils request.
            PermissionsUtils.showSystemSetting = true;  //是否支持显示系统设置权限设置窗口跳转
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
            //获取相应权限
            PermissionsUtils.getInstance().chekPermissions(getActivity(), permissionsArray, permissionsResult);
        } else {                    //表示6.0以下的版本,不需要动态权限检验
            startScannerTask();     //调用加载媒体文件列表的操作,因为6.0以下不需要在运行中检测是否给了权限权限,直接可以进行文件列表的加载
        }
    }

    //用于检验权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result and the activity to PermissionsUtils; the fragment itself never
        // inspects grantResults.
        PermissionsUtils.getInstance().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * 开始扫描任务
     */
    private void startScannerTask() {
        // The dialog is hidden only in mHandler, so it stays up until the worker posts its list.
        showProgressDialog(getActivity(), "loading...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver mContentResolver;
                // Uses the application context's resolver, so the query does not need the fragment
                // to still be attached while the thread runs.
                mContentResolver = MainApplication.getmContext().getContentResolver();
                // Matches only the three MIME types and sorts by DATE_TAKEN descending, so the
                // newest photos come first.
                Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sLocalImageColumns, MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                        + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
                        + MediaStore.Images.ImageColumns.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/gif"},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");
                // This runs on the worker thread and collects rows into a separate list; the
                // handler copies them into the adapter's list and notifies the adapter.
                List<MediaFile> scannedList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Integer folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    Integer id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    Integer size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    Integer width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                    Integer height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                    // Keeps only rows whose path contains the external storage root. For example,
                    // with a root of /storage/emulated/0, the path /storage/emulated/0/DCIM/a.jpg
                    // is kept and a path outside that root is skipped.
                    if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) { //路径包含外部路径  暂时不展示系统媒体资源
                        AppLog.i("外部存储路径=" + Environment.getExternalStorageDirectory().getAbsolutePath());
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.setFolderId(folderId);
                        mediaFile.setFolderName(folderName);
                        mediaFile.setId(id);
                        mediaFile.setPath(path);
                        mediaFile.setMime(mime);
                        mediaFile.setTitle(title);
                        mediaFile.setDateTaken(dateTaken);
                        mediaFile.setSize(size);
                        mediaFile.setName(name);
                        mediaFile.setWidth(width);
                        mediaFile.setHeight(height);
                        // For example, 1080 by 1920 gives 0.5625. A width or height of 0 leaves it 0.
                        if (width > 0 && height > 0) {
                            mediaFile.setAspectRatio((float) width / height);
                        }
                        // Equal sides give 1, taller-than-wide gives 2 and wider-than-tall gives
                        // 3; for example, 1080 by 1920 gives 2. intValue() is needed here because
                        // == on two Integer objects compares references, while < and > unbox.
                        if (width.intValue() == height.intValue()) {
                            mediaFile.setCover_type(1);
                        } else if (width < height) {
                            mediaFile.setCover_type(2);
                        } else if (width > height) {
                            mediaFile.setCover_type(3);
                        }
                        AppLog.i("ImageFragment mediaFile=" + mediaFile.toString() + " " + Formatter.formatFileSize(ImageFragment.this.context.getApplicationContext(), mediaFile.getSize()));
                        scannedList.add(mediaFile);
                    }
                }
                cursor.close();
                // The list travels in obj. handleMessage does not look at the what code.
                mHandler.obtainMessage(272, scannedList).sendToTarget();
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. List
     * changes and notifyDataSetChanged run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            // Clearing before addAll replaces the previous scan's rows instead of appending, so a
            // repeated scan does not duplicate images.
            mMediaFileList.clear();
            mMediaFileList.addAll((List<MediaFile>) msg.obj);
            for (int i = 0; i < mMediaFileList.size(); i++) {
                AppLog.i("图片索引=" + i + "图片路径=" + mMediaFileList.get(i).getPath());
            }
            mImageCategoryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onMediaClick(View view, int position) {
        int itemViewType = mImageCategoryAdapter.getItemViewType(position);
        if (itemViewType == 2) {
            MediaFile mediaFile = mImageCategoryAdapter.getMediaFile(position);
            mediaFile.setSelect(!mediaFile.isSelect());
            if (mSelectMediaFileList.contains(mediaFile)) {
                mSelectMediaFileList.remove(mediaFile);
            } else if (mSelectMediaFileList.size() < 9) {
                mSelectMediaFileList.add(mediaFile);
            } else {
                mediaFile.setSelect(!mediaFile.isSelect());
                T.s(String.format(getString(R.string.select_image_max), 9));
            }
            // Every handled click refreshes the adapter and re-runs initPopWindow before showing,
            // because showPopWindow needs the views and adapter that initPopWindow builds.
            mImageCategoryAdapter.setSelectMediaFileList(mSelectMediaFileList);
            mImageCategoryAdapter.notifyDataSetChanged();
            imagePopWindow.initPopWindow(itemViewType, mSelectMediaFileList);
            // An emptied selection hides the pop-up; otherwise it is shown again with the new
            // count.
            if (mSelectMediaFileList.size() == 0) {
                imagePopWindow.dismiss();
            } else {
                imagePopWindow.showPopWindow(mSelectMediaFileList);
            }
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // Dismisses the pop-up before the view goes away and drops the reference, so a second call
        // does nothing.
        if (imagePopWindow != null) {
            imagePopWindow.dismiss();
            imagePopWindow = null;
        }
        super.onDestroyViewLazy();
    }
}
