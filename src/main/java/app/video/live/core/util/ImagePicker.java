package app.video.live.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the camera app for the chat: takePhoto() (the camera tile) starts the capture
 * into a new file under request code 64, and handleResult gives back that file's path.
 */
public class ImagePicker {
    public static final String TAG = "ImagePicker";
    public static final int CAMERA_REQUEST_CODE = 64;

    public final Activity activity;
    public String photoPath;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /** The result of a pick: the photo's file path, or null when there is none. */
    public static class PickResult {
        public final String path;

        public PickResult(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Starts the camera app, writing its photo to a new file of this app (through the app's
     * FileProvider, authority packageName + ".fileprovider").
     */
    public void takePhoto() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "No folder for the photo: " + dir);
            return;
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No camera app", e);
        }
    }

    /** For request 64 with RESULT_OK: the path of the photo file the camera wrote. */
    public PickResult handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAMERA_REQUEST_CODE || resultCode != Activity.RESULT_OK || photoPath == null) {
            return new PickResult(null);
        }
        File photo = new File(photoPath);
        return new PickResult(photo.length() > 0 ? photoPath : null);
    }
}
