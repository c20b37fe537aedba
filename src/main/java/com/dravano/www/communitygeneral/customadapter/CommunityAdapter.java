/*
 * Binds Community records to list rows, showing icon, membership level, name, type, member count
 * and a second statistic. The index given to the constructor chooses a mode. Mode 0 shows a join
 * status image from getChkMember, mode 1 shows a manager badge and a new message marker, and mode
 * -1 replaces liveness with the community's build time. TABINDEX and the onResultClickListener
 * field are static, so every instance shares them. getContext exposes the context to
 * JoinClickListener, which opens the join application screen for a row.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.utils.CommunityVip;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {

    //圆点图片展示
    private DisplayImageOptions options;
    //tab的位置
    private int index;
    //申请加入时传递的tab位置
    public static int TABINDEX = 1;
    private List<Community> data;
    private Context context;
    //声明一个ViewHolder
    private ViewHolder viewHolder;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据集合
     * @param index   判断tab标签跳转的位置
     */
    public CommunityAdapter(Context context, List<Community> data, int index) {
        this.context = context;
        this.data = data;
        this.index = index;
        // Built once with community_logo passed in, and reused for every icon load in getView.
        options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.community_logo);
    }

    //声明一个点击监听接口
    public interface onResultClickListener {
        public void onResultClickListener(boolean listener, int position, int availableCount);
    }

    /**
     * Static, so setting it through any instance replaces it for all adapters.
     */
    public static onResultClickListener onResultClickListener = null;

    public void setonResultClickListenerInterface(onResultClickListener onResultClickInterface) {

        this.onResultClickListener = onResultClickInterface;
    }

    //供加入社区点击监听获取上下文
    Context getContext() {
        // Package-private so JoinClickListener can start the join screen and read rows through
        // this adapter.
        return context;
    }

    /**
     * 控制数据的数量
     */
    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * 控制每条数据
     */
    @Override
    public Community getItem(int position) {
        return data.get(position);
    }

    /**
     * 控制item的位置。
     *
     * @return 数据的位置
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取ListView的View
     * <p>
     * LayoutInflater：可将一个xml布局文件实例化成一个View对象，在BaseAdapter中获取到convertView后得到一个View实例后，调用
     * findViewById方法即可获取布局文件中的组件了
     *
     * @param convertView 在显示列表项时被调用。1.如果是第一次调用，convertview肯定是为空，就会以填充方式产生新的View。如果该项是以前见过的，
     *                    （也就是可见项，由系统自己回收到缓存）就会有一个非空的convertview被传进来，直接返回该对象即可，这样可以避免重复创建view。
     *                    如果该项是以前没有见过的，convertview是为空，然后，用一个布局文件来构造该项就可让Android帮助我们产生一个新的view对象
     *                    getView不是用户自己调用的，而是android系统自动调用，而且是在数据和适配器绑定时自动调用
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder lives in a field because the show and shade helpers act on it. It is reset
        // here and then points at the row being bound.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.community_list_item, parent, false);
            viewHolder.linear_community_header = (LinearLayout) convertView.findViewById(R.id.linear_community_header);
            viewHolder.image_community_photo = (RoundImageView) convertView.findViewById(R.id.image_community_photo);
            viewHolder.text_community_name = (TextView) convertView.findViewById(R.id.text_community_name);
            viewHolder.text_community_type = (TextView) convertView.findViewById(R.id.text_community_type);
            viewHolder.text_community_people = (TextView) convertView.findViewById(R.id.text_community_people);
            viewHolder.text_community_people_number = (TextView) convertView.findViewById(R.id.text_community_people_number);
            viewHolder.text_community_active = (TextView) convertView.findViewById(R.id.text_community_active);
            viewHolder.text_community_active_number = (TextView) convertView.findViewById(R.id.text_community_active_number);
            viewHolder.image_community_top = (ImageView) convertView.findViewById(R.id.image_community_top);
            viewHolder.image_community_level = (ImageView) convertView.findViewById(R.id.image_community_level);
            viewHolder.image_community_join = (ImageView) convertView.findViewById(R.id.image_community_join);
            viewHolder.image_community_manager = (ImageView) convertView.findViewById(R.id.image_community_manager);
            viewHolder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
            viewHolder.linear_paihuang = (LinearLayout) convertView.findViewById(R.id.linear_paihuang);
            viewHolder.linear_join = (LinearLayout) convertView.findViewById(R.id.linear_join);
            viewHolder.message_view = (TextView) convertView.findViewById(R.id.message_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置社区的图片
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getIcon(), viewHolder.image_community_photo, options);
        //更改为服务器的真实等级
        CommunityVip.showVip(viewHolder.image_vip, getItem(position).getLevel());

        viewHolder.text_community_name.setText(getItem(position).getName());
        // TextUtils.isEmpty is true for null or empty, so rows without a type hide the type badge.
        if (!TextUtils.isEmpty(getItem(position).getType())) {
            viewHolder.text_community_type.setText(getItem(position).getType());
            viewHolder.text_community_type.setBackgroundResource(R.drawable.community_title_bg);
            viewHolder.text_community_type.setVisibility(View.VISIBLE);
        } else {
            viewHolder.text_community_type.setVisibility(View.GONE);
        }

        viewHolder.text_community_people.setText(context.getResources().getString(R.string.text_people_number));
        // Member count followed by the text_person string; 12 members show as "12" plus that
        // suffix.
        viewHolder.text_community_people_number.setText(getItem(position).getMember_num() + context.getResources().getString(R.string.text_person));

        viewHolder.text_community_active.setText(context.getResources().getString(R.string.text_active_number));
        // Membership code from getChkMember. -2 hides the join image, -1 shows the pending image,
        // and 0, 1 or 2 show the already-joined image; tab 1 uses 1 and 2 for the manager badge.
        int join = getItem(position).getChkMember();
        if (index == 0) {
            viewHolder.text_community_active_number.setText("" + getItem(position).getLiveness());
            // showOneView shows the join row and hides the manager badge, then shadeOneView below
            // hides the ranking layout. Of those three, tab 0 ends with only the join row visible.
            showOneView();
            if (join == -2) {
                viewHolder.image_community_join.setVisibility(View.GONE);
            } else if (join == -1) {
                //审核中
                viewHolder.image_community_join.setVisibility(View.VISIBLE);
                // Made non-clickable for the pending state, as it is for the joined state below.
                viewHolder.image_community_join.setClickable(false);
                viewHolder.image_community_join.setImageResource(R.drawable.btn_community_checking);
            } else if (join == 0 || join == 1 || join == 2) {
                //已加入
                viewHolder.image_community_join.setVisibility(View.VISIBLE);
                viewHolder.image_community_join.setClickable(false);
                viewHolder.image_community_join.setImageResource(R.drawable.btn_community_already_join);
            }
            shadeOneView();
        } else if (index == 1) {
            viewHolder.text_community_active_number.setText("" + getItem(position).getLiveness());
            // Codes 1 and 2 get the manager badge; INVISIBLE keeps its space so the row layout
            // stays aligned.
            if (join == 1 || join == 2) {
                viewHolder.image_community_manager.setImageResource(R.drawable.btn_community_manager);
                viewHolder.image_community_manager.setVisibility(View.VISIBLE);
            } else {
                viewHolder.image_community_manager.setVisibility(View.INVISIBLE);
            }
            // Tab 1 hides both the ranking layout and the join row.
            shadeTwoView();
            // isShowHeartBeat toggles the new message marker, again with INVISIBLE so its slot is
            // kept.
            if (getItem(position).isShowHeartBeat()) {
                viewHolder.message_view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.message_view.setVisibility(View.INVISIBLE);
            }
        } else if (index == -1) {
            // For -1 only the second label and its value change: the label becomes build time and
            // the value is the add time from GetTimeUtils.getLocalTime.
            viewHolder.text_community_active.setText(context.getResources().getString(R.string.text_build_time));
            viewHolder.text_community_active_number.setText(GetTimeUtils.getLocalTime(getItem(position).getAddTime()));
        }

        return convertView;
    }

    /**
     * 隐藏
     */
    private void shadeZeroView() {
        viewHolder.text_community_people_number.setVisibility(View.GONE);
        viewHolder.text_community_people.setVisibility(View.GONE);
        viewHolder.linear_join.setVisibility(View.GONE);
    }

    /**
     * 隐藏
     */
    private void shadeOneView() {
        viewHolder.linear_paihuang.setVisibility(View.GONE);
        viewHolder.image_community_manager.setVisibility(View.GONE);
    }

    /**
     * 隐藏
     */
    private void shadeTwoView() {
        viewHolder.linear_paihuang.setVisibility(View.GONE);
        viewHolder.linear_join.setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    private void showZeroView() {
        viewHolder.linear_paihuang.setVisibility(View.VISIBLE);
    }

    /**
     * 显示
     */
    private void showOneView() {
        viewHolder.image_community_manager.setVisibility(View.GONE);
        viewHolder.linear_join.setVisibility(View.VISIBLE);
    }

    /**
     * Lookups are done once per inflated row, and the holder is stored as the row tag.
     */
    class ViewHolder {

        //社区头部布局
        LinearLayout linear_community_header;
        //社区头的圆形图片
        RoundImageView image_community_photo;
        //会员等级标志
        ImageView image_vip;
        //社区的名字
        TextView text_community_name;
        //社区的类型
        TextView text_community_type;
        //社区的人数
        TextView text_community_people;
        //社区人数的数字
        TextView text_community_people_number;
        //社区的活跃度
        TextView text_community_active;
        //社区的活跃度数值
        TextView text_community_active_number;
        //排行的位置
        ImageView image_community_top;
        //会员等级标记
        ImageView image_community_level;
        //加入社区图标
        ImageView image_community_join;
        //社区管理员标记
        ImageView image_community_manager;
        //排行的position
        LinearLayout linear_paihuang;
        //加入社区的linear
        LinearLayout linear_join;
        //新消息
        TextView message_view;
    }
}
