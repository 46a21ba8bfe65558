package com.fenrorel.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrorel.application.LYCmpUtil;
import com.fenrorel.application.LeyiApplication;
import com.fenrorel.gallerytool.LYGallerySelectAndroid;
import com.fenrorel.stubs.MediaStoreProvider;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Plays the host's part: Robolectric starts the app from its manifest, as Android would, so
 * LeyiApplication.onCreate runs first; then the game's calls follow. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    @Test
    public void run() throws Exception {
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SafeDK")) {
            System.out.println("SafeDK log: " + item.msg);
        }
        System.out.println("meta-data channel = " + LeyiApplication.getMetaDataValue("channel"));

        Activity game = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        System.out.println("string app_name = " + LYCmpUtil.getStringResource(game, "app_name"));

        LYCmpUtil.SetSDKKey("example-sdk-key");
        LYCmpUtil.SetUrl("https://example.com/tos", "https://example.com/privacy");
        LYCmpUtil.SetContent("Before you play", "Please accept our Terms of Service and Privacy Policy.", "Accept",
                "Terms of Service", "Privacy Policy");
        LYCmpUtil.ShowPolicyPop(game, () -> System.out.println("consent callback ran"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan tos = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        System.out.println("tap on '" + text.subSequence(text.getSpanStart(tos), text.getSpanEnd(tos)) + "'");
        tos.onClick(message);
        Intent web = shadowOf(game).getNextStartedActivity();
        System.out.println("started " + web.getComponent().getClassName() + " load_url=" + web.getStringExtra("load_url"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog showing after button: " + dialog.isShowing());

        // The device's media store holds one 800x600 photo.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File photo = new File(game.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        row.put("mime_type", "image/jpeg");
        row.put("_display_name", photo.getName());
        Uri picked = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // PictureSelector ignores an open within 600 ms of the last one, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LYGallerySelectAndroid.SetCropAspectRatio(16, 9);
        LYGallerySelectAndroid.SetCropResultMaxSize(320, 320);
        LYGallerySelectAndroid.SelectSystemGallery(game, (code, path) -> {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, size);
            System.out.println("gallery callback code=" + code + " path=" + path + " size=" + size.outWidth + "x" + size.outHeight);
        });
        Activity picker = Robolectric.buildActivity(PictureSelectorTransparentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        System.out.println("picker asks " + pick.intent.getAction() + java.util.Arrays.toString(pick.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        System.out.println("crop " + crop.intent);
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        while (!cropper.isFinishing()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("crop result " + shadowOf(cropper).getResultCode() + " " + shadowOf(cropper).getResultIntent().getExtras());
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
