/*
 * A small dropdown menu, with handlers for two entries. Settings opens SettingsActivity, and shift
 * records opens its screen only while the home settle cart is empty; each entry dismisses the menu
 * after starting its activity. The menu grows and fades in from its own top-right corner and
 * shrinks back there on dismissal. showPopupWindow sets offsets relative to the anchor before
 * showing.
 */
package cn.calsato.widget.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.ui.activity.SettingsActivity;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 更多弹出的窗口
 */

public class MorePopupWindow extends BasePopupWindow {

    private TextView tx1,tx2,tx3;

    /**
     * Points to the most recently constructed menu; the constructor sets it and nothing here
     * clears it.
     */
    public static MorePopupWindow accountPopupWindow;

    public MorePopupWindow(final Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowFullScreen(false);
        accountPopupWindow=this;
        setAlignBackground(false);
        findViewById(R.id.tv_settings).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(context, SettingsActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        TextView tv_shiftrecord = (TextView) findViewById(R.id.tv_shiftrecord);
        tv_shiftrecord.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A non-empty shopping cart in the HomeSettleFragment instance blocks shift
                // records and shows a toast instead.
                if(HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size()!=0){
                    ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
                    return;
                }
                Intent intent = new Intent(getContext(), ShiftRecordsPopupWindow.class);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    protected Animation onCreateShowAnimation() {

        AnimationSet set = new AnimationSet(true);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        set.setInterpolator(interpolator);

        // Scales both axes from 0 to 1 around the popup's own top-right corner (pivot x 1, y 0)
        // while fading in, both slowed by the shared decelerate interpolator.
        Animation scale = getScaleAnimation(0.0f, 1f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        Animation alpha = getDefaultAlphaAnimation();

        set.addAnimation(scale);
        set.addAnimation(alpha);

        return set;
    }

    protected Animation onCreateDismissAnimation() {

        AnimationSet set = new AnimationSet(true);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        set.setInterpolator(interpolator);

        // Reverses the show animation, shrinking toward the top-right corner while fading out.
        Animation scale = getScaleAnimation(1f, 0.0f, 1f, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        Animation alpha = getDefaultAlphaAnimation(false);

        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    @Override
    public void showPopupWindow(View anchorView) {
        // Offsets are recomputed from current sizes on every show, before super positions the
        // popup. For example, a popup 300px wide on an anchor 100px wide and 80px tall gets an x
        // offset of 200 and a y offset of 40.
        setOffsetX(getWidth()-anchorView.getWidth());
        setOffsetY(anchorView.getHeight()/2);
        super.showPopupWindow(anchorView);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popupwindow_more);
    }
}
