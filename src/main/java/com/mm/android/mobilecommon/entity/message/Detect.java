package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * One detection result attached to an alarm message, e.g. a human detection and its result.
 */
public class Detect implements Serializable {

    public String type;
    public String result;
}
