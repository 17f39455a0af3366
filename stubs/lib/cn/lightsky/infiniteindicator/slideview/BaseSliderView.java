// Stand-in for InfiniteIndicator's BaseSliderView: one slide, its image (a URL and/or a resource, loaded with
// Glide), how it scales, and its click and image-load listeners.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    public interface BitmapLoadCallBack {
        void onLoadStart(BaseSliderView target);

        void onLoadFail(BaseSliderView target);

        void onLoadComplete(BaseSliderView target);
    }

    private final Context context;
    private String url;
    private int res;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;
    private BitmapLoadCallBack onImageLoadListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /** With a URL as well, this shows while the URL loads and if it fails. */
    public BaseSliderView image(@DrawableRes int res) {
        this.res = res;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView setOnImageLoadListener(BitmapLoadCallBack listener) {
        onImageLoadListener = listener;
        return this;
    }

    /** The slide's view, made anew each time the pager shows the slide. */
    public abstract View getView();

    /** Binds the click listener to the view and loads the image into the target. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (onSliderClickListener != null) {
                onSliderClickListener.onSliderClick(this);
            }
        });
        switch (scaleType) {
            case Fit:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
        if (onImageLoadListener != null) {
            onImageLoadListener.onLoadStart(this);
        }
        if (url == null) {
            if (res != 0) {
                target.setImageResource(res);
            }
            if (onImageLoadListener != null) {
                if (res != 0) {
                    onImageLoadListener.onLoadComplete(this);
                } else {
                    onImageLoadListener.onLoadFail(this);
                }
            }
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (res != 0) {
            request = request.placeholder(res).error(res);
        }
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> t, boolean isFirstResource) {
                if (onImageLoadListener != null) {
                    onImageLoadListener.onLoadFail(BaseSliderView.this);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> t,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (onImageLoadListener != null) {
                    onImageLoadListener.onLoadComplete(BaseSliderView.this);
                }
                return false;
            }
        }).into(target);
    }
}
