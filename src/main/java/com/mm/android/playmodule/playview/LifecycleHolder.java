package com.mm.android.playmodule.playview;

/**
 * Adds no methods. Implementers carry only onDestroy and onHide.
 */
public interface LifecycleHolder extends Lifecycle {
}
