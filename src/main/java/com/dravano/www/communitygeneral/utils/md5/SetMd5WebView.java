/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravano.www.communitygeneral.utils.md5;

public class SetMd5WebView {
}
