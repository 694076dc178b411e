package com.mm.android.mobilecommon.eventbus.event.account;

/**
 * The session is no longer valid and the user has to log in again.
 */
public class ReLoginEvent {
}
