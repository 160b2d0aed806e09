/*
 * Holds targeting values for one ad request as mutable fields; the values are only stored and
 * returned, never checked or converted.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.location.Location;

/**
 * Targeting of one ad request; every field is optional (null, or false for testing).
 */
public class HawkAdRequest {
    private boolean testing;
    private Location location;
    /**
     * Boxed, so null can mean no age was given; getAgeInYears returns that null, and unboxing it
     * into an int would throw.
     */
    private Integer ageInYears;
    /**
     * Birthday and gender are free strings; no format is checked here.
     */
    private String birthday;
    private String gender;

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Integer getAgeInYears() {
        return ageInYears;
    }

    public void setAgeInYears(Integer ageInYears) {
        this.ageInYears = ageInYears;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
