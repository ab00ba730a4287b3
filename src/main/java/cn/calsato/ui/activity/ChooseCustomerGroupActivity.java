/*
 * Shows a list of customer groups and, when one is tapped, writes its id and a label with its
 * discount into static fields of CustomerDialog and closes. initData first fills the list from the
 * Hawk cache, if present, then requests fresh groups with the login token. A successful response
 * is checked against the server's sign by rebuilding the group list as ordered maps, serializing
 * it to JSON and signing it with SignUtil. Only on a match is the cache overwritten and the list
 * rebuilt from the response. Both paths install the same click behaviour.
 */
package cn.calsato.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.SettingsConstants;
import cn.calsato.net.Api;
import cn.calsato.net.model.GetCustomerGroupsModel;
import cn.calsato.ui.adapter.Spinner_CustomerGroupsAdapter;
import cn.calsato.utils.GsonUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.SignUtil;
import cn.calsato.utils.StringUtils;
import cn.calsato.utils.ToastUtils;
import cn.calsato.widget.dialog.CustomerDialog;

import com.orhanobut.hawk.Hawk;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseCustomerGroupActivity extends XActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.lv_choosecustomergroup)
    ListView lv_choosecustomergroup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choosecustomergroup;
    }

    /**
     * Returns no presenter; all loading happens in initData.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Back simply finishes, leaving CustomerDialog's group fields as they were.
                finish();
            }
        });

        //HAWK以HAWK_KEY_CUSTOMERGROUP+公司id+门店id定义Key，先加载本地客户组数据
        final List<GetCustomerGroupsModel.DataBean.CustomerGroupListBean> customer_group_list = Hawk.get("HAWK_KEY_CUSTOMERGROUP" + SettingsConstants.company_id + SettingsConstants.outlet_id);
        // Without a cached list the ListView stays empty until a verified response arrives.
        if (customer_group_list != null) {
            //定义适配器
            final Spinner_CustomerGroupsAdapter spinner_customerGroupsAdapter = new Spinner_CustomerGroupsAdapter(context, customer_group_list);
            lv_choosecustomergroup.setAdapter(spinner_customerGroupsAdapter);
            lv_choosecustomergroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The discount is shown without trailing zeros, so 8.5 stays 8.5 and 8.0 is shown as 8.
                    double group_discount = spinner_customerGroupsAdapter.getmList().get(position).getGroup_discount();
                    //把选中的客户组写回客户弹窗
                    CustomerDialog.group_id = spinner_customerGroupsAdapter.getmList().get(position).getGroup_id();
                    // Dereferences the static CustomerDialog.s_customergroup, so that dialog's
                    // view must already be assigned when an item is tapped.
                    CustomerDialog.s_customergroup.setText(spinner_customerGroupsAdapter.getmList().get(position).getGroup_name() + StringUtils.getString(R.string.customergroup_discount) + BigDecimal.valueOf(group_discount).stripTrailingZeros().toPlainString() + StringUtils.getString(R.string.customergroup_discount_tail));
                    finish();
                }
            });
        }

        Map<String, Object> params = new HashMap<>();
        // Needs a logged-in session, because the token is read through the login model's data.
        params.put("token", App.getInstance().getLoginModel().getData().getToken());
        // The request is transformed by XApi's API transformer and scheduler and bound until
        // ActivityEvent.DESTROY, so the subscription ends with the activity and no callback
        // touches the list after destruction.
        Api.getCustomerService()
                .getCustomerGroups(params)
                .compose(XApi.<GetCustomerGroupsModel>getApiTransformer())
                .compose(XApi.<GetCustomerGroupsModel>getScheduler())
                .compose(this.<GetCustomerGroupsModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<GetCustomerGroupsModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A network error only shows a toast; any cached list already on screen is
                        // kept.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(GetCustomerGroupsModel getCustomerGroupsModel) {
                        // Responses with any other code are ignored without a message.
                        if (getCustomerGroupsModel.getCode() == 200) {
                            //先拼接客户组字符串，再进行验签
                            Map<String, Object> signParams = new HashMap<>();
                            List<Object> customer_group_list = new ArrayList<>();
                            for (int i = 0; i < getCustomerGroupsModel.getData().getCustomer_group_list().size(); i++) {
                                GetCustomerGroupsModel.DataBean.CustomerGroupListBean customerGroupListBean = getCustomerGroupsModel.getData().getCustomer_group_list().get(i);
                                // LinkedHashMap keeps the insertion order of the six keys, so the
                                // JSON text being signed has a fixed field order on every run; a
                                // HashMap would not guarantee that order.
                                Map<String, Object> paramsMap = new LinkedHashMap<>();
                                paramsMap.put("group_id", customerGroupListBean.getGroup_id());
                                paramsMap.put("outlet_id", customerGroupListBean.getOutlet_id());
                                paramsMap.put("outlet_name", customerGroupListBean.getOutlet_name());
                                paramsMap.put("group_name", customerGroupListBean.getGroup_name());
                                paramsMap.put("group_discount", customerGroupListBean.getGroup_discount());
                                paramsMap.put("is_default", customerGroupListBean.getIs_default());
                                customer_group_list.add(paramsMap);
                            }
                            // The signature covers a single parameter, customer_group_list, whose
                            // value is the whole JSON array as a string.
                            signParams.put("customer_group_list", GsonUtils.toJsonString(customer_group_list));
                            String sign = SignUtil.getSign(signParams);
                            // Only a matching sign stores the response under the same Hawk key
                            // read at the start of initData, so the next opening shows it before
                            // the network call finishes.
                            if (getCustomerGroupsModel.getData().getSign().equals(sign)) {
                                Hawk.put("HAWK_KEY_CUSTOMERGROUP" + SettingsConstants.company_id + SettingsConstants.outlet_id, getCustomerGroupsModel.getData().getCustomer_group_list());
                            } else {
                                // A mismatched sign leaves both the cache and the displayed list
                                // untouched.
                                return;
                            }
                            //定义适配器
                            final Spinner_CustomerGroupsAdapter spinner_customerGroupsAdapter = new Spinner_CustomerGroupsAdapter(context, getCustomerGroupsModel.getData().getCustomer_group_list());
                            // Replaces any adapter set from the cache with one over the fresh
                            // response list.
                            lv_choosecustomergroup.setAdapter(spinner_customerGroupsAdapter);
                            lv_choosecustomergroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    double group_discount = spinner_customerGroupsAdapter.getmList().get(position).getGroup_discount();
                                    //把选中的客户组写回客户弹窗
                                    CustomerDialog.group_id = spinner_customerGroupsAdapter.getmList().get(position).getGroup_id();
                                    // Same write-back as in the cached branch: the id and label go
                                    // to CustomerDialog's static fields before the activity
                                    // finishes.
                                    CustomerDialog.s_customergroup.setText(spinner_customerGroupsAdapter.getmList().get(position).getGroup_name() + StringUtils.getString(R.string.customergroup_discount) + BigDecimal.valueOf(group_discount).stripTrailingZeros().toPlainString() + StringUtils.getString(R.string.customergroup_discount_tail));
                                    finish();
                                }
                            });
                        }
                    }
                });
    }
}
