/*
 * Keeps a static list of files that callers add to through getFileList. deleteAllFile removes each
 * listed file that still exists on disk and then empties the list; the singleton instance holds no
 * state of its own.
 */
package com.dravano.www.communitygeneral.utils.localpicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录选图时拍照生成的临时图片，发布或退出后一起删除
 */
public class FileManager {

	private static FileManager instance;
	private static List<File> fileList = new ArrayList<File>();

	private FileManager() {
	}

	public static FileManager getInStance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	public static List<File> getFileList() {
		return fileList;
	}

	//删除记录的全部文件
	public static void deleteAllFile() {
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).exists()) {
				fileList.get(i).delete();
			}
		}
		fileList.clear();
	}
}
