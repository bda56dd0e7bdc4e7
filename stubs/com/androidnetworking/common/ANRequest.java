// Stand-in for the Fast Android Networking library: one request and its builder. The request is
// sent with OkHttp off the main thread, and its listeners are called on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {

    private final String method;
    private final String url;
    private final Headers headers;
    private final RequestBody body;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        headers = builder.headers.build();
        body = builder.body();
    }

    public String getUrl() {
        return url;
    }

    /**
     * This stub returns nothing, so the call cannot be chained; the library's
     * setUploadProgressListener returns the ANRequest itself, so its callers can go straight on to
     * getAsJSONObject.
     */
    public void setUploadProgressListener(UploadProgressListener listener) {
        uploadProgressListener = listener;
    }

    /**
     * Sends the request. A 2xx JSON object goes to onResponse; any other answer to onError with
     * the HTTP status and body; no answer to onError with code 0. After cancelAll nothing is called.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final int cancelCount = AndroidNetworking.getCancelCount();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        RequestBody sentBody = body;
        if (body != null && uploadProgressListener != null) {
            sentBody = withProgress(body, mainHandler, cancelCount);
        }
        Request request = new Request.Builder().url(url).headers(headers).method(method, sentBody).build();

        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainHandler, cancelCount, listener, null, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody.string();
                } catch (IOException e) {
                    deliver(mainHandler, cancelCount, listener, null, new ANError(e));
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        deliver(mainHandler, cancelCount, listener, new JSONObject(text), null);
                        return;
                    } catch (JSONException e) {
                        // not JSON: reported below with its status
                    }
                }
                deliver(mainHandler, cancelCount, listener, null, new ANError(response.code(), text));
            }
        });
    }

    private static void deliver(Handler mainHandler, final int cancelCount, final JSONObjectRequestListener listener,
                                final JSONObject response, final ANError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AndroidNetworking.getCancelCount() != cancelCount) {
                    return;
                }
                if (error == null) {
                    listener.onResponse(response);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /** Wraps the body so that the progress listener hears the bytes written so far. */
    private RequestBody withProgress(final RequestBody body, final Handler mainHandler, final int cancelCount) {
        final UploadProgressListener progressListener = uploadProgressListener;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long sent = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent = sent + byteCount;
                        final long bytesSent = sent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (AndroidNetworking.getCancelCount() == cancelCount) {
                                    progressListener.onProgress(bytesSent, total);
                                }
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    /** Collects the parts of a request; its methods chain in any order. */
    public static class Builder {

        private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        private final String method;
        private final String url;
        private final Headers.Builder headers = new Headers.Builder();
        private JSONObject jsonBody;
        private MultipartBody.Builder multipart;

        /**
         * One builder type serves every method in this stub, so a GET can take a JSON body or
         * files. The library gives get, post and upload their own builder types, each with its own
         * set of methods.
         */
        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /** Adds the file as a multipart/form-data part under the field name. */
        public Builder addMultipartFile(String name, File file) {
            if (multipart == null) {
                multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
            return this;
        }

        /** Every call is sent at once, whatever its priority. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        /** cancelAll cancels every call, so the tag is not kept. */
        public Builder setTag(Object tag) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        private RequestBody body() {
            if (multipart != null) {
                return multipart.build();
            }
            if (jsonBody != null) {
                return RequestBody.create(JSON, jsonBody.toString());
            }
            if (method.equals("GET")) {
                return null;
            }
            return RequestBody.create(null, new byte[0]);
        }
    }
}
