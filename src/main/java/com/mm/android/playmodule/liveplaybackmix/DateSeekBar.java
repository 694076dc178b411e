/*
 * Draws a horizontal time ruler covering maxHours from startDate, with coloured recording segments
 * and a fixed thumb line at the view's centre, and lets the user drag it to scroll or pinch it to
 * zoom. All geometry lives in shared floats: the content spans left to right (contentWidth wide),
 * and on touch the seconds under the thumb are recomputed as (centerX - left) / baseWidth *
 * totalSeconds. Touch handling moves left and right through scrollBy or setScale, clampBounds
 * stops either end of the content from passing the centre line, and onDraw repaints from those
 * values. After a drag ends, a Timer task waits 800 ms and then posts onTimerFired to the UI
 * thread; a new touch-down cancels any pending one.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.liveplaybackmix.entity.ClipRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Colours, text sizes and maxHours come from the TimeBar styleable attributes; each constructor
 * funnels into the three-argument one, with the platform seekBarStyle as the default style.
 */
public class DateSeekBar extends View {
    /**
     * 0 when no gesture is active, 1 while one finger drags the ruler and 2 while two fingers
     * pinch; set on each down event and reset to 0 on every up or cancel.
     */
    private int touchMode = 0;

    private int maxHours = 24;//一天
    /**
     * Per instance, so each bar keeps the value read from its own attributes.
     */
    private int totalSeconds = maxHours * 60 * 60;// 一天总秒数
    /**
     * Content width at the start of the current gesture, committed from contentWidth on release
     * and after each zoom step; progress maps through this width rather than contentWidth.
     */
    private float baseWidth = 0;// 基础宽度
    private float contentWidth = 0;// 内容宽度(可滚动的宽度)

    private float viewHeight = 0;// 控件高度
    private float viewWidth = 0;// 控件宽度

    private float left = 0;// 滚动条内容的左坐标
    private float right = 0;// 滚动条内容的右坐标

    /**
     * Half the view width from the first layout, rescaled with the view; it bounds left from above
     * and right from below, so the content edges stop at the thumb.
     */
    private float halfWidth;
    /**
     * Fixed at the view centre and changed only by resizing.
     */
    private float centerX = 0;// 滚动条中线x坐标

    private int backgroundColor;// 背景颜色
    private int fillColor;// 绿条颜色
    private int scaleTextColor;// 刻度文字颜色
    private int dateTextColor;// 刻度起始时间颜色
    private int thumbColor;// 中线颜色

    private float scaleTextSize = spToPx(12);// 刻度文字大小
    private float dateTextSize = spToPx(14);// 刻度起始时间大小

    /**
     * The X about which setScale zooms; recordPinch sets it to centerX, so the time under the
     * thumb stays put while zooming.
     */
    private float pinchAnchorX = 0;// 缩放锚点坐标
    private float pinchAnchorY = 0;// 缩放锚点坐标
    /**
     * Scale is clamped to 1..50, where 1 means the whole range fits in the view width.
     */
    private final int maxZoom = 50;// 最大的放大级别
    /**
     * Offsets in ACTION_MOVE are measured from here, so scrolling is absolute from the drag start
     * rather than per event.
     */
    private float touchDownX = 0;// 手指落下x坐标
    private float touchDownY = 0;// 手指落下y坐标

    private OnSeekBarChangeListener listener;

    private ArrayList<ClipRect> clipRects;

    /**
     * Seconds from startDate under the thumb; the initial value is the midpoint of the range,
     * 43200 s for 24 hours.
     */
    private float progress = 0;// seekbar进度
    private float scale = 1;// 缩放级别
    /**
     * Content edges when the current gesture began; scrollBy and zoomAround work from these, and
     * applyScale refreshes them after each zoom step.
     */
    private float downLeft = 0;// 手指落下时的left
    private float downRight = 0;// 手指落下时的right
    private float pinchStartDistance = 0;// 手指落下时两指之间间距
    /**
     * Zero means no move has been seen yet, so the first pinch step compares with
     * pinchStartDistance.
     */
    private float lastPinchDistance = 0;// 上次两指之间间距

