package com.dravano.www.communitygeneral.model;

/**
 * 感想列表里的一项，列表只按它的个数画出行，不读任何字段。
 */
public class GanXiang {
}
