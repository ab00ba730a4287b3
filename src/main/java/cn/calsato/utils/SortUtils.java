/*
 * Orders the outlet list by numeric id with a bubble sort, so an id "9" sorts before "10", which
 * text order would reverse.
 */
package cn.calsato.utils;

import cn.calsato.net.model.GetPassportModel;

import java.util.List;

public class SortUtils {

    /**
     * Sorts the outlets in place by ascending numeric outlet_id (stable) and returns the same list.
     */
    public static List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> bubbleSort(List<GetPassportModel.DataBean.LoginedOutletBean.OutletsBean> outlets) {
        for (int i = 0; i < outlets.size() - 1; i++) {
            boolean swapped = false;
            for (int j = 0; j < outlets.size() - 1 - i; j++) {
                // Long.parseLong throws on an id that is not a whole number; only a strictly
                // greater id swaps, so equal ids keep their order.
                if (Long.parseLong(outlets.get(j).getOutlet_id()) > Long.parseLong(outlets.get(j + 1).getOutlet_id())) {
                    GetPassportModel.DataBean.LoginedOutletBean.OutletsBean temp = outlets.get(j);
                    outlets.set(j, outlets.get(j + 1));
                    outlets.set(j + 1, temp);
                    swapped = true;
                }
            }
            if (!swapped) {
                break;
            }
        }
        return outlets;
    }
}