    private Date startDate;// 开始日期
    private Date endDate;// 结束日期

    private boolean canTouch = true;
    /**
     * One Timer is created lazily and reused for every delayed seek; timerTask is the pending one,
     * if any.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * Passed through unchanged to onTimerFired as winId.
     */
    private int winIndex;
    /**
     * Becomes true on the first touch; after that, a resize no longer re-applies progress in
     * updateSize.
     */
    boolean touched = false;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Recomputes totalSeconds from the attribute and resets progress to the middle of the range;
     * for example, 48 hours gives 172800 s and a progress of 86400. The start date is the current
     * moment.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, PlayModuleResources.Styleable.TimeBar);
        backgroundColor = a.getColor(PlayModuleResources.Styleable.TimeBar_background_color, Color.WHITE);
        fillColor = a.getColor(PlayModuleResources.Styleable.TimeBar_fill_color, Color.GREEN);
        scaleTextSize = a.getDimension(PlayModuleResources.Styleable.TimeBar_scale_text_size, spToPx(12));
        scaleTextColor = a.getColor(PlayModuleResources.Styleable.TimeBar_scale_text_color, Color.GRAY);
        dateTextSize = a.getDimension(PlayModuleResources.Styleable.TimeBar_date_text_size, spToPx(14));
        dateTextColor = a.getColor(PlayModuleResources.Styleable.TimeBar_date_text_color, Color.GRAY);
        thumbColor = a.getColor(PlayModuleResources.Styleable.TimeBar_thumb_color, 0xff1b81dc);
        maxHours = a.getInt(PlayModuleResources.Styleable.TimeBar_max_time, 24);
        // The TypedArray must be recycled after its last read.
        a.recycle();

        // Recomputed because the field initializer ran with the default 24 hours before the
        // attribute was read.
        totalSeconds = maxHours * 60 * 60;// 一天总秒数
        progress = totalSeconds / 2;
        setStartDate(new Date());
    }

    /**
     * Layers are painted back to front, so the thumb stays visible over the segments and ticks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);

        // 画绿条
        drawClips(canvas);

        // 画刻度
        drawScale(canvas);

        // 画thumb(中间滚动的竖线)
        drawThumb(canvas);
    }

    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // The rectangle reaches halfWidth beyond each content edge; with left clamped to at most
        // halfWidth and right to at least viewWidth - halfWidth, it covers the whole view.
        canvas.drawRect(this.left - halfWidth, (float) 0, this.right + halfWidth, this.viewHeight, paint);
    }

    /**
     * 画录像段绿条
     *
     * @param canvas
     */
    private void drawClips(Canvas canvas) {
        if (this.clipRects == null || this.clipRects.size() <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        for (ClipRect clip : this.clipRects) {
            // Seconds map to x by their share of totalSeconds times contentWidth, offset by left;
            // with contentWidth 2160 and 86400 s, a clip starting at 3600 s begins 90 px right of
            // left.
            float clipLeft = (contentWidth * clip.startSecond) / totalSeconds + this.left;
            float clipRight = (contentWidth * clip.endSecond) / totalSeconds + this.left;
            // A colour of -1 selects the default fillColor.
            paint.setColor(clip.color == -1 ? fillColor : clip.color);

            // Segments under a pixel wide are widened to one pixel so that short recordings still
            // show.
            if (Math.abs(clipRight - clipLeft) < 1) {
                clipRight = clipLeft + 1;
            }

            // 即将绘制的绿条在控件左边，
            if (clipRight <= 0) {
                continue;
            }

            // 即将开始绘制的绿条在控件右边，
            if (clipLeft >= viewWidth) {
                continue;
            }

            canvas.drawRect(clipLeft, (float) 0, clipRight, this.viewHeight, paint);
        }
    }

    /**
     * 画刻度尺
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(scaleTextColor);
        paint.setTextAlign(Align.LEFT);
        // This is the pixel length of one minute, since the loop below steps in
        // minutes. For example, 1080 px over 24 hours gives 1080 / 1440 = 0.75 px per minute.
        float minuteLength = contentWidth / (maxHours * 60);
        paint.setTextSize(scaleTextSize);
        float lineHeight = dpToPx(8);

        float x;
        int hour;
        int minute;
        String text;
        // Steps through every minute of the range, including the end minute, and skips minutes
        // that are off screen. The scale bands below choose which minutes get a long labelled
        // tick, a long plain tick or a short tick.
        for (int i = 0; i <= maxHours * 60; i++) {
            x = i * minuteLength + left;// x坐标
            if (x < 0 || x > viewWidth) {
                continue;
            }

            // Zoomed out: long labelled ticks every 6 hours (00:00, 06:00 ... 24:00) and short
            // ticks each hour.
            if (scale >= 1 && scale < 2.4) {
                if (i % 360 == 0) {
                    hour = i / 60;
                    text = String.format(Locale.US, "%02d:00", hour);
                    drawTick(canvas, paint, lineHeight, x, text);
                } else if (i % 60 == 0) {
                    drawTick(canvas, paint, lineHeight / 2, x, null);
                }
            }

            // Long ticks each hour, with labels only on even hours, and short ticks every 10
            // minutes.
            if (scale >= 2.4 && scale < 4) {
                if (i % 60 == 0) {
                    hour = i / 60;
                    text = null;
                    if (hour % 2 == 0) {
                        text = String.format(Locale.US, "%02d:00", hour);
                    }
                    drawTick(canvas, paint, lineHeight, x, text);
                } else if (i % 10 == 0) {
                    drawTick(canvas, paint, lineHeight / 2, x, null);
                }
            }

            // Every hour is labelled; short ticks fall every 10 minutes.
            if (scale >= 4 && scale < 12) {
                if (i % 60 == 0) {
                    hour = i / 60;
                    text = String.format(Locale.US, "%02d:00", hour);
                    drawTick(canvas, paint, lineHeight, x, text);
                } else if (i % 10 == 0) {
                    drawTick(canvas, paint, lineHeight / 2, x, null);
                }
            }

            if (scale >= 12 && scale < 24) {
                if (i % 30 == 0) {
                    hour = i / 60;
                    // Gives 0 or 30: minute 90 gives 90 / 30 = 3 and 3 % 2 = 1, so 30 and the
                    // label 01:30.
                    minute = i / 30 % 2 * 30;
                    text = String.format(Locale.US, "%02d:%02d", hour, minute);
                    drawTick(canvas, paint, lineHeight, x, text);
                } else if (i % 5 == 0) {
                    drawTick(canvas, paint, lineHeight / 2, x, null);
                }
            }

            // Most zoomed in: labels every 10 minutes and short ticks every 2 minutes.
            if (scale >= 24) {
                if (i % 10 == 0) {
                    hour = i / 60;
                    minute = i % 60;
                    text = String.format(Locale.US, "%02d:%02d", hour, minute);
                    drawTick(canvas, paint, lineHeight, x, text);
                } else if (i % 2 == 0) {
                    drawTick(canvas, paint, lineHeight / 2, x, null);
                }
            }
        }
    }

    /**
     * 画刻度
     *
     * @param canvas
     * @param paint
     * @param lineHeight 刻度线高度
     * @param x          刻度线x坐标
     * @param text       刻度线文字内容(null则只画刻度线)
     */
    private void drawTick(Canvas canvas, Paint paint, float lineHeight, float x, String text) {
        // Repeats the on-screen check, so callers may pass any x.
        if (x < 0 || x > viewWidth) {
            return;
        }
        float textWidth = 0;
        int textOffset = 0;
        if (!TextUtils.isEmpty(text)) {
            textWidth = paint.measureText(text);
            FontMetrics metrics = paint.getFontMetrics();
            // Text height in whole pixels, used to put the label's baseline just below the top
            // tick.
            textOffset = (int) Math.ceil(metrics.descent - metrics.ascent);
        }
        // Each tick is drawn twice, hanging from the top edge and rising from the bottom edge.
        canvas.drawLine(x, 0, x, lineHeight, paint);
        canvas.drawLine(x, viewHeight, x, viewHeight - lineHeight, paint);
        if (!TextUtils.isEmpty(text)) {
            // The label is centred horizontally on the tick.
            canvas.drawText(text, x - textWidth / 2, lineHeight + textOffset, paint);
        }
    }

    /**
     * 画thumb(中间滚动的竖线)
     */
    private void drawThumb(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thumbColor);
        paint.setAntiAlias(true);
        // The thumb is a vertical line between two 11 by 5 dp triangles, one pointing down from
        // the top edge and one pointing up from the bottom.
        float triangleWidth = dpToPx(11);
        float triangleHeight = dpToPx(5);

        // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        paint.setStrokeWidth(0);
        canvas.drawLine(this.centerX, triangleHeight, this.centerX, this.viewHeight - triangleHeight, paint);

        Path path = new Path();
        path.moveTo(this.centerX - triangleWidth / 2, (float) 0);
        path.lineTo(this.centerX + triangleWidth / 2, (float) 0);
        path.lineTo(this.centerX, triangleHeight);
        path.close();

        canvas.drawPath(path, paint);

        // The path still holds the top triangle, so this second draw paints both contours.
        path.moveTo(this.centerX - triangleWidth / 2, this.viewHeight);
        path.lineTo(this.centerX, viewHeight - triangleHeight);
        path.lineTo(this.centerX + triangleWidth / 2, this.viewHeight);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸不能滚动，则不处理触摸事件，直接true
        if (!canTouch) {
            return true;
        }

        float curX = event.getX();
        float curY = event.getY();

        // x is clamped to 0..baseWidth before it is reported to the listener or used as a drag
        // offset.
        if (curX < 0) {
            curX = 0;
        }
        if (curX > baseWidth) {
            curX = baseWidth;
        }
        float offsetX = curX - touchDownX;
        float offsetY = curY - touchDownY;

        // Masking strips the pointer index, so secondary finger events match ACTION_POINTER_DOWN
        // and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!touched) {
                    touched = true;
                }
                setPressed(true);
                if (scale < 1) {
                    scale = 1;
                }

                // ACTION_DOWN carries a single pointer, so a second finger arriving switches to
                // pinch mode.
                if (event.getPointerCount() <= 1) {
                    this.touchMode = 1;
                } else {
                    this.touchMode = 2;
                }

                if (this.touchMode == 1) {
                    // 取消定时器
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    // Re-derives progress from the current position: centerX 540, left -540,
                    // baseWidth 2160 and 86400 s give 1080 / 2160 * 86400 = 43200.
                    progress = (centerX - left) / baseWidth * totalSeconds;

                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    if (this.listener != null)
                        this.listener.onPositionChanged(this, curX, this.viewHeight);
                } else if (this.touchMode == 2) {
                    // The pinch starts from the current edges and finger spread; each later move
                    // zooms relative to these.
                    this.downLeft = left;
                    this.downRight = right;
                    this.pinchStartDistance = this.pinchDistance(event);
                    this.recordPinch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release commits the current width and edges as the base for the next gesture and
                // recomputes progress after clamping.
                lastPinchDistance = 0;
                baseWidth = contentWidth;
                this.downLeft = left;
                this.downRight = right;
                clampBounds();
                progress = (centerX - left) / baseWidth * totalSeconds;
                invalidate();

                if (this.touchMode == 1 && this.listener != null) {
                    // Seconds since the epoch; the delayed seek uses seconds, while onTimeChanged
                    // below gets milliseconds.
                    long time = (long) progress + startDate.getTime() / 1000;
                    // Any earlier pending seek is cancelled and replaced, so only the last release
                    // reaches onTimerFired.
                    if (timerTask == null) {
                        timerTask = new SeekTimerTask(this.listener, this, time, winIndex);
                    } else {
                        timerTask.cancel();
                        timerTask = null;
                        timerTask = new SeekTimerTask(this.listener, this, time, winIndex);
                    }

                    if (timer == null) {
                        timer = new Timer();
                    }
                    // The listener hears onTimerFired 800 ms after release unless a new touch-down
                    // cancels the task first.
                    timer.schedule(timerTask, 800);
                    long currentTime = ((long) progress) * 1000 + startDate.getTime();
                    if (this.listener != null) {
                        this.listener.onTimeChanged(this, currentTime, curX, this.viewHeight);
                    }
                }

                if (this.touchMode == 2 && this.listener != null) {
                    setPressed(false);
                    this.listener.onScaleFinished(this, scale);
                }

                if (this.listener != null) {
                    this.listener.onStopTrackingTouch(this);
                }

                // The mode resets when any finger lifts, so a pinch that drops to one finger
                // ignores moves until the next down event.
                this.touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    // The reported time is taken from left before scrollBy applies this event's
                    // offset.
                    progress = (centerX - left) / baseWidth * totalSeconds;
                    long time = (long) progress * 1000 + startDate.getTime();
                    scrollBy(offsetX, offsetY);
                    if (listener != null) {
                        listener.onTimeChanged(this, time, curX, this.viewHeight);
                    }
                } else if (this.touchMode == 2) {
                    float currentDistance = this.pinchDistance(event);
                    // Each move scales by the ratio to the previous spread: 200 px followed by 220
                    // px gives 1.1, applied to the current scale.
                    float baseDistance = lastPinchDistance == 0 ? pinchStartDistance : lastPinchDistance;
                    // This local shadows the field; this.scale below is the zoom level.
                    float scale = currentDistance / baseDistance;
                    lastPinchDistance = currentDistance;
                    setScale(this.scale * scale);
                    if (this.listener != null) {
                        this.listener.onScaling(this);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h, oldw);
    }

    /**
     * The first layout makes the content exactly one view wide, with the thumb at the centre.
     * Later resizes scale every horizontal value by w / oldw, so 2160 px of content in a 1080 px
     * view becomes 3840 px at 1920 px.
     */
    private void updateSize(int w, int h, int oldw) {
        this.viewHeight = h;
        this.viewWidth = w;
        if (this.contentWidth == 0) {
            this.contentWidth = this.viewWidth;
            this.left = 0;
            this.right = this.contentWidth;

            this.halfWidth = this.contentWidth / 2;
            this.centerX = contentWidth / 2;
        } else {
            this.contentWidth = this.contentWidth * w / oldw;
            this.left = this.left * w / oldw;
            this.right = this.right * w / oldw;

            this.halfWidth = this.halfWidth * w / oldw;
            this.centerX = this.centerX * w / oldw;
        }

        // Gesture bases and the pinch anchor are reset to the new geometry.
        this.downLeft = this.left;
        this.downRight = this.right;
        this.baseWidth = this.contentWidth;
        this.pinchAnchorX = baseWidth / 2;
        this.pinchAnchorY = 0;
        // Until the user first touches the bar, it is re-positioned so that progress stays under
        // the thumb at the new size.
        if (!touched) {
            setProgress(getProgress());
        }
    }

    @SuppressWarnings("unused")
    public void setOrientation(int orientation) {
    }

    /**
     * Runs after zoomAround: it folds the step into scale, clamped to 1..maxZoom, clamps the edges
     * and makes the new width and edges the base for the next step, which is why pinch ratios are
     * relative to the previous move.
     */
    private void applyScale(float scaleChange) {
        this.scale *= scaleChange;
        if (this.scale > maxZoom) {
            this.scale = maxZoom;
        } else if (this.scale < 1) {
            this.scale = 1;
        }
        if (this.left > halfWidth) {
            this.left = halfWidth;
        }
        if (this.right < this.viewWidth - halfWidth) {
            this.right = this.viewWidth - halfWidth;
        }
        baseWidth = contentWidth;
        this.downLeft = this.left;
        this.downRight = this.right;
        clampBounds();
    }

    /**
     * Scales the content about anchorX from downLeft and downRight: an edge d px from the anchor
     * ends up d * factor px from it, so with the anchor at centerX the time under the thumb is
     * unchanged.
     */
    private void zoomAround(float factor, float anchorX,
                            @SuppressWarnings("unused") float anchorY) {
        // Zooming out is capped at one view width: baseWidth 1200, viewWidth 1080 and factor 0.8
        // would give 960, so the factor 1080 / 1200 = 0.9 is used instead.
        if (baseWidth * factor < this.viewWidth) {
            float originFactor = this.viewWidth / this.baseWidth;
            this.contentWidth = this.viewWidth;
            this.left = anchorX - (anchorX - this.downLeft) * originFactor;
            this.right = anchorX + (this.downRight - anchorX) * originFactor;
        } else {
            this.contentWidth = baseWidth * factor;
            this.left = anchorX - (anchorX - this.downLeft) * factor;
            this.right = anchorX + (this.downRight - anchorX) * factor;
        }
    }

    /**
     * offsetX is the total drag since touch-down, added to the edges as they were then; if the
     * result would move an end past the thumb, the offset is cut so the end stops there.
     */
    private void scrollBy(float offsetX, @SuppressWarnings("unused") float offsetY) {
        float left = this.downLeft + offsetX;
        float right = this.downRight + offsetX;

        // With halfWidth 540, downLeft 300 and offsetX 400, left would be 700, so it becomes 540
        // and the offset 240.
        if (left > halfWidth) {
            left = halfWidth;
            offsetX = left - this.downLeft;
        } else if (right < this.viewWidth - halfWidth) {
            right = this.viewWidth - halfWidth;
            offsetX = right - this.downRight;
        }
        this.left = this.downLeft + offsetX;
        this.right = this.downRight + offsetX;
        clampBounds();
        invalidate();
    }

    private void clampBounds() {
        // Content narrower than the view is reset to fill it exactly, starting at x 0.
        if (this.contentWidth < this.viewWidth) {
            this.contentWidth = this.viewWidth;
            this.left = 0;
            this.right = this.contentWidth - this.left;
        }

        // Keeps the content start at or left of the centre line, which keeps progress at least 0.
        if (this.left > halfWidth) {
            this.left = halfWidth;
        }

        // Keeps the content end at or right of the centre line.
        if (this.right < this.viewWidth - halfWidth) {
            this.right = this.viewWidth - halfWidth;
        }
    }

    /**
     * Distance between the first two pointers; it needs a second pointer, and callers reach it
     * only in pinch mode.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取刻度尺线起始时间
     */
    public long getStartTime() {
        // Milliseconds since the epoch.
        return this.startDate.getTime();
    }

    /**
     * 获取刻度尺线终点时间
     */
    public long getEndTime() {
        // Equals the start when maxHours is 24; see setStartDate.
        return this.endDate.getTime();
    }

    /**
     * 获取当前时间s为单位
     */
    public long getCurTime() {
        // Seconds since the epoch: the start in whole seconds plus progress truncated.
        return this.startDate.getTime() / 1000 + (long) progress;
    }

    /**
     * The zoom anchor is the thumb rather than the midpoint of the fingers; the Y midpoint of the
     * two pointers is stored as well.
     */
    private void recordPinch(MotionEvent event) {
        this.pinchAnchorX = centerX;
        this.pinchAnchorY = event.getY(0) + event.getY(1);
        this.pinchAnchorY /= 2;
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 11 dp at density 2.75 is
        // 30.25 + 0.5, giving 30.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private int spToPx(float sp) {
        // Same rounding using the font scale, so text follows the user's size setting.
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The end date is the start shifted by maxHours / 24 - 1 days: 24 hours gives 0 days, so the
     * end equals the start, and 48 hours gives 1. Progress is not touched, so the absolute time
     * under the thumb moves with the new start.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;

        int addDays = maxHours / 24 - 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        this.endDate = calendar.getTime();
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Takes effect at the next redraw; nothing is invalidated here.
     */
    public void setThumbColor(int color) {
        this.thumbColor = color;
    }

    /**
     * Appends to any clips already held and sorts the whole list by sortIndex, keeping duplicates;
     * to replace the set, call clearClipRects first.
     */
    public void setClipRects(ArrayList<ClipRect> list) {
        if (this.clipRects == null) {
            this.clipRects = new ArrayList<ClipRect>();
        }

        this.clipRects.addAll(list);
        ClipComparator clipComparator = new ClipComparator();
        Collections.sort(this.clipRects, clipComparator);
        invalidate();
    }

    public int getClipRectCounts() {
        if (this.clipRects == null) {
            return 0;
        } else {
            return this.clipRects.size();
        }
    }

    /**
     * Cancels the timer with any scheduled seek and drops references.
     */
    public void release() {
        // If the bar is used again, a new Timer is created on the next drag release.
        this.listener = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * Drops the list, and the next setClipRects starts a new one; when the list is already empty
     * nothing happens, not even a redraw.
     */
    public void clearClipRects() {
        if (clipRects == null || clipRects.size() == 0) {
            return;
        }

        this.clipRects = null;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Only negative values are clamped here; clampBounds then limits where the content can sit.
     * Example: centerX 540, baseWidth 1080 and progress 43200 of 86400 put left at 0 and right at
     * 1080.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;

        this.left = this.centerX - progress / totalSeconds * baseWidth;
        this.right = this.left + this.contentWidth;
        this.downLeft = this.left;
        this.downRight = this.right;

        clampBounds();
        invalidate();
    }

    /**
     * Ignored before the first layout, when baseWidth is 0. The target is clamped to 1..maxZoom
     * and turned into a step relative to the current scale, zoomed about pinchAnchorX: going from
     * 2 to 3 is a step of 1.5.
     */
    public void setScale(float scale) {
        if (baseWidth == 0) {
            return;
        }
        if (scale < 1) {
            scale = 1;
        }
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float scaleChange = scale / this.scale;
        this.zoomAround(scaleChange, this.pinchAnchorX, (float) 0);
        this.applyScale(scaleChange);
        invalidate();
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    /**
     * Orders clips by ascending sortIndex, the order in which drawClips paints them, so later
     * clips cover earlier ones where they overlap.
     */
    public static class ClipComparator implements Comparator {

        public int compare(Object lhs, Object rhs) {
            return compareClips((ClipRect) lhs, (ClipRect) rhs);
        }

        public int compareClips(ClipRect lhs, ClipRect rhs) {
            return lhs.sortIndex - rhs.sortIndex;
        }
    }

    /**
     * onTimeChanged gets milliseconds since the epoch, while onTimerFired gets seconds and the
     * winIndex set on the bar. onTimerFired arrives through View.post from the timer thread; the
     * others are called straight from onTouchEvent.
     */
    public interface OnSeekBarChangeListener {
        void onPositionChanged(final DateSeekBar seekBar, float x, float y);

        void onTimeChanged(final DateSeekBar seekBar, long time, float touchX, float touchY);

        void onScaleFinished(final DateSeekBar seekBar, float scale);

        void onStopTrackingTouch(final DateSeekBar seekBar);

        void onTimerFired(final DateSeekBar seekBar, long time, int winId);

        void onScaling(final DateSeekBar scrollBar);
    }

    /**
     * Its values are captured when the task is scheduled, so a later setWinIndex does not change a
     * pending seek. run executes on the Timer's thread and posts to the view, so setPressed and
     * the listener run on the UI thread.
     */
    private class SeekTimerTask extends TimerTask {
        private final OnSeekBarChangeListener listener;
        private final DateSeekBar seekBar;
        private final long time;
        private final int winIndex;

        public SeekTimerTask(OnSeekBarChangeListener listener, DateSeekBar seekBar, long time, int winIndex) {
            this.listener = listener;
            this.seekBar = seekBar;
            this.time = time;
            this.winIndex = winIndex;
        }

        public void run() {
            DateSeekBar.this.post(new Runnable() {
                public void run() {
                    // Clears the pressed state set at touch-down.
                    DateSeekBar.this.setPressed(false);
                    if (SeekTimerTask.this.listener != null) {
                        SeekTimerTask.this.listener.onTimerFired(SeekTimerTask.this.seekBar, SeekTimerTask.this.time, SeekTimerTask.this.winIndex);
                    }
                }
            });
        }
    }
}
