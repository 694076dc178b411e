package com.lorreno.videoview;

/**
 * Direction of a drag or fling on a cell window.
 */
public enum Direction {
    Left,
    Right,
    Up,
    Down,
    Left_up,
    Right_up,
    Left_down,
    Right_down
}
