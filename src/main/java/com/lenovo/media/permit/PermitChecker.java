/*
 * Decides whether a pair of content type and file type may be used. The pair is checked first
 * against a built-in permit list, then against the permits reported by the current content source.
 * The class also holds a static clone mode and the sdcard paths stored here when ContentPermit
 * parses permit JSON.
 */
package com.lenovo.media.permit;

import com.lenovo.anyshare.sdk.internal.ContentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * PermitChecker
 */
public class PermitChecker
{

    public static enum CloneMode
    {
        SHARE, CLONE, CLONE_ROM
    }

    public static CloneMode mode = CloneMode.CLONE;

    private static List<String> sdcardPaths = new ArrayList<String>();

    // Permits that are granted regardless of the current permit list.
    private static List<ContentPermit> defaultPermits = new ArrayList<ContentPermit>();
    static {
    	// APP with RAW is always allowed, even when the source reports no permits.
    	ContentPermit permit = new ContentPermit(ContentType.APP, FileType.RAW);
    	defaultPermits.add(permit);
    }

    /**
     * Method currentPermits
     * 
     * @return List<ContentPermit>
     */
    public static List<ContentPermit> currentPermits()
    {
        return ContentManager.getInstance().getContentSource().getPermits();
    }

	public static boolean isAllowed(ContentType contentType, FileType fileType) {
		// Asks the content source for its permit list on each call rather than keeping a copy.
		List<ContentPermit> permits = PermitChecker.currentPermits();
		return isAllowedIn(permits, contentType, fileType);
	}

	public static boolean isAllowedIn(List<ContentPermit> permits,
			ContentType contentType, FileType fileType) {
		// Built-in pairs return true before the list is read. Otherwise a null list allows
		// nothing, e.g. (PHOTO, RAW) with a null list gives false.
		if (!isBuiltin(contentType, fileType)) {
			if (permits != null) {
				for (ContentPermit permit : permits) {
					if (permit.matches(contentType, fileType)) {
						return true;
					}
				}
			}
			return false;
		} else {
			return true;
		}
	}

	private static boolean isBuiltin(ContentType contentType, FileType fileType) {
		for (ContentPermit permit : defaultPermits) {
			if (permit.matches(contentType, fileType))
				return true;
		}

		return false;
	}



    public static void setSdcardPaths(List<String> paths)
    {
    	// Stores the given list as it is, replacing the previous one.
    	sdcardPaths =  paths;
    }

}
