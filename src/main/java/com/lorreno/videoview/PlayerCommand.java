/*
 * Empty marker interface; implementers provide no methods.
 */
package com.lorreno.videoview;

public interface PlayerCommand {

}
