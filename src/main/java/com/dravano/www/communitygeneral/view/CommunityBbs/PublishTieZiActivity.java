/*
 * Lets the user write and publish a forum post: they pick one post type from a tag list built from
 * the "tieType" intent extra, enter a title and body, and attach pictures through a grid. The
 * onCreate steps must run in the order shown, because the grid adapter shares totalData and
 * bitmapList with UpLoadPhoto, which is handed both in onActivityResult. Publishing runs a type
 * check, then a text check, then a confirmation dialog, then an upload on a new thread. The upload
 * calls back onResponsedListener, which closes the screen with result 1 on success. Pressing Home
 * sets a flag that opens the ad screen on the next resume.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.MyGridViewAdapter;
import com.dravano.www.communitygeneral.customadapter.TieTypeAdapter;
import com.dravano.www.communitygeneral.customview.MyGridView;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.HttpUrlConnectionUpLoad;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.localpicture.FileManager;
import com.dravano.www.communitygeneral.utils.localpicture.UpLoadPhoto;
import com.dravano.www.communitygeneral.utils.tishiShow.MyDialog;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PublishTieZiActivity extends BaseActivity implements
		HomeWatcher.OnHomePressedListener, View.OnClickListener,
		HttpUrlConnectionUpLoad.OnResponsedListener {

	private LinearLayout linear_bg;
	private ImageView image_back;
	private TextView text_title;
	private CustomListView angleView;
	private EditText edit_theme, edit_content;
	private MyGridView myGridView_show;
	private MyGridViewAdapter myGridViewAdapter;
	private Button button_liji_change;
	private MyDialog progressDialog;
	private HomeWatcher mHomeWatcher;
	/**
	 * Grid items shared with MyGridViewAdapter and UpLoadPhoto; its first entry is the
	 * empty-string placeholder added by initDefault.
	 */
	private List<Object> totalData = null;
    /**
     * Bitmaps sent with the post; the same list object is given to the grid adapter and to
     * UpLoadPhoto.operateGridView, and null entries are stripped just before upload.
     */
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();//图片
    //帖子类型
    private List<TieType> tieTypeList = new ArrayList<>();
    /**
     * -1 means no type has been chosen yet; onClick refuses to publish while it is below 0.
     */
    private int preTieTypePosition = -1;//上一个选中的类型位置
    //角布局
    private TieTypeAdapter adapter;
    /**
     * Original text and inside colours of the selected type, saved so they can be put back when
     * another type is picked; both stay empty until the first pick.
     */
    private String preTextColor;
    private String preInsideColor;
	/*输入的标题和内容*/
    private String title;
    private String content;
	// 社区接口
	private static String BBS_TIE_ZI_ADD_POST = "http://bbs.example/api/"
			+ "gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=addPost";
	/**
	 * Set by either Home callback; the next onResume clears it and opens the ad screen.
	 */
	private boolean isHomeToResume = false;//保存点击home键回到这个页面之前页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_tie_zi);
        // Must run before operateAngleView, which builds the type adapter from tieTypeList.
        getData();//得到activity间传值数据
		// totalData is created here, before initView hands it to MyGridViewAdapter.
		init();
		initView();
		operateView();
        setAdapter();
		operateGridView();
		operateAngleView();
	}

	@Override
	protected void onResume() {
		// //****************友盟统计***************//
		MobclickAgent.onResume(this);

		// A new watcher is made on each resume and stopped in onPause, so Home presses are only
		// reported while this screen is in front.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		
		if (isHomeToResume) {
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);//去广告页
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

    /**
     * 得到Intent数据
     */
    private void getData() {
        try {
            // On a JSONException tieTypeList keeps its empty initial list, so no tags are shown
            // and the type check in onClick blocks publishing.
            tieTypeList = JsonSameModel.getTieTypeList(getIntent().getExtras().getString("tieType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	//****************初始化数据操作*********************//
	private void init() {
		progressDialog = new MyDialog();
		totalData = new ArrayList<>();
	}
	
	//*********************初始化控件*************************//
	private void initView() {
		linear_bg = (LinearLayout) findViewById(R.id.linear_bg);
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		angleView = (CustomListView) findViewById(R.id.angleView);
		edit_theme = (EditText) findViewById(R.id.edit_theme);
		edit_content = (EditText) findViewById(R.id.edit_content);
		myGridView_show = (MyGridView) findViewById(R.id.myGridView_show);
        //照片上传控件
        myGridViewAdapter = new MyGridViewAdapter(this,totalData, 9,bitmapList);
		button_liji_change = (Button) findViewById(R.id.button_liji_change);
	}

    //************************操作控件************************//
	private void operateView() {
        // Runs before setAdapter, so the placeholder cell already exists when the grid is bound.
        initDefault();
        image_back.setImageResource(R.drawable.btn_return);
		image_back.setVisibility(View.VISIBLE);
		image_back.setOnClickListener(this);
		text_title.setText(getResources().getString(R.string.publish_tie_zi));
        button_liji_change.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_liji_change.setText(getResources().getString(R.string.publish_tie_zi_current));
		button_liji_change.setOnClickListener(this);
		linear_bg.setBackgroundColor(getResources().getColor(R.color.zEDF0EF));
	}

    /**
     * 第一个add控件
     */
    private void initDefault() {
        totalData.add("");
    }

    private void setAdapter() {
        myGridView_show.setSelector(new ColorDrawable(Color.TRANSPARENT));
        myGridView_show.setAdapter(myGridViewAdapter);
    }
	
	// *******************************操作grid******************************//
	private void operateGridView() {
		myGridView_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                // Every cell, including the placeholder, passes its position and totalData to
                // UpLoadPhoto, which decides what to open.
                UpLoadPhoto.showMutilePhoto(position,totalData,PublishTieZiActivity.this);
			}
		});
	}

    /**
     * 操作类型select
     */
    private void operateAngleView() {
        // Spacing is only set when there are tags to lay out.
        if(tieTypeList.size() != 0) {
            angleView.setDividerHeight(15);
            angleView.setDividerWidth(20);
        }
        adapter = new TieTypeAdapter(this,tieTypeList);
        angleView.setAdapter(adapter);
        angleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicking the type that is already selected does nothing, so a chosen type cannot
                // be deselected.
                if (preTieTypePosition != position) {
                    /**
                     * 还原颜色
                     */
                    if(!TextUtils.isEmpty(preTextColor))
                        tieTypeList.get(preTieTypePosition).setTextColor(preTextColor);
                    if(!TextUtils.isEmpty(preInsideColor))
                        tieTypeList.get(preTieTypePosition).setInsideColor(preInsideColor);
                    preTieTypePosition = position;
                    preTextColor = tieTypeList.get(position).getTextColor();
                    preInsideColor = tieTypeList.get(position).getInsideColor();
                    /**
                     * 设置成当前已选择颜色
                     */
                    tieTypeList.get(position).setTextColor("ffffff");
                    tieTypeList.get(position).setInsideColor(tieTypeList.get(position).getBackgroundColor());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
	
    //***************////滚回调用//************************//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Handling of picked photos is left to UpLoadPhoto, which receives both lists and the
        // adapter to refresh.
        UpLoadPhoto.operateGridView(this,requestCode, resultCode, data, totalData,bitmapList ,myGridViewAdapter,9);
	}

	private void clearFile() {
		// Deletes the files FileManager manages. Only the Back key runs this; the title-bar back
		// arrow just finishes.
		FileManager.getInStance();
		FileManager.deleteAllFile();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so only Back has an effect here and no key reaches the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFile();
            finish();
            overridePendingTransition(0, R.anim.second_close);
        }
        return true;
    }
	
	//*********************////点击home键///***********************//
	public void onHomePressed() {
		isHomeToResume = true;
	}

	public void onHomeLongPressed() {
		isHomeToResume = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.button_liji_change:
            // A type must be chosen before the text is even checked.
            if(preTieTypePosition  >= 0) {
                netWork();
            } else {
                ShowToastUtils.showToast(this,getResources().getString(R.string.tie_zi_type_null));
            }
			break;
		}
	}

	//*****************////网络操作///**********************//
	private void netWork() {
        // Trimmed values are kept in fields because the upload thread reads title and content
        // later.
        title = edit_theme.getText().toString().trim();
        content = edit_content.getText().toString().trim();
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ShowToastUtils.showToast(this,getResources().getString(R.string.theme_content_can_not_null));
        } else {
            publishPost();
        }
	}

    /**
     * 发表帖子
     */
    private void publishPost() {
        new AlertDialog(this).builder().setTitle(getResources().getString(R.string.publish_tie_zi))
                .setPositiveButton(getResources().getString(R.string.determine_publish), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.showDialog(PublishTieZiActivity.this,getResources().getString(R.string.loding_),false);
                        // Each pass removes one null entry if there is one, so picked bitmaps are
                        // sent without placeholders.
                        for (int i = 0; i < bitmapList.size(); i++ ) {
                            bitmapList.remove(null);
                        }
                        final HttpUrlConnectionUpLoad httpUrlConnectionUpLoad = new HttpUrlConnectionUpLoad();
                        httpUrlConnectionUpLoad.setOnResponsedInterface(PublishTieZiActivity.this);
                        // The upload runs off the main thread; its reply arrives through
                        // onResponsedListener, registered just above.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The selected type id is sent as a string, together with the
                                // title and content saved in netWork.
                                httpUrlConnectionUpLoad.upLoad(PublishTieZiActivity.this,BBS_TIE_ZI_ADD_POST, CommunityPostMap.addPost("" + tieTypeList.get(preTieTypePosition ).getType(),title,content), bitmapList);
                            }
                        }).start();
                    }
                }).setNegativeButton(getResources().getString(R.string.text_cancle), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 传话发表帖子的结果
     * @param response
     */
    @Override
    public void onResponsedListener(String response) {
        // The loading dialog is closed first, whatever the response.
        progressDialog.dissMissDialog();
        // Starts as false, so a response that fails to parse leaves the screen open.
        boolean result = false;
        try {
            result = JsonSameModel.getResult(response,this, getResources().getString(R.string.add_tie_zi_success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result code 1 with an empty intent tells the caller that a post was added; on failure
        // the screen stays open so the user can try again.
        if(result) {
            Intent intent = new Intent();
            setResult(1,intent);
            finish();
        }
    }
}
