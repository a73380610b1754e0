// Stand-in for the auto-image-slider library (not served): the page transform choice (SliderView turns pages plainly).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this value exists here; the library's enum offers many page transforms.
     */
    SIMPLETRANSFORMATION
}
