/*
 * Displays each TieType as a plain TextView label for a CustomAdapter from com.custom.vg.list. The
 * text comes from the item's type string, and the text and background colours come from the item's
 * hex values. A view is inflated only when there is none to reuse, and its TextView is kept in a
 * ViewHolder tag.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.vg.list.CustomAdapter;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.bbs.TieType;

import java.util.List;

/**
 * 帖子属性的适配器
 */
public class TieTypeAdapter extends CustomAdapter{
    private Context con;
    private LayoutInflater inflater;
    private List<TieType> list;
    private int textSize;
    public TieTypeAdapter(Context con, List<TieType> list) {
        this.con = con;
        this.list = list;
        this.inflater = LayoutInflater.from(this.con);
        // TextView.setTextSize(float) reads this 16 as scaled pixels (sp).
        textSize = 16;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TieType getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            vh = new ViewHolder();
            // With a null parent, the root layout parameters from the XML are not applied to the
            // inflated item.
            convertView = inflater.inflate(R.layout.adapter_tie_type_item, null);
            vh.text_type = (TextView) (convertView.findViewById(R.id.text_type));
            convertView.setTag(vh);
        }else{
            vh = (TieTypeAdapter.ViewHolder)convertView.getTag();
        }
        // Both colours are stored without '#'. If either is not 6 or 8 hex digits,
        // Color.parseColor throws IllegalArgumentException.
        String backGroundColor = "#" + getItem(position).getInsideColor();
        String textColor = "#" + getItem(position).getTextColor();
        vh.text_type.setTextSize(textSize);
        vh.text_type.setTextColor(Color.parseColor(textColor));
        vh.text_type.setBackgroundColor(Color.parseColor(backGroundColor));
        vh.text_type.setText(getItem(position).getAll_type());
        return convertView;
    }

    public class ViewHolder{
        public TextView text_type;
    }
}
