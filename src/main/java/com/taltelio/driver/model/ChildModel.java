package com.taltelio.driver.model;

/**
 * Holds pickup and drop-off coordinates and addresses for a child as plain strings, filled through
 * setters and read back through getters with no parsing or checks.
 */
public class ChildModel {
    /**
     * Coordinates stay as text; every field is null until its setter runs, and package access lets
     * classes in this package read the fields directly.
     */
    String  pickupLat,pickupLng,dropLat,dropLng,pickAddr,dropAddr;

    public String getDropAddr() {
        return dropAddr;
    }

    public String getDropLat() {
        return dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public String getPickAddr() {
        return pickAddr;
    }

    public String getPickupLng() {
        return pickupLng;
    }

    /**
     * The pickup latitude accessors are spelled with a lowercase l, unlike the field, so callers
     * must use this exact spelling.
     */
    public String getPickuplat() {
        return pickupLat;
    }

    public void setDropAddr(String dropAddr) {
        this.dropAddr = dropAddr;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public void setPickAddr(String pickAddr) {
        this.pickAddr = pickAddr;
    }

    public void setPickupLng(String pickupLng) {
        this.pickupLng = pickupLng;
    }

    public void setPickuplat(String pickuplat) {
        this.pickupLat = pickuplat;
    }
}
