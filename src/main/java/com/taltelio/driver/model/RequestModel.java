/*
 * Holds one request entry: address, child name and standard, parent name, school and record id as
 * strings set after construction.
 */
package com.taltelio.driver.model;

public class RequestModel {

    /**
     * No constructor arguments or checks exist, so a caller must call each setter it needs; unset
     * fields read back as null.
     */
    String address,childName,childStd,parentName,school,id;

    public String getAddress() {
        return address;
    }

    public String getChildName() {
        return childName;
    }

    public String getChildStd() {
        return childStd;
    }

    public String getId() {
        return id;
    }

    public String getParentName() {
        return parentName;
    }

    public String getSchool() {
        return school;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setChildStd(String childStd) {
        this.childStd = childStd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
