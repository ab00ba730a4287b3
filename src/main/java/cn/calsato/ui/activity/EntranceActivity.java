/*
 * Shows a four-column grid of function entries and routes each tap to a screen or an in-place
 * action. The store type from the app-wide settings (`is_mainshop`) picks both the list of labels
 * and the switch that maps a tapped position to its action. Besides opening screens, taps can
 * toggle the app-wide price type and refresh the cart prices, or run an update check. The update
 * check fetches a text file, parses it as JSON into an `UpdateAppBean` and, for a new version,
 * shows a custom dialog that can download the package with a progress bar.
 */
package cn.calsato.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.db.SHOPPINGCARTSDBUtils;
import cn.calsato.ui.adapter.AllFunctionsAdapter;
import cn.calsato.ui.fragment.HomeSettleFragment;
import cn.calsato.utils.DatePickerDialogUtils;
import cn.calsato.utils.DialogUtils;
import cn.calsato.utils.HProgressDialogUtils;
import cn.calsato.utils.OkGoUpdateHttpUtil;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.popupwindow.ShiftRecordsPopupWindow;

import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import update_app.UpdateAppBean;
import update_app.UpdateAppManager;
import update_app.UpdateCallback;
import update_app.listener.ExceptionHandler;
import update_app.listener.IUpdateDialogFragmentListener;
import update_app.service.DownloadService;
import update_app.utils.AppUpdateUtils;

/**
 * Entry screen; it holds no state of its own beyond the bound grid view.
 */
public class EntranceActivity extends XActivity {
	/**
	 * Bound from the layout in `getLayoutId`; every grid setup step in `initViews` uses it.
	 */
	@BindView(R.id.rv_entrance)
	RecyclerView rv_entrance;//入口集合


	@Override
	public int getLayoutId() {
		return R.layout.activity_entrance;
	}

	@Override
	public Object newP() {
		// No presenter is used; all logic runs directly in the activity and its listeners.
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The only setup step here is building the entry grid.
		initViews();
	}


