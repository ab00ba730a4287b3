/*
 * Finds an attached USB device by its system device name in UsbManager's device map, returning
 * null when no attached device has that name.
 */
package cn.calsato.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class USBUtils {

    public static UsbDevice getUsbDeviceFromName(Context context, String name) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        return deviceList.get(name);
    }
}
