/*
 * Lists TieType entries as bordered tags drawn by MyTagTextView, for a search screen's adapter
 * view. The constructor converts every tag size from dp to pixels once. getView reuses a row
 * through its ViewHolder tag and then applies the item's border, fill and text colours and its
 * type text. It also gives the linear_show container 10dp of space above and below. Each item
 * carries three hex colours, and all three must parse.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.MyTagTextView;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.util.List;

public class TieTypeSearchAdapter extends BaseAdapter{

    private Context con;
    private LayoutInflater inflater;
    private List<TieType> list;
    private int textSize;
    public TieTypeSearchAdapter(Context con, List<TieType> list) {
        this.con = con;
        this.list = list;
        this.inflater = LayoutInflater.from(this.con);
        // Unlike TieTypeAdapter, the text size here is first converted from dp to pixels before it
        // is handed to the tag view.
        textSize = UnitTransformUtil.dip2px(con, 16);
        outSideX = UnitTransformUtil.dip2px(con, 0);
        outSideY = UnitTransformUtil.dip2px(con, 0);
        inSideX = UnitTransformUtil.dip2px(con, 1);
        inSideY = UnitTransformUtil.dip2px(con, 1);
        marginLeft = UnitTransformUtil.dip2px(con, 5);
        marginTop = UnitTransformUtil.dip2px(con, 1);
        marginRight = UnitTransformUtil.dip2px(con, 5);
        marginBottom = UnitTransformUtil.dip2px(con, 2);
        // The corner radius stays a plain 12 and is not converted from dp like the other sizes.
        cornerRadius = 12;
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
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // taken from a list parent.
            convertView = inflater.inflate(R.layout.adapter_tie_type_item, null);
            vh.text_type = (MyTagTextView) (convertView.findViewById(R.id.text_type));
            vh.linear_show = (LinearLayout)convertView.findViewById(R.id.linear_show);
            convertView.setTag(vh);
        }else{
            vh = (TieTypeSearchAdapter.ViewHolder)convertView.getTag();
        }
        // Each of the three colours is stored without '#', and Color.parseColor throws
        // IllegalArgumentException on any value that is not 6 or 8 hex digits. The border colour
        // and text colour are separate values here, where SocietyTiZieAdapter uses one colour for
        // both.
        String boardSideColor = "#" + getItem(position).getBackgroundColor();
        String textColor = "#" + getItem(position).getTextColor();
        String insideColor = "#" + getItem(position).getInsideColor();
        vh.text_type.setTextSize(textSize);
        vh.text_type.setInsideColor(Color.parseColor(insideColor));
        vh.text_type.setCornerRadius(cornerRadius);
        vh.text_type.setMyText(getItem(position).getAll_type());
        vh.text_type.setBoardColor(Color.parseColor(boardSideColor));
        vh.text_type.setMarginOutSideX(outSideX);
        vh.text_type.setMarginOutSideY(outSideY);
        vh.text_type.setMarginInsideX(inSideX);
        vh.text_type.setMarginInsideY(inSideY);
        vh.text_type.setTextColor(Color.parseColor(textColor));
        vh.text_type.setMargin(marginLeft, marginTop, marginRight, marginBottom);
        // setSize runs after all the text, colour, radius and spacing setters.
        vh.text_type.setSize();

        // The cast needs linear_show's parent to be a LinearLayout. The 10dp top and bottom
        // margins are converted and set again on every bind, including for reused rows.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vh.linear_show.getLayoutParams();
        params.setMargins(0, UnitTransformUtil.dip2px(con, 10), 0, UnitTransformUtil.dip2px(con, 10));
        vh.linear_show.setLayoutParams(params);
        return convertView;
    }

    public class ViewHolder{
        public LinearLayout linear_show;
        public MyTagTextView text_type;
    }

    /**
     * Pixel sizes set once in the constructor and shared by every row's tag, except cornerRadius,
     * which is kept as a plain number.
     */
    private int outSideX, outSideY, inSideX, inSideY, marginLeft, marginTop, marginRight, marginBottom, cornerRadius;

}
