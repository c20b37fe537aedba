/*
 * Expandable list that asks for more data when scrolled to the bottom. onScroll records how far
 * the visible window reaches. When scrolling stops at the end, onScrollStateChanged shows the
 * footer, sets isLoading and calls the registered ILoadListener. The caller must register a
 * listener with setInterface before the first load. It must call loadComplete when the data
 * arrives, which clears isLoading so the next stop at the bottom can fire again.
 */
package com.dravano.www.communitygeneral.customview.loadexpandlstView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dravano.www.communitygeneral.R;

public class LoadExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {
    //定义是否正在加载状态  true为正在加载状态  false为不在加载状态
    private boolean isLoading=false;
    //接口回调
    private ILoadListener iLoadListener;
    //底部刷新提示
    private View footer;
    //自定义控件提供四个构造方法
    public LoadExpandListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadExpandListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The footer is added hidden, so it counts in totalItemCount but shows nothing until a
        // load begins.
        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer,null);
        //隐藏底部
        footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
        //添加底部
        this.addFooterView(footer);
        //设置滚动监听
        this.setOnScrollListener(this);
    }
    //滚动状态改变的回调接口
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //只有完全静止的状态才会触发加载数据
        //当totalItemCount==lastVisibileItem时，说明已经滑动到最底部了，并且isLoading =false 表示允许加载数据
        if(totalItemCount==lastVisibileItem&&scrollState==SCROLL_STATE_IDLE&&!isLoading){
            // isLoading is set before the callback, so further idle events at the bottom do not
            // start a second load.
            isLoading=true;
            //显示底部提示
            footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.xlistview_footer_progressbar).setVisibility(View.VISIBLE);
            //加载数据，通过回调告诉外面开始加载数据
            iLoadListener.onLoad();
        }


    }

    private int totalItemCount ;
    private int lastVisibileItem ;//最后一个可见条目的下标
    //滚动的过程中的回调
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is one past the last visible index, so it equals totalItemCount at the end: first
        // 10 with 5 visible of 15 gives 15 == 15.
        lastVisibileItem = firstVisibleItem+visibleItemCount;
        this.totalItemCount=totalItemCount;
    }
    //通知数据加载完了，改变isLoading的赋值  并且隐藏底部
    public void loadComplete(){
        this.isLoading=false;
        // Only the footer content is hidden. The progress bar inside it keeps its visible state
        // for the next load.
        footer.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
    }
    //设置接口对象的方法
    public void setInterface(ILoadListener iLoadListener){
        this.iLoadListener=iLoadListener;
    }
    //定义加载数据的回调接口
    public interface ILoadListener{
        public void onLoad();
    }
}
