package com.free.privacy.smart.applock;

/**
 * The custom views' attribute sets, read by index.
 */
public final class AttrStyles {

    public static final class Styleable {
        public static final int[] NumericKeyboard = R.styleable.NumericKeyboard;
        public static final int[] CUViewPager = R.styleable.CUViewPager;
        public static final int[] ScanningAnimatorView = R.styleable.ScanningAnimatorView;
    }
}
