package com.jaldabex.xuetianxia.ChatUI.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;
import com.jaldabex.xuetianxia.ChatUI.model.EaseDefaultEmojiconDatas;

/**
 * Turns the emoji text codes of the default table ("[微笑]") into their images.
 */
public class EaseSmileUtils {

	/**
	 * Every code of the table found in the text is covered by an ImageSpan of its image; the text
	 * itself stays, so the message sent is still the plain codes.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text);
		String plainText = text.toString();
		for (EaseEmojicon emojicon : EaseDefaultEmojiconDatas.getData()) {
			String code = emojicon.getEmojiText();
			int start = plainText.indexOf(code);
			while (start >= 0) {
				int end = start + code.length();
				spannable.setSpan(new ImageSpan(context, emojicon.getIcon(), ImageSpan.ALIGN_BOTTOM),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = plainText.indexOf(code, end);
			}
		}
		return spannable;
	}
}
