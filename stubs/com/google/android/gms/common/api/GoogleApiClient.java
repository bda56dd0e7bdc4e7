// Stand-in for Google Play services: the client that connects to the services. Here there is
// nothing to connect to, so connect() reports success at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    public Context getContext() {
        return context;
    }

    /** Calls onConnected(null) on every callback, before returning. */
    public void connect() {
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    /** There is no connection to close; the caller removes its location updates itself. */
    public void disconnect() {
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The connection never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Every API of the stand-in is always there, so nothing is kept. */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
