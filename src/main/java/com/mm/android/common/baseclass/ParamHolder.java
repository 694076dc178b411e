/*
 * Holds either a Bundle of extras or a text string: the Bundle constructor leaves text empty, and
 * the text constructor leaves extras null.
 */
package com.mm.android.common.baseclass;

import android.os.Bundle;

public class ParamHolder {
    private String text = "";
    public Bundle extras;
    public ParamHolder(Bundle bundle){
        extras = bundle;
    }

    public ParamHolder(String text){
        this.text=text;
    }

    public String getText() { return text; }


    public void setText(String text) { this.text = text; }

}
