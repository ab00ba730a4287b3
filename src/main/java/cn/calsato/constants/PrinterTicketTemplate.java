/*
 * Stores each printable ticket layout as a public static final String made only of literals, so no
 * method here builds or changes any of them. A layout is line text split by \n: fixed labels,
 * {{...}} keys to be filled, a [[...]] token on some, and a block between two #item# lines that
 * holds the per-row keys. The suffix _58 or _80 goes with rules of 32 or 48 dashes, and titles and
 * column headers are padded to that width if each escaped CJK character counts as two columns.
 * Nothing here checks the brace keys, so a typo in one still compiles.
 */
package cn.calsato.constants;

/**
 * The class declares only static constants, so callers read its fields directly. Each field is a
 * constant expression, and the Java compiler copies its text into every class that reads it. A
 * changed layout therefore reaches those classes only when they are recompiled as well, not just
 * this one.
 */
public class PrinterTicketTemplate {
    public static final String oem_info =
            "";

    /**
     * A sales-style layout at 32 columns that differs from the numbered _58 layouts in several
     * places. It opens with the ASCII key {{logo}}, where they open with a shared non-ASCII key.
     * It adds one labelled line near the top that only the food layouts also have. Two of its rule
     * positions are lines holding a single key rather than literal dashes. It has no labelled line
     * right after the first totals line, and on that totals line and the balance-style line it
     * uses key names that the numbered layouts do not, so the two families do not share those
     * keys.
     */
    public static final String model_test =
            "{{logo}}\n" +
                    "\n" +
                    "--------------------------------\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u684c\u53f7:{{\u684c\u53f7}}\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4e0b\u5355\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "{{\u5206\u5272\u7ebf}}\n" +
                    "\u6807\u4ef7      \u6298\u6263\n" +
                    "\u552e\u4ef7      \u6570\u91cf              \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u6761\u7801}}\n" +
                    "{{\u54c1\u540d}}\n" +
                    "{{\u6807\u4ef7}}{{\u6298\u6263}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "{{\u5206\u5272\u7ebf}}\n" +
                    "\u5408\u8ba1:{{\u603b\u6570\u91cf}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1:{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361:{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f1a\u5458\u4f59\u989d}}\u79ef\u5206:{{\u4f1a\u5458\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "--------------------------------\n" +
                    "{{\u4e8c\u7ef4\u7801}}\n";

    /**
     * The first of the numbered 32-column sales layouts. Its top and bottom lines each hold one
     * placeholder with different keys, and the [[...]] token is on the third line. Each item row
     * prints three lines, and the last of them carries three keys under one header line. That
     * header's spacing, 4 + 7 + 4 + 13 + 4, makes 32 columns with two columns per escaped
     * character. It is the only sales layout whose indented breakdown has seven lines instead of
     * six. The blank source line inside the concatenation adds no text.
     */
    public static final String printerTicketTemplate_58_2 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +

