// Stand-in for the USB cable to a printer under Robolectric: a UsbDeviceConnection shadow whose bulk endpoints are a TCP connection to a PrinterStandIn.
package stub.printer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * Register with {@code @Config(shadows = UsbPrinterShadow.class)} and plug a printer in with
 * {@code PRINTERS.put(device.getDeviceName(), standIn.getPort())}. Claiming an interface of that
 * device opens the link; an OUT transfer writes to the stand-in, an IN transfer reads its answer
 * and returns -1 when none comes within the timeout, as a USB printer does.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPrinterShadow extends ShadowUsbDeviceConnection {

    /** PrinterStandIn port per USB device name. */
    public static final Map<String, Integer> PRINTERS = new ConcurrentHashMap<>();

    @RealObject
    private UsbDeviceConnection realConnection;
    private Socket socket;

    @Implementation
    @Override
    protected synchronized boolean claimInterface(UsbInterface intf, boolean force) {
        if (socket != null) {
            return true;
        }
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        Integer port = device == null ? null : PRINTERS.get(device.getDeviceName());
        if (port == null) {
            return false;
        }
        try {
            socket = new Socket("127.0.0.1", port);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    @Override
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (socket == null) {
            return -1;
        }
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                socket.getOutputStream().write(buffer, offset, length);
                socket.getOutputStream().flush();
                return length;
            }
            socket.setSoTimeout(Math.max(timeout, 1));
            return socket.getInputStream().read(buffer, offset, length);
        } catch (SocketTimeoutException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
