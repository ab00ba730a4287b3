/*
 * Displays a customer's head image and uploads a replacement when TakePhoto returns a picture.
 * onAttach stores the host in mActivity. onCreateView inflates the layout, finds iv_customer and
 * then calls loadimage, which reads the customer from that host. takeSuccess builds a multipart
 * request from the login token, the host customer's id and the compressed file. It sends the
 * request through the customer service, passing it through XApi's transformer and scheduler, and
 * reloads the image when the reply has code 200.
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
import cn.calsato.ui.activity.CustomerQueryDetailActivity;
import cn.calsato.ui.activity.HomeActivity;
import cn.calsato.utils.GlideUtils;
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
import org.devio.takephoto.model.TResult;

/**
 * Shows a customer's head image inside a customer detail screen and uploads a new one when
 * TakePhoto reports a result. Both loadimage and the upload path need the host to be a
 * CustomerQueryDetailActivity, and the upload path also casts it to XActivity.
 */
public class Customer_UserheadImage_CustomerQueryDetailActivityFragment extends TakePhotoFragment {


    /**
     * Set in onAttach, before onCreateView, and read by loadimage instead of getActivity().
     */
    public Activity mActivity;
    private ImageView iv_customer;
    /**
     * Handle fetched from TakePhotoFragment in initViews.
     */
    private TakePhoto takePhoto;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the XML root's layout
        // params are not resolved against a container; returning it hands it to the framework.
        View inflate = inflater.inflate(R.layout.fragment_customerheadimage, null);
        iv_customer = (ImageView) inflate.findViewById(R.id.iv_customer);

        // loadimage runs last because it writes into iv_customer, found just above, and needs
        // mActivity from onAttach.
        initData();
        initViews();
        initListeners();
        loadimage();
        return inflate;
    }

    private void initData() {

    }

    private void initViews() {
        takePhoto = getTakePhoto();
    }

    private void initListeners() {
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The upload uses the compressed copy's path rather than the original image path.
        File file = new File(result.getImage().getCompressPath());
        // Token and customer id go as plain form parts; the id is turned into text by string
        // concatenation, so id 42 is sent as 42.
        RequestBody token = RequestBody.create(MultipartBody.FORM, App.getInstance().getLoginModel().getData().getToken());
        RequestBody customer_id = RequestBody.create(MultipartBody.FORM, "" + ((CustomerQueryDetailActivity) getActivity()).customer.getCustomer_id());
        // The image file itself becomes the body of the file part, typed multipart/form-data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = null;
        try {
            // The file name is URL-encoded as UTF-8 for the part header, so a space in the name
            // becomes a plus sign.
            part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
        // Transformer, then scheduler, then a binding to the host's DESTROY event that ends the
        // subscription when the activity is destroyed; this cast requires the host to be an
        // XActivity.
        Api.getCustomerService().uploadCustomerPicture(token, customer_id, part)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(((XActivity) getActivity()).<BaseModel>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Any network or API failure only shows a short toast and leaves the
                        // current image in place.
                        ToastUtils.showToastShort(R.string.neterror);
                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Only code 200 refreshes the view; any other code leaves it unchanged and
                        // shows nothing.
                        if (baseModel.getCode() == 200) {
                            // Reloads with the same style query as loadimage, reading the customer
                            // id from the host again and passing a fresh timestamp string as the
                            // last argument.
                            GlideUtils.loadImage(getActivity(), ImageUrlConstants.getCustomerImageUrl("" + ((CustomerQueryDetailActivity) getActivity()).customer.getCustomer_id()) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
                        }
                    }
                });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed take only shows a toast; nothing is uploaded.
        ToastUtils.showToastShort(R.string.imagetakefail);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * Builds the URL from the host's customer id plus a style query. This path has no null check,
     * so the host must be a CustomerQueryDetailActivity whose customer is set before the view is
     * created.
     */
    public void loadimage() {
        GlideUtils.loadImage(mActivity, ImageUrlConstants.getCustomerImageUrl(""
                + ((CustomerQueryDetailActivity) mActivity).customer.getCustomer_id()) + "?x-oss-process=style/sm-150x150", iv_customer, System.currentTimeMillis() + "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for loadimage; this is the Activity overload of onAttach.
        mActivity = activity;
    }
}
