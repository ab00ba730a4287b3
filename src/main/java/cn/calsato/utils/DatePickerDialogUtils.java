/*
 * Adjusts how date picker and alert dialogs look. resizePicker widens a picker's container and
 * gives each NumberPicker found inside it a fixed width with equal weight. setDialogText walks a
 * view tree and sets one text size on every TextView leaf. The setDialogbuttontext overloads
 * enlarge and pad the confirm and cancel buttons. Sizes come from dimension resources read through
 * App.getContext().
 */
package cn.calsato.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.App;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialogUtils {

    public static void resizePicker(FrameLayout tp){
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tp.setLayoutParams(newParams);
        // Only NumberPickers reached through LinearLayout nesting are resized; see
        // findNumberPicker.
        List<android.widget.NumberPicker> npList = findNumberPicker(tp);
        for (android.widget.NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Depth-first search that descends only into LinearLayout children. As soon as one nested
     * LinearLayout yields any pickers, that list is returned at once, dropping pickers already
     * collected at this level and skipping later siblings. A null group gives an empty list.
     */
    private static List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                }
                else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }
    private static void resizeNumberPicker(NumberPicker np){
        // Each picker gets 180 dp, converted to pixels, and weight 1, so pickers in one row share
        // any leftover space equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(App.getContext(), 180), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        np.setLayoutParams(params);
    }
    public static void setDialogText(View view) {
        // Containers are recursed into. The size is applied only to TextViews that are not
        // containers, and Buttons count as TextViews.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setDialogText(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextSize(App.getContext().getResources().getDimension(R.dimen.textsize_30));

        }

    }

    public static void setDialogbuttontext(DatePickerDialog dialog) {
        // getButton returns null until the dialog has been shown, so these overloads must run
        // after show(). The padding is in raw pixels.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(App.getContext().getResources().getDimension(R.dimen.textsize_15));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(15,15,15,15);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(App.getContext().getResources().getDimension(R.dimen.textsize_15));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(15,15,15,15);

    }
    public static void setDialogbuttontext(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(App.getContext().getResources().getDimension(R.dimen.textsize_15));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setPadding(15,15,15,15);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(App.getContext().getResources().getDimension(R.dimen.textsize_15));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(15,15,15,15);

    }
}
