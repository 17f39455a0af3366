/*
 * Shows a course price in one of five layout variants, chosen by the pv_show_type attribute, each
 * expected to contain the same three text views. The constructor applies the text sizes from the
 * attributes. setDiacountType then shows either a free label or the paid price. The struck-through
 * original price and a discount flag appear only when the original is higher.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;

public class PriceView extends RelativeLayout {

    private Context mContext;
    private TextView tv_rel_price;
    private TextView tv_price;
    private TextView tv_course_price_flag;

    private int rel_price_size;
    private int price_size;
    private int price_flag_size;

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Every layout variant must contain all three ids, because they are looked up and sized
        // without null checks.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PriceView);
        if (attributes != null) {
            int showType = attributes.getInteger(R.styleable.PriceView_pv_show_type, 0);
            // The sizes are read as plain integers and given to setTextSize as sp values. For
            // example, the default of 12 becomes 12sp.
            rel_price_size = attributes.getInteger(R.styleable.PriceView_pv_rel_price_size, 12);
            price_size = attributes.getInteger(R.styleable.PriceView_pv_price_size, 10);
            price_flag_size = attributes.getInteger(R.styleable.PriceView_pv_flag_size, 10);
            switch (showType) {
                case 0:
                    LayoutInflater.from(context).inflate(R.layout.price_view_layout_0, this, true);
                    break;
                case 1:
                    LayoutInflater.from(context).inflate(R.layout.price_view_layout_1, this, true);
                    break;
                case 2:
                    LayoutInflater.from(context).inflate(R.layout.price_view_layout_2, this, true);
                    break;
                case 3:
                    LayoutInflater.from(context).inflate(R.layout.price_view_layout_3, this, true);
                    break;
                case 4:
                    LayoutInflater.from(context).inflate(R.layout.price_view_layout_4, this, true);
                    break;
            }
            attributes.recycle();
        }

        tv_rel_price = findViewById(R.id.tv_rel_price);
        tv_price = findViewById(R.id.tv_price);
        tv_course_price_flag = findViewById(R.id.tv_course_price_flag);

        tv_rel_price.setTextSize(rel_price_size);
        tv_price.setTextSize(price_size);
        tv_course_price_flag.setTextSize(price_flag_size);
    }


    public void setDiacountType(float relPrice, float price, String deadline) {
        // A price of 0 shows the free label in green. Otherwise the float is concatenated, so 20
        // shows as "￥20.0" and 19.9 as "￥19.9".
        if (relPrice == 0) {
            tv_rel_price.setText("免费");
            tv_rel_price.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            tv_rel_price.setText("￥" + relPrice);
            tv_rel_price.setTextColor(mContext.getResources().getColor(R.color.my_course_org));
        }
        if (price == 0) {
            tv_price.setVisibility(View.GONE);
            tv_course_price_flag.setVisibility(View.GONE);
        } else if (relPrice >= price) {
            tv_price.setVisibility(View.GONE);
            tv_course_price_flag.setVisibility(View.GONE);
        } else {
            tv_price.setVisibility(View.VISIBLE);
            tv_price.setText("￥" + price);
            // The strike-through flag is OR-ed onto the paint's existing flags. It is never
            // cleared, but it only matters while the view is visible.
            tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tv_course_price_flag.setVisibility(View.VISIBLE);
            // The flag text depends only on whether a deadline string is given, not on its value.
            if (TextUtils.isEmpty(deadline)) {
                tv_course_price_flag.setText("优惠");
            } else {
                tv_course_price_flag.setText("限时优惠");
            }
        }
    }

    /**
     * Overrides the flag visibility that setDiacountType chose, so it has to be called after that
     * method to take effect.
     */
    public void isShowFlag(boolean isshow) {
        tv_course_price_flag.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }
}
