/*
 * Full-screen picker with two swipeable pages, images at position 0 and videos at position 1,
 * under two header tabs that stay in sync whether the user taps a tab or swipes. It also takes a
 * photo: the storage and camera permissions are checked, the system camera writes to a fixed file,
 * and on success a one-element MediaFile list goes to ImageEditActivity. onCreate must run
 * initView first, because initViewPager and initEvent use the views it looks up.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.FileUtils;
import com.jaldabex.xuetianxia.util.PermissionsUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

/**
 * 发表本身的相册类
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private IconFontTV if_close;
    private LinearLayout ll_photo, ll_video, ll_take_video, ll_take_photo;
    private TTfTextView tv_photo, tv_video;
    private View view_photo, view_video;
    private ViewPager view_pager;

    /**
     * Must match the case in onActivityResult, which opens the editor only for this request code.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 0x01;//打开系统相机requestCode
    /**
     * Used both as the enterFlag in checkPermissionEnter and as the flag in openCamera; it only
     * shares the value 1 with the request code.
     */
    public static final int TAKE_PHOTOS_PERMISSION = 0X01;//打开系统相机权限


    /**
     * Its length sets how many fragments initData builds and how many pages the adapter shows.
     */
    private String[] titles = new String[]{"照片", "视频"};
    private ImageFragment imageFragment;
    private VideoFragment videoFragment;
    private FragmentStatePagerAdapter fragmentAdapter;
    /**
     * Index equals pager position: 0 holds the image fragment, 1 the video fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Describes the pending capture; openCamera fills it and onActivityResult sends it on.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Hides the status bar so the picker fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        initData();
        initViewPager();
        initEvent();
    }

    protected void initView() {
        if_close = (IconFontTV) findViewById(R.id.if_close);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        tv_photo = (TTfTextView) findViewById(R.id.tv_photo);
        tv_video = (TTfTextView) findViewById(R.id.tv_video);
        view_photo = findViewById(R.id.view_photo);
        view_video = findViewById(R.id.view_video);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        ll_take_video = (LinearLayout) findViewById(R.id.ll_take_video);
        ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
    }

    protected void initData() {
        // Index 0 gets the image fragment with false; every later index gets a video fragment with
        // true, so two titles give exactly one of each.
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                imageFragment = ImageFragment.newInstance(i, false);
                fragments.add(i, imageFragment);
            } else {
                videoFragment = VideoFragment.newInstance(i, true);
                fragments.add(i, videoFragment);
            }
        }
    }

    protected void initViewPager() {

        view_pager.setCurrentItem(0);
        //加载几页就加载多少页就设置这个吧
        view_pager.setOffscreenPageLimit(titles.length);

        // Replaces the limit set just above; both values are 2 here, which keeps both pages alive
        // while the other is shown.
        view_pager.setOffscreenPageLimit(2);//设置界面最大留存数量
        // The adapter pairs titles with fragments by index, so the two lists must stay the same
        // length and order.
        fragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        view_pager.setAdapter(fragmentAdapter);
        // Swipes reach onPageSelected, which restyles the tabs through setSelectFragment.
        view_pager.addOnPageChangeListener(this);
    }


    protected void initEvent() {
        if_close.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_take_photo.setOnClickListener(this);
        ll_take_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.if_close:
                finish();

                break;
            case R.id.ll_photo:
                tv_photo.setTextColor(getResources().getColor(R.color.white));
                tv_video.setTextColor(getResources().getColor(R.color.white_transparent70));
                view_photo.setVisibility(View.VISIBLE);
                view_video.setVisibility(View.GONE);
                // Switching pages here also fires onPageSelected, which applies the same styling
                // again.
                view_pager.setCurrentItem(0);
                break;
            case R.id.ll_take_photo:
                //照相机
                checkPermissionEnter(TAKE_PHOTOS_PERMISSION);

                break;
            case R.id.ll_video:
                tv_photo.setTextColor(getResources().getColor(R.color.white_transparent70));
                tv_video.setTextColor(getResources().getColor(R.color.white));
                view_photo.setVisibility(View.GONE);
                view_video.setVisibility(View.VISIBLE);
                view_pager.setCurrentItem(1);
                break;

        }

    }

    //根据选择添加选中的效果
    public void setSelectFragment(int position) {
        // Only positions 0 and 1 are styled; any other position is ignored.
        switch (position) {
            case 0:
                tv_photo.setTextColor(getResources().getColor(R.color.white));
                tv_video.setTextColor(getResources().getColor(R.color.white_transparent70));
                view_photo.setVisibility(View.VISIBLE);
                view_video.setVisibility(View.GONE);
                view_pager.setCurrentItem(0);
                break;
            case 1:
                tv_photo.setTextColor(getResources().getColor(R.color.white_transparent70));
                tv_video.setTextColor(getResources().getColor(R.color.white));
                view_photo.setVisibility(View.GONE);
                view_video.setVisibility(View.VISIBLE);
                view_pager.setCurrentItem(1);
                break;

        }

    }



    public void checkPermissionEnter(int enterFlag) {
        // Only the photo flag is handled; any other value does nothing.
        switch (enterFlag) {
            case TAKE_PHOTOS_PERMISSION:

                // From Android 6.0 on, camera and storage are dangerous permissions and must be
                // granted at runtime before the camera opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                            .permission.READ_EXTERNAL_STORAGE};
                    // This is a static flag on PermissionsUtils, so it stays set for later callers
                    // too.
                    PermissionsUtils.showSystemSetting = true;
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            AppLog.i("权限通过-----");

                            // The camera opens only from this grant callback; a denial just logs.
                            openCamera(TAKE_PHOTOS_PERMISSION);


                        }

                        @Override
                        public void forbitPermissons() {
                            AppLog.i("权限不通过-----");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
                } else {
                    //6.0以下直接开始拍照
                    openCamera(TAKE_PHOTOS_PERMISSION);
                }
                break;

        }
    }

    /*危险权限需要动态申请权限*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant result so PermissionsUtils can call passPermissons or
        // forbitPermissons on the pending callback.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //打开拍照
    private void openCamera(int flag) {
        if (flag == TAKE_PHOTOS_PERMISSION) {
            //打开系统相机
            //创建保存照片的文件路径
            String imageName = "output.jpg";
            // Every capture uses the same path, so each new photo overwrites the previous
            // output.jpg.
            String imagePath = Environment.getExternalStorageDirectory() + "/temp/" + imageName;
            Uri imageUri = FileUtils.filePathToUri(AlbumActivity.this, imagePath);
            MediaFile mediaFile = new MediaFile();
            mediaFile.setPath(imagePath);
            mediaFile.setName(imageName);
            // The size is fixed at 3000 by 4000, not read from the real photo; 3000 / 4000 gives
            // the 0.75 ratio set below.
            mediaFile.setWidth(3000);
            mediaFile.setHeight(4000);
            mediaFile.setAspectRatio(0.75f);
            // The list is cleared on every camera launch, including cancelled ones, so it holds
            // only the entry for the current output.jpg.
            mediaFiles.clear();
            mediaFiles.add(mediaFile);
            //构建绑定相机功能的Intent
            Intent mediaIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //设置系统相机拍摄照片完成后图片文件的存放地址
            mediaIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //启动系统相机并绑定处理返回Activity
            startActivityForResult(mediaIntent, TAKE_PHOTO_REQUEST_CODE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture does nothing here; the next camera launch clears the list.
        if (resultCode == RESULT_OK) {
            // Only the camera request is handled; other request codes fall through unchanged.
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST_CODE:

                    Intent intent = new Intent(AlbumActivity.this, ImageEditActivity.class);
                    intent.putExtra("flag", 0);
                    // The list, holding only this capture, is passed along with flag 0.
                    intent.putExtra("mediaFiles", mediaFiles);
                    // The album stays open beneath the editor.
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header tabs matched to the page reached by a swipe.
        setSelectFragment(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
