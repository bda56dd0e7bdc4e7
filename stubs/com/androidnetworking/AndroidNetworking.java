// Stand-in for the Fast Android Networking library: the entry point that makes requests and hands
// the HTTP work on to one OkHttp client.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client;
    private static int cancelCount = 0;

    public static synchronized void initialize(Context context) {
        client = new OkHttpClient();
    }

    /**
     * The client every request runs on. A request made before initialize gets one made here. The
     * proxy comes from OkHttp's default selection, i.e. the JVM's https.proxyHost/https.proxyPort.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder put(String url) {
        return new ANRequest.Builder("PUT", url);
    }

    /** A POST whose body is multipart/form-data made of the files added to the builder. */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder("POST", url);
    }

    /** Cancels every pending call; none of them calls its listener back afterwards. */
    public static synchronized void cancelAll() {
        cancelCount = cancelCount + 1;
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    /** How often cancelAll has run: a call sent before a later cancelAll is cancelled. */
    public static synchronized int getCancelCount() {
        return cancelCount;
    }
}
