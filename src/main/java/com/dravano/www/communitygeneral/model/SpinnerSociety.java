package com.dravano.www.communitygeneral.model;

/**
 * 社团下拉框里的一项，目前只用作列表的元素类型。
 */
public class SpinnerSociety {
}
