package com.mm.android.mobilecommon.share;

public interface ShareListener {

}
