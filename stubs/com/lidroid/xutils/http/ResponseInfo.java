// Stand-in for xUtils 2 (not served by any registry): the result of a finished request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	// 下载时为保存下来的文件
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
