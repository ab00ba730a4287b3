// Stand-in for a network receipt/label printer on port 9100 (raw TCP: ESC/POS or TSPL), used by tests and runs.
package stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens on 127.0.0.1, keeps every byte it receives (per connection and in total) and answers the
 * status queries the app sends when it connects: ESC/POS "DLE EOT n" with one status byte 0x12
 * (online, no error) and TSPL "ESC ! ?" with one status byte 0 (ready). A label printer answers only
 * the TSPL query, as a real TSPL printer ignores ESC/POS, so the app takes it for a TSC printer.
 */
public class PrinterStandIn {

    private final int requestedPort;
    private final boolean labelPrinter;
    private final ByteArrayOutputStream total = new ByteArrayOutputStream();
    private final List<ByteArrayOutputStream> connections = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();
    private ServerSocket server;

    /**
     * A receipt (ESC/POS) printer; port 0 takes any free port.
     */
    public PrinterStandIn(int port) {
        this(port, false);
    }

    public PrinterStandIn(int port, boolean labelPrinter) {
        this.requestedPort = port;
        this.labelPrinter = labelPrinter;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
        final ServerSocket listening = server;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        serve(listening.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "printer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
            for (Socket socket : sockets) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        sockets.clear();
    }

    /**
     * Every byte received on all connections, status queries included.
     */
    public synchronized byte[] received() {
        return total.toByteArray();
    }

    public String receivedText(Charset charset) {
        return new String(received(), charset);
    }

    public synchronized int connectionCount() {
        return connections.size();
    }

    /**
     * The bytes received on the index-th accepted connection (0 = first).
     */
    public synchronized byte[] received(int connection) {
        return connections.get(connection).toByteArray();
    }

    public synchronized void clear() {
        total.reset();
        for (ByteArrayOutputStream bytes : connections) {
            bytes.reset();
        }
    }

    /**
     * Waits until at least minBytes bytes have arrived in total; false on timeout.
     */
    public synchronized boolean awaitReceived(int minBytes, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (total.size() < minBytes) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private synchronized void serve(final Socket socket) {
        final ByteArrayOutputStream mine = new ByteArrayOutputStream();
        connections.add(mine);
        sockets.add(socket);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                int b1 = -1;
                int b2 = -1;
                try {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        synchronized (PrinterStandIn.this) {
                            mine.write(buffer, 0, n);
                            total.write(buffer, 0, n);
                            PrinterStandIn.this.notifyAll();
                        }
                        for (int i = 0; i < n; i++) {
                            int b = buffer[i] & 0xFF;
                            if (!labelPrinter && b1 == 0x10 && b2 == 0x04 && b >= 1 && b <= 4) {
                                out.write(0x12);
                                out.flush();
                            } else if (b1 == 0x1B && b2 == '!' && b == '?') {
                                out.write(0x00);
                                out.flush();
                            }
                            b1 = b2;
                            b2 = b;
                        }
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "printer-stand-in-connection");
        reader.setDaemon(true);
        reader.start();
    }
}
