/*
 * Holds one student's details as strings: contact name and mobile, child name, standard and
 * school, parent name, address and contact number, school contact and record id. Each field has a
 * plain getter and setter pair with no validation, copying or formatting, so the object is only as
 * complete as the setters its filler calls.
 */
package com.taltelio.driver.model;

public class StudentsModel {
    /**
     * Ten fields, all null until set; package access lets other classes in this package read them
     * without the getters.
     */
    String name,mobile,childName,childStd,parentName,childSchool,parentAddrs,schoolContact,parentContact,id;

    public String getChildName() {
        return childName;
    }

    public String getChildSchool() {
        return childSchool;
    }

    public String getChildStd() {
        return childStd;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getParentAddrs() {
        return parentAddrs;
    }

    public String getParentContact() {
        return parentContact;
    }

    public String getParentName() {
        return parentName;
    }

    public String getSchoolContact() {
        return schoolContact;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setChildSchool(String childSchool) {
        this.childSchool = childSchool;
    }

    public void setChildStd(String childStd) {
        this.childStd = childStd;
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

    public void setParentAddrs(String parentAddrs) {
        this.parentAddrs = parentAddrs;
    }

    public void setParentContact(String parentContact) {
        this.parentContact = parentContact;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setSchoolContact(String schoolContact) {
        this.schoolContact = schoolContact;
    }
}
