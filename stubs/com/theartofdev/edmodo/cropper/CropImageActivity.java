// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageActivity: crops the picked image to its centre square.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No crop UI: without a source Uri it first asks for an image (ACTION_GET_CONTENT, image/*,
 * request code 200); then it reads the image through the content resolver, turns it upright by
 * its EXIF orientation, cuts the centre square, writes it as a JPEG into the cache dir and returns
 * RESULT_OK with a CropImage.ActivityResult whose getUri() is that file. A failure returns
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) with the error; no image picked returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    /**
     * Images whose longer side is over 2048 px are decoded at a power-of-two reduction until it
     * fits, so a 5000 px side gives sample 4 and 1250 px. The library instead crops at full
     * resolution when no output size is set, so this stub can return a smaller crop.
     */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null || Uri.EMPTY.equals(source)) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // Only a content picker is started, with no camera option and no permission
                // request. The library's chooser also lists camera apps.
                startActivityForResult(pick, CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finishWith(null, e);
            }
        } else {
            crop(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void crop(Uri source) {
        try {
            Bitmap image = decode(source);
            int side = Math.min(image.getWidth(), image.getHeight());
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation(source));
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                    (image.getHeight() - side) / 2, side, side, matrix, true);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Failed to write the cropped image");
                }
            }
            finishWith(Uri.fromFile(file), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + source);
        }
        return bitmap;
    }

    private int rotation(Uri source) {
        try (InputStream in = open(source)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private InputStream open(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return in;
    }

    private void finishWith(Uri cropped, Exception error) {
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(cropped, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
