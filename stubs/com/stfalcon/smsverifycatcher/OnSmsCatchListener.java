// Stand-in for the SMS verify catcher library: hears the text of each incoming SMS.
package com.stfalcon.smsverifycatcher;

public interface OnSmsCatchListener<T> {

    void onSmsCatch(T message);
}
