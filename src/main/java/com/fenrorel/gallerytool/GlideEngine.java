package com.fenrorel.gallerytool;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.b_2;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import q.f0_2;

/**
 * @description Glide engine implements
 */
public class GlideEngine implements ImageEngine {
    private GlideEngine() {
    }

    /**
     * Holder idiom: the instance is built on first use, and JVM class initialisation makes that
     * thread-safe.
     */
    private static final class InstanceHolder {
        static final GlideEngine instance = new GlideEngine();
    }

    public static GlideEngine createGlideEngine() {
        return GlideEngine.InstanceHolder.instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // An invalid context makes the call a no-op, so no load is started for it.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.t(context).h(url).w0(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.t(context).h(url)
                .T(maxWidth, maxHeight)
                .w0(imageView);
    }

    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Same early exit as the other loaders when the context check fails.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
		
		b_2.t(context).b().A0(url)
                .T(180, 180).b0(0.5f)
                .i0(new q.k_2(), new f0_2(8))
                .w0(imageView);
		
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
		
		b_2.t(context).h(url).T(200, 200)
				.d().w0(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pausing and resuming skip silently for an invalid context, so the two calls may not pair
        // up.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.t(context).k();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        b_2.t(context).l();
    }
}
