/*
 * Shows the strip of small preview thumbnails for picked media, choosing a video or image cell for
 * each item by whether its duration is positive. getItemViewType decides the type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder recomputes the type to cast
 * the holder and bind it. Both cell kinds load the file path with 6dp rounded corners and pass
 * taps to an optional OnItemClickListener; video cells also show a formatted duration. setData and
 * setSelect change the shown list or the selection and rebind every row.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * des:
 * 预览界面的小图adapter
 */
public class ImagePreThumbAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The list is held by reference, not copied. It may be null, which getItemCount reports as
     * zero items.
     */
    private List<MediaFile> mMediaFileList;
    /**
     * Set by setSelect and public, so callers can read the current selection.
     */
    public MediaFile checkMediaFile;

    public ImagePreThumbAdapter(Context context, List<MediaFile> mediaFileList) {
        this.mContext = context;
        mMediaFileList = mediaFileList;
    }

    /**
     * Stores the selected file and calls notifyDataSetChanged, which rebinds every row rather than
     * only the old and new selections.
     */
    public void setSelect(MediaFile mediaFile) {
        this.checkMediaFile = mediaFile;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<MediaFile> mediaFilelist) {
        this.mMediaFileList = mediaFilelist;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // items with a duration are videos
        if (mMediaFileList.get(position).getDuration() > 0) {
            // 3 marks a video cell and 2 an image cell, so a duration of 0 or less gives an image.
            // The same numbers are tested in onCreateViewHolder and onBindViewHolder, so all three
            // places must change together.
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Inflated with a null parent, so layout_ attributes on the layout's root view are not
            // applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pre_image, null);
            ThumbImageHolder imageHolder = new ThumbImageHolder(view);
            return imageHolder;
        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pre_video, null);
            ThumbVideoHolder videoHolder = new ThumbVideoHolder(view);
            return videoHolder;
        }
        // getItemViewType only ever returns 2 or 3, so this null is not reached for items from the
        // list.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same position, so the cast below matches the holder that
        // onCreateViewHolder built for it.
        int viewType = getItemViewType(position);
        MediaFile mediaFile = mMediaFileList.get(position);
        if (viewType == 2) {
            ThumbImageHolder imageHolder = (ThumbImageHolder) holder;
            bindImageView(imageHolder, mediaFile);
        } else if (viewType == 3) {
            ThumbVideoHolder videoHolder = (ThumbVideoHolder) holder;
            bindVideoView(videoHolder, mediaFile);
        }

    }

    private void bindImageView(final ThumbImageHolder imageHolder, final MediaFile mediaFile) {
        Glide.with(mContext).load(mediaFile.getPath()).bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 6.0F), 0))
                .centerCrop().into(imageHolder.itemPreIv);

        imageHolder.itemPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives clicks. While none is set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(imageHolder.itemPreIv, mediaFile);
                }
            }
        });
    }

    private void bindVideoView(final ThumbVideoHolder videoHolder, final MediaFile mediaFile) {
        Glide.with(mContext).load(mediaFile.getPath()).bitmapTransform(new RoundedCornersTransformation(mContext,
                DensityUtil.dp2px(mContext, 6.0F), 0)).centerCrop().into(videoHolder.itemPreIv);
        // The display text comes from passing the file's duration value to
        // TimeUtil.getVideoDuration.
        String duration = TimeUtil.getVideoDuration(mediaFile.getDuration());
        videoHolder.tv_duration.setText(duration);

        videoHolder.itemPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(videoHolder.itemPreIv, mediaFile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items, which also keeps getItemViewType and onBindViewHolder
        // from being called on it.
        return mMediaFileList != null && mMediaFileList.size() > 0 ? mMediaFileList.size() : 0;
    }


    class ThumbImageHolder extends RecyclerView.ViewHolder {
        ImageView itemPreIv;
        IconFontTV if_delete;

        ThumbImageHolder(View itemView) {
            super(itemView);
            itemPreIv = (ImageView) itemView.findViewById(R.id.item_pre_iv);
            if_delete = (IconFontTV) itemView.findViewById(R.id.if_delete);
        }

    }

    class ThumbVideoHolder extends RecyclerView.ViewHolder {
        ImageView itemPreIv;
        TTfTextView tv_duration;
        IconFontTV if_delete;

        ThumbVideoHolder(View itemView) {
            super(itemView);
            itemPreIv = (ImageView) itemView.findViewById(R.id.item_pre_iv);
            if_delete = (IconFontTV) itemView.findViewById(R.id.if_delete);
            tv_duration = (TTfTextView) itemView.findViewById(R.id.tv_duration);
        }

    }


    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    public OnItemClickListener mOnItemClickListener;

    /**
     * Callback for thumbnail taps; onItemClick gets the tapped ImageView and its file.
     * onItemDelete takes a view and a list position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MediaFile MediaFile);

        void onItemDelete(View view, int position);
    }

}
