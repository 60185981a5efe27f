/*
 * Reports response-body progress: bytes read, total length, and whether reading is done.
 */
package wl.com.baselib.net.progressbody;

public interface ProgressResponseListener {
    void onResponseProgress(final long bytesRead, final long contentLength, boolean done);
}
