/*
 * Empties a directory tree by deleting every file and subdirectory under the given folder while
 * keeping the folder itself.
 */
package com.baidu.navi.dataupdate;

import java.io.File;

public final class FileUtils {
    public static final void deleteRecursively(File parent) { 
        if (parent == null || !parent.exists()) {
            return;
        }
       File[] files = parent.listFiles();  
       if (files == null) {
           return;
       }
       for (File item : files) { 
          // Subdirectories are emptied first so that delete can then remove them.
          if (item.isDirectory()) {  
               deleteRecursively(item);
           } 
          item.delete(); 
      } 
   } 
}
