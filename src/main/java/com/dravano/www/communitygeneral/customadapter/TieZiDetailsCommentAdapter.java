/*
 * Binds each comment in the list to a tie_zi_details_comment_item row and reuses rows through a
 * ViewHolder kept in the view tag. getView fills in the avatar, name, floor number, growth icons,
 * counts, school, content and time. It then nests a fresh CommentFollowAdapter for that comment's
 * replies inside a MyListView. Reply and like taps on the comment, and follow taps that the nested
 * adapter reports back, all go to the single OnBbsCommentClickListener.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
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
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.customview.RoundImageView;
import com.dravano.www.communitygeneral.model.bbs.Comment;
import com.dravano.www.communitygeneral.model.bbs.Follow;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.ShowGrowUp;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.view.CommunityBbs.TieZiDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class TieZiDetailsCommentAdapter extends BaseAdapter implements
		CommentFollowAdapter.OnBbsCommentFollowClickListener {

	private Context context;
	private List<Comment> data;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsGrowth;
	/**
	 * Holds the row being bound; getView overwrites it on every call, so it only means something
	 * during that call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Replaced on each getView by the bound comment's own follow list, so it ends up holding the
	 * list of the last row bound.
	 */
	private List<Follow> followList = new ArrayList<>();
	/**
	 * Holds the nested adapter of the last row bound; a new one is built on every getView, and
	 * setNotify reaches only this one.
	 */
	private CommentFollowAdapter commentFollowAdapter;
	// 点赞评论监听
	public OnBbsCommentClickListener onBbsCommentClickListener = null;

	public TieZiDetailsCommentAdapter(Context context, List<Comment> data) {
		this.context = context;
		this.data = data;

		options = SetDisplayImageOptions.getDisplayImageOptions(R.drawable.default_header);

		optionsGrowth = SetDisplayImageOptions.getDisplayImageOptions(0);
	}

	@Override public int getCount() {
		return data.size();
	}

	@Override public Comment getItem(int position) {
		return data.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView =
				LayoutInflater.from(context).inflate(R.layout.tie_zi_details_comment_item, parent,
					false);
			viewHolder.image_user_photo =
				(RoundImageView) convertView.findViewById(R.id.image_user_photo);
			viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.text_lou = (TextView) convertView.findViewById(R.id.text_lou);
			viewHolder.image_level_one = (ImageView) convertView.findViewById(R.id.image_level_one);
			viewHolder.image_level_two = (ImageView) convertView.findViewById(R.id.image_level_two);
			viewHolder.image_level_three =
				(ImageView) convertView.findViewById(R.id.image_level_three);
			viewHolder.image_level_four =
				(ImageView) convertView.findViewById(R.id.image_level_four);
			viewHolder.linear_comment_discuss =
				(LinearLayout) convertView.findViewById(R.id.linear_comment_discuss);
			viewHolder.text_comment_discuss_num =
				(TextView) convertView.findViewById(R.id.text_comment_discuss_num);
			viewHolder.linear_comment_zan =
				(LinearLayout) convertView.findViewById(R.id.linear_comment_zan);

			viewHolder.image_comment_zan = (ImageView) convertView.findViewById(R.id.image_comment_zan);
			viewHolder.text_comment_zan_num =
				(TextView) convertView.findViewById(R.id.text_comment_zan_num);
			viewHolder.text_school_name = (TextView) convertView.findViewById(R.id.text_school_name);
			viewHolder.text_comment_content =
				(TextView) convertView.findViewById(R.id.text_comment_content);
			viewHolder.text_comment_time =
				(TextView) convertView.findViewById(R.id.text_comment_time);
			viewHolder.myListView_show = (MyListView) convertView.findViewById(R.id.myListView_show);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		//头像
		ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL + getItem(position).getBbsUserName().getIcon(),
			viewHolder.image_user_photo, options);
		// Each listener reads the row position back from the view tag, which is set afresh on
		// every bind.
		viewHolder.image_user_photo.setTag(position);
		viewHolder.image_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int p = (int) v.getTag();
				// The cast means a tap works only when the adapter was built with a
				// TieZiDetailsActivity; any other context throws ClassCastException.
				IntentToIntent.intentToPersonalData(((TieZiDetailsActivity) context),
					getItem(p).getUid());
			}
		});
		viewHolder.text_name.setText(getItem(position).getBbsUserName().getUsername());
		viewHolder.text_name.setTextColor(context.getResources().getColor(R.color.z0093ff));

		// The floor label counts from 1, so position 0 shows 1楼 and position 4 shows 5楼.
		viewHolder.text_lou.setText((position + 1) + "楼");
		viewHolder.text_lou.setTextColor(context.getResources().getColor(R.color.z999999));
		viewHolder.text_lou.setTextSize(12);
		viewHolder.text_lou.setVisibility(View.VISIBLE);

		// The singleton first gets this row's four level icons, because showGrowth below is given
		// only the crown, sun, moon and star counts and relies on this call having just run for
		// the same row.
		ShowGrowUp.getInstance().setShowGrowUp(optionsGrowth, viewHolder.image_level_one,
			viewHolder.image_level_two
			, viewHolder.image_level_three, viewHolder.image_level_four);

		ShowGrowUp.getInstance().showGrowth(getItem(position).getGrowthLevel().getCrown(),
			getItem(position).getGrowthLevel().getSun(), getItem(position).getGrowthLevel().getMoon(),
			getItem(position).getGrowthLevel().getStar());

		// Appending to a string makes setText take text rather than treat the count as a resource
		// id.
		viewHolder.text_comment_discuss_num.setText(getItem(position).getSonnums() + "");
		viewHolder.text_comment_zan_num.setText(getItem(position).getSon_zan() + "");

		//评论
		viewHolder.linear_comment_discuss.setClickable(true);
		viewHolder.linear_comment_discuss.setTag(position);
		viewHolder.linear_comment_discuss.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				int p = (int) v.getTag();
				// handleType 0 with followPosition -1 reports a reply to the comment itself rather
				// than to one of its follows.
				onBbsCommentClickListener.onBbsCommentClick(0, p, -1);
			}
		});

		//点赞
		if (getItem(position).getIs_zan_son() == 0) {
			viewHolder.image_comment_zan.setImageResource(R.drawable.zan_pre);
			viewHolder.linear_comment_zan.setClickable(true);
			viewHolder.linear_comment_zan.setTag(position);
			viewHolder.linear_comment_zan.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					int p = (int) v.getTag();
					// handleType 1 reports a like on the comment, and -1 again marks that no
					// follow is involved.
					onBbsCommentClickListener.onBbsCommentClick(1, p, -1);
				}
			});
		} else {
			viewHolder.image_comment_zan.setImageResource(R.drawable.zan_aft);
			viewHolder.linear_comment_zan.setClickable(false);
		}

		viewHolder.text_school_name.setText(getItem(position).getBbsUserName().getSchool());
		viewHolder.text_comment_content.setText(getItem(position).getContent());
		viewHolder.text_comment_time.setText(GetTimeUtils.getOriginalTime(getItem(position)
			.getAddTime()));

		// An empty follow list hides the nested list; the list must not be null, since size() is
		// called on it.
		if (getItem(position).getFollowList().size() == 0) {
			viewHolder.myListView_show.setVisibility(View.GONE);
		} else {
			viewHolder.myListView_show.setVisibility(View.VISIBLE);
		}

		//回复信息
		followList = getItem(position).getFollowList();
		commentFollowAdapter = new CommentFollowAdapter(context, position, followList);
		viewHolder.myListView_show.setAdapter(commentFollowAdapter);
		viewHolder.myListView_show.setDivider(null);
		// The height is computed after the new adapter is attached, so it is measured from this
		// comment's follows.
		ListViewUtils.setListViewHeightBasedOnChildren(viewHolder.myListView_show);
		viewHolder.myListView_show.setTag(position);
		viewHolder.myListView_show.setClickable(true);
		// Registering this adapter sends taps on follow rows to onBbsCommentFollowClick below.
		commentFollowAdapter.setonBbsCommentFollowClickInterface(this);

		return convertView;
	}

	/**
	 * Passes nested follow taps on unchanged, so the listener gets one callback for both
	 * comment-level and follow-level actions.
	 */
	@Override public void onBbsCommentFollowClick(int handleType, int commentPosition,
		int followPosition) {
		onBbsCommentClickListener.onBbsCommentClick(handleType, commentPosition, followPosition);
	}

	class ViewHolder {
		RoundImageView image_user_photo;
		TextView text_name, text_lou;
		ImageView image_level_one, image_level_two, image_level_three, image_level_four;
		LinearLayout linear_comment_discuss;
		TextView text_comment_discuss_num;
		LinearLayout linear_comment_zan;
		ImageView image_comment_zan;
		TextView text_comment_zan_num;
		TextView text_school_name, text_comment_content, text_comment_time;
		MyListView myListView_show;
	}

	public interface OnBbsCommentClickListener {
		void onBbsCommentClick(int handleType, int commentPosition, int followPosition);
	}

	/**
	 * Notifies only the nested adapter of the row bound last, and throws NullPointerException if
	 * getView has not run yet.
	 */
	public void setNotify() {
		commentFollowAdapter.notifyDataSetChanged();
	}
	/**
	 * Must be called before any reply, like or follow tap, because the click handlers call the
	 * listener without a null check.
	 */
	public void setonBbsCommentClickInterface(
		OnBbsCommentClickListener onResultClickInterface) {
		this.onBbsCommentClickListener = onResultClickInterface;
	}
}
