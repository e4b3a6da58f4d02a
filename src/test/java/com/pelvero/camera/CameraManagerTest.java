/*
 * Tests CameraManager's album flow on the game activity that GameTestBase starts. openAlbum starts
 * a picker for a result, and the test answers it through Robolectric. It then waits for crop
 * threads and checks the saved JPEG, the crop request and the callback message sent to the game.
 * Robolectric's media store reads no file, so PICTURE's size comes from a bitmap hint set before
 * each test. photo is a fresh path in a temporary folder each time, so no output carries over.
 */
package com.pelvero.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.pelvero.base.GYActivity;
import com.quasanix.twgp.GameTestBase;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class CameraManagerTest extends GameTestBase {

    /**
     * TemporaryFolder creates its root before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * No file exists at this URI; its 1600x1200 size comes only from the hint set in start.
     */
    private static final Uri PICTURE = Uri.parse("file:///sdcard/DCIM/big.jpg");

    private File photo;

    @Before
    public void start() {
        // Only the path is made here; the file itself does not exist until the code under test
        // writes it.
        photo = new File(folder.getRoot(), "photo.jpg");
        // Robolectric's MediaStore.getBitmap reads no file: it is told the picture's size.
        ShadowBitmapFactory.provideWidthAndHeightHints(PICTURE, 1600, 1200);
    }

    /** Answers the screen last started for a result, expected under that request code. */
    private IntentForResult answer(int requestCode, int resultCode, Intent data) throws Exception {
        // Takes the most recent for-result start and fails the test if it carries a different
        // request code.
        IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(game).receiveResult(request.intent, resultCode, data);
        // The result handler may hand work to a GYActivity.CropThread; joining each such thread
        // lets the file and callback be ready before idle runs posted main-thread work.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof GYActivity.CropThread) {
                thread.join();
            }
        }
        idle();
        return request;
    }

    private void assertCallback(boolean success) throws Exception {
        // The last "Unity" line is the last message sent to the game; the text after its first
        // space is parsed as JSON.
        String last = lastToGame();
        assertTrue(last.startsWith("GameManager.OnCameraCallback "));
        JSONObject callback = new JSONObject(last.split(" ", 2)[1]);
        assertEquals(success, callback.getBoolean("isSuccess"));
        // The callback echoes the output path given to openAlbum.
        assertEquals(photo.getPath(), callback.getString("fileFullPath"));
    }

    @Test
    public void albumPictureIsResizedIntoTheBox() throws Exception {
        // 800x800 box with last argument 0, where the crop test passes 1.
        CameraManager.openAlbum(photo.getPath(), 800, 800, 0);
        answer(171, Activity.RESULT_OK, new Intent().setData(PICTURE));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the file was written as
        // JPEG.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        // 1600x1200 scaled to fit inside 800x800 keeps its 4:3 shape: factor 0.5 gives 800x600.
        assertEquals(800, bounds.outWidth);
        assertEquals(600, bounds.outHeight);
        assertCallback(true);
    }

    @Test
    public void albumPictureIsCroppedWhenAsked() throws Exception {
        CameraManager.openAlbum(photo.getPath(), 200, 200, 1);
        answer(171, Activity.RESULT_OK, new Intent().setData(PICTURE));
        // createNewFile returns true only if the file did not exist yet, so this checks that the
        // album answer alone wrote nothing when a crop is asked for.
        assertTrue(photo.createNewFile());
        // The crop screen is the next for-result start, answered with request code 173 and no
        // data.
        IntentForResult crop = answer(173, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop works on the picked picture's URI and asks for output 200 wide, the box given
        // to openAlbum.
        assertEquals(PICTURE, crop.intent.getData());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertCallback(true);
    }

    @Test
    public void cancelledAlbumShowsAToast() throws Exception {
        CameraManager.openAlbum(photo.getPath(), 800, 800, 0);
        answer(171, Activity.RESULT_CANCELED, null);
        // A cancelled picker shows this toast instead of a callback being checked.
        assertEquals("選取照片失敗", ShadowToast.getTextOfLatestToast());
    }
}
