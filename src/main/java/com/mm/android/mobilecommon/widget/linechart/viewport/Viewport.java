/*
 * Maps between data values and pixels inside a view rectangle, and moves the visible data window
 * for zoom and pan. setInitialRect comes first: it sets initialRect, copies it into currentRect
 * and derives maxRect through setZoomFactor. Every conversion reads both currentRect and viewRect,
 * so each zoom or pan moves the points placed after it. The zoom methods resize the window around
 * a pixel anchor, pan shifts it at a fixed size, and each clamps the window against maxRect.
 */
package com.mm.android.mobilecommon.widget.linechart.viewport;

import android.graphics.RectF;

import com.mm.android.mobilecommon.widget.linechart.data.Entry;
import com.mm.android.mobilecommon.widget.linechart.util.PixelPoint;
import com.mm.android.mobilecommon.widget.linechart.util.ValuePoint;
import com.mm.android.mobilecommon.widget.linechart.util.ValueRect;

public class Viewport {
    /**
     * 视图坐标矩形
     */
    RectF viewRect;

    /**
     * 最大可视矩形矩形
     */
    ValueRect maxRect;

    /**
     * 初始可视矩形
     */
    ValueRect initialRect;

    /**
     * 当前可视矩形
     */
    ValueRect currentRect;
    float zoomFactor = 1f;

    /**
     * Cap on initial width divided by visible width; a zoom that would go past it is ignored.
     */
    int maxZoom = 5;

    /**
     * The caller's RectF is kept, so resizing it changes all later conversions.
     */
    public Viewport(RectF rect) {
        //矩形的引用
        viewRect = rect;
        initialRect = new ValueRect();
        currentRect = new ValueRect();
        maxRect = new ValueRect();
    }

    /**
     * @param left   左侧x坐标
     * @param right  右侧x坐标
     * @param bottom 底部y坐标
     * @param top    顶部y坐标
     */
    public void setInitialRect(double left, double right, double bottom, double top) {
        this.initialRect.left = left;
        this.initialRect.right = right;
        this.initialRect.bottom = bottom;
        this.initialRect.top = top;
        // setZoomFactor has to run after initialRect is filled, because it derives maxRect from
        // initialRect's width and height.
        this.currentRect.set(initialRect);
        setZoomFactor(zoomFactor);
    }

    /**
     * 像素坐标转化为数据坐标
     *
     * @param x 像素坐标x
     * @param y 像素坐标y
     * @return 数据坐标ValuePoint
     */
    public ValuePoint pixelToValue(float x, float y) {
        ValuePoint point = ValuePoint.obtain();
        point.setX(pixelToValueX(x)).setY(pixelToValueY(y));
        return point;
    }

    public PixelPoint entryToPixel(Entry entry) {
        return valueToPixel(entry.getX(), entry.getY());
    }

    /**
     * 数据坐标转换为像素坐标
     *
     * @param x valueX
     * @param y valueY
     * @return 像素坐标
     */
    public PixelPoint valueToPixel(double x, double y) {
        PixelPoint point = PixelPoint.obtain();
        point.setX(valueToPixelX(x)).setY(valueToPixelY(y));
        return point;
    }

    /**
     * x轴数据坐标转化为像素坐标
     */
    public float valueToPixelX(double valueX) {
        // Example: view left 0 and width 100, window left 10 and width 20; value 15 gives 100 * 5
        // / 20 = 25.
        return (float) (viewRect.left + viewRect.width() * (valueX - currentRect.left) / currentRect.width());
    }

    public float valueToPixelY(double valueY) {
        // The y axis is flipped, so currentRect.bottom maps to the view's bottom edge. With view
        // top 0 and height 200, window bottom 0 and height 10, value 2.5 gives 200 - 50 = 150.
        return (float) (viewRect.top + viewRect.height() - viewRect.height() * (valueY - currentRect.bottom) / currentRect.height());
    }

    public double pixelToValueX(float pixelX) {
        return (double) (pixelX - viewRect.left) / viewRect.width() * currentRect.width() + currentRect.left;
    }

    public double pixelToValueY(float pixelY) {
        return (double) (pixelY - (viewRect.top + viewRect.height())) / (-viewRect.height()) * currentRect.height() + currentRect.bottom;
    }

