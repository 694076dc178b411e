/*
 * Carries one pan-tilt-zoom request. The constructor fixes the operation and direction, and
 * setters add the duration, speed, step, login handle, target channel, device serial and
 * local-control flag before the request is sent.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A pan-tilt-zoom command for a channel: move in a direction, briefly (Short) or until
 * stopped (Long), or stop.
 */
public class PtzReqParams {

    public enum Operation {
        Move,
        Stop
    }

    public enum Duration {
        Short,
        Long
    }

    public enum Direction {
        Up,
        Down,
        Left,
        Right,
        Left_up,
        Left_down,
        Right_up,
        Right_down,
        ZoomIn,
        ZoomOut
    }

    private Operation operation;
    private Direction direction;
    /**
     * The constructor sets only operation and direction, so duration stays null and speed and step
     * stay 0 until their setters are called.
     */
    private Duration duration;
    private int speed;
    private int step;
    /**
     * Stays 0 until setLoginHandle is called.
     */
    private long loginHandle;
    /**
     * Both setChannelId and setChannelIndex write this one field, so whichever is called last
     * wins, and getChannel returns that value.
     */
    private int channel;
    private String deviceSn;
    private boolean localControl;

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getChannel() {
        return channel;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setLocalControl(boolean localControl) {
        this.localControl = localControl;
    }

    /**
     * Stores both arguments without checking them against each other, so a Stop request still
     * carries whatever direction it was given.
     */
    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }
    public void setChannelId(int channelId) {
        this.channel = channelId;
    }
    public void setChannelIndex(int channelIndex) {
        this.channel = channelIndex;
    }
}
