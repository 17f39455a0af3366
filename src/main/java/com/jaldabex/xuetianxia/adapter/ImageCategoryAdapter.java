/*
 * Shows the caller's media files in a RecyclerView through a single layout; the view type only
 * decides whether the length label appears. The selection lives in a second list the caller owns,
 * and each bind looks up the file's index in it to number and mask the cell. Taps go out through
 * OnItemClickListener with the holder's current position. The adapter never changes either list
 * itself.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.ui.publish.album.bean.ItemType;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid of the publish screens: images and videos of the device, each with its place in
 * the selection (1, 2, ...) when selected, and videos with their length. A tap is reported with
 * the position; the caller toggles the selection and hands it back through setSelectMediaFileList.
 */
public class ImageCategoryAdapter extends RecyclerView.Adapter<ImageCategoryAdapter.MediaHolder> {

    private Context mContext;
    private List<MediaFile> mMediaFileList;
    /**
     * Starts empty, so nothing shows as selected before setSelectMediaFileList. It may later be
     * set to null, which the bind treats as no selection.
     */
    private List<MediaFile> mSelectMediaFileList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is kept by reference: files the caller adds show after notifyDataSetChanged.
     */
    public ImageCategoryAdapter(Context context, List<MediaFile> mediaFileList) {
        this.mContext = context;
        this.mMediaFileList = mediaFileList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setSelectMediaFileList(List<MediaFile> selectMediaFileList) {
        // The list is kept by reference and nothing is refreshed here, so the new numbers only
        // appear on cells bound after this call.
        this.mSelectMediaFileList = selectMediaFileList;
    }

    public MediaFile getMediaFile(int position) {
        // Indexes the caller's list directly, so the position must be valid.
        return mMediaFileList.get(position);
    }

    /**
     * ItemType.ITEM_TYPE_VIDEO for files with a length, else ItemType.ITEM_TYPE_IMAGE.
     */
    @Override
    public int getItemViewType(int position) {
        // A duration of 0 or less counts as an image; for example, a file with duration 0 gets no
        // length label.
        return mMediaFileList.get(position).getDuration() > 0 ? ItemType.ITEM_TYPE_VIDEO : ItemType.ITEM_TYPE_IMAGE;
    }

    @Override
    public long getItemId(int position) {
        Integer id = mMediaFileList.get(position).getId();
        // When the file has no id, the position is used instead; the id is unboxed only after the
        // null check.
        return id != null ? id : position;
    }

    @Override
    public int getItemCount() {
        // A null list means an empty grid.
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the bind differs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_category, parent, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(final MediaHolder holder, int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        // centerCrop fills the cell. Loading into the same ImageView also cancels the load this
        // recycled holder started before.
        Glide.with(mContext).load(mediaFile.getPath()).centerCrop().into(holder.iv_image);

        if (getItemViewType(position) == ItemType.ITEM_TYPE_VIDEO) {
            holder.tv_duration.setVisibility(View.VISIBLE);
            holder.tv_duration.setText(TimeUtil.getVideoDuration(mediaFile.getDuration()));
        } else {
            // The label is hidden explicitly, because the recycled holder may come from a video
            // cell.
            holder.tv_duration.setVisibility(View.GONE);
        }

        // indexOf matches through MediaFile.equals, and the number shown is one-based: index 0
        // shows 1 and index 2 shows 3.
        int index = mSelectMediaFileList == null ? -1 : mSelectMediaFileList.indexOf(mediaFile);
        if (index >= 0) {
            holder.tv_select.setVisibility(View.VISIBLE);
            holder.tv_select.setText(String.valueOf(index + 1));
            holder.v_mask.setVisibility(View.VISIBLE);
        } else {
            // Both the number and the mask are cleared, because a recycled holder may have shown a
            // selected file.
            holder.tv_select.setVisibility(View.GONE);
            holder.v_mask.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time rather than captured at bind, so later
                    // inserts still report the right row. It is RecyclerView.NO_POSITION (-1)
                    // while a layout is pending.
                    mOnItemClickListener.onMediaClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    class MediaHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        View v_mask;
        TextView tv_select;
        TextView tv_duration;

        MediaHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            v_mask = itemView.findViewById(R.id.v_mask);
            tv_select = (TextView) itemView.findViewById(R.id.tv_select);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        void onMediaClick(View view, int position);
    }
}