    /**
     * Zoom in or out a given scale factors around a center point
     * Use this to perform zoom actions
     *
     * @param factorX   The scale factor around the center point for the X axis (like [0.5 .. 1.5]) less than 1 for
     *                  zoom in
     * @param factorY   The scale factor around the center point for the Y axis (like [0.5 .. 1.5]) less than 1 for
     *                  zoom in
     * @param centerPxX the center x position in pixels
     * @param centerPxY the center y position in pixels
     */
    public void zoomAt(float factorX, float factorY, float centerPxX, float centerPxY) {
        double newWidth = currentRect.width() * factorX;
        double newHeight = currentRect.height() * factorY;
        // The value under the centre pixel stays at that pixel: the new left edge is that value
        // minus the share of newWidth lying left of the centre.
        double newX = pixelToValueX(centerPxX) - ((centerPxX - viewRect.left) * newWidth) / viewRect.width();
        double newY = pixelToValueY(centerPxY) - ((viewRect.bottom - centerPxY) * newHeight) / viewRect.height();
        // Only x is checked: initial width 100 and newWidth 19 give a ratio of 5.26, which is
        // above 5, so the window stays as it was.
        if ((initialRect.right - initialRect.left) / (newWidth) > maxZoom)
            return;
        currentRect.left = newX;
        currentRect.bottom = newY;
        currentRect.right = currentRect.left + newWidth;
        currentRect.top = currentRect.bottom + newHeight;
        // Edges are clamped one by one, so a window that sticks out of maxRect is trimmed rather
        // than shifted: with maxRect 0..100, a window of -10..40 becomes 0..40.
        clampInsideMaxRect(currentRect);

    }

    /**
     * The base size comes from the caller, and only axes whose flag is set are scaled; otherwise
     * this works like zoomAt.
     */
    public void zoomAtScaled(float factor, double newWidth, double newHeight, float centerPxX, float centerPxY, boolean zoomX, boolean zoomY) {

        if (zoomX) {
            newWidth = newWidth * factor;
        }

        if (zoomY) {
            newHeight = newHeight * factor;
        }
        double newX = pixelToValueX(centerPxX) - ((centerPxX - viewRect.left) * newWidth) / viewRect.width();
        double newY = pixelToValueY(centerPxY) - ((viewRect.bottom - centerPxY) * newHeight) / viewRect.height();
        if ((initialRect.right - initialRect.left) / (newWidth) > maxZoom)
            return;
        currentRect.left = newX;
        currentRect.bottom = newY;
        currentRect.right = currentRect.left + newWidth;
        currentRect.top = currentRect.bottom + newHeight;
        clampInsideMaxRect(currentRect);
    }

    public void pan(float deltaX, float deltaY) {
        double width = currentRect.width();
        double height = currentRect.height();

        // A positive deltaX moves the window toward smaller x and a positive deltaY toward larger
        // y, in data units scaled by window size over view size.
        double scrollX = -(deltaX * width / viewRect.width());
        double scrollY = deltaY * height / viewRect.height();

        currentRect.left += scrollX;
        currentRect.bottom += scrollY;

        // Moves the window back inside maxRect without resizing it; if the window is larger than
        // maxRect, Math.max wins and it sits on the left or bottom edge.
        clampToMaxRect(currentRect, width, height);

        currentRect.right = currentRect.left + width;
        currentRect.top = currentRect.bottom + height;
    }

    private void clampToMaxRect(ValueRect rect, double width, double height) {
        rect.left = Math.max(maxRect.left, Math.min(maxRect.right - width, rect.left));
        rect.bottom = Math.max(maxRect.bottom, Math.min(maxRect.top - height, rect.bottom));
    }

    private void clampInsideMaxRect(ValueRect rect) {
        rect.left = Math.max(maxRect.left, rect.left);
        rect.right = Math.min(maxRect.right, rect.right);
        rect.bottom = Math.max(maxRect.bottom, rect.bottom);
        rect.top = Math.min(maxRect.top, rect.top);
    }

    public ValueRect getMaxRect() {
        return maxRect;
    }

    public ValueRect getCurrentRect() {
        return currentRect;
    }

    /**
     * Keeps the given object, so later zooms and pans change it.
     */
    public void setCurrentRect(ValueRect currentRect) {
        this.currentRect = currentRect;
    }

    /**
     * 设置放大系数 默认为 1，不能小于 1
     * 最大可视矩形 maxRect 按该系数在初始矩形四周扩展
     */
    public void setZoomFactor(float zoomFactor) {
        if (zoomFactor < 1) {
            throw new RuntimeException("肥胖因子必须大于1！");
        }
        this.zoomFactor = zoomFactor;
        // Example: initial x 0..10 with factor 1.5 gives maxRect x -5..15; currentRect is left
        // unchanged here.
        double width = initialRect.width();
        double height = initialRect.height();
        maxRect.left = initialRect.left - width * (zoomFactor - 1);
        maxRect.right = initialRect.right + width * (zoomFactor - 1);
        maxRect.top = initialRect.top + height * (zoomFactor - 1);
        maxRect.bottom = initialRect.bottom - height * (zoomFactor - 1);
    }
}
