// Stand-in for the Fast Android Networking library: hears how many bytes of an upload were sent,
// on the main thread.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {

    void onProgress(long bytesUploaded, long totalBytes);
}
