// Stand-in for LoadSir (com.kingja.loadsir), which Maven Central does not serve: only the members
// the app calls.
package com.kingja.loadsir.core;

/**
 * Switches the state pages of one registered target.
 */
public class LoadService<T> {

    private final LoadLayout loadLayout;
    private final Convertor<T> convertor;

    LoadService(LoadLayout loadLayout, Convertor<T> convertor) {
        this.loadLayout = loadLayout;
        this.convertor = convertor;
    }

    /**
     * Shows the page the convertor chooses for the data.
     */
    public void showWithConvertor(T t) {
        if (convertor == null) {
            throw new IllegalArgumentException("You haven't set the Convertor.");
        }
        loadLayout.showCallback(convertor.map(t));
    }
}
