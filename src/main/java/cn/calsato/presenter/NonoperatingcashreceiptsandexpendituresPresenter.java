/*
 * Thin presenter for the non-operating cash receipts and expenditures screen; each method hands
 * its arguments straight to the PAYRECORDSDBUtils singleton. A String type with an adapter runs
 * the helper's query method with that adapter, while an int type runs the save path with the
 * activity, optionally also passing a dialog.
 */
package cn.calsato.presenter;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.calsato.db.PAYRECORDSDBUtils;
import cn.calsato.ui.activity.NonoperatingcashreceiptsandexpendituresActivity;
import cn.calsato.ui.adapter.NonoperatingcashreceiptsandexpendituresAdapter;

import com.orhanobut.dialogplus.DialogPlus;

public class NonoperatingcashreceiptsandexpendituresPresenter extends XPresent<NonoperatingcashreceiptsandexpendituresActivity> {
    public void getnonoperatingcashreceiptsandexpenditures(String type, String startDate, String endDate, NonoperatingcashreceiptsandexpendituresAdapter nonoperatingcashreceiptsandexpendituresAdapter) {


        // The helper takes the dates before type, so the argument order differs from this method's
        // own signature.
        PAYRECORDSDBUtils.getInstance().getnonoperatingcashreceiptsandexpenditures_query(startDate, endDate, type, nonoperatingcashreceiptsandexpendituresAdapter);
    }


    public void getnonoperatingcashreceiptsandexpenditures(int type,String startDate,String endDate) {
        PAYRECORDSDBUtils.getInstance().savenonoperatingcashreceiptsandexpenditures(type,startDate,endDate,getV());
    }



    public void getnonoperatingcashreceiptsandexpenditures(int type, String startDate, String endDate, DialogPlus dialog) {
        PAYRECORDSDBUtils.getInstance().savenonoperatingcashreceiptsandexpenditures(type,startDate,endDate,getV(),dialog);

    }
}
