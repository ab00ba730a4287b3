// Stand-in for the Gprinter SDK (com.gprinter.command.EscCommand): builds ESC/POS receipt-printer byte commands, text in GB18030.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>(4096);

    public enum ENABLE {
        OFF(0), ON(1);
        private final byte value;

        ENABLE(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);
        private final byte value;

        JUSTIFICATION(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum FONT {
        FONTA(0), FONTB(1);
        private final byte value;

        FONT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** Cash drawer connector pin: 2 or 5. */
    public enum FOOT {
        F2(0), F5(1);
        private final byte value;

        FOOT(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** The text in GB18030; it is printed at the next line feed. */
    public void addText(String text) {
        if (text != null) {
            add(text.getBytes(GB18030));
        }
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1B, 0x61, justification.getValue());
    }

    /** ESC ! n */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = font.getValue()
                | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, n);
    }

    /** GS V 1 (partial cut) */
    public void addCutPaper() {
        add(0x1D, 0x56, 0x01);
    }

    /** ESC p m t1 t2: pulse to open the cash drawer */
    public void addGeneratePlus(FOOT foot, byte t1, byte t2) {
        add(0x1B, 0x70, foot.getValue(), t1, t2);
    }

    /** GS ( k, fn 167: module size 1-16 */
    public void addSelectSizeOfModuleForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, n);
    }

    /** GS ( k, fn 169: error correction 48 (L) .. 51 (H) */
    public void addSelectErrorCorrectionLevelForQRCode(byte n) {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, n);
    }

    /** GS ( k, fn 180: store the QR data */
    public void addStoreQRCodeData(String content) {
        byte[] bytes = content.getBytes(GB18030);
        int len = bytes.length + 3;
        add(0x1D, 0x28, 0x6B, len & 0xFF, (len >> 8) & 0xFF, 0x31, 0x50, 0x30);
        add(bytes);
    }

    /** GS ( k, fn 181: print the stored QR code */
    public void addPrintQRCode() {
        add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
