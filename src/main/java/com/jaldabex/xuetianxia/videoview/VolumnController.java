/*
 * Shows a volume percentage as a short toast, cutting the float to a whole number and reusing one
 * Toast so repeated calls update its text instead of stacking.
 */
package com.jaldabex.xuetianxia.videoview;

import android.content.Context;
import android.widget.Toast;

/**
 * 调节/显示音量的控制器
 */ 
public class VolumnController {

	private Context context;
	private Toast toast;
	
	public VolumnController(Context context){
		this.context = context;
	}
	
	public void show(float percent){
		String text = (int) percent + "%";
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
