/*
 * Holds a content string and a validity flag, both package-private, with getters only.
 */
package com.mm.android.lc.ipDevice.reset.entity;

public class ResetStateInfo {
    String content;
    boolean valid;

    public String getContent() {
        return this.content;
    }

    public boolean isValid() {
        return this.valid;
    }
}
