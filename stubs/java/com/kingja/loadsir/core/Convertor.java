// Stand-in for LoadSir (com.kingja.loadsir), which Maven Central does not serve: only the members
// the app calls.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

/**
 * Chooses the state page for a piece of data.
 */
public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
