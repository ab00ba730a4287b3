package cn.calsato.conndevices;

import java.nio.charset.Charset;

/**
 * Text measuring for printers. Widths are counted the way the printers lay out GBK text: one column
 * for a Latin character, two for a Chinese one.
 */
public class PrintStringUtils {

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Printed width of the text in columns; 0 for null.
     */
    public static int getStringlength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            length += columns(codePoint);
            i += Character.charCount(codePoint);
        }
        return length;
    }

    /**
     * The longest start of the text that fits in maxLength columns. At least one character is
     * returned for non-empty text, so callers that cut a text into lines always make progress.
     */
    public static String subTextStringforlabelprint(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        int length = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int width = columns(codePoint);
            if (length + width > maxLength && end > 0) {
                break;
            }
            length += width;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    private static int columns(int codePoint) {
        if (codePoint < 0x80) {
            return 1;
        }
        return new String(Character.toChars(codePoint)).getBytes(GBK).length > 1 ? 2 : 1;
    }
}
