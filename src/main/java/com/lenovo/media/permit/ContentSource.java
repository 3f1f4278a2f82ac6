/*
 * Abstract contract for a provider of content. A provider reports its permits, loads and finds
 * items and containers by type and path, saves containers and produces thumbnails. PermitChecker
 * reads getPermits through the content manager, and two static helpers build path strings.
 */
package com.lenovo.media.permit;

import android.graphics.Bitmap;

import com.lenovo.anyshare.sdk.internal.ContentException;
import com.lenovo.anyshare.sdk.internal.ThumbnailException;

import java.util.List;

public abstract class ContentSource
{

	public abstract List<ContentPermit> getPermits();

	public abstract ContentItem loadItem(ContentType contentType, String path)
			throws ContentException;

	public abstract ContentContainer findContainer(
			ContentType contentType, String path);
	
	public abstract ContentContainer findItem(ContentType contentType, String path) throws ContentException;

	public abstract void save(ContentContainer container) throws ContentException;

	public abstract Bitmap loadThumbnail(ContentObject contentObject)
			throws ThumbnailException;

	/**
	 * Method getName
	 * 
	 * @return String
	 */
	public abstract String getName();

	/**
	 * Appends the numeric id as one more segment, e.g. ("/photos", 7) gives "/photos/7".
	 */
	public static String childPath(String parentPath, int id)
	{
		return parentPath + "/" + id;
	}

	public static String albumPath(String albumId)
	{
		// Yields a path with no leading slash, e.g. "12" gives "albums/12".
		return String.format("albums/%s", albumId);
	}
}
