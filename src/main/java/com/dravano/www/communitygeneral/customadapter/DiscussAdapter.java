/*
 * Backs a list of discussion comments and lets the user praise a comment once. getView binds
 * avatar, author, text and a floor-and-time line, and shows the praise row only when typeCode is
 * not "societyWonder". A click on an unpraised row stores that row's position in zanId. netWork
 * then posts to the praise endpoint chosen by typeCode. The adapter registered itself with
 * netWorktUtil in the constructor, so the reply comes back to onItemResultClick. That method uses
 * zanId to mark the same row praised and redraws the list.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.List;

import org.json.JSONException;

public class DiscussAdapter extends BaseAdapter implements View.OnClickListener,NetWorktUtil.OnResultClickListener {
	private Context context;
	private List<ContentDisscuss> data;
	private ViewHolder viewHolder;
	private DisplayImageOptions optionsIcon;
	/**
	 * The four praise endpoints differ only in their ctl and act query parameters; typeCode picks
	 * one of them in netWork.
	 */
	private static final String EVENT_PRAISE="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl="
			+ "Assn&act=commentPraise";//帖子点赞链接
	private static final String  COMMENT_PRAISE="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl="
			+ "Article&act=commentPraise";//咨询点赞链接
	private static final String  PROJECT_PRAISE="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl="
			+ "Project&act=commentPraise";//项目评论点赞链接
	private static final String  HISTORY_COMMENT_PRAISE="http://api.community.example/api/gateway.php?xxtv=android_2.80_xxt&ctl="
			+ "Project&act=historyCommentPraise";//往届评论点赞链接
	private NetWorktUtil netWorktUtil;
	private String typeCode;//选用哪一类点赞链接，咨询点赞还是活动点赞或者项目评论点赞
	/**
	 * Holds the list position of the last clicked praise row, not a server id. The later network
	 * reply reads it, so it must still point at the clicked row when the response arrives.
	 */
	private int zanId;

	public DiscussAdapter(Context context, List<ContentDisscuss> data, String typeCode) {
		this.context = context;
		this.data = data;
		this.typeCode = typeCode;
		optionsIcon = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);
		netWorktUtil=new NetWorktUtil(context);
		// Without this registration, praise responses would never reach onItemResultClick.
		netWorktUtil.setOnResultClickInterface(this);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ContentDisscuss getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The field is reset on every bind and then taken either from a fresh inflate or from the
		// recycled view's tag.
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.content_disscuss_list_item, parent, false);
			viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.roundImageView = (RoundImageView) convertView.findViewById(R.id.image_header_photo);
			viewHolder.image_zan = (ImageView) convertView.findViewById(R.id.image_zan);
			viewHolder.text_zan = (TextView) convertView.findViewById(R.id.text_zan);
			viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			viewHolder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.linear_zan=(LinearLayout) convertView.findViewById(R.id.linear_zan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getIcon(), viewHolder.roundImageView, optionsIcon);
		if(typeCode.equals("societyWonder")) {//代表如果是社群风采的那么做零处理，不显示点赞
			viewHolder.linear_zan.setVisibility(View.GONE);
		}else {
			viewHolder.linear_zan.setVisibility(View.VISIBLE);
			// Rows are recycled, so both branches must set clickability. Otherwise an already
			// praised row could keep the listener and tag from a row that was praisable before.
			if (getItem(position).getPraise_status() == 0) {
				viewHolder.image_zan.setImageResource(R.drawable.zan_pre);//传递点赞状态为未点赞，显示图片资源为可点赞
				viewHolder.linear_zan.setTag(position);//设置tag给线性布局
				viewHolder.linear_zan.setClickable(true);//线性布局设置可点击
				viewHolder.linear_zan.setOnClickListener(this);//线性布局设置点击事件
			} else {
				// Coming after any earlier setOnClickListener on this recycled view, this switches
				// off clicks that the listener call had turned on.
				viewHolder.linear_zan.setClickable(false);//线性布局设置不可点击
				viewHolder.image_zan.setImageResource(R.drawable.zan_aft);//设置不可点赞的图片
			}
			//无论状态是什么都要显示点赞的数量
			viewHolder.text_zan.setText(getItem(position).getPraise_count() + "");
		}
		// The line reads comment_num, then the R.string.lou label, then the formatted add time,
		// separated by single spaces.
		viewHolder.text_time.setText(getItem(position).getComment_num() + " " + context.getResources().getString(R.string.lou) + " " + GetTimeUtils.getOriginalTime(getItem(position).getAddTime()));
		viewHolder.text_name.setText(getItem(position).getCom_user());
		viewHolder.text_content.setText(getItem(position).getCon());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.linear_zan:
				// The tag is the Integer position set in getView and is unboxed here. It can then
				// index data in both netWork and the response handler.
				zanId= (int) v.getTag();
				netWork();
				break;
		}
	}

	/**
	 * Only "header", "event", "projectInfo" and "wangJie" send a request. Any other typeCode,
	 * including "societyWonder", does nothing. The body of every request is the comment's server
	 * id built by CommunityPostMap.commentPraise.
	 */
	private void netWork() {
		//根据typeCode，来使用不同的点赞链接
		if(typeCode.equals("header")) {
			ReFreshAndLoadMore.netWork(true,netWorktUtil,0, COMMENT_PRAISE, CommunityPostMap.commentPraise(""+getItem(zanId).getId()),1);
		}else if(typeCode.equals("event")){
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, EVENT_PRAISE, CommunityPostMap.commentPraise("" + getItem(zanId).getId()), 1);
		}else if(typeCode.equals("projectInfo")){
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, PROJECT_PRAISE, CommunityPostMap.commentPraise("" + getItem(zanId).getId()), 1);
		}else if(typeCode.equals("wangJie")){
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, HISTORY_COMMENT_PRAISE, CommunityPostMap.commentPraise("" + getItem(zanId).getId()), 1);
		}

	}

	class ViewHolder {
		RoundImageView roundImageView;
		TextView text_name;
		LinearLayout linear_zan;
		ImageView image_zan;
		TextView text_zan;
		TextView text_time;
		TextView text_content;
	}

	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if(isSuccess){
			Log.d("安静的美男子",response);
			if(TextUtils.isEmpty(response)){
				ShowToastUtils.showToast(context,context.getResources().getString(R.string.service_error));
			}else{
				if(type==0){
					try {
						// getResult is given the zan_success text along with the response and
						// decides whether the praise succeeded.
						if(JsonSameModel.getResult(response,context,context.getResources().getString(R.string.zan_success))){
							//将返回成功得到变量改为1,并且点赞的数目加1
							data.get(zanId).setPraise_status(1);
							data.get(zanId).setPraise_count(data.get(zanId).getPraise_count()+1);
							//进行条目刷新
							notifyDataSetChanged();
						}else{
							ShowToastUtils.showToast(context,context.getResources().getString(R.string.service_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			ShowToastUtils.showToast(context,context.getResources().getString(R.string.service_error));
		}
	}
}
