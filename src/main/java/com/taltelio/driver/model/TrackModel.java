/*
 * Holds one tracked point as an address with latitude and longitude, all kept as strings with no
 * numeric parsing.
 */
package com.taltelio.driver.model;

public class TrackModel {
    String address,lat,lng;

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
