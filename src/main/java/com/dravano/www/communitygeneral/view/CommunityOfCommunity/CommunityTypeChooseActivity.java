/*
 * Lets the user pick a community type from a fixed resource array and returns the choice to the
 * caller. onCreate reads the earlier selection from the intent extras, builds the views and then
 * fills tieTypeList from the array. The earlier chosen entry gets the passed-in colours and type,
 * and every other entry gets fixed default colours. A tap records the tapped position and its
 * colours, puts the type, position and colours into a bundle, sets result code 1 and finishes.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.TieTypeAdapter;
import com.dravano.www.communitygeneral.model.bbs.TieType;

import java.util.ArrayList;
import java.util.List;

public class CommunityTypeChooseActivity extends BaseActivity implements View.OnClickListener {
    private CustomListView angleView;

    private ImageView image_back;
    private TextView text_title;

    private List<TieType> tieTypeList = new ArrayList<>();
    private TieTypeAdapter adapter;
    //上一次选择的，颜色
    private String preTextColor, preInsideColor, preType;
    /**
     * -1 means nothing is selected; it is also the value used when no extras arrive.
     */
    private int preTieTypePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_type_choose);
        // getData must run before getLocalData, because building the list compares each index with
        // preTieTypePosition.
        getData();
        initView();
        operateView();
        // Runs after operateView so the adapter already exists when notifyDataSetChanged is called
        // at the end of the list build.
        getLocalData();
    }

    private void getData() {
        // 用Bundle携带数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without "position" marks the
            // first entry as the earlier selection.
            preTieTypePosition = bundle.getInt("position");
            preTextColor = bundle.getString("preTextColor");
            preInsideColor = bundle.getString("preInsideColor");
            preType = bundle.getString("type");
        }else{
            preTieTypePosition = -1;
            preTextColor = "";
            preInsideColor = "";
            preType = "";
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        text_title = (TextView) findViewById(R.id.text_title);
        angleView = (CustomListView) findViewById(R.id.angleView);
    }

    private void operateView() {
        angleView.setDividerHeight(40);
        angleView.setDividerWidth(30);
        image_back.setImageResource(R.drawable.btn_return);
        image_back.setVisibility(View.VISIBLE);
        image_back.setOnClickListener(this);
        text_title.setText(getResources().getString(R.string.choose_community_type));
        adapter = new TieTypeAdapter(this, tieTypeList);
        angleView.setAdapter(adapter);
        angleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the item that is already selected skips the colour bookkeeping and
                // returns the same choice.
                if (preTieTypePosition != position) {
                    if (!TextUtils.isEmpty(preTextColor)) {
                        tieTypeList.get(preTieTypePosition).setTextColor(preTextColor);
                    }
                    if (!TextUtils.isEmpty(preInsideColor)) {
                        tieTypeList.get(preTieTypePosition).setInsideColor(preInsideColor);
                    }
                    preTieTypePosition = position;
                    preTextColor = tieTypeList.get(position).getTextColor();
                    preInsideColor = tieTypeList.get(position).getInsideColor();
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", tieTypeList.get(position).getAll_type());
                bundle.putInt("position", preTieTypePosition);
                bundle.putString("preTextColor", preInsideColor);
                bundle.putString("preInsideColor", preTextColor);
                // 将Bundle携带数据通过intent带回上一级
                intent.putExtras(bundle);
                // The caller receives result code 1 together with this bundle.
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 获取本地的信息
     */
    private void getLocalData() {
        String[] types = getResources().getStringArray(R.array.community_type);
        for(int i=0;i<types.length;i++){
            TieType tieType = new TieType();
            // For the earlier selection the label comes from the caller's "type" extra and not
            // from the array, so it shows the type text that was returned last time.
            if (preTieTypePosition == i) {  //刚刚选择的position
                tieType.setInsideColor(preInsideColor);
                tieType.setTextColor(preTextColor);
                tieType.setAll_type(preType);
                tieType.setBackgroundColor(preInsideColor);
            } else {
                // Colours are hex strings without a leading '#'; every entry that is not the
                // earlier selection gets these same defaults.
                tieType.setInsideColor("ffffff");
                tieType.setTextColor("0093ff");
                tieType.setAll_type(types[i]);
                tieType.setBackgroundColor("ffffff");
            }

            tieTypeList.add(tieType);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
