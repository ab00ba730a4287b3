/*
 * A DatePickerDialog that pins the year to 2000 and titles itself with the month and day only;
 * both constructors pass their arguments through unchanged.
 */
package cn.calsato.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public  class BirthDatePickerDialog extends DatePickerDialog{
     public BirthDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
         super(context, callBack, year, monthOfYear, dayOfMonth);
     }
    public BirthDatePickerDialog(Context context,int themeResId, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
      super(context,themeResId, callBack, year, monthOfYear, dayOfMonth);
    }
     // 年份固定为2000，标题只显示月日
     @Override
     public void onDateChanged(DatePicker view, int year, int month, int day) {
         super.onDateChanged(view, 2000, month, day);
         // month is zero-based, hence the +1: month 0 with day 5 gives "1月5日".
         setTitle((month+1)+ "月" + day + "日");
     }
}
