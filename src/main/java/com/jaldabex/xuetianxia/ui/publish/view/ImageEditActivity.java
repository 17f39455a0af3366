/*
 * Shows the images chosen in CoverActivity as swipeable pages, lets the user re-crop the page on
 * screen, and passes the list on to PublishActivity. onCreate reads the "mediaFiles" list and
 * wires the buttons. It then builds one page per file, sized to screen width and scaled by the
 * file's width-to-height ratio. currentPosition follows the pager. The adjust button opens
 * ImageCropActivity for that image with request code 69, and onActivityResult swaps in a new
 * MediaFile for the cropped file and rebuilds every page. Next forwards the current list, which
 * may include cropped files, with flag 1.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.WelcomeAdapter;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.FileUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends BaseActivity {

	private Toolbar toolbar;

	private TTfTextView tvNext;

	private ViewPager view_pager;

	private RelativeLayout rl_adjust;

	private ArrayList<MediaFile> mediaFiles;
	private int flag;

	/**
	 * Ratio reported by the most recent crop result.
	 */
	private float aspectRatio;;
	/**
	 * Kept in step by onPageSelected, and replaced by the position returned from a crop.
	 */
	private int currentPosition = 0;//当前位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
		initData();
		initEvent();
		// Runs last because it needs the list that initData reads.
		initViewPager();
	}

	protected void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tvNext = (TTfTextView) findViewById(R.id.tvNext);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		rl_adjust = (RelativeLayout) findViewById(R.id.rl_adjust);
	}

	private void initData(){
		// The list CoverActivity's next button sends under the same key.
		mediaFiles = (ArrayList<MediaFile>) getIntent().getSerializableExtra("mediaFiles");
	}

	private void initEvent() {
		/**
		 * 返回
		 */
		toolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				finish();
			}
		});
		/**
		 * 下一步
		 */
		tvNext.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				Intent intent = new Intent(mActivity, PublishActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("mediaFiles",mediaFiles);
				startActivity(intent);
			}
		});
		/**
		 * 调整图片
		 */
		rl_adjust.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				/**
				 * 初始化ucrop，并调用修改剪裁参数
				 */
				startUcropWithUri(currentPosition);
			}
		});
	}

	/**
	 * viewpager
	 */
	private List<View> viewList;
	private void initViewPager() {
		// Rebuilt from scratch on each call, so after a crop every page and a new adapter replace
		// the old ones.
		viewList = new ArrayList<View>();
		for (int i = 0; i < mediaFiles.size(); i++) {
			View item_view =  LayoutInflater.from(this).inflate(R.layout.item_image_edit,null,false);
			ImageView iv_image = (ImageView) item_view.findViewById(R.id.iv_image);
			TextView tv_current = (TextView) item_view.findViewById(R.id.tv_current);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
			layoutParams.width = DeviceUtils.getDeviceSreenWidth(this);//屏幕宽
			// The float cast avoids integer division, where 3000/4000 would be 0. For example, a
			// 1080-pixel screen and a 3000x4000 image give 1080 / 0.75 = 1440.
			layoutParams.height = (int) (layoutParams.width / ((float) mediaFiles.get(i).getWidth() / mediaFiles.get(i).getHeight()));//根据比例设置高
			iv_image.setLayoutParams(layoutParams);
			AppLog.i("mediaFiles=" + mediaFiles.get(i).getPath() +" aspectRatio3=" + mediaFiles.get(i).getAspectRatio() + " imageWidth=" + layoutParams.width + " imageHeight=" + layoutParams.height);
			// Decodes at a size reduced toward the page width rather than at full resolution.
			iv_image.setImageBitmap(decodeSampled(mediaFiles.get(i).getPath(), layoutParams.width));
			// A single image needs no counter, so it is shown only for two or more.
			if (mediaFiles.size() == 1) {
				tv_current.setVisibility(View.GONE);//一张图隐藏标识
			} else {
				tv_current.setVisibility(View.VISIBLE);//两张或以上显示标识
			}
			// The counter is one-based; the second of five reads "2/5".
			tv_current.setText((i+1) + "/" + mediaFiles.size());
			viewList.add(item_view);
		}
		view_pager.setAdapter(new WelcomeAdapter(viewList));
		/**
		 * VIEWPAGE滑动位置
		 */
		view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The first decode reads only the dimensions. inSampleSize then doubles while the halved width
	 * would still reach reqWidth. For example, with outWidth 4000 and reqWidth 1080, 4000/2=2000
	 * qualifies and 4000/4=1000 does not, so the sample size is 2 and the bitmap is 2000 wide. A
	 * reqWidth of 0 keeps full size.
	 */
	private Bitmap decodeSampled(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (reqWidth > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 *  对选择的图片进行调整裁剪
	 */
	public void startUcropWithUri(int currentPosition) {
		//原始图像的uri
		Uri sourceUri = Uri.fromFile(new File(mediaFiles.get(currentPosition).getPath()));
		//裁剪后图像的uri
		Uri destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "uCrop.jpg"));
		//初始化和传递UCrop options数据
		AppLog.i("裁剪前uri=" + sourceUri + " 裁剪后uri=" + destinationUri + " 当前位置=" + currentPosition);
		UCrop uCrop = UCrop.of(sourceUri, destinationUri);
		//设置输出图片的最大尺寸
		uCrop.withMaxResultSize(1080,1920);
		UCrop.Options options = new UCrop.Options();
		options.setStatusBarColor(getResources().getColor(R.color.black));
		options.setHideBottomControls(true);
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);//设置输出的图片格式
		options.setAllowedGestures(1, 2, 3);//放大，旋转，全部
		options.setCompressionQuality(100);//压缩质量
		options.setFreeStyleCropEnabled(false);//是否允许自由裁剪
		options.setShowCropGrid(true);//是否显示网格线
		options.setShowCropFrame(true);//是否显示外框线
		uCrop.withOptions(options);

		Intent uCropIntent = uCrop.getIntent(this);
		// setClass changes only the target, so ImageCropActivity receives all of uCrop's source,
		// destination and option extras.
		uCropIntent.setClass(this,ImageCropActivity.class);
		uCropIntent.putExtra("currentPosition",currentPosition);
		// 69 must match the check in onActivityResult.
		startActivityForResult(uCropIntent,69);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 69) {
			// Records in Session that a crop has been made.
			Session.setBoolean("isCrop", true);
			//获取剪切完成后的截图
			final Uri currentUri = UCrop.getOutput(data);
			//从Intent数据裁剪完图像的宽度。
			int width = UCrop.getOutputImageWidth(data);
			//从Intent数据裁剪完图像的高度。
			int height = UCrop.getOutputImageHeight(data);
			//获取比例
			aspectRatio = UCrop.getOutputCropAspectRatio(data);
			// The position is taken from the result, which ImageCropActivity echoes back
			// unchanged.
			currentPosition = data.getIntExtra("currentPosition", 0);
			String cropPath = FileUtils.UriToFilePath(this, currentUri);
			/**
			 * 更新显示
			 */
			MediaFile mediaFile = new MediaFile();
			mediaFile.setAspectRatio(aspectRatio);
			// Same cover types as the scan in CoverActivity: 1 square, 2 portrait, 3 landscape.
			// For example, a 1080x1440 crop gives 2.
			if (width == height) {
				mediaFile.setCover_type(1);//方
			} else if (width < height){
				mediaFile.setCover_type(2);//竖
			} else if (width > height){
				mediaFile.setCover_type(3);//宽
			}
			mediaFile.setWidth(width);
			mediaFile.setHeight(height);
			mediaFile.setPath(cropPath);
			// Removing and then inserting at the same index replaces the file in place and keeps
			// the order of the others.
			mediaFiles.remove(currentPosition);
			mediaFiles.add(currentPosition, mediaFile);
			initViewPager();
			// The rebuilt pager starts on page 0, so it jumps back to the cropped page without
			// animation.
			view_pager.setCurrentItem(currentPosition, false);
		} else if (resultCode == UCrop.RESULT_ERROR) {
			final Throwable cropError = UCrop.getError(data);
			// Shows the crop error's text as a message.
			T.s(cropError.toString());
		}
	}
}
