/*
 * Deletes a path only when it names an existing regular file. Blank paths, directories and missing
 * files all return false.
 */
package com.galrarex.forum.util;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
