// Stand-in for the auto-image-slider library (not served): the indicator animation choice (SliderView's dots do not animate).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM exists here; the library's enum offers more animation types.
     */
    WORM
}
