// Stand-in for DanmakuFlameMaster's DanmakuView: a transparent overlay that scrolls its danmaku from right to left
// in rows, on its own clock, which pause and resume stop and restart.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DanmakuView extends View {

    private static final long FRAME_MS = 16;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    /** The row each shown danmaku runs in. */
    private final Map<BaseDanmaku, Integer> rows = new HashMap<>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    /** The clock reads uptime minus this while running. */
    private long clockBase;
    private long pausedAt;
    private boolean frameScheduled;

    private final Runnable frame = () -> {
        frameScheduled = false;
        invalidate();
    };

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Every frame is drawn directly; there is no cache to turn on. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(final BaseDanmakuParser parser, final DanmakuContext context) {
        // Parsing runs on the main thread here, whenever the looper reaches it, while the library
        // prepares on its own draw thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            parser.setConfig(context);
            danmakus.addAll(parser.getDanmakus().items());
            prepared = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis();
        pausedAt = 0;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? pausedAt : SystemClock.uptimeMillis() - clockBase;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        // The danmaku is appended without sorting by time, unlike the library, which keeps its
        // danmaku in time order; rows here are handed out in list order.
        danmakus.add(danmaku);
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (started && !paused) {
            pausedAt = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (started && paused) {
            clockBase = SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    public void release() {
        removeCallbacks(frame);
        frameScheduled = false;
        started = false;
        prepared = false;
        danmakus.clear();
        rows.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        int width = getWidth();
        boolean active = false;
        boolean finished = false;
        // Where each row's last danmaku ends, to start a new one only where it won't overlap.
        Map<Integer, Float> rowEnds = new HashMap<>();
        Iterator<BaseDanmaku> it = danmakus.iterator();
        while (it.hasNext()) {
            BaseDanmaku d = it.next();
            long elapsed = now - d.getTime();
            if (elapsed < 0) {
                active = true;
                continue;
            }
            textPaint.setTextSize(d.textSize > 0 ? d.textSize : 40);
            String text = d.text == null ? "" : d.text.toString();
            float textWidth = textPaint.measureText(text) + 2 * d.padding;
            float x = width - (width + textWidth) * elapsed / BaseDanmaku.SCROLL_DURATION;
            if (x + textWidth < 0) {
                it.remove();
                rows.remove(d);
                finished = true;
                continue;
            }
            active = true;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float rowHeight = fm.descent - fm.ascent + 2 * d.padding;
            Integer row = rows.get(d);
            if (row == null) {
                row = 0;
                while (rowEnds.containsKey(row) && rowEnds.get(row) > x) {
                    row++;
                }
                rows.put(d, row);
                if (callback != null) {
                    callback.danmakuShown(d);
                }
            }
            Float end = rowEnds.get(row);
            rowEnds.put(row, Math.max(end == null ? 0 : end, x + textWidth));
            float top = row * rowHeight;
            if (shown && top + rowHeight <= getHeight()) {
                if (d.borderColor != 0) {
                    borderPaint.setColor(d.borderColor);
                    canvas.drawRect(x, top, x + textWidth, top + rowHeight, borderPaint);
                }
                textPaint.setColor(d.textColor);
                canvas.drawText(text, x + d.padding, top + d.padding - fm.ascent, textPaint);
            }
        }
        if (finished && danmakus.isEmpty() && callback != null) {
            callback.drawingFinished();
        }
        if (active && !paused && !frameScheduled) {
            frameScheduled = true;
            postDelayed(frame, FRAME_MS);
        }
    }
}
