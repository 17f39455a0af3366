/*
 * Lets the user pick up to nine JPEG, PNG or GIF images from the device media store in a
 * three-column grid, then sends them to ImageEditActivity. onCreate builds the grid and wires the
 * buttons, then checks storage permissions. startScannerTask queries the media store on a
 * background thread only after permission passes, or directly before Android 6.0. The scanned list
 * comes back through mHandler, which appends it to mMediaFileList, the same list the adapter was
 * built on, so the grid fills in place. Taps reach onMediaClick, which keeps mSelectMediaFileList
 * and each MediaFile's select flag in step and hands the selection back to the adapter.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ImageCategoryAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.PermissionsUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

public class CoverActivity extends BaseActivity implements ImageCategoryAdapter.OnItemClickListener{
	private IconFontTV if_close;
    private TTfTextView tv_next;
    private RecyclerView mRecyclerView;
    private ImageCategoryAdapter mImageCategoryAdapter;
    /**
     * Given to the adapter by reference in initView and appended to by mHandler, so it must stay
     * the same list object or the grid stops seeing new rows.
     */
    private ArrayList<MediaFile> mMediaFileList = new ArrayList<>();
    private GridLayoutManager mGridLayoutManager;
    /**
     * Projection for the scan query. Every column read in startScannerTask must be listed here,
     * because getColumnIndex returns -1 for a column that is not in the cursor.
     */
    private static final String[] sLocalImageColumns = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };
	private int flag;
	private ArrayList<MediaFile> selectVideoList;
	/**
	 * Selected images in tap order, capped at nine by onMediaClick. tv_next sends this list on
	 * under the "mediaFiles" extra.
	 */
	private ArrayList<MediaFile> mSelectMediaFileList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
		initData();
		initEvent();
		// Runs last because the scan result is delivered to mImageCategoryAdapter, which initView
		// must already have created.
		checkPermissionEnter();
	}

	protected void initView() {
	    if_close = (IconFontTV) findViewById(R.id.if_close);
        tv_next = (TTfTextView) findViewById(R.id.tv_next);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
        mGridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mImageCategoryAdapter = new ImageCategoryAdapter(this, mMediaFileList);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(this, R.dimen.dp_1_5));
        mRecyclerView.setAdapter(mImageCategoryAdapter);
        mImageCategoryAdapter.setOnItemClickListener(this);
	}

	protected void initData() {

	}

	protected void initEvent() {
	    if_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
	    tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // With nothing selected the tap does nothing, so ImageEditActivity never gets an
                // empty list from here.
                if (mSelectMediaFileList.size() != 0) {
                    Intent intent = new Intent(mActivity, ImageEditActivity.class);
                    intent.putExtra("mediaFiles", mSelectMediaFileList);
                    startActivity(intent);
                }
            }
        });
	}

	public void checkPermissionEnter(){
		// Runtime permissions exist from Android 6.0 (API 23). Below that, storage access is
		// granted at install and the scan can start at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			PermissionsUtils.showSystemSetting = true;
			PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
				@Override
				public void passPermissons() {
					AppLog.i("权限通过-----");
					startScannerTask();
				}
				@Override
				public void forbitPermissons() {
					// On refusal no scan runs and the grid stays empty.
					AppLog.i("权限不通过-----");
				}
			};
			PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
		}else{
			startScannerTask();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the system's permission answer to PermissionsUtils, the helper that made the
		// request in checkPermissionEnter.
		PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	/**
	 * The scan collects images off the main thread. They are added to mMediaFileList and the
	 * adapter is refreshed here on the main thread, and the message code is ignored.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        mMediaFileList.addAll((ArrayList<MediaFile>) msg.obj);
	        // The adapter holds this same list, so a full refresh is enough to show the appended
	        // rows.
	        mImageCategoryAdapter.notifyDataSetChanged();
	    }
	};

	private void startScannerTask() {
        // The query and row building run on a plain thread so the main thread is not blocked.
        // Results reach the UI only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 扫描图片
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = MainApplication.getmContext().getContentResolver();
                // Each "?" in the selection is bound in order to one of the three MIME types, so a
                // row matches any of them. Rows come back newest first by DATE_TAKEN.
                Cursor mCursor = mContentResolver.query(mImageUri, sLocalImageColumns,
                        MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_TAKEN + " desc");
                // Rows are built in a local list and handed over in one message, so this thread
                // never touches mMediaFileList, which the UI reads.
                ArrayList<MediaFile> scannedList = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    Integer folderId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String folderName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    Integer imgId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String mime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String title = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                    long dateTaken = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    Integer size = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    Integer width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    Integer height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.setFolderId(folderId);
                    mediaFile.setFolderName(folderName);
                    mediaFile.setId(imgId);
                    mediaFile.setPath(path);
                    mediaFile.setMime(mime);
                    mediaFile.setTitle(title);
                    mediaFile.setDateTaken(dateTaken);
                    mediaFile.setSize(size);
                    mediaFile.setName(name);
                    mediaFile.setWidth(width);
                    mediaFile.setHeight(height);
                    // Width over height is computed only when both are positive, which avoids
                    // dividing by zero. For example, 3000x4000 gives 0.75.
                    if (width > 0 && height > 0) {
                        mediaFile.setAspectRatio((float) width.intValue() / height.intValue());
                    }
                    // equals is used because both values are boxed Integers, and == would compare
                    // references. The result is 1 for square, 2 for taller than wide and 3 for
                    // wider than tall; 3000x4000 gives 2.
                    if (width.equals(height)) {
                        mediaFile.setCover_type(1);
                    } else if (width < height){
                        mediaFile.setCover_type(2);
                    } else if (width > height){
                        mediaFile.setCover_type(3);
                    }
                    // formatFileSize turns the byte count into a readable size for the log only.
                    AppLog.i("ImageFragment mediaFile=" + mediaFile.toString() + " " + Formatter.formatFileSize(MainApplication.getmContext(), mediaFile.getSize()));
                    scannedList.add(mediaFile);
                }
                mCursor.close();
                // sendToTarget queues the message on mHandler's thread, carrying the whole scanned
                // list as obj.
                mHandler.obtainMessage(0x110, scannedList).sendToTarget();
            }
        }).start();
    }

	@Override
	public void onMediaClick(View view, int pos) {
		// Only items of adapter view type 2 react to taps; taps on other positions are ignored.
		if (mImageCategoryAdapter.getItemViewType(pos) == 2) {
			MediaFile mediaFile = mImageCategoryAdapter.getMediaFile(pos);
			// The flag is flipped first and then matched to the list. A removal or an addition
			// agrees with the flip, and at the cap the flag is reset to false so a rejected tap
			// leaves the item unselected.
			mediaFile.setSelect(!(mediaFile.isSelect()));
			if (mSelectMediaFileList.contains(mediaFile)) {
				mSelectMediaFileList.remove(mediaFile);
			} else {
				// With nine already chosen, a tenth tap shows the limit message formatted with 9,
				// and the list stays at nine.
				if (mSelectMediaFileList.size() < 9) {
					mSelectMediaFileList.add(mediaFile);
				} else {
					T.s(String.format(getString(R.string.select_image_max), 9));
					mediaFile.setSelect(false);
				}
			}
			// The adapter gets the current selection, then redraws the whole grid so every tile's
			// mark matches.
			mImageCategoryAdapter.setSelectMediaFileList(mSelectMediaFileList);
			mImageCategoryAdapter.notifyDataSetChanged();
		}
	}
}
