/*
 * Turns a text template into one EscCommand that accumulates every printed line. A caller builds a
 * renderer for a paper width, sets the big-store-name option, then calls title and/or template,
 * and calls finish exactly once to get the command. template walks the lines in order. Plain lines
 * are remembered as headings, and item blocks are expanded once per item map. renderLine then
 * chooses the layout: store name, QR code, centred header or footer, columns under a heading, or
 * label and value. Headings are collected only from lines already walked, so an item row can use
 * only headings that come above its block.
 */
package cn.calsato.conndevices;

import com.gprinter.command.EscCommand;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a PrinterTicketTemplate into ESC/POS commands. A template line with {{key}} placeholders
 * prints only when at least one of its keys has a value. Lines between the two #item# lines repeat
 * once per item. A line made only of placeholders is laid out in the columns of the heading line
 * above the item block that has as many columns; a label followed by one value (" 现金{{现金}}")
 * puts the value at the right edge. [[店铺名称]] prints the store name centred, {{页眉}} and {{页脚}}
 * print centred, {{图片二}} prints its value as a QR code. Widths count GBK columns: 32 on 58 mm
 * paper, 48 on 80 mm.
 */
final class TicketRenderer {

    /**
     * Placeholder keys that get a special layout in renderLine rather than normal text placement.
     */
    static final String STORE_NAME = "店铺名称";
    static final String QR_CODE = "图片二";
    static final String HEADER = "页眉";
    static final String FOOTER = "页脚";

    private static final String ITEM = "#item#";
    /**
     * The non-greedy group makes "{{a}}{{b}}" yield two keys instead of one spanning key.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(.+?)\\}\\}");

    private final EscCommand esc = new EscCommand();
    private final int width;
    private boolean bigStoreName;

    TicketRenderer(int paperWidth) {
        // 48 and 32 are the column counts for 80 mm and 58 mm paper; any width under 80 uses 32.
        width = paperWidth >= 80 ? 48 : 32;
        // The printer is reset first, so modes left by an earlier job do not carry into this
        // ticket.
        esc.addInitializePrinter();
    }

    static int paperWidth(Object width) {
        try {
            // For example, "80 " parses as 80, while null (rendered as "null") or "abc" falls back
            // to 58.
            return Integer.parseInt(String.valueOf(width).trim());
        } catch (NumberFormatException e) {
            return 58;
        }
    }

    int width() {
        return width;
    }

    /**
     * Must be called before template, because renderLine reads the flag when it reaches the
     * store-name line.
     */
    TicketRenderer setBigStoreName(boolean bigStoreName) {
        this.bigStoreName = bigStoreName;
        return this;
    }

    /**
     * A centred line, emphasized.
     */
    TicketRenderer title(String text) {
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        line(center(text, width));
        // Emphasis is switched back off so lines after the title print in the plain font.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        return this;
    }

