/*
 * Pairs each text code with the drawable at the same index once, as the class loads, and getData
 * hands that one array to every caller.
 */
package com.jaldabex.xuetianxia.ChatUI.model;

import com.jaldabex.xuetianxia.ChatUI.domain.EaseEmojicon;
import com.jaldabex.xuetianxia.R;

/**
 * The default emoji table: text code i goes with image ee_(i+1).
 */
public class EaseDefaultEmojiconDatas {

	private static final String[] emojis = new String[]{
			"[微笑]", "[大笑]", "[眨眼]", "[惊讶]", "[调皮]", "[得意]",
			"[发怒]", "[困惑]", "[害羞]", "[难过]", "[大哭]", "[无语]",
			"[天使]", "[晕]", "[酷]", "[呕吐]", "[思考]", "[困]",
			"[嘘]", "[亲亲]", "[鄙视]", "[偷笑]", "[鼓掌]", "[点赞]"
	};

	private static final int[] icons = new int[]{
			R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6,
			R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10, R.drawable.ee_11, R.drawable.ee_12,
			R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15, R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18,
			R.drawable.ee_19, R.drawable.ee_20, R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24
	};

	/**
	 * Declared after emojis and icons because static fields initialize in textual order; placed
	 * earlier, createData would find both arrays still null.
	 */
	private static final EaseEmojicon[] DATA = createData();

	private static EaseEmojicon[] createData() {
		// The length comes from icons, so emojis must hold at least as many codes; both hold 24
		// here.
		EaseEmojicon[] datas = new EaseEmojicon[icons.length];
		for (int i = 0; i < icons.length; i++) {
			datas[i] = new EaseEmojicon(icons[i], emojis[i]);
		}
		return datas;
	}

	public static EaseEmojicon[] getData() {
		// The shared array itself is returned, so a write into it would change the table for every
		// later user, EaseSmileUtils included.
		return DATA;
	}
}
