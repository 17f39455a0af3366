/*
 * Shows a list of image URLs as full-screen pages on a black background, opening at the given
 * index. The dialog's only content is a ViewPager whose adapter builds one ImageView per page as
 * the pager needs it, loads that page's URL into it with Glide, and removes it when the pager
 * drops it. Tapping any page dismisses the whole dialog.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen preview of pictures, swiped through, opened at one of them; a tap closes it.
 */
public class ImgScanHelper extends Dialog {

    public ImgScanHelper(Context context, final ArrayList<String> urls, int index) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Glide loads the image in the background and sets it on the view when ready, so
                // the page may be blank at first.
                Glide.with(container.getContext()).load(urls.get(position)).into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Called for pages the pager no longer keeps near the current one; they are
                // rebuilt and reloaded if swiped back to.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, so there are pages to move to; ViewPager clamps an index outside
        // 0..size-1 to the nearest page.
        pager.setCurrentItem(index);
        setContentView(pager);
    }
}
