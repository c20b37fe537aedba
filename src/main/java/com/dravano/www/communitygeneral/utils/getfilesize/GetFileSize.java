/*
 * Sums the sizes of all files under a directory tree and formats a byte count as megabytes:
 * readfile recurses into subdirectories and adds each file's size from getFileSizes into the
 * shared total field.
 */
package com.dravano.www.communitygeneral.utils.getfilesize;

import java.io.File;
import java.text.DecimalFormat;

public class GetFileSize {
	public String[] filelist = null;
	/**
	 * Never reset, so repeated readfile calls on one instance keep adding to the earlier sum.
	 */
	private long total = 0;

	/*
	 * 
	 *取得单个文件的大小，大小为0时按默认值计算
	 */

	public long getFileSizes(File f) throws Exception {

		long size = 0;

		if (!f.isDirectory()) {

			size = f.length();

		}

		// Directories and files reporting zero length both land here.
		if (size == 0) {

			size = 100352L;

		}

		return size;

	}

	/*
	 * 
	 * 递归读取文件
	 */

	public long readfile(String filepath) throws Exception {
		File file = new File(filepath);
		if (file.isDirectory()) {
			// 获取路径下的所有文件
			filelist = file.list(); // 递归读取路径下的文件
			for (int i = 0; i < filelist.length; i++) {
				File readfile = new File(filepath + File.separator + filelist[i]);
				if (!readfile.isDirectory()) {
					total += getFileSizes(readfile);
				} else {
					readfile(filepath + File.separator + filelist[i]);
				}
			}
		}
		return total;
	}

	public String FormentFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString;
		// Every branch divides by 1024*1024 with one decimal, e.g. 1572864 bytes gives 1.5 and
		// returns "1.5M".
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS/(1024 * 1024)) + "M";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / (1024 * 1024)) + "M";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / (1024 * 1024)) + "M";
		} else {
			fileSizeString = df.format((double) fileS /(1024 * 1024)) + "M";
		}
		return fileSizeString;
	}
}
