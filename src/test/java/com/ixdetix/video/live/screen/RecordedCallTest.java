/*
 * Robolectric tests of LVidCallLCScreen, which plays a recorded call clip beside a live camera
 * preview. Each test registers camera infos through ShadowCamera and launches the screen through
 * AppHost with an Intent carrying video_flag and NAME. It then checks which raw clip the VideoView
 * was given, what PreferenceStore holds and how the camera preview was set up. tearDown clears the
 * registered camera infos, so cameras added by one test do not reach the next.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.FrameLayout;

import app.ads.helper.PreferenceStore;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class RecordedCallTest {

    /**
     * Registers a camera with this id and facing, so the screen's Camera.getNumberOfCameras and
     * getCameraInfo calls report it.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The first test shows that video_flag "1" selects call_one, and the second that "2" selects
     * call_two; NAME is stored as the calling name.
     */
    private static Intent recordedCall(String flag) {
        return new Intent(RuntimeEnvironment.getApplication(), LVidCallLCScreen.class)
                .putExtra("video_flag", flag).putExtra("NAME", "Asha");
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void playsTheFirstClipWithTheFrontCameraAndOpensVipWhenItEnds() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // The front camera sits at id 1 behind a back camera at id 0, so the check that camera 1
        // was opened shows the screen looks for the front-facing camera rather than taking the
        // first id.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        LVidCallLCScreen screen = AppHost.launch(recordedCall("1"));
        ShadowVideoView video = shadowOf(screen.videoView);
        assertEquals("android.resource://com.ixdetix.video.live/" + R.raw.call_one, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("1", PreferenceStore.getVido1Flag());
        assertEquals("Asha", PreferenceStore.getCallingName());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(screen.camera).getDisplayOrientation());
        assertSame(screen.cameraPreview, ((FrameLayout) screen.findViewById(R.id.camera_preview)).getChildAt(0));
        Camera first = screen.camera;
        // Destroying and recreating the preview surface must release the camera opened first and
        // open a fresh one that previews; the saved reference `first` tells the two apart.
        screen.cameraPreview.surfaceDestroyed(screen.cameraPreview.holder);
        screen.cameraPreview.surfaceCreated(screen.cameraPreview.holder);
        assertTrue(shadowOf(first).isReleased());
        assertFalse(shadowOf(screen.camera).isReleased());
        assertTrue(shadowOf(screen.camera).isPreviewing());

        // The completion listener is called directly with null to simulate the clip ending, which
        // must start VipPurchase.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(VipPurchase.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ibtnReject).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anyOtherFlagPlaysTheSecondClipAndNoFrontCameraLeavesThePreviewEmpty() {
        // With only a back camera, no front camera is found, camera stays null and nothing
        // previews.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        LVidCallLCScreen screen = AppHost.launch(recordedCall("2"));
        assertEquals("android.resource://com.ixdetix.video.live/" + R.raw.call_two,
                shadowOf(screen.videoView).getVideoURIString());
        assertEquals("2", PreferenceStore.getVido2Flag());
        // The first flag key stays empty, so a flag other than "1" is stored only under the second
        // key.
        assertEquals("", PreferenceStore.getVido1Flag());
        assertNull(screen.camera);
    }
}
