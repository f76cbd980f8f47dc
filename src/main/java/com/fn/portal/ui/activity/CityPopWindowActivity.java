/*
 * Shows the cities passed in the "cityList" extra in a window docked to the right half of the
 * screen. Tapping a city sends its id and name as a local broadcast with action "CITYID" and then
 * closes the window.
 */
package com.fn.portal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fn.android.R;
import com.fn.portal.entities.json.BbsActList;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动城市选择列表
 */

public class CityPopWindowActivity extends BaseActivity {

    private List<BbsActList.Content.CityEntity> cityList = new ArrayList<>();
    private ListView mListView;
    private MyListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_city_pop_window);
    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.act_city_pop_title));

        // Unchecked cast of the serialized extra; it is null when the extra is missing, and
        // getCount then reports zero rows.
        cityList = (List<BbsActList.Content.CityEntity>) getIntent().getSerializableExtra("cityList");

        mListView = (ListView) findViewById(R.id.listView);
        mListAdapter = new MyListAdapter(this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any local receiver registered for "CITYID" gets the chosen city through the
                // "cityId" and "cityName" extras.
                Intent intent =new Intent("CITYID");
                intent.putExtra("cityId",cityList.get(position).getCityId());
                intent.putExtra("cityName",cityList.get(position).getCityName());
                LocalBroadcastManager.getInstance(CityPopWindowActivity.this).sendBroadcast(intent);
                finish();

            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);
        // Width is half the screen in integer math (e.g. 1080 gives 540), and -1 is MATCH_PARENT
        // for the height.
        window.setLayout(ScreenUtils.getScreenWidth(this)/2*1, -1);

    }

    /**
     * Reads the enclosing activity's cityList directly, so rows always reflect that field.
     */
    public class MyListAdapter extends BaseAdapter {
        private Context mContext;
        public MyListAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getCount() {
            return cityList == null ? 0 : cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            convertView = View.inflate(mContext, R.layout.item_city_list,null);
            TextView textView = (TextView) convertView.findViewById(R.id.item_text);
            textView.setText(cityList.get(position).getCityName());
            return convertView;
        }

    }

}
