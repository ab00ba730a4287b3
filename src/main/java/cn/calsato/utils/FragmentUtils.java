package cn.calsato.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment transactions on support fragments. Transactions are committed allowing state loss, so
 * they also run when the host has saved its state.
 */
public class FragmentUtils {

    /**
     * Adds every fragment to the container and shows only the one at showIndex.
     */
    public static void add(FragmentManager fm, List<Fragment> fragments, int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i == showIndex) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds one fragment to the container, shown.
     */
    public static void add(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * Replaces whatever the container holds with the fragment.
     */
    public static void replace(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * Removes the fragment from its manager; a fragment that was never added is left alone.
     */
    public static void remove(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment at showIndex and hides the others of the list.
     */
    public static void showHide(int showIndex, List<Fragment> fragments) {
        showHide(fragments.get(showIndex), fragments);
    }

    /**
     * Shows the fragment and hides the others of the list (all must belong to one manager).
     */
    public static void showHide(Fragment show, List<Fragment> fragments) {
        FragmentManager fm = show.getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != show) {
                ft.hide(fragment);
            }
        }
        ft.show(show).commitAllowingStateLoss();
    }
}
