/*
 * Thread that binds a listening socket on PORT and hands each accepted client to its own
 * ProxyConnection thread.
 */
package app.wifi.relay;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public final class ProxyServer extends Thread {
    /**
     * Shared idle timestamp read by the watchdog; it is set when the server is first created.
     */
    public static long lastActivity;
    public static final Vector connections = new Vector();
    public static final int PORT = 8000;
    public ServerSocket serverSocket;

    @Override
    public final void run() {
        // Try to bind the server socket up to five times, one second apart.
        int i = 0;
        do {
            try {
                this.serverSocket = new ServerSocket(PORT);
                break;
            } catch (Exception e) {
                // The fifth failed bind ends the thread without serving anything.
                if (i == 4) {
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e2) {
                }
                i++;
            }
        } while (i < 5);
        try {
            // Serves until the socket is closed; an accept error also ends the thread silently.
            while (!this.serverSocket.isClosed()) {
                Socket clientSide = this.serverSocket.accept();
                ProxyConnection connection = new ProxyConnection();
                connection.closed = false;
                connection.clientSocket = clientSide;
                connection.start();
            }
        } catch (Exception e) {
        }
    }
}
