package com.jaldabex.xuetianxia.ChatUI.domain;

import java.util.List;

/**
 * A group of emojis shown together in the emoji panel, with the icon that names the group.
 */
public class EaseEmojiconGroupEntity {

	private int icon;
	private List<EaseEmojicon> emojiconList;

	public EaseEmojiconGroupEntity(int icon, List<EaseEmojicon> emojiconList) {
		this.icon = icon;
		this.emojiconList = emojiconList;
	}

	public int getIcon() {
		return icon;
	}

	public List<EaseEmojicon> getEmojiconList() {
		return emojiconList;
	}
}
