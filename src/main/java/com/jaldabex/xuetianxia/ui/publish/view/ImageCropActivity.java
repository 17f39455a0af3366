/*
 * Reuses the uCrop library's crop screen but hides its toolbar and fills the controls wrapper with
 * its own ratio, close and confirm buttons. ImageEditActivity starts it with a uCrop intent whose
 * target class was switched to this one, plus a "currentPosition" extra. Each ratio button sets
 * the crop view's target aspect ratio and highlights itself. Confirm crops to JPEG and returns the
 * output URI, ratio, size, offsets and the unchanged position, so the caller knows which image to
 * replace.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

public class ImageCropActivity extends UCropActivity implements View.OnClickListener{

	private ImageView iv_close,mOkImg;
	private TTfTextView tv_original,tv_scale1,tv_scale2,tv_scale3;
	private View view;
	private GestureCropImageView mGestureCropImageView;
	private FrameLayout wrapper;
	private Toolbar toolbar;
	private UCropView mUCropView;
	private String path,title;
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent builds the uCrop layout, whose toolbar, crop view and controls wrapper
		// initView looks up next.
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initData();
	}

	private void initView(){
		toolbar = findViewById(R.id.toolbar);
		mUCropView = findViewById(R.id.ucrop);
		wrapper = findViewById(R.id.controls_wrapper);
		toolbar.setVisibility(View.GONE);
		wrapper.setVisibility(View.VISIBLE);
		// With attachToRoot true, inflate returns wrapper itself, so the later lookups search the
		// whole wrapper, including the new buttons.
		view = LayoutInflater.from(ImageCropActivity.this).inflate(R.layout.activity_image_crop,wrapper,true);
		tv_original = view.findViewById(R.id.tv_original);
		// Starts highlighted to match the 0.75 ratio that initData applies.
		tv_original.setSelected(true);
		tv_scale1 = view.findViewById(R.id.tv_scale1);
		tv_scale2 = view.findViewById(R.id.tv_scale2);
		tv_scale3 = view.findViewById(R.id.tv_scale3);
		iv_close = view.findViewById(R.id.iv_close);
		mOkImg = view.findViewById(R.id.mOkImg);
	}

	private void initEvent(){
		tv_original.setOnClickListener(this);
		tv_scale1.setOnClickListener(this);
		tv_scale2.setOnClickListener(this);
		tv_scale3.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		mOkImg.setOnClickListener(this);
	}

	private void initData(){
		// Echoed back unchanged in setResultUri; it is 0 when the extra is absent.
		currentPosition = getIntent().getIntExtra("currentPosition",0);
		// Also stores mGestureCropImageView, which cropAndSaveImage depends on, so a ratio must be
		// set before confirm can work.
		setRatio(0.75f);//默认选3:4
	}

	@Override
	public void onClick(View v) {
		// Each ratio case highlights only its own button and clears the other three, so exactly
		// one stays selected.
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
			case R.id.tv_original:
				tv_original.setSelected(true);
				tv_scale1.setSelected(false);
				tv_scale2.setSelected(false);
				tv_scale3.setSelected(false);
				setRatio(0.75f);
				break;
			case R.id.tv_scale1:
				tv_original.setSelected(false);
				tv_scale1.setSelected(true);
				tv_scale2.setSelected(false);
				tv_scale3.setSelected(false);
				setRatio(0.75f);
				break;
			case R.id.tv_scale2:
				tv_original.setSelected(false);
				tv_scale1.setSelected(false);
				tv_scale2.setSelected(true);
				tv_scale3.setSelected(false);
				setRatio(1f);
				break;
			case R.id.tv_scale3:
				tv_original.setSelected(false);
				tv_scale1.setSelected(false);
				tv_scale2.setSelected(false);
				tv_scale3.setSelected(true);
				// 4/3f is float division, about 1.333; with 4/3 in integers it would be 1.
				setRatio(4/3f);
				break;
			case R.id.mOkImg:
				cropAndSaveImage();
				break;
		}
	}

	/**
	 * The ratio is width over height: 0.75 is 3:4, 1 is square and 4/3f is 4:3.
	 */
	public void setRatio(float ratio) {
		mGestureCropImageView = mUCropView.getCropImageView();
		mGestureCropImageView.setTargetAspectRatio(ratio); // set ratio
		// Re-fits the image so it still fills the crop frame after the frame changes shape.
		mGestureCropImageView.setImageToWrapCropBounds(); //set image
	}

	@Override
	protected void cropAndSaveImage() {
		// Crops at JPEG quality 90. Both callbacks set a result and then finish, so the caller
		// always gets an answer.
		mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {

			@Override
			public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
				setResultUri(resultUri, mGestureCropImageView.getTargetAspectRatio()
						, offsetX, offsetY, imageWidth, imageHeight);
				finish();
			}

			@Override
			public void onCropFailure(@NonNull Throwable t) {
				setResultError(t);
				finish();
			}
		});
	}

	@Override
	protected void setResultUri(Uri uri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
		// These keys are the ones UCrop's static getters read in ImageEditActivity.
		// "currentPosition" is added so the caller can match the result to its page.
		setResult(RESULT_OK, new Intent()
				.putExtra("com.yalantis.ucrop.OutputUri", uri)
				.putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio)
				.putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
				.putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
				.putExtra("com.yalantis.ucrop.OffsetX", offsetX)
				.putExtra("com.yalantis.ucrop.OffsetY", offsetY)
				.putExtra("currentPosition", currentPosition));
	}

	@Override
	protected void setResultError(Throwable throwable) {
		// The caller tests for UCrop.RESULT_ERROR to show the error message.
		setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", throwable));
	}
}
