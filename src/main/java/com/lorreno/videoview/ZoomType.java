/*
 * Direction of a zoom step; it has only these two values.
 */
package com.lorreno.videoview;

public enum ZoomType {
    ZOOM_IN,
    ZOOM_OUT
}
