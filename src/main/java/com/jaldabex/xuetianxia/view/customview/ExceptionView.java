/*
 * Acts as a placeholder frame for error and empty states, inflated from a layout holding an image,
 * a title, a message and a button. The constructor applies styled XML attributes for the image and
 * for the title and message text, visibility, size and color. Each public state method then
 * reveals the container and sets the image, the title, and which of the message and button show.
 * Methods that take a TryClickListener replace the button's click handler on every call.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.NetworkUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;

public class ExceptionView extends FrameLayout {

    private RelativeLayout fl_ev_container;

    private ImageView iv_tips;
    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_button;
    private Context mContext;


    /**
     * The layout is inflated with this view as its parent, so the ids below are looked up among
     * its own children.
     */
    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_exception_layout, this, true);
        fl_ev_container = findViewById(R.id.fl_ev_container);
        iv_tips = findViewById(R.id.iv_tips);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
        tv_button = findViewById(R.id.tv_button);


        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ExceptionView);
        if (attributes != null) {
            // The default is -1, so an image is applied only when the attribute names a resource.
            // It is set as the background, while the state methods set the image source, so the
            // two are separate layers.
            int tips_iamge = attributes.getResourceId(R.styleable.ExceptionView_ev_tips_image, -1);
            if (tips_iamge > 0) {
                iv_tips.setBackground(mContext.getDrawable(tips_iamge));
            }

            // Both show flags default to true, so the title and message stay visible unless the
            // XML hides them.
            Boolean show_title = attributes.getBoolean(R.styleable.ExceptionView_ev_show_title, true);
            tv_title.setVisibility(show_title ? VISIBLE : GONE);
            String title_content = attributes.getString(R.styleable.ExceptionView_ev_title);
            // getDimension returns pixels, so the size is applied in pixel units.
            float title_size = attributes.getDimension(R.styleable.ExceptionView_ev_title_size, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            int title_color = attributes.getColor(R.styleable.ExceptionView_ev_title_color,
                    getResources().getColor(R.color.bg_blur));
            tv_title.setText(title_content);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_size);
            tv_title.setTextColor(title_color);

            Boolean show_message = attributes.getBoolean(R.styleable.ExceptionView_ev_show_message, true);
            tv_message.setVisibility(show_message ? VISIBLE : GONE);
            String message_content = attributes.getString(R.styleable.ExceptionView_ev_message);
            float message_size = attributes.getDimension(R.styleable.ExceptionView_ev_message_size, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            // Without the attribute, the message text is blue.
            int meaasge_color = attributes.getColor(R.styleable.ExceptionView_ev_message_color, Color.BLUE);
            tv_message.setText(message_content);
            tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, message_size);
            tv_message.setTextColor(meaasge_color);
            // recycle is called only after every attribute has been read, because the TypedArray
            // must not be used after that.
            attributes.recycle();
        }
    }

    //网络问题
    public void networkErrorShowBottonStyle(final TryClickListener tryClickListener) {
        // The state methods only ever make the container visible and never hide it again.
        fl_ev_container.setVisibility(VISIBLE);
        iv_tips.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.error));
        tv_title.setText("网络断开连接，请刷新");
        tv_button.setVisibility(VISIBLE);
        tv_message.setVisibility(GONE);
        tv_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The retry callback runs only while a network is available. Otherwise a short
                // notice appears and nothing else happens.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    tryClickListener.onButtonClick();
                } else {
                    T.s("请检查网络连接");
                }
            }
        });
    }

    /**
     * The same error image and container as the state above, but with no button, so no retry is
     * possible.
     */
    public void networkErrorHideBottonStyle() {
        fl_ev_container.setVisibility(VISIBLE);
        iv_tips.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.error));
        tv_title.setText("网络异常");
        tv_message.setVisibility(GONE);
        tv_button.setVisibility(GONE);
    }

    //空数据
    public void emptyShowButton(final TryClickListener tryClickListener) {
        fl_ev_container.setVisibility(VISIBLE);
        iv_tips.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.empty));
        tv_title.setText("暂无数据");
        tv_button.setVisibility(VISIBLE);
        tv_message.setVisibility(GONE);
        // Each tap shows a notice and then always calls the listener, without a network check.
        tv_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                T.s("又一次点击了按钮");
                tryClickListener.onButtonClick();
            }
        });
    }

    /**
     * The caller supplies the title text, and the message and button are hidden.
     */
    public void emptyHideButton(String string) {
        fl_ev_container.setVisibility(VISIBLE);
        iv_tips.setImageResource(R.mipmap.empty);
        tv_title.setText(string);
        tv_message.setVisibility(GONE);
        tv_button.setVisibility(GONE);
    }

    /**
     * Changes only the image and the button. The title and message keep whatever the last state or
     * the XML gave them.
     */
    public void enoButton() {
        fl_ev_container.setVisibility(VISIBLE);
        iv_tips.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.empty));
        tv_button.setVisibility(GONE);
    }

    public interface TryClickListener {
        void onButtonClick();
    }

    /**
     * Overrides the color from ev_title_color for later display.
     */
    public void setTitleTextColor(int color) {
        tv_title.setTextColor(color);
    }
}
