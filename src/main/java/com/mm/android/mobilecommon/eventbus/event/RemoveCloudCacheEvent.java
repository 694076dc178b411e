package com.mm.android.mobilecommon.eventbus.event;

/**
 * The cached cloud records are stale and must be loaded again.
 */
public class RemoveCloudCacheEvent {
}
