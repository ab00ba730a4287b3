/*
 * Searches a view hierarchy depth first for the first DatePicker among the descendants of a group.
 */
package cn.calsato.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class DatePickerUtils {

    /**
     * The first DatePicker in the view tree (depth first), or null.
     */
    public static DatePicker findDatePicker(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A DatePicker child is returned before its own children are examined, and the group
            // passed in is never tested itself, only its descendants.
            if (child instanceof DatePicker) {
                return (DatePicker) child;
            }
            if (child instanceof ViewGroup) {
                DatePicker picker = findDatePicker((ViewGroup) child);
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }
}
