// Stand-in for the player parameter class of the native SDK library, which the player takes as
// JSON.
package com.lorreno.common.play;

import com.google.gson.Gson;

public class PlayerParam {
    private String url;

    public PlayerParam(String url) {
        this.url = url;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
