// Stand-in for android-image-cropper's CropImageView: only the Guidelines option the callers pass.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}
