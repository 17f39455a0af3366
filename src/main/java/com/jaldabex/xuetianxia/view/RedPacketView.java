/*
 * Red-packet bubble view configured from XML attributes. The constructor reads a direction and
 * text and inflates its child layout into itself. onFinishInflate then finds the children, sets a
 * left or right background and shows the text, using a default text when none was given.
 * setDireation switches the background later from a string.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;

public class RedPacketView extends RelativeLayout{
    private int narrowDirection;//方向(1表示左，2表示右)
    private String redpacketInfo;
    private TextView tips;
    private RelativeLayout rl_red_packet_container;
    private Context mcontext;

    public RedPacketView(Context context) {
        // Both shorter constructors chain to the three-argument one, passing null attrs and a
        // default style of 0.
        this(context,null);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mcontext = context;
//        1.加载并管理自定义属性的样式
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RedpacketView,defStyleAttr,0);
//        初始化成员变量
        narrowDirection = attributes.getInt(R.styleable.RedpacketView_narrow_direction,1);//设置红包的方向，左or右
        redpacketInfo = attributes.getString(R.styleable.RedpacketView_red_info);//红包信息

        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.custom_view_redpacket, this, true);

        // Recycled only after both values are read into fields.
        attributes.recycle();

    }
//View内部的子控件进行findviewbyid
    @Override
    protected void onFinishInflate() {
        tips = (TextView) findViewById(R.id.tv_red_packet_info);
        rl_red_packet_container = (RelativeLayout) findViewById(R.id.rl_red_packet_container);
        //设置红包的方向 1表示向左的箭头  2表示向右的箭头
        if(!TextUtils.isEmpty( redpacketInfo)){
            if(narrowDirection == 1){
                rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.left_red_packet));
            }else {
                rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.right_red_packet));
            }
            tips.setText(redpacketInfo);
        }else{
            if(narrowDirection == 1){
                rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.left_red_packet));
            }else {
                rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.right_red_packet));
            }
            tips.setText("大吉大利");

        }
    }



    /**
     * Relies on rl_red_packet_container, which is set in onFinishInflate. Only the exact lowercase
     * strings "right" and "left" change the background; anything else, including null, is logged
     * and leaves it unchanged.
     */
    public void setDireation(String direation){
        if("right".equals(direation)){
            rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.right_red_packet));
        }else if("left".equals(direation)){
            rl_red_packet_container.setBackground(getResources().getDrawable(R.drawable.left_red_packet));
        }else {
            AppLog.e("setDireation 方法参数设置方向错误");
        }
    }
}
