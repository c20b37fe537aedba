/*
 * Switches area and school lookups to a downloaded database. copyDatabase puts the file in place.
 * onDatabaseUpdated then records its path and drops the open helper. The copy must finish first,
 * because the next MySQLiteDatabaseHelper.getInstance opens whatever file the stored path names.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;

import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载的学校数据库的复制和启用
 */
public class SchoolDatabaseUtils {

	//把数据库文件复制到destPath，成功返回true
	public static boolean copyDatabase(String srcPath, String destPath) {
		// A null or missing source returns false and leaves destPath untouched.
		if (srcPath == null || !new File(srcPath).exists()) {
			return false;
		}
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			// Overwrites any existing file at destPath.
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//以后地区和学校都从path的数据库读取
	public static void onDatabaseUpdated(Context context, String path) {
		SharedPreferenceUtils.saveDBPath(context, path);
		// The path is saved before this call, so the old handle is closed and the singleton
		// cleared, and the next getInstance opens the new file.
		MySQLiteDatabaseHelper.getInstance(context).destroy();
	}
}
