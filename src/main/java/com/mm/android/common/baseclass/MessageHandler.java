/*
 * Contract for objects that process an android.os.Message passed to handleMessage.
 */
package com.mm.android.common.baseclass;

import android.os.Message;

public interface MessageHandler {

	public void handleMessage(Message msg);

}