                    "--------------------------------\n" +
                    "\u552e\u4ef7       \u6570\u91cf             \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u6761\u7801}}\n" +
                    "{{\u54c1\u540d}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    " \u4e91\u95ea\u4ed8{{\u4e91\u95ea\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";
    /**
     * Has the same sections as 58_2, but the item block prints each row in two lines because the
     * first two keys share a line. The indented breakdown has six lines. Right after the second
     * labelled line, the next two labelled keys are concatenated with no \n, so they print on one
     * line. 58_4, 58_9 and model_test do the same, while 58_2 and 58_5 keep those keys apart. The
     * lower section also puts two labelled keys on one line where 58_2 splits them.
     */
    public static final String printerTicketTemplate_58_3 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "--------------------------------\n" +
                    "\u552e\u4ef7       \u6570\u91cf             \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u6761\u7801}}{{\u54c1\u540d}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";
    /**
     * Uses two header lines above the item block. The first names two columns and is padded with
     * trailing spaces to 4 + 7 + 4 + 17 = 32 columns, so both headers have the same width. The
     * second header matches the three keys on the row's last line. Each row prints three lines:
     * its first two keys together, then a two-key line under the first header, then the three-key
     * line under the second. The blank source lines inside the concatenation add no text.
     */
    public static final String printerTicketTemplate_58_4 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "--------------------------------\n" +

                    "\u6807\u4ef7       \u6298\u6263                 \n" +
                    "\u552e\u4ef7       \u6570\u91cf             \u91d1\u989d\n" +

                    "#item#\n" +
                    "{{\u6761\u7801}}{{\u54c1\u540d}}\n" +
                    "{{\u6807\u4ef7}}{{\u6298\u6263}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";
    /**
     * Uses the same two header lines as 58_4, but each row prints four lines: the first two keys
     * on lines of their own, then the two-key line and the three-key line. Among the numbered _58
     * layouts it has the tallest item row. Like 58_2, it keeps the labelled keys near the top on
     * separate lines and splits the two labelled keys before the final pair in the lower section.
     */
    public static final String printerTicketTemplate_58_5 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "--------------------------------\n" +
                    "\u6807\u4ef7       \u6298\u6263                 \n" +
                    "\u552e\u4ef7       \u6570\u91cf             \u91d1\u989d\n" +

                    "#item#\n" +
                    "{{\u6761\u7801}}\n" +
                    "{{\u54c1\u540d}}\n" +
                    "{{\u6807\u4ef7}}{{\u6298\u6263}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";
    /**
     * Matches 58_3 line for line, except for the first key of each item row. That key appears in
     * that slot in no other _58 layout and is shared only with 80_5. Rows printed here therefore
     * carry a different leading key from 58_3. Everything else, including the joined labelled keys
     * near the top and the six-line breakdown, is the same.
     */
    public static final String printerTicketTemplate_58_9 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "--------------------------------\n" +
                    "\u552e\u4ef7       \u6570\u91cf              \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u8d27\u53f7}}{{\u54c1\u540d}}\n" +
                    "{{\u552e\u4ef7}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";

    /**
     * The first of the 48-column sales layouts, with rules of 48 dashes. Each item row prints two
     * lines, and the second carries four keys under a four-label header spaced 4 + 10 + 4 + 4 + 4
     * + 18 + 4 = 48 columns. At this width a column that the _58 layouts move to a second header
     * line fits on one. The labelled keys near the top stay on separate lines, and the lower
     * section splits its two labelled keys before the final pair, as 58_2 does.
     */
    public static final String printerTicketTemplate_80_2 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "------------------------------------------------\n" +
                    "\u552e\u4ef7          \u6298\u6263    \u6570\u91cf                  \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u6761\u7801}}{{\u54c1\u540d}}\n" +
                    "{{\u552e\u4ef7}}{{\u6298\u6263}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";


    /**
     * Identical to 80_2 except for the first key of each item row. Here it is the same key that
     * 58_9 uses, so these two layouts form the 48-column and 32-column pair for rows led by that
     * key. An edit to the shared sections of 80_2 has to be repeated here to keep both the same.
     */
    public static final String printerTicketTemplate_80_5 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "------------------------------------------------\n" +
                    "\u552e\u4ef7          \u6298\u6263    \u6570\u91cf                  \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u8d27\u53f7}}{{\u54c1\u540d}}\n" +
                    "{{\u552e\u4ef7}}{{\u6298\u6263}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";
    /**
     * Has the widest item row of the sales layouts. After two lines holding one key each, a single
     * line carries five keys under a five-label header spaced 4 + 6 + 4 + 6 + 4 + 4 + 4 + 12 + 4 =
     * 48 columns. The five keys on that line are the same ones 58_5 spreads over two lines, so at
     * 48 columns they fit together. The column order of the header has to follow the key order on
     * that line.
     */
    public static final String printerTicketTemplate_80_3_4 =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "------------------------------------------------\n" +
                    "\u6807\u4ef7      \u552e\u4ef7      \u6298\u6263    \u6570\u91cf            \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u6761\u7801}}\n" +
                    "{{\u54c1\u540d}}\n" +
                    "{{\u6807\u4ef7}}{{\u552e\u4ef7}}{{\u6298\u6263}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";

    /**
     * A short receipt with no item block and no single-placeholder lines at top and bottom. It has
     * only a centred title, the [[...]] token, a 32-dash rule and labelled keys. The title is
     * centred by 11 spaces on each side of five escaped characters, so 11 + 10 + 11 = 32 columns.
     * The key on its fifth labelled line ends in R, which makes it a different key from the
     * unsuffixed one with the same label in the sales layouts. Three lines each carry two labelled
     * keys.
     */
    public static final String printerTicketTemplate_customerrecharge_58 =
            "           \u4f1a\u5458\u5361\u5145\u503c           \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "--------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0fR}}\n" +
                    "\u652f\u4ed8\u91d1\u989d:{{\u652f\u4ed8\u91d1\u989d}}\u8d60\u9001\u91d1\u989d:{{\u8d60\u9001\u91d1\u989d}}\n" +
                    "\u5145\u503c\u91d1\u989d:{{\u5145\u503c\u91d1\u989d}}\u8d60\u9001\u79ef\u5206:{{\u8d60\u9001\u79ef\u5206}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n";

