/*
 * Declares how callers get a root directory and files chosen by content type and page id, or by
 * key or plain name.
 */
package com.lenovo.download;

import com.lenovo.media.permit.ContentType;

import java.io.File;

/**
 * 路径提供者接口
 */
public interface PathProvider {

    File getRootDir();

    File getFileFor(String key, ContentType contentType, String pageId);

    File getTempFile(ContentType contentType, String pageId);

    File getCacheFile(ContentType contentType, String pageId);

    File getFileByName(String name);
}
