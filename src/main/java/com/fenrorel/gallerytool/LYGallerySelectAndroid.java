/*
 * Opens PictureSelector in one of three ways: an in-app gallery, the system gallery, or the
 * camera, always for a single image. Each route sends the chosen picture through a uCrop crop step
 * and reports the result to the caller's callback. The crop lambdas read the static aspect-ratio
 * and size fields only when cropping starts, so the setters must run before that point. Success
 * reports RET_CODE_SUCCEED with the first item's available path, and cancelling reports
 * RET_CODE_CANCEL with a null path. CustomUCropImageEngine gives uCrop Glide-based loading.
 */
package com.fenrorel.gallerytool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class LYGallerySelectAndroid {
	/**
	 * A crop-frame ratio that defaults to 1:1 (square); for example, SetCropAspectRatio(16, 9)
	 * gives a wide frame.
	 */
	static public float cropAspectRatioX = 1;
	static public float cropAspectRatioY = 1;
	public static void SetCropAspectRatio(float cropAspectRatioX, float cropAspectRatioY) {
		LYGallerySelectAndroid.cropAspectRatioX = cropAspectRatioX;
		LYGallerySelectAndroid.cropAspectRatioY = cropAspectRatioY;
	}
	
	/**
	 * By default uCrop caps the cropped output at 512x512.
	 */
	static public int cropResultMaxWidth = 512;
	static public int cropResultMaxHeight = 512;
	
	public static void SetCropResultMaxSize(int cropResultMaxWidth, int cropResultMaxHeight) {
		LYGallerySelectAndroid.cropResultMaxWidth = cropResultMaxWidth;
		LYGallerySelectAndroid.cropResultMaxHeight = cropResultMaxHeight;
	}
	
	static public void SelectGallery(Context context, LYGalleryToolPickCallback lyCallback)
    {
        // The in-app picker uses GlideEngine for thumbnails, allows one image in single mode, and
        // returns directly after the pick.
        PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
				.setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .setLanguage(LanguageConfig.SYSTEM_LANGUAGE)
                .setFilterMinFileSize(1)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
				.setCropEngine((fragment, srcUri, destinationUri, dataSource, requestCode) -> {
					// Each pick builds a new uCrop request from the current static fields, so
					// changes made between picks take effect.
					UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                            .withAspectRatio(cropAspectRatioX, cropAspectRatioY)
                            .withMaxResultSize(cropResultMaxWidth, cropResultMaxHeight);
					uCrop.setImageEngine(new CustomUCropImageEngine());
					// The crop starts from the picker fragment with its request code, so the crop
					// result goes back to that fragment.
					uCrop.start(fragment.getActivity(), fragment, requestCode);
				})
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Return picture result callback
                        String pickPicPath = result.get(0).getAvailablePath();
                        System.out.println("[GalleryTool] pick gallery result = " + pickPicPath);
                        // A null callback is allowed; the result is then only printed.
                        if(lyCallback != null)
                        {
                            lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_SUCCEED, pickPicPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel
                        if(lyCallback != null)
                        {
                            lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_CANCEL, null);
                        }
                    }
                });//end forResult
    }//end selectGallery

    static public void SelectSystemGallery(Context context, LYGalleryToolPickCallback lyCallback)
    {
        // The system gallery route sets only single selection and cropping; the system's own
        // picker shows the images.
        PictureSelector.create(context).openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
				.setCropEngine((fragment, srcUri, destinationUri, dataSource, requestCode) -> {
					UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                            .withAspectRatio(cropAspectRatioX, cropAspectRatioY)
                            .withMaxResultSize(cropResultMaxWidth, cropResultMaxHeight);
					uCrop.setImageEngine(new CustomUCropImageEngine());
					uCrop.start(fragment.getActivity(), fragment, requestCode);
				})
                .forSystemResultActivity(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Return picture result callback
                        String pickPicPath = result.get(0).getAvailablePath();

                        System.out.println("[GalleryTool] pick system gallery result = " + pickPicPath);
                        if(lyCallback != null)
                        {
                            lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_SUCCEED, pickPicPath);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel
                        if(lyCallback != null)
                        {
                            lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_CANCEL, null);
                        }
                    }
                });//end forSystemResultActivity
    }//end selectSystemGallery

    static public void TakeCamera(Context context, LYGalleryToolPickCallback lyCallback)
    {
        // The camera route crops the new photo the same way and uses the system language for the
        // picker's screens.
        PictureSelector.create(context).openCamera(SelectMimeType.ofImage())
                .setLanguage(LanguageConfig.SYSTEM_LANGUAGE)
				.setCropEngine((fragment, srcUri, destinationUri, dataSource, requestCode) -> {
					UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                            .withAspectRatio(cropAspectRatioX, cropAspectRatioY)
                            .withMaxResultSize(cropResultMaxWidth, cropResultMaxHeight);
					uCrop.setImageEngine(new CustomUCropImageEngine());
					uCrop.start(fragment.getActivity(), fragment, requestCode);
				})
        .forResultActivity(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // Return picture result callback
                String pickPicPath = result.get(0).getAvailablePath();

                System.out.println("[GalleryTool] take photo result = " + pickPicPath);
                if(lyCallback != null)
                {
                    lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_SUCCEED, pickPicPath);
                }
            }

            @Override
            public void onCancel() {
                // Cancel
                if(lyCallback != null)
                {
                    lyCallback.OnCallback(LYGalleryToolPickCallback.RET_CODE_CANCEL, null);
                }
            }
        });//end forResultActivity
    }
	
	
	/**
	 * Gives uCrop two ways to load images through Glide. A null context makes either method return
	 * without loading, and in that case the bitmap method never calls its callback.
	 */
	public static class CustomUCropImageEngine implements UCropImageEngine {

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            if (context == null) {
                return;
            }
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
            if (context == null) {
                return;
            }
            // Loads a bitmap bounded by maxWidth and maxHeight into a CustomTarget, so the result
            // goes to uCrop's callback instead of a view.
            Glide.with(context).asBitmap()
                    .override(maxWidth, maxHeight)
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                         }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load reports null, so uCrop is told the bitmap could not be
                            // loaded.
                            if (call != null) {
                                call.onCall(null);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (call != null) {
                                call.onCall(resource);
                            }
                        }
                    });
        }
    }
}//end class LYGallerySelectAndroid
