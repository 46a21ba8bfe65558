// Stand-in for uCrop's request builder (uCrop is served nowhere): only the members the gallery code
// calls. start() opens UCropActivity, which does the crop.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UCrop {
    static UCropImageEngine imageEngine;
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra("source", source).putExtra("destination", destination);
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra("aspectX", x).putExtra("aspectY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra("maxWidth", width).putExtra("maxHeight", height);
        return this;
    }

    /** The engine can't travel in an Intent, so the crop screen reads it from here, as uCrop does. */
    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity.class), requestCode);
    }
}
