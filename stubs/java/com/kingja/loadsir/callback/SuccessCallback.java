// Stand-in for LoadSir (com.kingja.loadsir), which Maven Central does not serve: only the members
// the app calls.
package com.kingja.loadsir.callback;

/**
 * The content state: the target itself is shown and no page of its own.
 */
public class SuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public boolean getSuccessVisible() {
        return true;
    }
}
