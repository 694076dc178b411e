package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The cities a device time zone is picked from, built from the system's time zone database and
 * ordered by offset, and the distinct offsets ("zones") the devices are set to. A city's id is
 * its place in that order; a zone's id is its place among the offsets.
 */
public class CityHelper {

    private static final CityHelper INSTANCE = new CityHelper();

    private List<City> cities;
    private List<Zone> zones;

    public static CityHelper getHelper() {
        return INSTANCE;
    }

    private synchronized void load() {
        if (cities != null) {
            return;
        }
        List<TimeZone> timeZones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.indexOf('/');
            if (slash <= 0 || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            timeZones.add(TimeZone.getTimeZone(id));
        }
        Collections.sort(timeZones, new Comparator<TimeZone>() {
            @Override
            public int compare(TimeZone a, TimeZone b) {
                if (a.getRawOffset() != b.getRawOffset()) {
                    return a.getRawOffset() < b.getRawOffset() ? -1 : 1;
                }
                return a.getID().compareTo(b.getID());
            }
        });
        List<City> cityList = new ArrayList<>();
        Map<String, Zone> zoneMap = new LinkedHashMap<>();
        for (TimeZone timeZone : timeZones) {
            String offset = formatOffset(timeZone.getRawOffset());
            String name = timeZone.getID().substring(timeZone.getID().lastIndexOf('/') + 1).replace('_', ' ');
            cityList.add(new City(cityList.size(), name, offset));
            if (!zoneMap.containsKey(offset)) {
                zoneMap.put(offset, new Zone(zoneMap.size(), offset));
            }
        }
        cities = cityList;
        zones = new ArrayList<>(zoneMap.values());
    }

    /**
     * "GMT+08:00" form of an offset in milliseconds.
     */
    private static String formatOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public List<City> getCityList(Context context) {
        load();
        return cities;
    }

    public List<Zone> getZoneList(Context context) {
        load();
        return zones;
    }

    /**
     * The city with the id, or the first city when there is none.
     */
    public City getCityByIndex(Context context, int id) {
        load();
        int index = getListIndex(context, id);
        return cities.get(index);
    }

    /**
     * List position of the city with the id; 0 when there is none.
     */
    public int getListIndex(Context context, int id) {
        load();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    public static class City implements Serializable {
        private final int id;
        private final String name;
        private final String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * "GMT+08:00" form.
         */
        public String getTimeZone() {
            return timeZone;
        }
    }

    public static class Zone implements Serializable {
        private final int id;
        private final String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
