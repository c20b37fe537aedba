/*
 * Lists videos in a ListView and ties each row to the download records held by the DownloadManager
 * from DownloadService. The constructor reads the record count and runs refresh with isFirst set.
 * refresh matches each video to records by URL and uses refreshDataUp to copy the download state
 * code, percent and size text into the Video item, restarting waiting or loading downloads on that
 * first pass. getView draws a row from those item fields and wires its operate icon, which starts
 * or resumes a download, stops a running one, or opens a finished file in a video player. Download
 * callbacks and the stop path call set, which rereads the count, reruns refresh and redraws the
 * list.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.constant.Constants;
import com.dravano.www.communitygeneral.download.DownloadInfo;
import com.dravano.www.communitygeneral.download.DownloadManager;
import com.dravano.www.communitygeneral.download.DownloadService;
import com.dravano.www.communitygeneral.model.Video;
import com.dravano.www.communitygeneral.utils.imageloaderoptions.SetDisplayImageOptions;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class MyVideoAdapter extends BaseAdapter {
    private Context context;
    private List<Video> data;
    private DisplayImageOptions optionsImg;
    private DownloadManager downloadManager;
    /**
     * Holder of the row being bound in the current getView call; setParams reads it, so getView
     * must assign it before calling setParams.
     */
    private ViewHolder viewHolder;
    /**
     * True only while the constructor's refresh runs, so waiting or loading downloads are re-added
     * once and not again on each later refresh that a callback triggers.
     */
    private boolean isFirst = false;
    /**
     * Number of download records refresh scans; set from the manager in the constructor and in
     * set, and lowered when refreshDataUp removes a failed record.
     */
    private int infoCount=0;

    public MyVideoAdapter(Context context, List<Video> data) {
        downloadManager=DownloadService.getDownloadManager(context);
        this.context = context;
        this.data = data;
        optionsImg= SetDisplayImageOptions.getDisplayImageOptions(R.drawable.memorbilia_default);
        infoCount=downloadManager.getDownloadInfoListCount();
        isFirst=true;
        refresh();
    }

    //需要判断当前的状态，将数据显示出来
    private void refresh() {
        // With no download records the items keep the loading state they already hold; isFirst is
        // cleared either way.
        if(infoCount!=0){
            // Each video is compared with every record by URL, so a video matching several records
            // ends with the infoId of the last match; the inner bound is reread on each pass, so a
            // removal in refreshDataUp shortens the scan.
            for(int j=0;j<data.size();j++){
                for(int i=0;i<infoCount;i++){
                    DownloadInfo downloadInfo=downloadManager.getDownloadInfo(i);
                    Log.d("downloadInfoxx--", downloadInfo.getDownloadUrl()+"  ,  "+downloadInfo.getFileName()+" , "+
                    downloadInfo.getFileSavePath()+" , "+downloadInfo.getFileLength()+" , "+downloadInfo.getId()+" , "+
                    downloadInfo.getState()+" , ");
                    if(data.get(j).getVideo_url().equals(downloadInfo.getDownloadUrl())){
                        refreshDataUp(downloadInfo,j,i);
                        data.get(j).setInfoId(i);
                    }
                }
            }
        }
        isFirst=false;
    }

    /**
     * Turns a record's state into the item's loadingState code (WAITING 0, STARTED 1, LOADING 2,
     * FAILURE 3, CANCELLED 4, SUCCESS 5), the same codes getView and the click handler switch on,
     * then derives the percent and the downloaded-size text.
     */
    private void refreshDataUp(DownloadInfo downloadInfo,int j,int i) {
        switch (downloadInfo.getState()) {
            case WAITING:
                data.get(j).setLoadingState(0);
                if(isFirst){
                    downLoadFile(j);
                }
                break;
            case STARTED:
                data.get(j).setLoadingState(1);
                break;
            case LOADING:
                data.get(j).setLoadingState(2);
                if(isFirst) {
                    downLoadFile(j);
                }
                break;
            case CANCELLED: // 已停止.
                data.get(j).setLoadingState(4);
                break;
            case FAILURE: // 网络异常
                data.get(j).setLoadingState(3);
                try {
                    // The failed record is dropped from the manager at index i and infoCount
                    // shrinks to match, so the item keeps code 3 while the record is gone.
                    downloadManager.removeDownload(i);
                    infoCount--;
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case SUCCESS:
                data.get(j).setLoadingState(5);
                break;
            default:
                break;
        }
        // The cast to double avoids integer division; e.g. progress 5242880 of length 10485760
        // gives 0.5 * 100 = 50 percent.
        if(downloadInfo.getFileLength()!=0) {
            data.get(j).setProgress((int) (((double) downloadInfo.getProgress() / downloadInfo.getFileLength() * 100)));
            // A finished transfer is forced to code 5 and its current text is set to the item's
            // size, whatever the record's state said.
            if(downloadInfo.getProgress()==downloadInfo.getFileLength()){
                data.get(j).setLoadingState(5);
                data.get(j).setCurrent(data.get(j).getSize());
            }else{
                DecimalFormat df=new DecimalFormat("#.00");
                //1048576 表示1M,小于1M的需要显示为K的
                if(downloadInfo.getProgress()<1048576){
                    double current = (double) downloadInfo.getProgress()/ 1024;
                    data.get(j).setCurrent(df.format(current)+"KB");
                }else{
                    double current = (double) downloadInfo.getProgress() / 1048576;
                    data.get(j).setCurrent(df.format(current)+"MB");
                }
            }
        }else{
            // A zero length leaves no basis for a percent, so the row shows 0 percent and a
            // current text of "0".
            data.get(j).setProgress(0);
            data.get(j).setCurrent("0");
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Video getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared, then either freshly built for a new row or taken from the tag of a recycled
        // one.
        viewHolder=null;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_video_item, parent, false);
            viewHolder.linear_show=(LinearLayout)convertView.findViewById(R.id.linear_show);
            viewHolder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
            viewHolder.image_operate=(ImageView)convertView.findViewById(R.id.image_operate);
            viewHolder.text_title=(TextView)convertView.findViewById(R.id.text_title);
            viewHolder.image_show=(ImageView)convertView.findViewById(R.id.image_show);
            viewHolder.text_room=(TextView)convertView.findViewById(R.id.text_room);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Margins are set on every bind because a recycled row may carry margins from another
        // position.
        setParams(position);
        ImageLoader.getInstance().displayImage(CommunityApi.ICON_HEADER_URL+getItem(position).getImg_url(),viewHolder.image_show,optionsImg);
        viewHolder.text_title.setText(getItem(position).getName());
        viewHolder.progressBar.setProgress(getItem(position).getProgress());
        // The current text carries its own KB or MB suffix except in the "0" case, while the size
        // always gets "MB" appended.
        viewHolder.text_room.setText(getItem(position).getCurrent() + "/" + getItem(position).getSize()+"MB");
        // Code 2 shows the pause icon and code 5 the play icon; -1 and every other code show the
        // download icon.
        switch (getItem(position).getLoadingState()) {
            case -1:
                viewHolder.image_operate.setImageResource(R.drawable.xiazai);
                break;
            case 0://等待下载
                viewHolder.image_operate.setImageResource(R.drawable.xiazai);
                break;
            case 1:////开始下载
                viewHolder.image_operate.setImageResource(R.drawable.xiazai);
                break;
            case 2://下载中
                viewHolder.image_operate.setImageResource(R.drawable.zhanting);
                break;
            case 3: // 下载失败
                viewHolder.image_operate.setImageResource(R.drawable.xiazai);
                break;
            case 4: //暂停
                viewHolder.image_operate.setImageResource(R.drawable.xiazai);
                break;
            case 5: //播放
                viewHolder.image_operate.setImageResource(R.drawable.bofang);
                break;
            default:
                break;
        }
        //这里为图标设置TAG是为了可以用位置取item,方便判断那个视频需要下载
        viewHolder.image_operate.setTag(position);
        // A new listener is set on each bind, and the position is read from the tag at click time,
        // so a recycled row acts on the position it was last bound to.
        viewHolder.image_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候一定要获取position
                int id=(int) v.getTag();
                Log.d("tag,", getItem(id).getLoadingState() + "");
                switch (getItem(id).getLoadingState()) {
                    case -1: //未下载，开始下载
                        Log.d("fileName---", "up");
                        downLoadFile(id);
                        break;
                    case 0://等待下载
                        Log.d("fileName---", "waiting");
                        downLoadFile(id);
                        break;
                    case 1:////开始下载
                        Log.d("fileName---", "started");
                        downLoadFile(id);
                        break;
                    case 2://下载中，停止下载
                        Log.d("fileName---", "loading");
                        //停止下载
                        int count=downloadManager.getDownloadInfoListCount();
                        if(count!=0){
                            for(int i=0;i<count;i++){
                                DownloadInfo downloadInfo=downloadManager.getDownloadInfo(i);
                                if(data.get(id).getVideo_url().equals(downloadInfo.getDownloadUrl())){
                                    data.get(id).setInfoId(i);
                                    try {
                                        downloadManager.stopDownload(downloadInfo);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        set();
                        break;
                    case 3: // 下载失败
                        Log.d("fileName---", "failure");
                        downLoadFile(id);
                        break;
                    case 4: //暂停，继续下载
                        Log.d("fileName---", "cancle");
                        downLoadFile(id);
                        break;
                    case 5: //播放
                        // Plays the file whose path is saved in the record at infoId, which is
                        // matched again by URL here.
                        int infoTotal=downloadManager.getDownloadInfoListCount();
                        for(int i=0;i<infoTotal;i++){
                            if(getItem(id).getVideo_url().equals(downloadManager.getDownloadInfo(i).getDownloadUrl())){
                                getItem(id).setInfoId(i);
                                break;
                            }
                        }
                        // If no record URL matched, the infoId set earlier is used unchanged.
                        File file = new File(downloadManager.getDownloadInfo(getItem(id).getInfoId()).getFileSavePath());
                        Uri uri=Uri.fromFile(file);
                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        // The video/mp4 type lets the system pick a player for the saved file,
                        // started from the adapter's context.
                        intent.setDataAndType(uri, "video/mp4");
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Queues a download of the item's URL under its name, saved as Constants.VIDEO_PATH/name.mp4.
     * Success, failure, each progress tick and cancel all call set, so every update rebuilds all
     * items from the records and redraws the list. A DbException is only printed.
     */
    private void downLoadFile(int id){
        try {
            downloadManager.addNewDownload(getItem(id).getVideo_url(), getItem(id).getName(),
                    Constants.VIDEO_PATH+"/"+getItem(id).getName()+".mp4", true, false, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            Log.d("fileName---","success--");
                            set();
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.d("fileName---","failure--");
                            set();
                        }
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            set();
                            super.onLoading(total, current, isUploading);
                        }
                        @Override
                        public void onCancelled() {
                            set();
                            super.onCancelled();
                        }
                    });
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is reread first because downloads may have been added or removed since refresh
     * last ran.
     */
    private void set(){
        infoCount=downloadManager.getDownloadInfoListCount();
        refresh();
        notifyDataSetChanged();
    }

    /**
     * Treats the newest record, at index count-1, as the one for item id and copies its state into
     * that item before redrawing.
     */
    private void refreshData(int id){
        int count=downloadManager.getDownloadInfoListCount();
        Log.d("id is --",id+"");
        Log.d("info count -- ",count+"");
        DownloadInfo downloadInfo=downloadManager.getDownloadInfo(count-1);
        refreshDataUp(downloadInfo,id,count-1);
        notifyDataSetChanged();
    }

    class ViewHolder{
        private LinearLayout linear_show;
        private ProgressBar progressBar;
        private ImageView image_operate;
        private TextView text_title;
        private ImageView image_show;
        private TextView text_room;
    }

    /**
     * The first row gets 12dp sides and a 5dp top; middle rows get a 10dp top; the last row adds a
     * 15dp bottom. In a one-item list position 0 takes the first branch, so that row has no bottom
     * margin.
     */
    private void setParams(int position) {
        if (position == 0) {
            //第一条item的布局边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int left_and_right = UnitTransformUtil.dip2px(context, 12);
            int top = UnitTransformUtil.dip2px(context, 5);
            layoutParams.setMargins(left_and_right, top, left_and_right, 0);
            viewHolder.linear_show.setLayoutParams(layoutParams);
        } else if (position != data.size() - 1) {
            //中间item的布局边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int left_and_right = UnitTransformUtil.dip2px(context, 12);
            int top = UnitTransformUtil.dip2px(context, 10);
            layoutParams.setMargins(left_and_right, top, left_and_right, 0);
            viewHolder.linear_show.setLayoutParams(layoutParams);
        } else {
            //最后一条item的布局边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.linear_show.getLayoutParams();
            int left_and_right = UnitTransformUtil.dip2px(context, 12);
            int top = UnitTransformUtil.dip2px(context, 10);
            int bottom = UnitTransformUtil.dip2px(context, 15);
            layoutParams.setMargins(left_and_right, top, left_and_right, bottom);
            viewHolder.linear_show.setLayoutParams(layoutParams);
        }
    }
}
