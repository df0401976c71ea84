// Stand-in for the image cropper's com.theartofdev.edmodo.cropper.CropImageView: the crop view's guideline mode and crop result.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/** No interactive crop view here: CropImageActivity crops on its own (see there). */
public class CropImageView {

    private CropImageView() {
    }

    /** The crop overlay's guidelines (no overlay here). */
    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped copy (a file in the app's cache dir), null on error. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
