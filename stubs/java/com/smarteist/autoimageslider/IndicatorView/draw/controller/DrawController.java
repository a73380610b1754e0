// Stand-in for the auto-image-slider library (not served): holds the indicator dot click callback of SliderView.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
