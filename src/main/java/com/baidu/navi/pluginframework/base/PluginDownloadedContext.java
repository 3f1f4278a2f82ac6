/*
 * Holds a plugin that has been fetched: it copies the plugin file from its temporary path to its
 * SD-card path, reads the plugin description to fill the main class name and unpack icon images,
 * and picks an icon by day or night and orientation. mIconsDir is set before the description is
 * read and unpacked, and icon paths kept in mIcon are turned into drawables through PathDrawable.
 */
package com.baidu.navi.pluginframework.base;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.drawable.PathDrawable;
import com.baidu.navi.pluginframework.utils.LoadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginDownloadedContext extends PluginContext
        implements IPluginAccessible {

	private static final long serialVersionUID = 1L;

	// 插件运行时信息，默认允许自启动
	public boolean mAutoRunIsPermitted = true;

	// Icon
	public PluginIcon mIcon = new PluginIcon();
	public String mIconsDir;

    public String mTmpPath;
    public String mSDCardPath;
	
	public PluginDownloadedContext(
			PluginContext runningContext,
			String originPath, String toPath) {
		
		super(runningContext);
		
		// Paths
		mTmpPath = originPath;
		mSDCardPath = toPath;
		
		// Assigned after the super call so it overrides any state the super constructor set.
		mState = K_STATE_DOWNLOADED;
	}
	
	// PUBLIC METHODS
	public boolean copyFromTmpDirToJarDir() {
		// Copies in 1 KB chunks; any exception, such as a missing source file, returns false, and
		// a failure mid-copy can leave a partial destination file.
		File originFile = new File(mTmpPath);
		File desFile = new File(mSDCardPath);
		
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(originFile);
			os = new FileOutputStream(desFile);
			byte [] temp = new byte[1024];
			
			int count = 0;
			while ((count = is.read(temp)) > 0) {
				os.write(temp, 0, count);
			}
			
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The finally block closes both streams on every path, so a failed copy does not leave
			// them open.
			try { if (is != null) is.close(); } catch (Exception ignored) { }
			try { if (os != null) os.close(); } catch (Exception ignored) { }
		}
		
		return true;
	}
	
	public boolean readPluginDesc(Context context) {
		// 设置存放Icon的路径
		mIconsDir = PathDrawable.getCachePath();
		// 读插件描述
		PluginDesc desc = LoadHelper.getPluginDesc(context, this);
		// A null description means the read failed; mIconsDir is already set, but mMainClass and
		// the icons stay unchanged.
		if (desc == null) {
            return false;
        } else {
			// set 主类名
			mMainClass = desc.mMainClass;
			// unzip
			LoadHelper.unZipDrawable(this, desc);
			return true;
		}
	}

	public Drawable getIconDrawable(boolean isDay, boolean isLand) {
		// For example, night and landscape give index 3; if that slot is null the main icon path
		// is used instead.
		int iconIndex = isDay
			? (isLand ? PluginIcon.K_ICON_INDEX_DAY_LAND : PluginIcon.K_ICON_INDEX_DAY_PORT)
			: (isLand ? PluginIcon.K_ICON_INDEX_NIGHT_LAND : PluginIcon.K_ICON_INDEX_NIGHT_PORT);
		String path = mIcon.mIcons[iconIndex];
		if (path == null) {
			path = mIcon.mMainIcon;
		}
		return PathDrawable.getDrawable(path);
	}

	/** The day icon drawn in grey. */
	public Drawable getGrayIconDrawable(boolean isLand) {
		Drawable d = getIconDrawable(true, isLand);
		if (d != null) {
			// Saturation 0 strips all colour, leaving a grey image; the filter is set on the
			// returned drawable itself, and a null drawable is passed through unchanged.
			ColorMatrix gray = new ColorMatrix();
			gray.setSaturation(0);
			d.setColorFilter(new ColorMatrixColorFilter(gray));
		}
		return d;
	}
}
