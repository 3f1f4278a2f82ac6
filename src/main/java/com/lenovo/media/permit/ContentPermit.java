/*
 * Describes one granted pairing of a content type and a file type, and parses lists of such
 * pairings from JSON text. fromJSONString parses the text and passes the root object to fromJSON,
 * which builds one permit per usable entry of the "items" array. When an "sdcard" array is
 * present, fromJSON also passes its valid paths to PermitChecker.setSdcardPaths as a side effect.
 * PermitChecker then tests requests against these permits with matches.
 */
package com.lenovo.media.permit;

import com.lenovo.anyshare.sdk.internal.Logger;
import com.lenovo.anyshare.sdk.internal.PathUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContentPermit
 */
public class ContentPermit
{
    private ContentType contentType;
    private FileType fileType;

    /**
     * Creates a new ContentPermit object.
     * 
     * @param contentType ContentType
     * @param fileType FileType
     */
    public ContentPermit(ContentType contentType, FileType fileType)
    {
        this.contentType = contentType;
        this.fileType = fileType;
    }

    /**
     * Creates a new ContentPermit object.
     * 
     * @param jo JSONObject
     * @throws JSONException
     */
    public ContentPermit(JSONObject jo) throws JSONException
    {
        // getString throws if "type" is absent. fromValue lowercases the text, so "Music" and
        // "music" both give MUSIC, and it returns null for an unknown name; that null is turned
        // into a JSONException so the caller can skip the entry.
        this.contentType = ContentType.fromValue(jo.getString("type"));
        if (contentType == null)
            throw new JSONException("Unsupport content type.");

        this.fileType =  FileType.fromValue(jo.getString("filetype"));
        if (fileType == null)
            throw new JSONException("Unsupport file type.");
    }


    /**
     * Method matches
     * 
     * @param contentType ContentType
     * @param fileType FileType
     * @return boolean
     */
    public boolean matches(ContentType contentType, FileType fileType)
    {
        // Enum constants are singletons, so identity comparison is exact, and both fields must
        // agree: a (PHOTO, RAW) permit does not match a (PHOTO, THUMBNAIL) request.
        return (this.contentType == contentType) && (this.fileType == fileType);
    }

    public static List<ContentPermit> fromJSONString(String s)
    {
        Object obj;
        try
        {
            // fromJSON catches its own JSON errors, so this catch only sees text that does not
            // parse as a JSON object, and that case returns an empty list.
            obj = new JSONObject(s);
            obj = fromJSON(((JSONObject) (obj)));
        }
        catch (JSONException jsonexception)
        {
            Logger.e("ContentPermit", (new StringBuilder("fromJSONString:")).append(jsonexception.toString()).toString());
            return new ArrayList();
        }
        return ((List) (obj));
    }

    private static List<ContentPermit> fromJSON(JSONObject joRootNode)
    {
        ArrayList<ContentPermit> arraylist1;
        try
        {
        	arraylist1 = new ArrayList<ContentPermit>();
        	JSONArray jaItems = joRootNode.getJSONArray("items");
        	for(int i=0; i<jaItems.length(); i++)
        	{
        		// optJSONObject gives null for entries that are not objects, and those are
        		// skipped. An entry with an unknown type is logged and dropped by the inner catch,
        		// so one bad entry does not discard the rest.
        		JSONObject joItem = jaItems.optJSONObject(i);
        		if(joItem == null)
        		{
        			continue;
        		}
        		
        		try
        		{
        			ContentPermit aitem = new ContentPermit(joItem);
        			arraylist1.add(aitem);
        		}catch(JSONException e)
        		{
                    Logger.d("ContentPermit", (new StringBuilder("fromJSON1:")).append(e.toString()).toString());
        		}
        	}
        	
        	// The stored sdcard paths are replaced only when at least one valid path is found, so
        	// an empty or all-invalid array keeps whatever was set before.
        	if(joRootNode.has("sdcard"))
        	{
        		List<String> paths = new ArrayList<String>();
	        	JSONArray jaSdcards = joRootNode.getJSONArray("sdcard");
	        	for(int i=0; i<jaSdcards.length(); i++)
	        	{
	        		JSONObject joItem = jaSdcards.optJSONObject(i);
	        		if(joItem == null || !joItem.has("path"))
	        		{
	        			continue;
	        		}
	        		
	        		String path = joItem.getString("path");
	        		if(PathUtils.isValid(path))
	        			paths.add(path);
	        	}
	        	
	        	if(paths.size()>0)
	        		PermitChecker.setSdcardPaths(paths);
        	}
        }
        catch (JSONException jsonexception)
        {
            // A missing or non-array "items" or "sdcard" value ends here, and the result becomes
            // null even if some permits were already collected.
            Logger.e("ContentPermit", (new StringBuilder("fromJSON2:")).append(jsonexception.toString()).toString());
            arraylist1 = null;
        }
        return arraylist1;
    }

}
