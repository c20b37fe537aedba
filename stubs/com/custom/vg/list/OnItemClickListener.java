// Stand-in for the com.custom.vg.list tag-list library (not served by any registry): the tap listener of CustomListView.
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击 CustomListView 中的一项；CustomListView 不是 AdapterView，parent 传 null
 */
public interface OnItemClickListener {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
