// Stand-in for the Alibaba OpenIM SDK (not served by any registry): hands out the IM kit of a user.
package com.alibaba.mobileim;

public class YWAPI {

	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return new YWIMKit();
	}
}
