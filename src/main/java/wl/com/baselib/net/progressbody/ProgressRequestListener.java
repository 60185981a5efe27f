/*
 * Reports request-body progress: bytes written, total length, and whether writing is done.
 */
package wl.com.baselib.net.progressbody;

public interface ProgressRequestListener {
    void onRequestProgress(final long bytesWritten, final long contentLength, boolean done);
}
