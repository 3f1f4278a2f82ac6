package com.baidu.navi.transfer;

import java.io.File;

/**
 * Lets the transfer module ask the upper module where to put its temporary and cache files
 */

public interface FileStorage {
	/**
	 * Returns the temporary file for the given path name
	 * @param filePath The path name of the file
	 * @return temp file
	 */
	public File getTempFile(String filePath);
	
	/**
	 * Returns the folder for the given path name
	 * @param filePath The path name of the file
	 * @return folder
	 */
	public File getFolder(String filePath);
}
