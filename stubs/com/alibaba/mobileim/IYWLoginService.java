// Stand-in for the Alibaba OpenIM SDK (not served by any registry): IM login and logout.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {
	void login(YWLoginParam loginParam, IWxCallback callback);

	void logout(IWxCallback callback);
}
