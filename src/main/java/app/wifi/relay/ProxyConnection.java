/*
 * Serves one accepted client on its own thread from start to end. It joins
 * ProxyServer.connections, reads the request head, connects upstream, and then leaves the byte
 * copying to two StreamPump threads. close() is public and can run from this thread's finally or
 * from another thread, so the sockets are volatile fields. ProxyServer.lastActivity is stamped
 * when a connection starts and again when it ends.
 */
package app.wifi.relay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * One client of the relay, speaking HTTP proxy: CONNECT host:port opens a tunnel to that host;
 * any other request names an absolute http URI and goes to its host with the request line in
 * origin form, the rest passed through. The server's end ends the connection.
 */
public final class ProxyConnection extends Thread {
    public volatile boolean closed;
    /**
     * Set by whoever starts the thread. run() reads it first thing.
     */
    public volatile Socket clientSocket;
    /**
     * Stored before connecting, so a close() from another thread can also abort a connect that is
     * still in progress.
     */
    public volatile Socket serverSocket;

    @Override
    public final void run() {
        ProxyServer.connections.add(this);
        ProxyServer.lastActivity = System.currentTimeMillis();
        try {
            // Buffered, and the same stream is pumped on, so nothing read past the head is lost.
            InputStream clientIn = new BufferedInputStream(this.clientSocket.getInputStream());
            OutputStream clientOut = this.clientSocket.getOutputStream();
            String head = readHead(clientIn);
            if (head == null) {
                return;
            }
            // readHead returns only after it has seen CR LF CR LF, so a CRLF is always found. A
            // head of just that blank line yields an empty request line and a 400.
            int lineEnd = head.indexOf("\r\n");
            // Example: CONNECT h:443 HTTP/1.1 splits into three parts. A request line with a
            // doubled space gets an extra empty part and is rejected.
            String[] request = head.substring(0, lineEnd).split(" ");
            if (request.length != 3) {
                reply(clientOut, "400 Bad Request");
                return;
            }
            byte[] forward = null;
            String host;
            int port;
            if (request[0].equals("CONNECT")) {
                // lastIndexOf splits a bracketed IPv6 literal at its final colon, and the brackets
                // are then stripped. A target with no colon, or starting with one, gets a 400.
                int colon = request[1].lastIndexOf(':');
                if (colon <= 0) {
                    reply(clientOut, "400 Bad Request");
                    return;
                }
                host = request[1].substring(0, colon).replace("[", "").replace("]", "");
                // A non-numeric port throws NumberFormatException, which ends the connection
                // through the catch without any reply.
                port = Integer.parseInt(request[1].substring(colon + 1));
            } else {
                // A malformed URI throws and closes the connection without a reply. Only plain
                // http is accepted here; https has to come through CONNECT.
                URI uri = new URI(request[1]);
                if (!"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                    reply(clientOut, "400 Bad Request");
                    return;
                }
                host = uri.getHost();
                port = uri.getPort() == -1 ? 80 : uri.getPort();
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    path = path + "?" + uri.getRawQuery();
                }
                // One request per connection: a client keeping it alive could send the next one
                // for another host, so the server is asked to close after its answer.
                StringBuilder out = new StringBuilder(request[0] + " " + path + " " + request[2] + "\r\n");
                // Headers pass through unchanged except Connection and Proxy-Connection, matched
                // case-insensitively, which give way to the single Connection: close. Empty lines
                // are skipped.
                for (String line : head.substring(lineEnd + 2).split("\r\n")) {
                    String name = line.toLowerCase();
                    if (!line.isEmpty() && !name.startsWith("connection:") && !name.startsWith("proxy-connection:")) {
                        out.append(line).append("\r\n");
                    }
                }
                out.append("Connection: close\r\n\r\n");
                // ISO-8859-1 turns each char back into the byte readHead read, so header bytes are
                // forwarded exactly as received.
                forward = out.toString().getBytes(StandardCharsets.ISO_8859_1);
            }
            Socket server = new Socket();
            this.serverSocket = server;
            try {
                // An unresolvable host, a refused connection, a port outside 0..65535, or more
                // than 10000 ms of waiting all answer 502.
                server.connect(new InetSocketAddress(host, port), 10000);
            } catch (Exception e) {
                reply(clientOut, "502 Bad Gateway");
                return;
            }
            // A CONNECT client gets its 200 only after the upstream connect succeeds. From then on
            // bytes pass untouched in both directions.
            if (forward == null) {
                clientOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                clientOut.flush();
            } else {
                // The rewritten head goes first. Any request body already buffered in clientIn
                // follows through the up pump.
                server.getOutputStream().write(forward);
            }
            StreamPump up = new StreamPump(clientIn, server.getOutputStream());
            StreamPump down = new StreamPump(server.getInputStream(), clientOut);
            up.start();
            down.start();
            // Only the server-to-client pump is awaited. An InterruptedException from join lands
            // in the catch like any other failure.
            down.join();
        } catch (Exception e) {
        } finally {
            ProxyServer.lastActivity = System.currentTimeMillis();
            close();
        }
    }

    /** Closing the sockets also ends both pumps. */
    public final void close() {
        // Each socket is closed in its own try, so a failure closing one still lets the other
        // close.
        this.closed = true;
        ProxyServer.connections.remove(this);
        for (Socket socket : new Socket[]{this.clientSocket, this.serverSocket}) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** The request line and headers, up to the empty line; null if the client ends first. */
    private static String readHead(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        // matched counts progress through CR LF CR LF: an even count expects CR, an odd count
        // expects LF, and a stray CR restarts at 1. So CR CR LF CR LF still ends the head, while
        // bare LF LF never does.
        while (matched < 4) {
            int b = in.read();
            // Once more than 65536 bytes are stored, the next byte makes this return null, as a
            // client closing early does. A head can therefore reach 65537 bytes.
            if (b == -1 || head.size() > 65536) {
                return null;
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        // ISO-8859-1 maps every byte to exactly one char, so no input byte fails to decode.
        return head.toString("ISO-8859-1");
    }

    private static void reply(OutputStream out, String status) throws Exception {
        // Every error reply has an empty body and asks for the connection to close. The caller
        // returns right after, and its finally closes both sockets.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
