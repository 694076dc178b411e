package com.mm.android.mobilecommon.eventbus.event;

/**
 * The timeout notification was tapped.
 */
public class TimeoutClickEvent {
}
