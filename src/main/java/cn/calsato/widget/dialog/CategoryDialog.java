/*
 * Builds three non-cancelable DialogPlus pop-ups, anchored to the top, for managing shop-window
 * categories: adding one, renaming or deleting one, and clearing them all. Each method inflates
 * its own layout and wires the close and action buttons through NoDoubleClickListener. Every
 * persisting action goes to the SETTINGSDBUtils singleton together with the fragment and the
 * dialog. The confirm handlers here never dismiss the dialog themselves. The fragment parameter is
 * typed Object, but it is cast to Settings_ShopWindowFragment when a dialog closes, so callers
 * must pass that fragment type. No state is kept between calls.
 */
package cn.calsato.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.poscat.lite.R;
import cn.calsato.bean.ShopWindowSettingBean;
import cn.calsato.db.SETTINGSDBUtils;
import cn.calsato.ui.fragment.Settings_ShopWindowFragment;
import cn.calsato.utils.KeyboardUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryDialog {
  /**
   * 新增分类对话框
   */
  public static void showAddCategoryDialog(Context context, final Object fragment,
      final List<ShopWindowSettingBean.QuickkeysBean> categoryInfos) {
    // Height wraps the content and the dialog sits at the top of the screen. Because setCancelable
    // is false, the close icon is the only way to leave without saving.
    final DialogPlus dialog = DialogPlus.newDialog(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_addcategory))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            // Runs on every dismissal, whether the user closed the dialog or a save finished, so
            // the soft keyboard opened for the name field is hidden. It throws ClassCastException
            // if fragment is not a Settings_ShopWindowFragment.
            KeyboardUtils.hideSoftInput(((Settings_ShopWindowFragment) fragment).getActivity());
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    final EditText et_addcategory = (EditText) dialog.findViewById(R.id.et_addcategory);
    dialog.findViewById(R.id.b_confirm).setVisibility(View.VISIBLE);
    dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        // Only truly empty text is rejected. Whitespace such as "  " is not empty to
        // TextUtils.isEmpty, so it passes this check.
        if (TextUtils.isEmpty(et_addcategory.getText().toString())) {
          ToastUtils.showToastShort(R.string.tip_categorynamecannotbeempty);
          return;
        }

        // Each bean's category name is the key of the first entry of its map. The typed name must
        // differ from every existing name by exact, case-sensitive equals, so "Drinks" blocks
        // "Drinks" but not "drinks". Every bean's map needs at least one entry, or
        // iterator().next() throws NoSuchElementException.
        for (int i = 0; i < categoryInfos.size(); i++) {
          Map.Entry<String, ?> entry
              = categoryInfos.get(i).getCategoryBeanMap().entrySet().iterator().next();
          String key = entry.getKey();
          if(et_addcategory.getText().toString().equals(key)){
            ToastUtils.showToastShort(R.string.tip_categorynameduplicated);
            return;
          }
        }
        //保存新分类
        SETTINGSDBUtils.getInstance().addshopwindowcategory(et_addcategory.getText().toString(),
            fragment, dialog);
      }
    });
    dialog.show();
  }

  /**
   * 修改（重命名/删除）分类弹窗
   */
  public static void showModifyCategoryDialog(Context context, final Object fragment,
      List<ShopWindowSettingBean.QuickkeysBean> categoryInfos, String categoryName,
      final int currentCategoryIndex) {
    // Uses the same top-anchored, non-cancelable setup as the add dialog. One layout serves both
    // renaming (confirm) and deleting (delete) the category at currentCategoryIndex.
    final DialogPlus dialog = DialogPlus.newDialog(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_modifycategory))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            KeyboardUtils.hideSoftInput(((Settings_ShopWindowFragment) fragment).getActivity());
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
    tv_title.setText(R.string.rename_category);
    final EditText et_addcategory = (EditText) dialog.findViewById(R.id.et_addcategory);
    // Pre-fills the field with the current name, so the user edits it rather than retyping it.
    et_addcategory.setText(categoryName);
    dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.findViewById(R.id.b_confirm).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        if (TextUtils.isEmpty(et_addcategory.getText().toString())) {
          ToastUtils.showToastShort(R.string.tip_categorynamecannotbeempty);
          return;
        }

        // Runs the same exact-match duplicate scan as the add dialog over the whole list before
        // the rename is saved.
        for (int i = 0; i < categoryInfos.size(); i++) {
          Map.Entry<String, ?> entry
              = categoryInfos.get(i).getCategoryBeanMap().entrySet().iterator().next();
          String key = entry.getKey();
          if(et_addcategory.getText().toString().equals(key)){
            ToastUtils.showToastShort(R.string.tip_categorynameduplicated);
            return;
          }
        }
        //保存分类名称
        SETTINGSDBUtils.getInstance().savecategoryname(et_addcategory.getText().toString(),
            currentCategoryIndex, fragment, dialog);
      }
    });

    // Deletion has no confirmation step and no input check. The index is passed on exactly as the
    // caller gave it.
    dialog.findViewById(R.id.b_delete).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        SETTINGSDBUtils.getInstance().deletecategory(currentCategoryIndex, fragment, dialog);
      }
    });

    dialog.show();
  }

  /**
   * 清空分类确认窗口
   */
  public static void showClearCategoriesDialog(Context context, final Object fragment) {
    // This confirmation dialog has no text input, yet it still hides the keyboard on close and has
    // the same fragment-type requirement.
    final DialogPlus dialog = DialogPlus.newDialog(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_footer_clearcategories))
        .setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss(DialogPlus dialog) {
            KeyboardUtils.hideSoftInput(((Settings_ShopWindowFragment) fragment).getActivity());
          }
        })
        .setExpanded(true, WindowManager.LayoutParams.WRAP_CONTENT)
        .setGravity(Gravity.TOP)
        .setCancelable(false)
        .setBackgroundColorResId(R.color.transparent)
        .create();
    dialog.findViewById(R.id.iv_close).setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });
    TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
    tv_title.setText(R.string.suretoclearallcategories);
    // The footer layout's two buttons are relabeled. b_confirm shows the cancel text and only
    // dismisses, while b_delete shows the confirm text and performs the clear.
    Button b_confirm = (Button) dialog.findViewById(R.id.b_confirm);
    b_confirm.setText(R.string.button_cancel);
    Button b_delete = (Button) dialog.findViewById(R.id.b_delete);
    b_delete.setText(R.string.button_confirm);
    b_confirm.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dialog.dismiss();
      }
    });
    b_delete.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        // Clearing is done by saving an empty category list. The second argument, 5, is passed
        // through unchanged.
        SETTINGSDBUtils.getInstance()
            .savecategories(new ArrayList<ShopWindowSettingBean.QuickkeysBean>(),
                5, fragment, dialog);
      }
    });
    dialog.show();
  }
}
