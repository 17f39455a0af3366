// Stand-in for InfiniteIndicator's BaseSliderView: one slide, its image (a URL loaded with Glide, and a resource
// shown while it loads and if it fails), and its click and image-load listeners.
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
        Fit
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

    /** Fit, the one scale type there is, is how every slide shows. */
    public BaseSliderView setScaleType(ScaleType type) {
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
        view.setOnClickListener(v -> onSliderClickListener.onSliderClick(this));
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        onImageLoadListener.onLoadStart(this);
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (res != 0) {
            request = request.placeholder(res).error(res);
        }
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> t, boolean isFirstResource) {
                onImageLoadListener.onLoadFail(BaseSliderView.this);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> t,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                onImageLoadListener.onLoadComplete(BaseSliderView.this);
                return false;
            }
        }).into(target);
    }
}
