// Stand-in for TakePhoto (org.devio.takephoto.app.TakePhotoImpl): a device stand-in picking through the system gallery.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the gallery from the fragment, copies the chosen image into the cache, and when
 * compression is on writes a JPEG copy within the configured size and pixel limits.
 */
class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_PICK = 1003;

    private final Fragment fragment;
    private final TakeResultListener listener;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private CompressConfig compressConfig;

    TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickFromGallery() {
        // With its own gallery turned on, this stub still opens the system picker through
        // ACTION_PICK; the library opens its bundled album screen instead.
        Intent intent = options.isWithOwnGallery()
                ? new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            fragment.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "no gallery app");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.takeFail(TResult.of(null), "no image chosen");
            return;
        }
        Context context = fragment.getActivity();
        File dir = new File(context.getCacheDir(), "takephoto");
        dir.mkdirs();
        File original = new File(dir, System.currentTimeMillis() + ".img");
        TImage image = new TImage(original.getAbsolutePath());
        try {
            copy(context.getContentResolver().openInputStream(uri), original);
            // Compression runs synchronously on the calling thread here, before takeSuccess; the
            // library compresses on a background thread and reports when that finishes.
            if (compressConfig != null) {
                File compressed = new File(dir, System.currentTimeMillis() + "_c.jpg");
                compress(original, compressed, compressConfig);
                image.setCompressPath(compressed.getAbsolutePath());
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(image), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(image));
    }

    private static void copy(InputStream in, File to) throws IOException {
        if (in == null) {
            throw new IOException("cannot open the chosen image");
        }
        try (InputStream src = in; OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void compress(File from, File to, CompressConfig config) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(from.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            throw new IOException("not an image");
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (longer / decode.inSampleSize > config.getMaxPixel()) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(from.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        try (OutputStream out = new FileOutputStream(to)) {
            bytes.writeTo(out);
        }
    }
}
