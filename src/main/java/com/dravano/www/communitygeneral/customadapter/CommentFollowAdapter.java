/*
 * Turns the Follow replies under one comment into list rows whose single text view holds a
 * SpannableString with colored, tappable segments. getView picks a plain "name：comment" form when
 * getB_uid() is 0, and a "name 回复 target：comment" form otherwise. It then tags the text view and
 * the root layout with the row position. Click handlers read that tag back: name segments open a
 * personal data page through IntentToIntent, while reply text and the root layout call
 * OnBbsCommentFollowClickListener with index 2, the comment position from the constructor and the
 * reply position. The handlers call the listener directly, so setonBbsCommentFollowClickInterface
 * has to run before the first tap.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customview.URLSpanNoUnderline;
import com.dravano.www.communitygeneral.model.bbs.Follow;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;
import com.dravano.www.communitygeneral.view.CommunityBbs.TieZiDetailsActivity;

import java.util.List;

public class CommentFollowAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read colors, and cast to TieZiDetailsActivity when a name is
     * tapped, so it has to be that activity.
     */
    private Context context;
    //评论下面回复的数据集合
    private List<Follow> data;
    //声明一个ViewHolder
    private ViewHolder viewHolder;
    //评论的位置
    private int commentPosition;
    //设置富文本
    private SpannableString msp = null;

    //点击回复的接口回调
    public interface OnBbsCommentFollowClickListener {
        /**
         * Receives the index argument (2 on every call from this adapter), the comment position
         * fixed at construction, and the reply row's position read from the tapped view's tag.
         */
        public void onBbsCommentFollowClick(int index, int commentPosition, int commentFollowPosition);
    }

    /**
     * Holds null until it is set, and every click handler built in getView calls it.
     */
    public OnBbsCommentFollowClickListener onBbsCommentFollowClickListener = null;

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param commentPosition bbs指定评论位置
     * @param data            评论下面回复的数据集合
     */
    public CommentFollowAdapter(Context context, int commentPosition, List<Follow> data) {
        this.context = context;
        this.data = data;
        this.commentPosition = commentPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Follow getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is kept in a field and reset on every call, so it only points at the row
        // currently being bound.
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bbs_comment_follow_item, parent, false);
            viewHolder.linear_show = (LinearLayout) convertView.findViewById(R.id.linear_show);
            viewHolder.text_follow_name = (TextView) convertView.findViewById(R.id.text_follow_name);
            viewHolder.text_follow_comment_time = (TextView) convertView.findViewById(R.id.text_follow_comment_time);
            // Stores the holder on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A b_uid of 0 selects the plain form. Example: name "A" and comment "hi" give "A：hi";
        // [0,2) is colored and opens the profile, and [2,4) fires the reply callback.
        if (getItem(position).getB_uid() == 0) {
            final String userName = getItem(position).getUid_name() + "：";
            String comment = getItem(position).getComment();
            String result = userName + comment;
            msp = new SpannableString(result);
            msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.z0093ff)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    // Position comes from the tag of text_follow_name, which is set again on every
                    // bind, rather than from a captured variable.
                    int tagPosition = (int) widget.getTag();
                    IntentToIntent.intentToPersonalData((TieZiDetailsActivity) context, getItem(tagPosition).getUid());
                }
            }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    int tagPosition = (int) widget.getTag();
                    // Tapping the comment body reports a reply on this row with index 2.
                    onBbsCommentFollowClickListener.onBbsCommentFollowClick(2, commentPosition, tagPosition);
                }
            }, userName.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.text_follow_name.setText(msp);
            viewHolder.text_follow_name.setTag(position);
            // Without LinkMovementMethod the span onClick callbacks never receive touches.
            viewHolder.text_follow_name.setMovementMethod(LinkMovementMethod.getInstance());//响应点击滚动
        } else {
            final String userName = getItem(position).getUid_name();
            String huifu = " 回复 ";
            final String buserName = getItem(position).getBuid_name() + "：";
            String comment = getItem(position).getComment();
            // Example: "A", " 回复 " (4 chars), "B：" and "hi" give a 9-char string. [0,1) and [5,7)
            // are colored and open the uid and b_uid profiles, while [1,5) and [7,9) fire the
            // reply callback.
            String result = userName + huifu + buserName + comment;
            msp = new SpannableString(result);
            msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.z0093ff)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.z0093ff)), userName.length() + huifu.length(), userName.length() + huifu.length() + buserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    int tagPosition = (int) widget.getTag();
                    IntentToIntent.intentToPersonalData((TieZiDetailsActivity) context, getItem(tagPosition).getUid());
                }
            }, 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    int tagPosition = (int) widget.getTag();
                    // Opens the profile of the user being replied to, using getB_uid instead of
                    // getUid.
                    IntentToIntent.intentToPersonalData((TieZiDetailsActivity) context, getItem(tagPosition).getB_uid());
                }
            }, userName.length() + huifu.length(), userName.length() + huifu.length() + buserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    int tagPosition = (int) widget.getTag();
                    onBbsCommentFollowClickListener.onBbsCommentFollowClick(2, commentPosition, tagPosition);
                }
            }, userName.length(), userName.length() + huifu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new URLSpanNoUnderline() {
                @Override
                public void onClick(View widget) {
                    int tagPosition = (int) widget.getTag();
                    onBbsCommentFollowClickListener.onBbsCommentFollowClick(2, commentPosition, tagPosition);
                }
            }, userName.length() + huifu.length() + buserName.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.text_follow_name.setText(msp);
            viewHolder.text_follow_name.setTag(position);
            viewHolder.text_follow_name.setMovementMethod(LinkMovementMethod.getInstance());//响应点击滚动
        }
        // The root layout gets the same position tag, so its click listener, rebuilt on every
        // bind, reports the current row.
        viewHolder.linear_show.setTag(position);
        viewHolder.linear_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagPosition = (int) v.getTag();
                onBbsCommentFollowClickListener.onBbsCommentFollowClick(2, commentPosition, tagPosition);
            }
        });

        //展示时间
        viewHolder.text_follow_comment_time.setText(GetTimeUtils.getOriginalTime(getItem(position).getAddTime()));
        return convertView;
    }

    //回复点击接口
    public void setonBbsCommentFollowClickInterface(OnBbsCommentFollowClickListener onResultClickFollowInterface) {
        // Replaces any earlier listener; each adapter holds one.
        this.onBbsCommentFollowClickListener = onResultClickFollowInterface;
    }

    /**
     * Holds the three views found once per inflated row and stored as the row's tag.
     */
    class ViewHolder {
        //回复的linear的根部局
        LinearLayout linear_show;
        //回复的具体内容
        TextView text_follow_name;
        //回复的时间
        TextView text_follow_comment_time;
    }
}