	private void initViews() {
		// Four columns, so label `k` of the list lands in row `k / 4`, column `k % 4` (e.g.
		// position 9 is row 2, column 1).
		GridLayoutManager fullGridLayoutManager = new GridLayoutManager(context, 4);
		rv_entrance.setLayoutManager(fullGridLayoutManager);
		// The adapter gets the same label list whose order the click switch below assumes.
		AllFunctionsAdapter mAllFunctionsAdapter = new AllFunctionsAdapter(context, getAllFunctionsList());
		rv_entrance.setAdapter(mAllFunctionsAdapter);

		//添加分割线
		DividerItemDecoration decoration = new DividerItemDecoration();
		// Both orientations get an identical size-1 divider in the primary colour, so the lines
		// between cells look uniform.
		decoration.setDividerLookup(new DividerItemDecoration.SimpleDividerLookup() {
			@Override
			public Divider getVerticalDivider(int position) {
				return new Divider.Builder().size(1).color(context.getResources().getColor(R.color.colorPrimary)).build();
			}

			@Override
			public Divider getHorizontalDivider(int position) {
				Divider divider = null;
				divider = new Divider.Builder().size(1).color(context.getResources().getColor(R.color.colorPrimary)).build();
				return divider;
			}
		});
		rv_entrance.addItemDecoration(decoration);


		// Taps are numbered by adapter position, not by label text, so reordering the string array
		// changes which action each cell runs.
		mAllFunctionsAdapter.setOnItemClickListener(new AllFunctionsAdapter.OnItemClickListener() {
			// Shared by the sales-centre branches of both switches; each tap overwrites it before
			// use.
			private Intent intent;

			@Override
			public void onNoDoubleClick(RecyclerView.ViewHolder holder, int position) {
				// Read on every tap, so a settings change between taps switches which mapping
				// applies. It must agree with `getAllFunctionsList`, which uses the same test to
				// pick the labels.
				if (App.getInstance().getGetSettingModel().getData().getIs_mainshop() == 0) {//0子门店 1总门店

					// Sub-store mapping: positions 0 to 11, including store ordering at 8.
					switch (position) {
						case 0://销售中心

							intent = new Intent(context, HomeActivity.class);
							((EntranceActivity) context).startActivity(intent);

							break;
						case 1://自动切换零售/批发
							// Toggles the app-wide price type. Starting at "0" with wholesale
							// enabled "1" gives "1"; starting at "1" gives "0". With wholesale
							// enabled "0" the toast shows and the method returns before the cart
							// refresh. When neither flag value matches, the type is left as is but
							// the refresh below still runs.
							if (App.getInstance().getPrice_type().equals("0")) {//1是批发
								//data.getWholesale_enabled()批发是否开启 0否 1是
								if (App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("0")) {
									ToastUtils.showToastShort(R.string.wholesaleisdisabled);//批发未开启
									return;
								} else if (App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("1")) {
									App.getInstance().setPrice_type("1");
								}
							} else if (App.getInstance().getPrice_type().equals("1")) {//0是零售
								App.getInstance().setPrice_type("0");
							}
							//改成零售价或者批发价
							SHOPPINGCARTSDBUtils.getInstance().refreshbySaleMode(HomeSettleFragment.getSettleContext());

							break;
						// Blocked while the settle fragment's cart still holds any item. For
						// example, one item in the cart shows the uncompleted-settlement toast and
						// returns.
						case 2://交班记录
							//如果未完成交易的数量不为0则提示
							if (HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() != 0) {
								ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
								return;
							}

							Intent intent1 = new Intent(context, ShiftRecordsPopupWindow.class);
							context.startActivity(intent1);

							break;
						case 3://其它收支
							Intent intent2 = new Intent(context, NonoperatingcashreceiptsandexpendituresActivity.class);
							((EntranceActivity) context).startActivity(intent2);
							break;
						// Positions 4 to 7 open their screens with no precondition.
						case 4:
							Intent intent3 = new Intent(context, SaleHistoryActivity.class);
							((EntranceActivity) context).startActivity(intent3);
							break;
						case 5:
							Intent intent4 = new Intent(context, ProductsandStockActivity.class);
							((EntranceActivity) context).startActivity(intent4);
							break;
						case 6:
							Intent intent5 = new Intent(context, CustomerQueryActivity.class);
							((EntranceActivity) context).startActivity(intent5);
							break;
						case 7:
							Intent intent6 = new Intent(context, ShiftrecordsqueryActivity.class);
							((EntranceActivity) context).startActivity(intent6);
							break;
						case 8:
							//门店订货
							Intent intent7 = new Intent(context, OrderGoodsActivity.class);
							((EntranceActivity) context).startActivity(intent7);
							break;
						// Allowed only while `XApi.ifusenetwork` is set; otherwise only the
						// offline toast is shown.
						case 9:
							//库存调拨
							if (XApi.ifusenetwork) {//在线状态才能调拨
								Intent intent8 = new Intent(context, TransferoutofstockActivity.class);
								((EntranceActivity) context).startActivity(intent8);
							} else {
								//离线模式不能使用!
								ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
							}
							break;
						// Update check. The manager is built per tap, and the outcome comes back
						// asynchronously through the callback below.
						case 10://升级检查
							// Empty on purpose: the check sends a GET with no query parameters.
							HashMap<String, String> params = new HashMap<String, String>();
							String UPDATE_SERVER = "https://download.shopapp.example/";
							String UPDATE_APK_TXT_NAME = "updateinfo_android_phone.txt";
							// The `cn.calsato.update` system property, when set, replaces the
							// default built from the server and file name above.
							String url = System.getProperty("cn.calsato.update", UPDATE_SERVER + UPDATE_APK_TXT_NAME);//the setting that AllFunctionsDialog reads
							new UpdateAppManager
									.Builder()
									//当前Activity
									.setActivity(((XActivity) context))
									//更新地址
									.setUpdateUrl(url)
									//实现httpManager接口的对象
									.setHttpManager(new OkGoUpdateHttpUtil())
									//处理异常   数据解析异常等
									.handleException(new ExceptionHandler() {
										@Override
										public void onException(Exception e) {
											// Errors reported here are only printed; the user sees
											// nothing.
											e.printStackTrace();
										}
									})
									//不使用post请求
									.setPost(false)
									.setParams(params)
									.setTopPic(R.mipmap.top_8)
									.setThemeColor(0xffffac5d)
									.setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
										@Override
										public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {

										}
									})
									.build()
									.checkNewApp(new UpdateCallback() {
										/**
										 * 解析json,自定义协议
										 *
										 * @param json 服务器返回的json
										 * @return UpdateAppBean
										 */
										@Override
										protected UpdateAppBean parseJson(String json) {
											// A JSON parse error leaves the flag "No", so the
											// callback treats it as no update.
											UpdateAppBean updateAppBean = new UpdateAppBean();
											try {
												JSONObject jsonObject = new JSONObject(json);
												// The version check is an exact string comparison
												// with the installed version name. For example,
												// installed "1.2.0" and served "1.2.1" gives "Yes";
												// identical strings give "No". No ordering of
												// versions is checked.
												String new_version = jsonObject.optString("new_version");
												updateAppBean
														//（必须）是否更新Yes,No
														.setUpdate(AppUpdateUtils.getVersionName(context).equals(new_version) ? "No" : "Yes")
														//（必须）新版本号，
														.setNewVersion(new_version)
														//（必须）下载地址
														.setApkFileUrl(jsonObject.optString("apk_file_url"))
														//（必须）更新内容
														.setUpdateLog(jsonObject.optString("update_log"))
														//大小，不设置不显示大小，可以不设置
														.setTargetSize(jsonObject.optString("target_size"))
														//是否强制更新，可以不设置
														.setConstraint(jsonObject.optBoolean("constraint"));


											} catch (JSONException e) {
												e.printStackTrace();
												// Marks the bean as not an update after printing the
												// error and before the toast shows its message.
												updateAppBean.setUpdate("No");
												ToastUtils.showToastShort(e.getMessage());
											}
											return updateAppBean;
										}

										/**
										 * 有新版本..
										 *
										 * @param updateApp        具体见http请求 {@link UpdateAppBean}
										 * @param updateAppManager app更新管理器 用于提供操作方法{@link UpdateAppManager}
										 */
										@Override
										protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
											//这里使用自定义对话框.
											showDiyDialog(updateApp, updateAppManager);
										}

										/**
										 * 没有新版本
										 *
										 * @param result 请求结果
										 */
										@Override
										public void noNewApp(String result) {
											// Shows the installed version name as the title and
											// the no-new-version text as the body.
											DialogUtils.showTextDialog(context, StringUtils.getString(R.string.currentversionis) + AppUpdateUtils.getVersionName(context), StringUtils.getString(R.string.nonewversion));
										}


										/**
										 * 网络请求之前
										 */
										@Override
										public void onBefore() {
										}

										/**
										 * 网络请求之后
										 */
										@Override
										public void onAfter() {
										}
									});

							break;
						// Started for a result with request code 1.
						case 11://设置
							Intent intent10 = new Intent(context, SettingsActivity.class);
							((EntranceActivity) context).startActivityForResult(intent10, 1);


							break;
					}
				} else {//1总门店


					// Main-store mapping: positions 0 to 10. It has no store-ordering entry, so
					// from position 8 on each action sits one lower than in the sub-store switch.
					switch (position) {
						case 0://销售中心

							intent = new Intent(context, HomeActivity.class);
							((EntranceActivity) context).startActivity(intent);

							break;
						// Same price-type toggle and cart refresh as the sub-store switch.
						case 1://自动切换零售/批发
							if (App.getInstance().getPrice_type().equals("0")) {//1是批发
								//data.getWholesale_enabled()批发是否开启 0否 1是
								if (App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("0")) {
									ToastUtils.showToastShort(R.string.wholesaleisdisabled);//批发未开启
									return;
								} else if (App.getInstance().getGetSettingModel().getData().getWholesale_enabled().equals("1")) {
									App.getInstance().setPrice_type("1");
								}
							} else if (App.getInstance().getPrice_type().equals("1")) {//0是零售
								App.getInstance().setPrice_type("0");
							}
							//改成零售价或者批发价
							SHOPPINGCARTSDBUtils.getInstance().refreshbySaleMode(HomeSettleFragment.getSettleContext());

							break;
						case 2://交班记录
							//如果未完成交易的数量不为0则提示
							if (HomeSettleFragment.getInstance().getShopCartAdapter().getShoppingcarts().size() != 0) {
								ToastUtils.showToastShort(R.string.youhaveuncompletedsettle);
								return;
							}

							Intent intent1 = new Intent(context, ShiftRecordsPopupWindow.class);
							context.startActivity(intent1);

							break;
						case 3://其它收支
							Intent intent2 = new Intent(context, NonoperatingcashreceiptsandexpendituresActivity.class);
							((EntranceActivity) context).startActivity(intent2);
							break;
						case 4:
							Intent intent3 = new Intent(context, SaleHistoryActivity.class);
							((EntranceActivity) context).startActivity(intent3);
							break;
						case 5:
							Intent intent4 = new Intent(context, ProductsandStockActivity.class);
							((EntranceActivity) context).startActivity(intent4);
							break;
						case 6:
							Intent intent5 = new Intent(context, CustomerQueryActivity.class);
							((EntranceActivity) context).startActivity(intent5);
							break;
						case 7:
							Intent intent6 = new Intent(context, ShiftrecordsqueryActivity.class);
							((EntranceActivity) context).startActivity(intent6);
							break;

						// Same online-only gate as the sub-store stock transfer.
						case 8:
							//库存调拨
							if (XApi.ifusenetwork) {//在线状态才能调拨
								Intent intent8 = new Intent(context, TransferoutofstockActivity.class);
								((EntranceActivity) context).startActivity(intent8);
							} else {
								//离线模式不能使用!
								ToastUtils.showToastShort(R.string.offlinedisabledneedonline);
							}
							break;
						// Same update check as the sub-store branch, with the same URL lookup and
						// parsing.
						case 9://升级检查

							HashMap<String, String> params = new HashMap<String, String>();
							String UPDATE_SERVER = "https://download.shopapp.example/";
							String UPDATE_APK_TXT_NAME = "updateinfo_android_phone.txt";
							String url = System.getProperty("cn.calsato.update", UPDATE_SERVER + UPDATE_APK_TXT_NAME);//the setting that AllFunctionsDialog reads
							new UpdateAppManager
									.Builder()
									//当前Activity
									.setActivity(((XActivity) context))
									//更新地址
									.setUpdateUrl(url)
									//实现httpManager接口的对象
									.setHttpManager(new OkGoUpdateHttpUtil())
									//处理异常   数据解析异常等
									.handleException(new ExceptionHandler() {
										@Override
										public void onException(Exception e) {
											e.printStackTrace();
										}
									})
									//不使用post请求
									.setPost(false)
									.setParams(params)
									.setTopPic(R.mipmap.top_8)
									.setThemeColor(0xffffac5d)
									.setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
										@Override
										public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {

										}
									})
									.build()
									.checkNewApp(new UpdateCallback() {
										/**
										 * 解析json,自定义协议
										 *
										 * @param json 服务器返回的json
										 * @return UpdateAppBean
										 */
										@Override
										protected UpdateAppBean parseJson(String json) {
											UpdateAppBean updateAppBean = new UpdateAppBean();
											try {
												JSONObject jsonObject = new JSONObject(json);
												String new_version = jsonObject.optString("new_version");
												updateAppBean
														//（必须）是否更新Yes,No
														.setUpdate(AppUpdateUtils.getVersionName(context).equals(new_version) ? "No" : "Yes")
														//（必须）新版本号，
														.setNewVersion(new_version)
														//（必须）下载地址
														.setApkFileUrl(jsonObject.optString("apk_file_url"))
														//（必须）更新内容
														.setUpdateLog(jsonObject.optString("update_log"))
														//大小，不设置不显示大小，可以不设置
														.setTargetSize(jsonObject.optString("target_size"))
														//是否强制更新，可以不设置
														.setConstraint(jsonObject.optBoolean("constraint"));


											} catch (JSONException e) {
												e.printStackTrace();
												// On a parse failure the check falls back to no
												// update, as in the sub-store branch.
												updateAppBean.setUpdate("No");
												ToastUtils.showToastShort(e.getMessage());
											}
											return updateAppBean;
										}

										/**
										 * 有新版本..
										 *
										 * @param updateApp        具体见http请求 {@link UpdateAppBean}
										 * @param updateAppManager app更新管理器 用于提供操作方法{@link UpdateAppManager}
										 */
										@Override
										protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
											//这里使用自定义对话框.
											showDiyDialog(updateApp, updateAppManager);
										}

										/**
										 * 没有新版本
										 *
										 * @param result 请求结果
										 */
										@Override
										public void noNewApp(String result) {
											DialogUtils.showTextDialog(context, StringUtils.getString(R.string.currentversionis) + AppUpdateUtils.getVersionName(context), StringUtils.getString(R.string.nonewversion));
										}


										/**
										 * 网络请求之前
										 */
										@Override
										public void onBefore() {
										}

										/**
										 * 网络请求之后
										 */
										@Override
										public void onAfter() {
										}
									});

