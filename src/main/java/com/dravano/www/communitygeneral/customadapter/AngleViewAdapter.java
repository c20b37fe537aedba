/*
 * Adapter for a custom view-group list that shows each string in one inflated text item. A reused
 * view brings its holder in its tag, so only the first bind of each view inflates the layout and
 * looks up the TextView. The list is held as given, so its size at each getCount call decides what
 * is shown.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.dravano.www.communitygeneral.R;

import java.util.List;

/**
 * 附近详情的标签适配器，每个标签一个文字块
 */
public class AngleViewAdapter extends CustomAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<String> list;

	public AngleViewAdapter(Context con, List<String> list) {
		this.con = con;
		this.list = list;
		this.inflater = LayoutInflater.from(this.con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so layout params from the item's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.angle_view_item, null);
			vh.text_angle = (TextView) convertView.findViewById(R.id.text_angle);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text_angle.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		TextView text_angle;
	}
}
