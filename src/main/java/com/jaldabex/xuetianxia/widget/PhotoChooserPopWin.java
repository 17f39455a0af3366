/*
 * Shows a full-screen popup with camera, gallery and cancel choices, and reports the choice
 * through an optional listener. The constructor inflates the layout, finds the views, wires their
 * clicks, then sizes the window to the screen and makes it focusable with a background so it can
 * close on outside touches. Each click handler dismisses first and then calls the listener.
 * Because dismissing also fires the window's own dismiss listener, the host hears onDismiss before
 * onCameraSelect or onGallerySelect.
 */
package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.DeviceUtils;

/**
 * 描述：头像选择popwin
 */
public class PhotoChooserPopWin extends PopupWindow {
    /**
     * findView fills these from the inflated layout, and it must run before setButtonListener
     * attaches handlers to them.
     */
    private Button btn_camera;
    private Button btn_gallery;
    private Button btn_cancel;
    private FrameLayout fr_bg;
    private View contentView;

    /**
     * Optional, since every handler checks it for null; without it the popup still closes on any
     * click.
     */
    private OnPhotoChooserSelectListener onPhotoChooserSelectListener;
    private Context context;
    /**
     * onDismiss is raised by the window's dismiss listener and again by the cancel and background
     * clicks.
     */
    public interface OnPhotoChooserSelectListener {
        void onCameraSelect();
        void onGallerySelect();
        void onDismiss();
    }
    public PhotoChooserPopWin(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout parameters are not applied; the window
        // size is set explicitly below instead.
        contentView = inflater.inflate(R.layout.popup_pic_select, null);
        findView(contentView);
        setButtonListener();
        setContentView(contentView);
        //设置弹出窗体的宽高
        setWidth(DeviceUtils.getDeviceSreenWidth(context));
        // With width and height equal to the screen, the popup covers the whole display.
        setHeight(DeviceUtils.getDeviceSreenHeight(context));
        //点击周围消失
        setFocusable(true);
        // PopupWindow needs a background before outside touches and the back key close it on older
        // Android releases; an empty BitmapDrawable supplies one without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());
        // Runs on every dismissal, including those started by the click handlers, so the host
        // learns of any close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPhotoChooserSelectListener!=null){
                    onPhotoChooserSelectListener.onDismiss();
                }
            }
        });
        //设置动画
        setAnimationStyle(R.style.photochooserpopwin_anim);
    }
    private void setButtonListener() {
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() fires the dismiss listener first, so onDismiss reaches the host before
                // onCameraSelect.
                dismiss();
                if (onPhotoChooserSelectListener!=null){
                    onPhotoChooserSelectListener.onCameraSelect();
                }
            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhotoChooserSelectListener!=null){
                    onPhotoChooserSelectListener.onGallerySelect();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives onDismiss from both dismiss() and this call, so its handler
                // should tolerate repeats.
                dismiss();
                if (onPhotoChooserSelectListener!=null){
                    onPhotoChooserSelectListener.onDismiss();
                }
            }
        });
        fr_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dismiss();
                if (onPhotoChooserSelectListener!=null){
                    onPhotoChooserSelectListener.onDismiss();
                }
            }
        });
    }
    /**
     * A missing id leaves a field null and makes setButtonListener throw; a view of another type
     * throws ClassCastException here.
     */
    private void findView(View contentView) {
        btn_camera= (Button) contentView.findViewById(R.id.btn_select_camera);
        btn_gallery= (Button) contentView.findViewById(R.id.btn_select_gallery);
        btn_cancel= (Button) contentView.findViewById(R.id.btn_select_cancel);
        fr_bg= (FrameLayout) contentView.findViewById(R.id.frame_pop_photochooser);
    }
    /**
     * Replaces any earlier listener; passing null turns callbacks off.
     */
    public void setOnPhotoChooserSelectListener(OnPhotoChooserSelectListener onPhotoChooserSelectListener) {
        this.onPhotoChooserSelectListener = onPhotoChooserSelectListener;
    }

}
