/*
 * Plays one of two bundled videos as an incoming video call while the front camera preview fills a
 * frame on the same screen. onCreate sets the layout, then setupVideo reads the intent extras,
 * records the chosen clip and caller name in PreferenceStore and starts playback. setupCamera then
 * opens a front camera and adds a CameraPreview, whose surface callbacks start, stop and release
 * that camera. When the clip ends VipPurchase opens, and the reject button finishes the screen.
 */
package com.ixdetix.video.live.screen;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.R;

import app.ads.helper.PreferenceStore;

import java.io.IOException;

public class LVidCallLCScreen extends AppCompatActivity {

    /**
     * Shared with CameraPreview; null when no front camera opened, and reassigned when the preview
     * reopens one in surfaceCreated.
     */
    public Camera camera;
    public CameraPreview cameraPreview;
    public VideoView videoView;

    /**
     * Stays "" when the launch intent lacks the video_flag extra, which makes setupVideo play the
     * second clip.
     */
    public String videoFlag = "";
    public String callerName = "";

    private void setupCamera() {
        camera = findCamera();
        // The preview is built even when camera is null; the preview callbacks catch the
        // exceptions that follow rather than letting them escape.
        cameraPreview = new CameraPreview(this, camera);
        FrameLayout frameLayout = findViewById(R.id.camera_preview);
        frameLayout.addView(cameraPreview);

        try {
            // Rotates the preview 90 degrees so the image shows upright in portrait; with a null
            // camera this throws, and the exception is only printed.
            camera.setDisplayOrientation(90);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Camera openFrontCamera() {
        Camera cam = null;

        try {
            cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
        }

        return cam;
    }

    /**
     * Opens the first front-facing camera that opens and returns it. Returns null when there is
     * none or every open fails.
     */
    private Camera findCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera result = null;
        // The loop stops at the first camera that opens. Example: with index 0 back-facing and
        // index 1 front-facing, only index 1 is opened; if a front camera throws on open, the
        // error is logged and later indices are still tried.
        for (int idx = 0; idx < numberOfCameras && result == null; ++idx) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(idx, cameraInfo);
            switch (cameraInfo.facing) {
                case Camera.CameraInfo.CAMERA_FACING_FRONT: {
                    try {
                        result = Camera.open(idx);
                    } catch (RuntimeException e) {
                        Log.e("TAG", "Camera failed to open: " + e.toString());
                    }
                }
            }
        }

        return result;
    }

    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        public SurfaceHolder holder;
        public Camera camera;

        public CameraPreview(Context context, Camera camera) {

            super(context);
            this.camera = camera;
            holder = getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Runs after surfaceCreated and again on each size or format change, rebinding the holder
         * and restarting the preview; any failure, including a null camera, is swallowed.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // Initialize your camera preview
            try {
                // A camera released by surfaceDestroyed is opened again when the screen returns.
                if (camera == null) {
                    // Assigning both fields keeps the activity's camera reference on the newly
                    // opened device.
                    camera = LVidCallLCScreen.this.camera = findCamera();
                    camera.setDisplayOrientation(90);
                }
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | NullPointerException e) {

            }
        }

        /**
         * After release this Camera object is unusable, so it is dropped and surfaceCreated opens a
         * new one.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            // No front camera could be opened
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setupVideo() {

        if (getIntent().hasExtra("video_flag")) {
            videoFlag = getIntent().getStringExtra("video_flag");
            callerName = getIntent().getStringExtra("NAME");
        }

        videoView = findViewById(R.id.videoView);

        // Only the exact string "1" picks call_one; any other value, including the default "",
        // plays call_two and sets the second flag instead.
        if (videoFlag.equals("1")) {
            // The android.resource URI addresses the raw clip by package name and numeric resource
            // id.
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call_one));
            PreferenceStore.setVido1Flag("1");
        } else {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call_two));
            PreferenceStore.setVido2Flag("2");
        }


        // Stored in both branches, so the caller name is saved as "" when the extras are absent.
        PreferenceStore.setCallingName(callerName);

        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // VipPurchase opens on top; this screen is not finished, so going back from it
                // returns here.
                Intent intent = new Intent(LVidCallLCScreen.this, VipPurchase.class);
                startActivity(intent);
            }
        });

        ImageButton rejectButton = findViewById(R.id.ibtnReject);


        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidpl_call_lc_screen);

        // Both setup steps look up views from the layout set above; the video starts before the
        // camera is opened.
        setupVideo();
        setupCamera();

    }

}
