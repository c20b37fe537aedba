// Stand-in for the com.custom.vg.list tag-list library (not served by any registry): the adapter that CustomListView shows.
package com.custom.vg.list;

import android.widget.BaseAdapter;

/**
 * CustomListView 的适配器；notifyDataSetChanged() 让列表重新取各项的 View
 */
public abstract class CustomAdapter extends BaseAdapter {
}
