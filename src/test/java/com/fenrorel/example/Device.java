package com.fenrorel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenrorel.stubs.MediaStoreProvider;
import com.luck.picture.lib.utils.DoubleUtils;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the device's part for the example and the tests: its media store, its screens and its clock. */
public class Device {
    /** Registers the media store and lets PictureSelector open, past its 600 ms double-click guard. */
    public static void boot() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Writes a width x height JPEG photo to the media store's row `uri`, or to a new row where it is null. */
    public static Uri addPhoto(Context context, Uri uri, int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues row = new ContentValues();
        row.put("mime_type", "image/jpeg");
        row.put("_display_name", "photo" + System.nanoTime() + ".jpg");
        row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put("_size", jpeg.size());
        Uri photo = uri != null ? uri : context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = context.getContentResolver().openOutputStream(photo)) {
            jpeg.writeTo(out);
        }
        return photo;
    }

    /** Opens the screen that `from` started last. */
    public static Activity open(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, with its background work, until the condition holds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the crop screen that the picker started and hands its result back to the picker. */
    public static void crop(Activity picker) throws InterruptedException {
        ComponentName cropScreen = new ComponentName(picker, UCropActivity.class);
        idleUntil(() -> {
            ShadowActivity.IntentForResult next = shadowOf(picker).peekNextStartedActivityForResult();
            return next != null && cropScreen.equals(next.intent.getComponent());
        });
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        idleUntil(crop::isFinishing);
        shadowOf(picker).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
