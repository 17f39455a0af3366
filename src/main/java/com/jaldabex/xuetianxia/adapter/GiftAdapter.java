/*
 * Adapts a list of GiftBean to grid cells from item_gift_grid, with a ViewHolder kept as each
 * cell's tag so recycled cells skip the view lookups. getItem returns the bean with its own type,
 * so callers need no cast.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

/**
 * One page of the gift grid: icon, name and price of each gift. The cell's ll_item shows the
 * selected state that the caller sets on the gift tapped.
 */
public class GiftAdapter extends BaseAdapter {

    private Context context;
    private List<GiftBean> gifts;

    public GiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
        return gifts.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // attachToRoot is false so that the grid adds the cell itself and the parent's layout
            // params still apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
            viewHolder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            viewHolder.tv_gift_price = (TextView) convertView.findViewById(R.id.tv_gift_price);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already holds its views in the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GiftBean gift = gifts.get(position);
        // This uses plain loadImage rather than the circular one, so the icon keeps its own shape.
        GlideImgManager.loadImage(context, gift.getIcon(), viewHolder.iv_gift);
        viewHolder.tv_gift_name.setText(gift.getName());
        // The price is the amount followed by the 学币 unit; for example, an amount of 10 shows as
        // 10学币.
        viewHolder.tv_gift_price.setText(gift.getAmount() + "学币");
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_gift;
        private TextView tv_gift_name;
        private TextView tv_gift_price;
    }
}