    /**
     * Has the same lines and keys as the _58 recharge layout, only wider. The title padding grows
     * to 19 spaces on each side (19 + 10 + 19 = 48), and the rule grows to 48 dashes. A key or
     * label change made to one of the pair has to be made to the other to keep them the same.
     */
    public static final String printerTicketTemplate_customerrecharge_80 =
            "                   \u4f1a\u5458\u5361\u5145\u503c                   \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "------------------------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0fR}}\n" +
                    "\u652f\u4ed8\u91d1\u989d:{{\u652f\u4ed8\u91d1\u989d}}\u8d60\u9001\u91d1\u989d:{{\u8d60\u9001\u91d1\u989d}}\n" +
                    "\u5145\u503c\u91d1\u989d:{{\u5145\u503c\u91d1\u989d}}\u8d60\u9001\u79ef\u5206:{{\u8d60\u9001\u79ef\u5206}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n";

    /**
     * Starts like the recharge layout, with title, token, rule and two groups of labelled keys,
     * but then adds an item block with four printed lines per row. The payment-style key inside
     * the block ends in RC, so it differs from the R key of the recharge layouts. The row's last
     * line holds three keys, and the middle key has no label of its own. The title is padded 12 +
     * 8 + 12 = 32 columns. The string ends with the closing #item# line, so nothing follows the
     * last row.
     */
    public static final String printerTicketTemplate_customerrechargetimecard_58 =
            "            \u6b21\u5361\u5145\u503c            \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "--------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "#item#\n" +
                    "\u6b21\u5361\u540d\u79f0:{{\u6b21\u5361\u540d\u79f0}}\n" +
                    "\u6b21\u5361\u5546\u54c1:{{\u6b21\u5361\u5546\u54c1}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0fRC}}\n" +
                    "\u6b21\u6570:{{\u6b21\u6570}}{{\u5355\u4f4d}}\u91d1\u989d:{{\u91d1\u989d}}\n" +
                    "#item#\n";

    /**
     * The 48-column twin of the _58 layout above, with title padding of 20 spaces on each side (20
     * + 8 + 20 = 48) and a 48-dash rule. The item block and every key are the same, so edits to
     * one need mirroring in the other.
     */
    public static final String printerTicketTemplate_customerrechargetimecard_80 =
            "                    \u6b21\u5361\u5145\u503c                    \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "------------------------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "#item#\n" +
                    "\u6b21\u5361\u540d\u79f0:{{\u6b21\u5361\u540d\u79f0}}\n" +
                    "\u6b21\u5361\u5546\u54c1:{{\u6b21\u5361\u5546\u54c1}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0fRC}}\n" +
                    "\u6b21\u6570:{{\u6b21\u6570}}{{\u5355\u4f4d}}\u91d1\u989d:{{\u91d1\u989d}}\n" +
                    "#item#\n";

    /**
     * Opens with two centred lines, padded 12 + 8 + 12 and 10 + 12 + 10 to 32 columns, each
     * followed by a blank line. It has no [[...]] token. Every key ends in j, so none of them
     * matches a sales, pick-up or refund key, even where the label text is the same. Each item row
     * prints one key alone, then three keys on the next line, under a header spaced 9 + 11 + 4 + 4
     * + 4 = 32 whose first label contains a slash. The last line puts two keys after a label with
     * no colon.
     */
    public static final String printerTicketTemplate_mail_58 =
            "            \u5bc4\u4ef6\u51ed\u6761            \n" +
                    "\n" +
                    "          \u6b22\u8fce\u518d\u6b21\u5149\u4e34          \n" +
                    "\n" +
                    "--------------------------------\n" +
                    "\u5bc4\u4ef6\u65f6\u95f4:{{\u5bc4\u4ef6\u65f6\u95f4j}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458j}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7j}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dj}}\n" +
                    "\n" +
                    "--------------------------------\n" +
                    "\u54c1\u540d/\u6761\u7801           \u6807\u4ef7    \u6570\u91cf\n" +
                    "#item#\n" +
                    "{{\u54c1\u540dj}}\n" +
                    "{{\u6761\u7801j}}{{\u6807\u4ef7j}}{{\u6570\u91cfj}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1{{\u5408\u8ba1\u6807\u4ef7j}}{{\u5408\u8ba1\u6570\u91cfj}}\n";

    /**
     * The 48-column twin of the _58 mail layout. Its titles are padded 20 + 8 + 20 and 18 + 12 +
     * 18, and the header's second gap widens to 20 spaces, giving 9 + 11 + 4 + 20 + 4 = 48. It
     * uses 48-dash rules, with the same keys and row shape.
     */
    public static final String printerTicketTemplate_mail_80 =
            "                    \u5bc4\u4ef6\u51ed\u6761                    \n" +
                    "\n" +
                    "                  \u6b22\u8fce\u518d\u6b21\u5149\u4e34                  \n" +
                    "\n" +
                    "------------------------------------------------\n" +
                    "\u5bc4\u4ef6\u65f6\u95f4:{{\u5bc4\u4ef6\u65f6\u95f4j}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458j}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7j}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dj}}\n" +
                    "\n" +
                    "------------------------------------------------\n" +
                    "\u54c1\u540d/\u6761\u7801           \u6807\u4ef7                    \u6570\u91cf\n" +
                    "#item#\n" +
                    "{{\u54c1\u540dj}}\n" +
                    "{{\u6761\u7801j}}{{\u6807\u4ef7j}}{{\u6570\u91cfj}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1{{\u5408\u8ba1\u6807\u4ef7j}}{{\u5408\u8ba1\u6570\u91cfj}}\n";

    /**
     * Has the same shape as the 32-column mail layout: the same title widths, header, two-line
     * rows and final line. It differs in the first title and in the first labelled line, and every
     * key ends in q instead of j, so the two layouts share no key. The second title line is
     * identical in both.
     */
    public static final String printerTicketTemplate_pickupparts_58 =
            "            \u53d6\u4ef6\u51ed\u6761            \n" +
                    "\n" +
                    "          \u6b22\u8fce\u518d\u6b21\u5149\u4e34          \n" +
                    "\n" +
                    "--------------------------------\n" +
                    "\u53d6\u4ef6\u65f6\u95f4:{{\u53d6\u4ef6\u65f6\u95f4q}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458q}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7q}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dq}}\n" +
                    "\n" +
                    "--------------------------------\n" +
                    "\u54c1\u540d/\u6761\u7801           \u6807\u4ef7    \u6570\u91cf\n" +
                    "#item#\n" +
                    "{{\u54c1\u540dq}}\n" +
                    "{{\u6761\u7801q}}{{\u6807\u4ef7q}}{{\u6570\u91cfq}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1{{\u5408\u8ba1\u6807\u4ef7q}}{{\u5408\u8ba1\u6570\u91cfq}}\n";

    /**
     * The 48-column twin of the _58 pick-up layout, using the same padding and header gaps as the
     * 48-column mail layout (20 + 8 + 20, 18 + 12 + 18, and 9 + 11 + 4 + 20 + 4 = 48). All of its
     * keys end in q.
     */
    public static final String printerTicketTemplate_pickupparts_80 =
            "                    \u53d6\u4ef6\u51ed\u6761                    \n" +
                    "\n" +
                    "                  \u6b22\u8fce\u518d\u6b21\u5149\u4e34                  \n" +
                    "\n" +
                    "------------------------------------------------\n" +
                    "\u53d6\u4ef6\u65f6\u95f4:{{\u53d6\u4ef6\u65f6\u95f4q}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458q}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7q}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dq}}\n" +
                    "\n" +
                    "------------------------------------------------\n" +
                    "\u54c1\u540d/\u6761\u7801           \u6807\u4ef7                    \u6570\u91cf\n" +
                    "#item#\n" +
                    "{{\u54c1\u540dq}}\n" +
                    "{{\u6761\u7801q}}{{\u6807\u4ef7q}}{{\u6570\u91cfq}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1{{\u5408\u8ba1\u6807\u4ef7q}}{{\u5408\u8ba1\u6570\u91cfq}}\n";

    /**
     * A short receipt with the [[...]] token under a title padded 12 + 8 + 12 = 32 columns. It has
     * no blank line between its labelled lines and no item block. Its last line holds the same two
     * keys as the last line of both recharge layouts, so one pair of values fills that line in
     * either kind of receipt. The line before it pairs two keys found in no other layout here.
     */
    public static final String printerTicketTemplate_pointexchange_58 =
            "            \u79ef\u5206\u5151\u6362            \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "--------------------------------\n" +
                    "\u5151\u6362\u65f6\u95f4:{{\u5151\u6362\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "\u5151\u6362\u79ef\u5206:{{\u5151\u6362\u79ef\u5206}}\u5151\u6362\u91d1\u989d:{{\u5151\u6362\u91d1\u989d}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n";

    /**
     * The 48-column twin of the _58 layout above, with 20 spaces on each side of the title (20 + 8
     * + 20 = 48) and a 48-dash rule. The labelled lines and keys are the same.
     */
    public static final String printerTicketTemplate_pointexchange_80 =
            "                    \u79ef\u5206\u5151\u6362                    \n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "------------------------------------------------\n" +
                    "\u5151\u6362\u65f6\u95f4:{{\u5151\u6362\u65f6\u95f4}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540d}}\n" +
                    "\u5151\u6362\u79ef\u5206:{{\u5151\u6362\u79ef\u5206}}\u5151\u6362\u91d1\u989d:{{\u5151\u6362\u91d1\u989d}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n";


    /**
     * Ten labelled keys, each on its own line and each ending in t, under a title padded 12 + 8 +
     * 12 and a second centred line padded 10 + 12 + 10. The second line is followed directly by
     * the rule, with no blank line, unlike the mail and pick-up layouts. There is no [[...]] token
     * and no item block, so the whole receipt is a fixed list of single-value lines.
     */
    public static final String printerTicketTemplate_refundtimecard_58 =
            "            \u9000\u5361\u51ed\u6761            \n" +
                    "\n" +
                    "          \u6b22\u8fce\u518d\u6b21\u5149\u4e34          \n" +
                    "--------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4t}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458t}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7t}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dt}}\n" +
                    "\u9000\u6b3e\u91d1\u989d:{{\u9000\u6b3e\u91d1\u989dt}}\n" +
                    "\u652f\u4ed8\u91d1\u989d:{{\u652f\u4ed8\u91d1\u989dt}}\n" +
                    "\u652f\u4ed8\u524d\u4f59\u989d:{{\u652f\u4ed8\u524d\u4f59\u989dt}}\n" +
                    "\u652f\u4ed8\u540e\u4f59\u989d:{{\u652f\u4ed8\u540e\u4f59\u989dt}}\n" +
                    "\u5145\u503c\u524d\u79ef\u5206:{{\u5145\u503c\u524d\u79ef\u5206t}}\n" +
                    "\u5145\u503c\u540e\u79ef\u5206:{{\u5145\u503c\u540e\u79ef\u5206t}}\n";

    /**
     * The 48-column twin of the _58 layout above, with title padding 20 + 8 + 20 and 18 + 12 + 18
     * and a 48-dash rule. The ten keys with the t suffix are unchanged.
     */
    public static final String printerTicketTemplate_refundtimecard_80 =
            "                    \u9000\u5361\u51ed\u6761                    \n" +
                    "\n" +
                    "                  \u6b22\u8fce\u518d\u6b21\u5149\u4e34                  \n" +
                    "------------------------------------------------\n" +
                    "\u5145\u503c\u65f6\u95f4:{{\u5145\u503c\u65f6\u95f4t}}\n" +
                    "\u64cd\u4f5c\u4eba\u5458:{{\u64cd\u4f5c\u4eba\u5458t}}\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7t}}\n" +
                    "\u4f1a\u5458\u540d:{{\u4f1a\u5458\u540dt}}\n" +
                    "\u9000\u6b3e\u91d1\u989d:{{\u9000\u6b3e\u91d1\u989dt}}\n" +
                    "\u652f\u4ed8\u91d1\u989d:{{\u652f\u4ed8\u91d1\u989dt}}\n" +
                    "\u652f\u4ed8\u524d\u4f59\u989d:{{\u652f\u4ed8\u524d\u4f59\u989dt}}\n" +
                    "\u652f\u4ed8\u540e\u4f59\u989d:{{\u652f\u4ed8\u540e\u4f59\u989dt}}\n" +
                    "\u5145\u503c\u524d\u79ef\u5206:{{\u5145\u503c\u524d\u79ef\u5206t}}\n" +
                    "\u5145\u503c\u540e\u79ef\u5206:{{\u5145\u503c\u540e\u79ef\u5206t}}\n";

    /**
     * Has no dash rules, no [[...]] token and no item block. Its keys end in h and follow their
     * labels with no colon between them. The title is padded 10 + 12 + 10 = 32 columns. The second
     * and third keyed lines each hold a key alone, with a line between them that has only a dash
     * centred by spaces. Two blank lines split the rest into three groups, and the rows in the
     * last two groups start with a dash. One label appears twice, so its second key adds a 2 after
     * the h to stay distinct. The parentheses inside several keys are part of the key text.
     */
    public static final String printerTicketTemplate_shiftrecords_58 =
            "          \u6362\u73ed\u7ed3\u7b97\u6e05\u5355          \n" +
                    "\u6536\u94f6\u5458{{\u6536\u94f6\u5458h}}\n" +
                    "{{\u5f00\u59cb\u65f6\u95f4h}}\n" +
                    "               -                \n" +
                    "{{\u7ed3\u675f\u65f6\u95f4h}}\n" +
                    "\u9500\u552e\u989d{{\u9500\u552e\u989dh}}\n" +
                    "\u4f1a\u5458\u5145\u503c{{\u4f1a\u5458\u5145\u503ch}}\n" +
                    "\u4f1a\u5458\u5145\u503c\u8d60\u9001{{\u4f1a\u5458\u5145\u503c\u8d60\u9001h}}\n" +
                    "\u975e\u8425\u4e1a\u6536\u652f{{\u975e\u8425\u4e1a\u6536\u652fh}}\n" +
                    "\n" +
                    "\u603b\u73b0\u91d1{{\u603b\u73b0\u91d1h}}\n" +
                    "-\u5907\u7528\u91d1{{\u5907\u7528\u91d1h}}\n" +
                    "-\u9500\u552e{{\u9500\u552eh}}\n" +
                    "-\u5145\u503c{{\u5145\u503ch}}\n" +
                    "-\u975e\u8425\u4e1a\u6536\u652f{{\u975e\u8425\u4e1a\u6536\u652fh2}}\n" +
                    "\n" +
                    "\u6536\u94f6\u5408\u8ba1(\u51cf\u53bb\u9000\u8d27\u91d1\u989d){{\u6536\u94f6\u5408\u8ba1(\u51cf\u53bb\u9000\u8d27\u91d1\u989dh)}}\n" +
                    "-\u9500\u552e\u7b14\u6570{{\u9500\u552e\u7b14\u6570h}}\n" +
                    "-\u9000\u8d27\u7b14\u6570{{\u9000\u8d27\u7b14\u6570h}}\n" +
                    "-\u9000\u8d27\u91d1\u989d{{\u9000\u8d27\u91d1\u989dh}}\n" +
                    "-\u73b0\u91d1{{\u73b0\u91d1h}}\n" +
                    "-\u5237\u5361{{\u5237\u5361h}}\n" +
                    "-\u5238{{\u5238h}}\n" +
                    "-\u4f1a\u5458\u5361{{\u4f1a\u5458\u5361h}}\n" +
                    "-\u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9dh}}\n" +
                    "-\u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8h}}\n" +
                    "-\u4e91\u95ea\u4ed8{{\u4e91\u95ea\u4ed8h}}\n" +
                    "-\u73b0\u91d1(\u5145\u503c){{\u73b0\u91d1(\u5145\u503c)h}}\n" +
                    "-\u5237\u5361(\u5145\u503c){{\u5237\u5361(\u5145\u503c)h}}\n" +
                    "-\u652f\u4ed8\u5b9d(\u5145\u503c){{\u652f\u4ed8\u5b9d(\u5145\u503c)h}}\n" +
                    "-\u5fae\u4fe1\u652f\u4ed8(\u5145\u503c){{\u5fae\u4fe1\u652f\u4ed8(\u5145\u503c)h}}\n" +
                    "-\u4e91\u95ea\u4ed8(\u5145\u503c){{\u4e91\u95ea\u4ed8(\u5145\u503c)h}}\n";

    /**
     * The 48-column twin of the _58 layout above. The title is padded 18 + 12 + 18 = 48 and the
     * lone dash line is widened with more spaces. Every key, including those with parentheses and
     * the one ending in h2, is the same.
     */
    public static final String printerTicketTemplate_shiftrecords_80 =
            "                  \u6362\u73ed\u7ed3\u7b97\u6e05\u5355                  \n" +
                    "\u6536\u94f6\u5458{{\u6536\u94f6\u5458h}}\n" +
                    "{{\u5f00\u59cb\u65f6\u95f4h}}\n" +
                    "                       -                       \n" +
                    "{{\u7ed3\u675f\u65f6\u95f4h}}\n" +
                    "\u9500\u552e\u989d{{\u9500\u552e\u989dh}}\n" +
                    "\u4f1a\u5458\u5145\u503c{{\u4f1a\u5458\u5145\u503ch}}\n" +
                    "\u4f1a\u5458\u5145\u503c\u8d60\u9001{{\u4f1a\u5458\u5145\u503c\u8d60\u9001h}}\n" +
                    "\u975e\u8425\u4e1a\u6536\u652f{{\u975e\u8425\u4e1a\u6536\u652fh}}\n" +
                    "\n" +
                    "\u603b\u73b0\u91d1{{\u603b\u73b0\u91d1h}}\n" +
                    "-\u5907\u7528\u91d1{{\u5907\u7528\u91d1h}}\n" +
                    "-\u9500\u552e{{\u9500\u552eh}}\n" +
                    "-\u5145\u503c{{\u5145\u503ch}}\n" +
                    "-\u975e\u8425\u4e1a\u6536\u652f{{\u975e\u8425\u4e1a\u6536\u652fh2}}\n" +
                    "\n" +
                    "\u6536\u94f6\u5408\u8ba1(\u51cf\u53bb\u9000\u8d27\u91d1\u989d){{\u6536\u94f6\u5408\u8ba1(\u51cf\u53bb\u9000\u8d27\u91d1\u989dh)}}\n" +
                    "-\u9500\u552e\u7b14\u6570{{\u9500\u552e\u7b14\u6570h}}\n" +
                    "-\u9000\u8d27\u7b14\u6570{{\u9000\u8d27\u7b14\u6570h}}\n" +
                    "-\u9000\u8d27\u91d1\u989d{{\u9000\u8d27\u91d1\u989dh}}\n" +
                    "-\u73b0\u91d1{{\u73b0\u91d1h}}\n" +
                    "-\u5237\u5361{{\u5237\u5361h}}\n" +
                    "-\u5238{{\u5238h}}\n" +
                    "-\u4f1a\u5458\u5361{{\u4f1a\u5458\u5361h}}\n" +
                    "-\u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9dh}}\n" +
                    "-\u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8h}}\n" +
                    "-\u4e91\u95ea\u4ed8{{\u4e91\u95ea\u4ed8h}}\n" +
                    "-\u73b0\u91d1(\u5145\u503c){{\u73b0\u91d1(\u5145\u503c)h}}\n" +
                    "-\u5237\u5361(\u5145\u503c){{\u5237\u5361(\u5145\u503c)h}}\n" +
                    "-\u652f\u4ed8\u5b9d(\u5145\u503c){{\u652f\u4ed8\u5b9d(\u5145\u503c)h}}\n" +
                    "-\u5fae\u4fe1\u652f\u4ed8(\u5145\u503c){{\u5fae\u4fe1\u652f\u4ed8(\u5145\u503c)h}}\n" +
                    "-\u4e91\u95ea\u4ed8(\u5145\u503c){{\u4e91\u95ea\u4ed8(\u5145\u503c)h}}\n";

    /**
     * Has no title, no token and no single-placeholder lines at top or bottom. Its first labelled
     * line ends in \n\n, which leaves one blank line under it. The item block begins with \n, so a
     * blank line comes before each row. A row prints a key, the literal " x " and another key,
     * then a third key on the next line indented by six spaces. Every key ends in k except the
     * last, which is the same unsuffixed key that the sales layouts print near their bottom.
     */
    public static final String printerKitchenTemplate_58_1 =
            "\u684c\u53f7:{{\u684c\u53f7k}}\n\n" +
                    "\u5355\u53f7:{{\u5355\u53f7k}}\n" +
                    "\u4e0b\u5355\u65f6\u95f4:{{\u4e0b\u5355\u65f6\u95f4k}}\n" +
                    "--------------------------------\n" +
                    "#item#\n" +
                    "\n{{\u6570\u91cfk}} x {{\u54c1\u540dk}}\n" +
                    "      {{\u53e3\u5473k}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "{{\u5907\u6ce8}}\n";
    /**
     * The 48-column twin of the _58 layout above. Only the two rules change, to 48 dashes. The
     * blank-line spacing, the six-space indent and the keys with the k suffix stay the same.
     */
    public static final String printerKitchenTemplate_80_1 =
            "\u684c\u53f7:{{\u684c\u53f7k}}\n\n" +
                    "\u5355\u53f7:{{\u5355\u53f7k}}\n" +
                    "\u4e0b\u5355\u65f6\u95f4:{{\u4e0b\u5355\u65f6\u95f4k}}\n" +
                    "------------------------------------------------\n" +
                    "#item#\n" +
                    "\n{{\u6570\u91cfk}} x {{\u54c1\u540dk}}\n" +
                    "      {{\u53e3\u5473k}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "{{\u5907\u6ce8}}\n";

    /**
     * A sales layout whose item rows are one line of three keys, under a header spaced 9 + 13 + 4
     * + 18 + 4 = 48 columns whose first label contains a slash. It keeps the sections and
     * breakdown of 80_2 and adds one labelled line at the top, the same one that 58_food and
     * model_test have. Unlike model_test, it uses the numbered layouts' keys on its totals and
     * balance-style lines.
     */
    public static final String printerTicketTemplate_80_food =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u684c\u53f7:{{\u684c\u53f7}}\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "------------------------------------------------\n" +
                    "\u54c1\u540d/\u53e3\u5473             \u6570\u91cf                  \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u54c1\u540d}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "------------------------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";

    /**
     * The 32-column twin of the 48-column food layout. Its header gaps shrink to 2 and 13 spaces,
     * so 9 + 2 + 4 + 13 + 4 = 32, and it uses 32-dash rules. Every other line, including the extra
     * labelled line at the top and the single-line rows, is unchanged.
     */
    public static final String printerTicketTemplate_58_food =
            "{{\u56fe\u7247\u4e00}}\n" +
                    "\n" +
                    "[[\u5e97\u94fa\u540d\u79f0]]\n" +
                    "{{\u9875\u7709}}\n" +
                    "\n" +
                    "\u684c\u53f7:{{\u684c\u53f7}}\n" +
                    "\u5355\u53f7:{{\u5355\u53f7}}\n" +
                    "\u4ea4\u6613\u65f6\u95f4:{{\u4ea4\u6613\u65f6\u95f4}}\n" +
                    "\u5408\u8ba1\u91d1\u989d:{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u4ed8\u6b3e\u65b9\u5f0f:{{\u4ed8\u6b3e\u65b9\u5f0f}}\n" +
                    "\u6536\u94f6\u5458:{{\u6536\u94f6\u5458}}" +
                    "\u5bfc\u8d2d\u5458:{{\u5bfc\u8d2d\u5458}}\n" +
                    "--------------------------------\n" +
                    "\u54c1\u540d/\u53e3\u5473  \u6570\u91cf             \u91d1\u989d\n" +
                    "#item#\n" +
                    "{{\u54c1\u540d}}{{\u6570\u91cf}}{{\u91d1\u989d}}\n" +
                    "#item#\n" +
                    "--------------------------------\n" +
                    "\u5408\u8ba1:{{\u603b\u6570}}{{\u5408\u8ba1\u91d1\u989d}}\n" +
                    "\u539f\u4ef7:{{\u539f\u4ef7}}\n" +
                    "\u4f18\u60e0\u91d1\u989d:{{\u4f18\u60e0\u91d1\u989d}}\n" +
                    " \u73b0\u91d1{{\u73b0\u91d1}}\n" +
                    " \u5237\u5361{{\u5237\u5361}}\n" +
                    " \u5238{{\u5238}}\n" +
                    " \u50a8\u503c\u5361{{\u50a8\u503c\u5361}}\n" +
                    " \u652f\u4ed8\u5b9d{{\u652f\u4ed8\u5b9d}}\n" +
                    " \u5fae\u4fe1\u652f\u4ed8{{\u5fae\u4fe1\u652f\u4ed8}}\n" +
                    "\u6536\u73b0:{{\u6536\u73b0}}\n" +
                    "\u627e\u96f6:{{\u627e\u96f6}}\n" +
                    "\n" +
                    "\u4f1a\u5458\u53f7:{{\u4f1a\u5458\u53f7}}\n" +
                    "\u4f59\u989d:{{\u4f59\u989d}}\u79ef\u5206:{{\u79ef\u5206}}\n" +
                    "\u672c\u6b21\u6263\u6b3e:{{\u672c\u6b21\u6263\u6b3e}}\n" +
                    "\u672c\u6b21\u79ef\u5206:{{\u672c\u6b21\u79ef\u5206}}\n" +
                    "\u5269\u4f59\u6b21\u6570:{{\u5269\u4f59\u6b21\u6570}}\u5df2\u7528\u6b21\u6570:{{\u5df2\u7528\u6b21\u6570}}\n" +
                    "\n" +
                    "{{\u9875\u811a}}\n" +
                    "\n" +
                    "\n" +
                    "{{\u5907\u6ce8}}\n" +
                    "\n" +
                    "{{\u56fe\u7247\u4e8c}}\n";

}
