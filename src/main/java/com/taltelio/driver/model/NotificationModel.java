/*
 * Holds one notification's date text and message text, both null until set.
 */
package com.taltelio.driver.model;

public class NotificationModel {
    String date,message;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
