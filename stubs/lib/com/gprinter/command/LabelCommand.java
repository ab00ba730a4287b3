// Stand-in for the Gprinter SDK (com.gprinter.command.LabelCommand): builds TSPL label-printer commands, text in GB18030.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    private static final Charset GB18030 = Charset.forName("GB18030");

    private final Vector<Byte> command = new Vector<>(4096);

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2");
        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);
        private final int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4);
        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);
        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BARCODETYPE {
        /**
         * Only three symbologies are listed here; the Gprinter SDK's enum offers many more, such
         * as EAN8, UPC-A, ITF and Codabar.
         */
        CODE128("128"), CODE39("39"), EAN13("EAN13");
        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Human-readable digits under a barcode. */
    public enum READABEL {
        DISABLE(0), EANBEL(1);
        private final int value;

        READABEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Cash drawer connector pin: 2 or 5. */
    public enum FOOT {
        F2(0), F5(1);
        private final int value;

        FOOT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RESPONSE_MODE {
        ON("ON"), OFF("OFF"), BATCH("BATCH");
        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(GB18030)) {
            command.add(b);
        }
    }

    /** SIZE w mm,h mm */
    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    /** GAP g mm,0 mm */
    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    /** DIRECTION n,m */
    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.getValue() + "," + mirror.getValue());
    }

    /** REFERENCE x,y */
    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    /** SET TEAR ON|OFF */
    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    /** CLS */
    public void addCls() {
        add("CLS");
    }

    /** TEXT x,y,"font",rotation,xmul,ymul,"text" */
    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xScal.getValue() + "," + yScal.getValue() + ",\"" + text + "\"");
    }

    /** BAR x,y,width,height */
    public void addBar(int x, int y, int width, int height) {
        add("BAR " + x + "," + y + "," + width + "," + height);
    }

    /** BARCODE x,y,"type",height,readable,rotation,2,2,"content" */
    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        add("BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + "," + readable.getValue() + ","
                + rotation.getValue() + ",2,2,\"" + content + "\"");
    }

    /** PRINT m,n */
    public void addPrint(int m, int n) {
        add("PRINT " + m + "," + n);
    }

    /** SOUND level,interval */
    public void addSound(int level, int interval) {
        add("SOUND " + level + "," + interval);
    }

    /** CASHDRAWER m,t1,t2 */
    public void addCashdrwer(FOOT foot, int t1, int t2) {
        add("CASHDRAWER " + foot.getValue() + "," + t1 + "," + t2);
    }

    /** SET RESPONSE ON|OFF|BATCH: the printer reports back after printing. */
    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        add("SET RESPONSE " + mode.getValue());
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
