// Stand-in for FlycoTabLayout (com.flyco.tablayout): a fixed row of tabs built from CustomTabEntity
// titles and icons.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {

    private final TabStrip strip;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // XML attributes go only to FrameLayout here; the library reads its tl_ styling attributes
        // from them, and this stub ignores them.
        super(context, attrs);
        strip = new TabStrip(context, null);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        CharSequence[] titles = new CharSequence[tabEntitys.size()];
        int[][] icons = new int[tabEntitys.size()][];
        for (int i = 0; i < titles.length; i++) {
            CustomTabEntity tab = tabEntitys.get(i);
            titles[i] = tab.getTabTitle();
            icons[i] = new int[]{tab.getTabSelectedIcon(), tab.getTabUnselectedIcon()};
        }
        strip.setTabs(titles, icons);
    }

    public void setCurrentTab(int currentTab) {
        if (currentTab >= 0 && currentTab < strip.getChildCount()) {
            strip.select(currentTab);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.setListener(listener);
    }
}
