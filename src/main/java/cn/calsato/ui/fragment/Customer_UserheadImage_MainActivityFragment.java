/*
 * Shows the head image of the customer selected in the home screen's settle fragment, and lets the
 * user replace it from the gallery. A tap on the image configures TakePhoto and opens the gallery.
 * TakePhoto then calls back takeSuccess, takeFail or takeCancel. takeSuccess uploads the
 * compressed picture with the login token and the customer id and, on code 200, reloads the view.
 * loadimage and takeSuccess both read HomeActivity.homeSettleFragment.customerBean, so the host
 * must be a HomeActivity, and the upload also casts it to XActivity.
 */
package cn.calsato.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.droidlover.xdroidmvp.mvp.XActivity;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;
import cn.poscat.lite.R;
import cn.calsato.App;
import cn.calsato.constants.ImageUrlConstants;
import cn.calsato.net.Api;
import cn.calsato.net.model.BaseModel;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.GlideUtils;
import cn.calsato.utils.NoDoubleClickListener;
import cn.calsato.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoFragment;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public class Customer_UserheadImage_MainActivityFragment extends TakePhotoFragment {


    /**
     * Filled in onAttach, before onCreateView, so loadimage can cast it to HomeActivity during
     * inflation.
     */
    public Activity mActivity;
    private ImageView iv_customer;
    private TakePhoto takePhoto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_customerheadimage, null);
        iv_customer = (ImageView) inflate.findViewById(R.id.iv_customer);

        initData();
        initViews();
        initListeners();
        // Must follow findViewById because loadimage writes into iv_customer.
        loadimage();
        return inflate;
    }

    private void initData() {

    }

    private void initViews() {
        takePhoto = getTakePhoto();
    }

    private void initListeners() {
        // The options are set again on every tap, just before the gallery opens.
        iv_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Picks through TakePhoto's own gallery rather than the system picker.
                takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
                // Turns on compression with the default config, so the result carries the compress
                // path that takeSuccess reads.
                takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), false);
                takePhoto.onPickFromGallery();
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // With no customer selected there is no id to upload against, so the picked image is
        // dropped without any message.
        if (((HomeActivity) getActivity()).homeSettleFragment.customerBean == null) {
            return;
        }
        File file = new File(result.getImage().getCompressPath());
        // Token and id are plain form parts; the id is concatenated into text, so id 42 is sent as
        // 42.
        RequestBody token = RequestBody.create(MultipartBody.FORM, App.getInstance().getLoginModel().getData().getToken());
        // A customer is selected in the settle fragment (checked above); assumes the host is a
        // HomeActivity.
        RequestBody customer_id = RequestBody.create(MultipartBody.FORM, "" + ((HomeActivity) getActivity()).homeSettleFragment.customerBean.getId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = null;
        try {
            // The name is URL-encoded as UTF-8, so a space becomes a plus sign; UTF-8 is always
            // supported, so the catch is not expected to run.
            part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Transformer, then scheduler, then a binding that ends the subscription when the host
        // activity is destroyed.
        Api.getCustomerService().uploadCustomerPicture(token, customer_id, part)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(((XActivity) getActivity()).<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failures surface only as a short toast; the image stays as it was.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Only code 200 refreshes; other codes are ignored.
                        if (baseModel.getCode() == 200) {
                            // customerBean is read again when the reply arrives, not captured when
                            // the upload started, and the timestamp argument is fresh on each
                            // call.
                            GlideUtils.loadImage(getActivity(), ImageUrlConstants.getCustomerImageUrl("" + ((HomeActivity) getActivity()).homeSettleFragment.customerBean.getId()) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
                        }
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed pick only shows a toast; nothing is uploaded.
        ToastUtils.showToastShort(R.string.imagetakefail);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    public void loadimage() {
        // Loads the selected customer's image; with none selected GlideUtils still gets called,
        // with an empty URL in place of a customer URL.
        if (((HomeActivity) mActivity).homeSettleFragment.customerBean != null) {
            GlideUtils.loadImage(mActivity, ImageUrlConstants.getCustomerImageUrl("" + ((HomeActivity) mActivity).homeSettleFragment.customerBean.getId()) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
        } else {
            GlideUtils.loadImage(mActivity, "", iv_customer, System.currentTimeMillis() + "");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host for loadimage's HomeActivity cast.
        mActivity = activity;
    }
}
