/*
 * Thread that copies bytes from one stream to another through its own 64 KiB buffer, one write per
 * chunk read.
 */
package app.wifi.relay;

import java.io.InputStream;
import java.io.OutputStream;

public final class StreamPump extends Thread {
    public final InputStream input;
    public final byte[] buffer = new byte[65536];
    public final OutputStream output;

    public StreamPump(InputStream i, OutputStream o) {
        this.input = i;
        this.output = o;
    }

    // Copies everything from input to output until end of stream or an error.
    @Override
    public final void run() {
        byte[] oldBuffer = this.buffer;
        while (true) {
            int read;
            try {
                // A read failure stops the thread without flushing the output.
                read = this.input.read(oldBuffer, 0, 65536);
            } catch (Exception e) {
                return;
            }
            try {
                OutputStream output = this.output;
                // End of stream flushes the output before stopping so no written bytes stay
                // buffered, and a read of zero bytes is skipped.
                if (read == -1) {
                    output.flush();
                    return;
                } else if (read > 0) {
                    output.write(oldBuffer, 0, read);
                }
            } catch (Exception e2) {
                return;
            }
        }
    }
}
