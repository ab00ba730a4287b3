// Stand-in for XDroidMvp (customised copy): cn.droidlover.xdroidmvp.helper.ScanGunKeyEventHelper, scan-gun key decoder.
package cn.droidlover.xdroidmvp.helper;

import android.view.KeyEvent;

/**
 * A scan gun types its code as key events and ends it with Enter. Each key-down is turned into a
 * character (Shift, as a preceding key or as meta state, selects the upper row) and appended; Enter
 * hands the collected code to the listener and starts a new one.
 */
public class ScanGunKeyEventHelper {
    private final OnScanSuccessListener listener;
    private final StringBuilder buffer = new StringBuilder();
    private boolean shift;

    public ScanGunKeyEventHelper(OnScanSuccessListener listener) {
        this.listener = listener;
    }

    public void analysisKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            shift = event.getAction() == KeyEvent.ACTION_DOWN;
            return;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String code = buffer.toString();
            buffer.setLength(0);
            shift = false;
            if (listener != null) {
                listener.onScanSuccess(code);
            }
            return;
        }
        char c = toChar(keyCode, shift || event.isShiftPressed());
        shift = false;
        if (c != 0) {
            buffer.append(c);
        }
    }

    private static char toChar(int keyCode, boolean shifted) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            char c = (char) ('a' + keyCode - KeyEvent.KEYCODE_A);
            return shifted ? Character.toUpperCase(c) : c;
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            int d = keyCode - KeyEvent.KEYCODE_0;
            return shifted ? ")!@#$%^&*(".charAt(d) : (char) ('0' + d);
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return (char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MINUS: return shifted ? '_' : '-';
            case KeyEvent.KEYCODE_EQUALS: return shifted ? '+' : '=';
            case KeyEvent.KEYCODE_LEFT_BRACKET: return shifted ? '{' : '[';
            case KeyEvent.KEYCODE_RIGHT_BRACKET: return shifted ? '}' : ']';
            case KeyEvent.KEYCODE_BACKSLASH: return shifted ? '|' : '\\';
            case KeyEvent.KEYCODE_SEMICOLON: return shifted ? ':' : ';';
            case KeyEvent.KEYCODE_APOSTROPHE: return shifted ? '"' : '\'';
            case KeyEvent.KEYCODE_COMMA: return shifted ? '<' : ',';
            case KeyEvent.KEYCODE_PERIOD: return shifted ? '>' : '.';
            case KeyEvent.KEYCODE_SLASH: return shifted ? '?' : '/';
            case KeyEvent.KEYCODE_GRAVE: return shifted ? '~' : '`';
            case KeyEvent.KEYCODE_SPACE: return ' ';
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY: return '*';
            case KeyEvent.KEYCODE_POUND: return '#';
            case KeyEvent.KEYCODE_AT: return '@';
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_NUMPAD_ADD: return '+';
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT: return '-';
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE: return '/';
            case KeyEvent.KEYCODE_NUMPAD_DOT: return '.';
            default: return 0;
        }
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(String barcode);
    }
}
