// Stand-in for RxImagePicker (com.rx.img.RxImagePicker): keeps the image loader the app sets at start.
package com.rx.img;

public class RxImagePicker {
    private static Object sImageLoader;

    public static void init(Object imageLoader) {
        sImageLoader = imageLoader;
    }
}
