package com.mm.android.mobilecommon.entity;

/**
 * The weather at a device's place: temperature and the weather of the day and the night.
 */
public class WeatherInfo extends DataInfo {

    private String temperature;
    private String dayWeather;
    private String nightWeather;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }
}