    TicketRenderer template(String template, Map<String, String> values, List<Map<String, String>> items) {
        String[] lines = template.split("\n", -1);
        // a template ends in "\n", which leaves one empty string after it
        int count = lines.length > 0 && lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (lines[i].equals(ITEM)) {
                int end = i + 1;
                // If there is no closing #item#, the block runs to the end of the template.
                while (end < count && !lines[end].equals(ITEM)) {
                    end++;
                }
                // With a null item list the whole block is skipped and prints nothing.
                if (items != null) {
                    for (Map<String, String> item : items) {
                        for (int j = i + 1; j < end; j++) {
                            renderLine(lines[j], item, values, headings);
                        }
                    }
                }
                // Jumping to end skips the closing marker; the loop's i++ then moves to the line
                // after it.
                i = end;
                continue;
            }
            String text = lines[i];
            // A heading is a line with no placeholder that is neither blank nor made only of
            // dashes. For example, "品名      数量    金额" is kept, while a separator line "--------"
            // is not. Headings are still printed like any other line.
            if (!PLACEHOLDER.matcher(text).find() && !text.trim().isEmpty() && text.trim().replace("-", "").length() > 0) {
                headings.add(text);
            }
            renderLine(text, null, values, headings);
        }
        return this;
    }

    /**
     * Feeds the paper past the cutter and cuts when the printer has one.
     */
    EscCommand finish(boolean cut) {
        esc.addPrintAndFeedLines((byte) 4);
        if (cut) {
            esc.addCutPaper();
        }
        return esc;
    }

    EscCommand command() {
        return esc;
    }

    private void renderLine(String text, Map<String, String> item, Map<String, String> values, List<String> headings) {
        // Any line containing "[[" is replaced wholesale by the store name. If the name is empty,
        // nothing is printed, not even a line feed.
        if (text.contains("[[")) {
            String name = values.get(STORE_NAME);
            if (!isEmpty(name)) {
                if (bigStoreName) {
                    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
                    // Double width is requested in the big mode, so centring uses half the
                    // columns.
                    line(center(name, width / 2));
                    esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
                } else {
                    line(center(name, width));
                }
            }
            return;
        }
        List<String> literals = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        Matcher m = PLACEHOLDER.matcher(text);
        // Each literal is the text before its key; whatever follows the last placeholder becomes
        // tail.
        int last = 0;
        while (m.find()) {
            literals.add(text.substring(last, m.start()));
            keys.add(m.group(1));
            last = m.end();
        }
        String tail = text.substring(last);
        if (keys.isEmpty()) {
            line(text);
            return;
        }
        List<String> vals = new ArrayList<>();
        boolean any = false;
        for (String key : keys) {
            // An item map overrides the order values only for keys it contains; other keys in an
            // item row fall back to the order-level map.
            String v = item != null && item.containsKey(key) ? item.get(key) : values.get(key);
            vals.add(v == null ? "" : v);
            any |= !isEmpty(v);
        }
        // When every placeholder is empty, the line and its line feed are dropped, which is how
        // optional lines such as the remark vanish.
        if (!any) {
            return;
        }
        // The special keys apply only when the placeholder is the whole line, with no text before
        // or after it.
        if (keys.size() == 1 && literals.get(0).isEmpty() && tail.isEmpty()) {
            String key = keys.get(0);
            if (key.equals(QR_CODE)) {
                qrCode(vals.get(0));
                return;
            }
            if (key.equals(HEADER) || key.equals(FOOTER)) {
                for (String part : vals.get(0).split("\n")) {
                    line(center(part, width));
                }
                return;
            }
        }
        boolean onlyPlaceholders = tail.trim().isEmpty();
        for (String literal : literals) {
            onlyPlaceholders &= literal.trim().isEmpty();
        }
        if (onlyPlaceholders && keys.size() > 1) {
            line(columns(vals, heading(headings, keys.size())));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String literal = literals.get(i);
            String v = vals.get(i);
            // On a line with several keys, an empty value drops its preceding literal as well.
            if (v.isEmpty() && keys.size() > 1) {
                continue;
            }
            boolean lastOne = i == keys.size() - 1 && tail.isEmpty();
            // The last value goes to the right edge if it follows earlier text with no literal
            // between them, or if it is the line's only key and its label is not blank and does
            // not end in ":". Example: " 现金{{现金}}" with "10.00" on 32 columns gives 32 − 5 − 5 =
            // 22 spaces of padding.
            boolean rightAlign = lastOne && (literal.isEmpty() ? sb.length() > 0
                    : !literal.trim().isEmpty() && !literal.endsWith(":") && keys.size() == 1);
            // A single space separates pieces when neither side already has whitespace at the
            // join.
            if (sb.length() > 0 && (literal.isEmpty() || !Character.isWhitespace(literal.charAt(0)))
                    && !Character.isWhitespace(sb.charAt(sb.length() - 1))) {
                sb.append(' ');
            }
            sb.append(literal);
            if (rightAlign) {
                // If the text is already too wide, the count is negative, spaces() returns
                // nothing, and the value is simply appended.
                sb.append(spaces(width - PrintStringUtils.getStringlength(sb.toString()) - PrintStringUtils.getStringlength(v)));
            }
            sb.append(v);
        }
        if (!tail.isEmpty()) {
            sb.append(tail);
        }
        line(sb.toString());
    }

    /**
     * Column starts of the heading with the given number of columns, its last entry being where
     * the last column ends; null when there is no such heading.
     */
    private int[] heading(List<String> headings, int columns) {
        // Headings are searched from the most recent backwards, and the first one with the wanted
        // number of words is used.
        for (int h = headings.size() - 1; h >= 0; h--) {
            String heading = headings.get(h);
            List<Integer> starts = new ArrayList<>();
            int column = 0;
            int end = 0;
            boolean inWord = false;
            for (int i = 0; i < heading.length(); i++) {
                char c = heading.charAt(i);
                if (c == ' ') {
                    inWord = false;
                } else {
                    if (!inWord) {
                        starts.add(column);
                    }
                    inWord = true;
                }
                // Only ' ' separates words, and widths are GBK columns. For "品名      数量    金额" the
                // starts are 0, 10 and 18 and the end is 22, giving the array [0, 10, 18, 22].
                column += PrintStringUtils.getStringlength(String.valueOf(c));
                if (c != ' ') {
                    end = column;
                }
            }
            if (starts.size() == columns) {
                int[] result = new int[columns + 1];
                for (int i = 0; i < columns; i++) {
                    result[i] = starts.get(i);
                }
                result[columns] = end;
                return result;
            }
        }
        return null;
    }

    private String columns(List<String> vals, int[] heading) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vals.size(); i++) {
            String v = vals.get(i);
            int length = PrintStringUtils.getStringlength(sb.toString());
            if (heading == null) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
            } else if (i == vals.size() - 1 && heading[vals.size()] >= width && i > 0) {
                sb.append(spaces(Math.max(width - length - PrintStringUtils.getStringlength(v), 1)));
            } else if (length < heading[i]) {
                sb.append(spaces(heading[i] - length));
            } else if (i > 0) {
                sb.append(' ');
            }
            sb.append(v);
        }
        return sb.toString();
    }

    private void qrCode(String content) {
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        esc.addSelectSizeOfModuleForQRCode((byte) 6);
        esc.addStoreQRCodeData(content);
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();
        // Justification is restored so the lines after the QR code are left-aligned again.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
    }

    private void line(String text) {
        // An empty line still feeds the paper, so blank template lines print as blank lines.
        if (!text.isEmpty()) {
            esc.addText(text);
        }
        esc.addPrintAndLineFeed();
    }

    static String center(String text, int width) {
        // Integer division centres slightly to the left: a 9-column text on 32 columns gets 11
        // spaces. Text wider than the line gets no padding.
        int pad = (width - PrintStringUtils.getStringlength(text)) / 2;
        return spaces(pad) + text;
    }

    static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * An amount with two decimals; text that is no number is kept as it is.
     */
    static String money(Object amount) {
        // Null or blank input returns null, so the placeholder counts as empty and its line can be
        // dropped. "12.345" becomes "12.35" (half up).
        if (amount == null || String.valueOf(amount).trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(String.valueOf(amount).trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return String.valueOf(amount);
        }
    }

    /**
     * A quantity without trailing zeros ("2.000" → "2").
     */
    static String quantity(Object qty) {
        if (qty == null || String.valueOf(qty).trim().isEmpty()) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(String.valueOf(qty).trim()).stripTrailingZeros();
            // stripTrailingZeros turns "100" into 1E+2, which has a negative scale; setScale(0)
            // brings it back to "100" instead of "1E+2".
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return String.valueOf(qty);
        }
    }

    static BigDecimal number(Object value) {
        try {
            // null becomes "null" and fails to parse, so both null and non-numeric text give zero.
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static long seq(Object value) {
        // A null or non-numeric value counts as 0, the top-level parent marker.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
