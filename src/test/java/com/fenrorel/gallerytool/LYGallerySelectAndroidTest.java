package com.fenrorel.gallerytool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LYGallerySelectAndroidTest {
    private Activity game;
    private Integer code;
    private String path;
    private final LYGalleryToolPickCallback callback = (code, path) -> {
        this.code = code;
        this.path = path;
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Device.boot();
        game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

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
        LYGallerySelectAndroid.SetCropAspectRatio(1, 1);
        LYGallerySelectAndroid.SetCropResultMaxSize(256, 256);
        LYGallerySelectAndroid.SelectGallery(game, callback);
        Activity gallery = Device.open(game);
        RecyclerView grid = gallery.findViewById(com.luck.picture.lib.R.id.recycler);
        Device.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Device.idleUntil(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        Device.crop(gallery);
        assertCropped(256, 256);
    }
}
