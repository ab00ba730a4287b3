// Stand-in for the Bluetooth (RFCOMM) link to a printer under Robolectric: a BluetoothSocket shadow whose streams are a TCP connection to a PrinterStandIn.
package stub.printer;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Register with {@code @Config(shadows = BluetoothPrinterShadow.class)} and switch a printer on
 * with {@code PRINTERS.put(mac, standIn.getPort())}. connect() fails like an out-of-range device
 * when no printer has that address (Robolectric's socket may not know its device: then the only
 * printer switched on answers).
 */
@Implements(BluetoothSocket.class)
public class BluetoothPrinterShadow extends ShadowBluetoothSocket {

    /** PrinterStandIn port per Bluetooth MAC address. */
    public static final Map<String, Integer> PRINTERS = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothSocket realSocket;
    private volatile Socket socket;

    @Implementation
    @Override
    protected void connect() throws IOException {
        // Robolectric hands out one socket without its device; then the one printer in range answers
        Integer port = realSocket.getRemoteDevice() != null ? PRINTERS.get(realSocket.getRemoteDevice().getAddress())
                : PRINTERS.size() == 1 ? PRINTERS.values().iterator().next() : null;
        if (port == null) {
            throw new IOException("read failed, socket might closed or timeout, read ret: -1");
        }
        socket = new Socket("127.0.0.1", port);
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }
}
