package com.fenrorel.gallerytool;

public interface LYGalleryToolPickCallback {
    /**
     * RET_CODE_SUCCEED = 0 for pick pic succeed, you got its absolute path and can use it
     * RET_CODE_CANCEL = 1 for pick pic cancel
     * RET_CODE_TOO_SMALL = 2 for pick pic fail, please repick pic
     */
    int RET_CODE_SUCCEED = 0;
    int RET_CODE_CANCEL = 1;
    int RET_CODE_TOO_SMALL = 2;
    /**
     * The path is meaningful only for RET_CODE_SUCCEED; cancel passes null here.
     */
    void OnCallback(int code, String pickPicPath);
}
