// Stand-in for ImagePicker (CropImageView): only its crop Style, which the picker settings name.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
