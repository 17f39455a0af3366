// Stand-in for DanmakuFlameMaster's BaseDanmaku: one danmaku, its text, look and start time on the danmaku clock.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    /** How long a scrolling danmaku takes to cross the view. */
    public static final long SCROLL_DURATION = 4000;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public int borderColor;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
