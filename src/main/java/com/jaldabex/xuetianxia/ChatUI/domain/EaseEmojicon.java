package com.jaldabex.xuetianxia.ChatUI.domain;

/**
 * One emoji of the emoji panel: its image and the text code that stands for it in a message.
 */
public class EaseEmojicon {

	/**图片资源id*/
	private int icon;

	/**消息里代表这个表情的文字，如"[微笑]"*/
	private String emojiText;

	public EaseEmojicon(int icon, String emojiText) {
		this.icon = icon;
		this.emojiText = emojiText;
	}

	public int getIcon() {
		return icon;
	}

	public String getEmojiText() {
		return emojiText;
	}
}
