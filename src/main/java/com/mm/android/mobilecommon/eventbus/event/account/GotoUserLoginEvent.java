package com.mm.android.mobilecommon.eventbus.event.account;

/**
 * Asks the main screen to log out and return to the login page.
 */
public class GotoUserLoginEvent {
}
