/*
 * Wraps a Bundle in a MessageEvent subtype by passing it straight to the parent constructor.
 */
package com.mm.android.olddevicemodule.share;

import android.os.Bundle;

import com.mm.android.olddevicemodule.base.MessageEvent;

public class ShareArgs extends MessageEvent {
    public ShareArgs(Bundle bundle) {
        super(bundle);
    }
}
