// Stand-in for the Alibaba OpenIM SDK (not served by any registry): the kind of password given at login.
package com.alibaba.mobileim.login;

public enum YWPwdType {
	pwd
}
