/*
 * Holds a country and its code in final fields; it is not a BaseEvent, so subscribers match it by
 * class.
 */
package com.mm.android.mobilecommon.eventbus.event.user;

public class CountryChangedEvent {

    public final String country;
    public final String countryCode;

    public CountryChangedEvent(String country, String countryCode) {
        this.country = country;
        this.countryCode = countryCode;
    }
}
