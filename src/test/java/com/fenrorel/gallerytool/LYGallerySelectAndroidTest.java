/*
 * Tests LYGallerySelectAndroid's gallery, system picker and camera paths end to end under
 * Robolectric with native graphics. Each test sets the crop aspect ratio and max size and starts a
 * path on a plain activity. It then opens the started screen with Device.open, answers it and runs
 * the crop screen with Device.crop. Last, it checks the code and file size the shared callback
 * received.
 */
package com.fenrorel.gallerytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrorel.example.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LYGallerySelectAndroidTest {
    private Activity game;
    /**
     * Null until the callback runs, so assertCropped and the cancel test wait on it.
     */
    private Integer code;
    private String path;
    private final LYGalleryToolPickCallback callback = (code, path) -> {
        this.code = code;
        this.path = path;
    };

    @Before
    public void setUp() {
        // Both permissions are granted up front for every test; Device.boot then registers the
        // media store and clears the double-click guard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Device.boot();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Waits for the callback, then decodes only the bounds of the returned file to compare its
     * size.
     */
    private void assertCropped(int width, int height) throws InterruptedException {
        Device.idleUntil(() -> code != null);
        assertEquals(Integer.valueOf(LYGalleryToolPickCallback.RET_CODE_SUCCEED), code);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(width + "x" + height, size.outWidth + "x" + size.outHeight);
    }

    @Test
    public void galleryPickIsCroppedAndReturned() throws Exception {
        Device.addPhoto(game, null, 600, 900);
        // 600x900 at 1:1 gives the centred 600x600 region, scaled by 256/600 to 256x256.
        LYGallerySelectAndroid.SetCropAspectRatio(1, 1);
        LYGallerySelectAndroid.SetCropResultMaxSize(256, 256);
        LYGallerySelectAndroid.SelectGallery(game, callback);
        Activity gallery = Device.open(game);
        RecyclerView grid = gallery.findViewById(com.luck.picture.lib.R.id.recycler);
        // The grid binds its items asynchronously, so the click waits until position 1 has a view
        // holder.
        Device.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.crop(gallery);
        assertCropped(256, 256);
    }

    @Test
    public void systemPickerImageIsCroppedAndReturned() throws Exception {
        Uri photo = Device.addPhoto(game, null, 800, 600);
        // 800x600 at 4:3 is used whole and scaled by min(200/800, 200/600) = 0.25 to 200x150.
        LYGallerySelectAndroid.SetCropAspectRatio(4, 3);
        LYGallerySelectAndroid.SetCropResultMaxSize(200, 200);
        LYGallerySelectAndroid.SelectSystemGallery(game, callback);
        Activity picker = Device.open(game);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Device.crop(picker);
        assertCropped(200, 150);
    }

    @Test
    public void systemPickerCancelReturnsCancel() throws Exception {
        LYGallerySelectAndroid.SelectSystemGallery(game, callback);
        Activity picker = Device.open(game);
        // A cancelled result with no intent must give RET_CODE_CANCEL and leave path null.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Device.idleUntil(() -> code != null);
        assertEquals(Integer.valueOf(LYGalleryToolPickCallback.RET_CODE_CANCEL), code);
        assertNull(path);
    }

    @Test
    public void cameraPhotoIsCroppedAndReturned() throws Exception {
        // Mounted storage and a resolve entry for ACTION_IMAGE_CAPTURE give the camera path a
        // place to write and an app to start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        LYGallerySelectAndroid.SetCropAspectRatio(9, 16);
        LYGallerySelectAndroid.SetCropResultMaxSize(512, 512);
        LYGallerySelectAndroid.TakeCamera(game, callback);
        Activity picker = Device.open(game);
        Intent capture = shadowOf(picker).getNextStartedActivity();
        // Writes the photo to the EXTRA_OUTPUT Uri the capture intent carries, as a camera app
        // would, so the result needs no data intent.
        Device.addPhoto(game, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1000, 1000);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Device.crop(picker);
        // 1000x1000 at 9:16 gives a 563x1000 region (round(1000*0.5625) = 563), scaled by
        // min(512/563, 512/1000) = 0.512 to 288x512.
        assertCropped(288, 512);
    }
}
