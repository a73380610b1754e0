/*
 * Builds four picture-folder paths under the external storage root, once for each instance.
 */
package com.Raldevia.dating.helper;

import android.os.Environment;

/**
 * Picture folders that FileSearch.getFilePaths scans.
 */
public class FilePaths {

    /**
     * This field must stay declared above MediaList, because field initializers run top to bottom.
     */
    private String ROOT_DIR = Environment.getExternalStorageDirectory().getPath();

    public String[] MediaList = {
            ROOT_DIR + "/DCIM/Camera",
            ROOT_DIR + "/DCIM",
            ROOT_DIR + "/Pictures",
            ROOT_DIR + "/Download"
    };
}
