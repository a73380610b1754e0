/*
 * Collects filesystem paths. One method returns the immediate subdirectories of a given directory,
 * and the other returns image files found directly inside each folder listed in
 * FilePaths.MediaList. Neither method recurses, and both return an empty list rather than null
 * when nothing matches or a folder cannot be read.
 */
package com.Raldevia.dating.helper;

import java.io.File;
import java.util.ArrayList;

public class FileSearch {

    public static ArrayList<String> getDirectoryPaths(String directory){
        ArrayList<String> pathArray = new ArrayList<>();
        File file = new File(directory);
        // listFiles returns null for a missing path, a plain file or a read error, so the null
        // check below guards the loop.
        File[] listfiles = file.listFiles();
        if (file.exists() && listfiles != null){
            for (int i=0; i<listfiles.length; i++){
                if (listfiles[i].isDirectory()){
                    pathArray.add(listfiles[i].getAbsolutePath());
                }
            }

        }
        return pathArray;
    }

    public static ArrayList<String> getFilePaths(){

        FilePaths filePaths = new FilePaths();
        ArrayList<String> pathArray = new ArrayList<>();

        // Each media folder is scanned in list order, so paths come back grouped by folder.
        for(int i=0;i<filePaths.MediaList.length;i++){

            File file = new File(filePaths.MediaList[i]);

            if(file.exists()){

                File[] ListFile = file.listFiles();

                if(ListFile != null && ListFile.length >0){

                    for (int j=0; j<ListFile.length; j++){

                        // A substring search over the whole absolute path, so the extension text
                        // may appear anywhere after the first character, and only the
                        // all-lowercase and all-uppercase spellings listed are accepted.
                        if (ListFile[j].isFile() && (
                                ListFile[j].getAbsolutePath().indexOf(".jpeg") > 0 ||
                                ListFile[j].getAbsolutePath().indexOf(".JPEG") > 0 ||
                                ListFile[j].getAbsolutePath().indexOf(".jpg") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".JPG") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".BMP") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".bmp") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".PNG") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".png") > 0  ||
                                ListFile[j].getAbsolutePath().indexOf(".WEBP") > 0  ||
                                        ListFile[j].getAbsolutePath().indexOf(".webp") > 0 ))

                        {
                            pathArray.add(ListFile[j].getAbsolutePath());
                        }
                    }
                }
            }
        }
        return pathArray;
    }

}