							break;
						// Last case, so it needs no break. Settings open for a result with request
						// code 1.
						case 10://设置
							Intent intent10 = new Intent(context, SettingsActivity.class);
							((EntranceActivity) context).startActivityForResult(intent10, 1);


					}
				}
			}
		});
	}


	/**
	 * `Arrays.asList` wraps the resource array as a fixed-size list. Sub-stores (0) get one array
	 * and any other value gets the main-store array; the two lengths must match the 12 and 11
	 * cases of the switches.
	 */
	private static List<String> getAllFunctionsList() {
		if (App.getInstance().getGetSettingModel().getData().getIs_mainshop() == 0) {//0子门店 1总门店
			String[] stringArray = App.getContext().getResources().getStringArray(R.array.allentrancelist_notmaishop);
			return Arrays.asList(stringArray);
		} else {
			String[] stringArray = App.getContext().getResources().getStringArray(R.array.allentrancelist);
			return Arrays.asList(stringArray);
		}
	}


	/*
	自定义dialog
	 */
	private static void showDiyDialog(UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
		// Builds the message from the optional size and log. Size "5M" with log "fixes" gives the
		// size label, "5M", a blank line, then "fixes". With both empty the message is empty.
		String targetSize = updateApp.getTargetSize();
		String updateLog = updateApp.getUpdateLog();

		String msg = "";

		// The size line and its two newlines are added only when a size was sent, so the log never
		// starts with stray blank lines.
		if (!TextUtils.isEmpty(targetSize)) {
			msg = StringUtils.getString(R.string.newversionsize) + targetSize + "\n\n";
		}


		if (!TextUtils.isEmpty(updateLog)) {
			msg += updateLog;
		}
		// The dialog and the progress bar both use the settle fragment's context, not this
		// activity, since the method is static.
		AlertDialog.Builder builder = new AlertDialog.Builder((XActivity) HomeSettleFragment.getSettleContext(), R.style.datepickerdialog);
		builder.setTitle(String.format(StringUtils.getString(R.string.ifupdatetowhatversion), updateApp.getNewVersion()))
				.setMessage(msg).setPositiveButton(R.string.update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// Starting the download also dismisses the prompt right away; progress is
						// then shown in a separate horizontal progress dialog.
						updateAppManager.download(new DownloadService.DownloadCallback() {//download的结果回调，用于显示下载进度和处理异常
							@Override
							public void onStart() {
								HProgressDialogUtils.showHorizontalProgressDialog((XActivity) HomeSettleFragment.getSettleContext(), StringUtils.getString(R.string.downloadprogress), false);
							}

							@Override
							public void onProgress(float progress, long total) {
								// Turns the 0–1 fraction into a percent. For example, 0.456
								// becomes `Math.round(45.6)` = 46.
								HProgressDialogUtils.setProgress(Math.round(progress * 100));
							}

							//完成时不需要自己弹框提示安装
							@Override
							public boolean onFinish(File file) {
								// Closes the progress dialog when the download ends, then returns
								// true to the download service, as the comment above says.
								HProgressDialogUtils.cancel();
								return true;
							}

							@Override
							public void onError(String msg) {
								ToastUtils.showToastShort(msg);
								// On failure the message is toasted and the progress dialog
								// closed, so the bar never stays on screen.
								HProgressDialogUtils.cancel();
							}

							@Override
							public boolean onInstallAppAndAppOnForeground(File file) {
								// Returns false for the foreground-install hook; the shown code
								// adds no install behaviour of its own.
								return false;
							}

							@Override
							public void setMax(long max) {

							}
						});
						dialog.dismiss();
					}
				});
		// A forced update (`constraint` true) gets no "not now" button. Combined with
		// `setCancelable(false)`, the only way out is to update.
		if (!updateApp.isConstraint()) {
			builder.setNegativeButton(R.string.temporarynotupdate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}


		// Back and outside taps cannot dismiss the dialog; only its buttons close it.
		final AlertDialog dialog = builder.setCancelable(false).create();

		// Button text styling is applied right after the dialog is shown.
		dialog.show();
		//设置按钮的文字颜色和大小
		DatePickerDialogUtils.setDialogbuttontext(dialog);


	}
}
