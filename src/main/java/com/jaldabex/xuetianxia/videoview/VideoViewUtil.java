/*
 * Grabs the frame at the player's current playback position by opening the same source in a
 * separate MediaMetadataRetriever. The position is converted from milliseconds to microseconds,
 * and the method returns a copy of the frame, or null when the retriever fails or yields nothing.
 */
package com.jaldabex.xuetianxia.videoview;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

public class VideoViewUtil {
	/**
	 * 获取视频当前播放位置的帧
	 * @param url 本地地址 或者网络地址
	 * @param videoView 正在播放的视频控件
	 * @return 当前帧的图片，获取失败时为null
	 */
	public static Bitmap getCurrentVideoBitmap(String url, PLVideoTextureView videoView) {
		Bitmap bitmap = null;
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			Map<String, String> header = new HashMap<>();
			mmr.setDataSource(url, header);
			bitmap = mmr.getFrameAtTime(videoView.getCurrentPosition() * 1000L); // 毫秒转为微秒
		} catch (IllegalArgumentException e) {
		} catch (RuntimeException e) {
		} finally {
			try {
				// Released in finally so the retriever's resources are freed on both success and
				// failure.
				mmr.release();
			} catch (Exception e) {

			}
		}
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createBitmap(bitmap);
	}
}
