/*
 * Shows the current customer's head image and lets the user replace it. A tap opens a gallery
 * picker with compression on, and the picked file is uploaded as a multipart form together with
 * the login token and customer id. takeSuccess builds that request from CustomerActivity.customer,
 * and after a 200 answer reloads the image into the same view. loadimage only draws once both the
 * view and the attached activity exist; onAttach supplies the activity, and onCreateView creates
 * the view and then calls loadimage.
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
import cn.calsato.ui.activity.CustomerActivity;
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

/**
 * Head image of CustomerActivity's customer (fl_customer). Tapping the image picks a new photo from
 * the gallery and uploads it for that customer.
 */
public class Customer_UserheadImageFragment extends TakePhotoFragment {

    /**
     * Set in onAttach; loadimage checks it, so a call before attach does nothing.
     */
    public Activity mActivity;
    private ImageView iv_customer;
    /**
     * Taken from the TakePhotoFragment base class in onCreateView and reused for every pick.
     */
    private TakePhoto takePhoto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View inflate = inflater.inflate(R.layout.fragment_customerheadimage, null);
        iv_customer = (ImageView) inflate.findViewById(R.id.iv_customer);
        takePhoto = getTakePhoto();
        iv_customer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Options and compression are set again on every tap before picking; compression
                // being on is why takeSuccess reads the compressed path.
                takePhoto.setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
                takePhoto.onEnableCompress(CompressConfig.ofDefaultConfig(), false);
                takePhoto.onPickFromGallery();
            }
        });
        loadimage();
        return inflate;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The base callback runs first; if no customer is set by then, nothing is uploaded.
        super.takeSuccess(result);
        if (CustomerActivity.customer == null) {
            return;
        }
        // Captured as a final value so the callback reloads the image of the customer the upload
        // was for, even if the current customer changes meanwhile.
        final String customer_id = "" + CustomerActivity.customer.getCustomer_id();
        File file = new File(result.getImage().getCompressPath());
        RequestBody token = RequestBody.create(MultipartBody.FORM, App.getInstance().getLoginModel().getData().getToken());
        RequestBody customerid = RequestBody.create(MultipartBody.FORM, customer_id);
        // The whole compressed file is sent as the body of the part named "file".
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = null;
        try {
            // The file name is URL-encoded as UTF-8; Java always supports UTF-8, so the catch
            // branch is not expected to run.
            part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Bound to the host activity's DESTROY event; the host must be an XActivity, or the cast
        // throws.
        Api.getCustomerService().uploadCustomerPicture(token, customerid, part)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(((XActivity) getActivity()).<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Only code 200 reloads the image; other codes give no message.
                        if (baseModel.getCode() == 200) {
                            // Uses the same URL and suffix as loadimage, with a new time signature
                            // so the uploaded picture replaces the cached one.
                            GlideUtils.loadImage(getActivity(), ImageUrlConstants.getCustomerImageUrl(customer_id) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
                        }
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed pick or compression shows one generic toast.
        ToastUtils.showToastShort(R.string.imagetakefail);
    }

    /**
     * Loads the image of CustomerActivity.customer; the time as signature makes every load fetch it
     * again. Does nothing before the view exists.
     */
    public void loadimage() {
        if (iv_customer == null || mActivity == null) {
            return;
        }
        if (CustomerActivity.customer != null) {
            GlideUtils.loadImage(mActivity, ImageUrlConstants.getCustomerImageUrl("" + CustomerActivity.customer.getCustomer_id()) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
        } else {
            // With no customer, an empty URL is still passed to GlideUtils rather than skipping
            // the load.
            GlideUtils.loadImage(mActivity, "", iv_customer, System.currentTimeMillis() + "");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the loadimage call there finds the activity
        // already set.
        mActivity = activity;
    }
}
