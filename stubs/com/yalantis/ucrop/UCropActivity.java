// Stand-in for uCrop's crop screen (uCrop is served nowhere), with no gestures: it loads the source
// through UCrop's image engine, takes the centred largest region of the asked aspect ratio, scales it
// down to fit the max result size, writes it as JPEG to the destination and returns what
// PictureSelector's Crop reads.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.Crop;

import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra("source");
        int maxWidth = in.getIntExtra("maxWidth", 0), maxHeight = in.getIntExtra("maxHeight", 0);
        UCrop.imageEngine.loadImage(this, source, maxWidth, maxHeight, bitmap -> {
            try {
                if (bitmap == null) {
                    throw new IllegalStateException("cannot load " + source);
                }
                float ratio = in.getFloatExtra("aspectX", 1) / in.getFloatExtra("aspectY", 1);
                int w = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratio));
                int h = Math.min(bitmap.getHeight(), Math.round(w / ratio));
                float scale = Math.min(1, Math.min((float) maxWidth / w, (float) maxHeight / h));
                Bitmap region = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
                Bitmap out = Bitmap.createScaledBitmap(region, Math.round(w * scale), Math.round(h * scale), true);
                Uri destination = in.getParcelableExtra("destination");
                try (OutputStream os = getContentResolver().openOutputStream(destination)) {
                    out.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination)
                        .putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio)
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, out.getWidth())
                        .putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, out.getHeight()));
            } catch (Exception e) {
                setResult(Crop.RESULT_CROP_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
            }
            finish();
        });
    }
}
