/*
 * Holds player settings: mute, close-on-error, controls-enabled and the host Activity, plus cover
 * listener fields. The constructor is private, so a config comes only from Builder.build, which
 * copies the builder's values. Only the Activity can be changed after building, through
 * setActivity.
 */
package com.mm.android.playmodule.cover;

import android.app.Activity;

public class PlayerConfig {
    private PlayerConfig() {
    }

    /**
     * build overwrites these three from the builder, so their initial values here never show
     * through.
     */
    private boolean muted = false;
    private boolean closeOnError = false;
    private boolean controlsEnabled = true;
    private Activity activity;
    private CoverView.CoverListener options;
    private CoverView.PtzListener listener;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean getMuted() {
        return muted;
    }

    public boolean getControlsEnabled() {
        return controlsEnabled;
    }

    public static class Builder {
        /**
         * These are the builder defaults: an unchanged Builder builds a config with muted false,
         * closeOnError false and controls enabled.
         */
        private boolean muted = false;
        private boolean closeOnError = false;
        private boolean controlsEnabled = true;
        private Activity activity;
        private CoverView.CoverListener options;
        private CoverView.PtzListener listener;

        public Builder setControlsEnabled(boolean controlsEnabled) {
            this.controlsEnabled = controlsEnabled;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setCloseOnError(boolean closeOnError) {
            this.closeOnError = closeOnError;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Each call returns a new config. A builder can be reused, and later setter calls do not
         * affect configs already built.
         */
        public PlayerConfig build() {
            PlayerConfig config = new PlayerConfig();
            if (listener != null) {
                config.listener = this.listener;
            }

            if (options != null) {
                config.options = options;
            }

            config.muted = this.muted;
            config.closeOnError = this.closeOnError;
            config.controlsEnabled = this.controlsEnabled;
            // A null activity leaves the config's activity null, so getActivity returns null until
            // setActivity is called.
            if (activity != null){
                config.activity = activity;
            }
            return config;
        }
    }
}
