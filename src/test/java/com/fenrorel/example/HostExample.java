/*
 * Runs the app's Java entry points in the order a host game would, printing each step instead of
 * asserting. The app starts first. Then the consent popup is configured and shown, its Terms link
 * is tapped and its button clicked. Finally, with the photo permission granted and one photo in
 * the media store, the system picker is opened, answered with that photo and the crop screen run,
 * so the gallery callback prints the cropped size.
 */
package com.fenrorel.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrorel.application.LYCmpUtil;
import com.fenrorel.application.LeyiApplication;
import com.fenrorel.gallerytool.LYGallerySelectAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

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
        // Prints what was logged under the SafeDK tag while the application started.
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
        // Takes the first link span found and prints the label it covers before tapping it.
        ClickableSpan tos = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        System.out.println("tap on '" + text.subSequence(text.getSpanStart(tos), text.getSpanEnd(tos)) + "'");
        tos.onClick(message);
        Intent web = shadowOf(game).getNextStartedActivity();
        System.out.println("started " + web.getComponent().getClassName() + " sdk_key=" + web.getStringExtra("sdk_key")
                + " load_url=" + web.getStringExtra("load_url"));
        // Clicking the positive button runs the consent callback and closes the popup.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("popup showing after the button: " + dialog.isShowing());

        // The user allows the photo permission; the device's media store holds one 800x600 photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Must run before the picker opens: it registers the media store provider and clears
        // PictureSelector's double-click guard.
        Device.boot();
        Uri photo = Device.addPhoto(game, null, 800, 600);
        LYGallerySelectAndroid.SetCropAspectRatio(16, 9);
        // With the 800x600 photo and 16:9, the crop screen takes an 800x450 region (600*16/9 is
        // capped at 800, then 800*9/16 = 450) and scales it by min(320/800, 320/450) = 0.4, giving
        // 320x180.
        LYGallerySelectAndroid.SetCropResultMaxSize(320, 320);
        LYGallerySelectAndroid.SelectSystemGallery(game, (code, path) -> {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the size of the cropped file, without decoding its
            // pixels.
            BitmapFactory.decodeFile(path, size);
            System.out.println("gallery callback code=" + code + " path=" + path + " cropped " + size.outWidth + "x" + size.outHeight);
        });
        Activity picker = Device.open(game);
        Intent pick = shadowOf(picker).getNextStartedActivity();
        System.out.println("system picker asked: " + pick.getAction() + ", the user picks " + photo);
        // Answers the picker's request as the system picker would, with the photo's Uri as data.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Device.crop(picker);
        // Lets the crop result reach the callback before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
