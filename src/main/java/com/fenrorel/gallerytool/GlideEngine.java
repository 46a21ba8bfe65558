/*
 * Supplies Glide-backed image loading to the PictureSelector picker. A single shared instance is
 * built lazily through a holder class and handed out by createGlideEngine. Every method first
 * checks the context with ActivityCompatHelper.assertValidRequest and does nothing if the check
 * fails. Album covers and grid cells are decoded at fixed small sizes, while full images load at
 * source size or at the caller's bounds.
 */
package com.fenrorel.gallerytool;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * @description Glide engine implements
 */
public class GlideEngine implements ImageEngine {
    private GlideEngine() {
    }

    /**
     * The JVM initializes the holder class only on first access and only once, so the instance is
     * created lazily without explicit locking.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    public static GlideEngine createGlideEngine() {
        return GlideEngine.InstanceHolder.instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
		
		// The 180x180 bound is halved by sizeMultiplier to about 90x90. The image is then
		// centre-cropped, and after that its corners are rounded with an 8-pixel radius, so the
		// rounding applies to the cropped square.
		Glide.with(context).asBitmap().load(url)
                .override(180, 180).sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .into(imageView);
		
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
		
		// Grid cells load at 200x200, centre-cropped to fill the cell.
		Glide.with(context).load(url).override(200, 200)
				.centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Callers pair this with resumeRequests; Glide keeps paused requests until they are
        // resumed.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }
}
