/*
 * Holds one emergency contact's name, phone number and record id as strings, set one by one after
 * construction.
 */
package com.taltelio.driver.model;

public class EmergencyModel  {

    /**
     * All three fields start null; nothing is checked or normalised when they are set.
     */
    String name,mobile,id;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
