/*
 * Holds one leave record for a child: child and parent names, standard, display date, leave type
 * and record id, all as strings filled by setters.
 */
package com.taltelio.driver.model;

public class LeaveModel {
    /**
     * The date field holds text already formatted for display by whoever fills it, not a parsed
     * date; every field is null until set.
     */
    String childName,parentName,std,date,type,id;

    public String getChildName() {
        return childName;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getParentName() {
        return parentName;
    }

    public String getStd() {
        return std;
    }

    public String getType() {
        return type;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setType(String type) {
        this.type = type;
    }
}
