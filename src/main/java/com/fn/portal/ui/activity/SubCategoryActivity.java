/*
 * Shows one level of a nested forum category list in a window docked to the right at three
 * quarters of the screen width. Choosing an entry that has children opens another instance one
 * level deeper through startActivityForResult. Choosing a leaf either opens the thread list and
 * records it in history, when "is_new_action" is set, or returns forumId and title with result
 * 4321. onActivityResult passes a 4321 result up and finishes, so a choice at any depth closes
 * every level back to the first caller.
 */
package com.fn.portal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fn.android.R;
import com.fn.portal.controller.DBController;
import com.fn.portal.entities.json.BbsForumList;
import com.fn.portal.ui.adapter.BbsSecondMenuAdapter;
import com.fn.portal.ui.base.BaseActivity;
import com.fn.portal.utils.IntentUtils;
import com.fn.portal.utils.ScreenUtils;
import com.fn.portal.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class SubCategoryActivity extends BaseActivity implements AdapterView
        .OnItemClickListener {
    private ListView mListView;
    private BbsSecondMenuAdapter mSecondMenuAdapter;
    private List<BbsForumList.ForumList> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.dialog_menu);
    }

    @Override
    protected void initComponent() {
        mListView = (ListView) findViewById(R.id.listView);
        this.getWindow().setGravity(Gravity.RIGHT);
        // The integer division runs first, so a 1080 px screen gives 1080 / 4 * 3 = 810, and 1070
        // px gives 267 * 3 = 801.
        this.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 4 * 3, LinearLayout
                .LayoutParams
                .MATCH_PARENT);

        Bundle bundle = getIntent().getExtras();
        // The caller must supply the "sub_list" and "title" extras; the list is read as-is and
        // shared with the adapter, so click positions index it directly.
        mList = (List<BbsForumList.ForumList>) bundle.getSerializable("sub_list");
        String title = bundle.getString("title");
        setTitleText(getString(R.string.sub_category_text, title));
        mSecondMenuAdapter = new BbsSecondMenuAdapter(this, mList);
        mListView.setAdapter(mSecondMenuAdapter);
    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // An entry that has children opens another instance of this screen one level deeper and
        // passes the "is_new_action" flag on to it.
        if (mList.get(position).getForumList().size() > 0) {
            // Shows the chosen entry's title as a toast before going one level deeper.
            ToastUtils.show(mList.get(position).getTitle());
            List<BbsForumList.ForumList> mChildList = mList.get(position).getForumList();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sub_list", (Serializable) mChildList);
            bundle.putString("title", mList.get(position).getTitle());
            bundle.putBoolean("is_new_action", getIntent().getBooleanExtra("is_new_action",false));
            intent.setClass(this, SubCategoryActivity.class);
            //添加bundle
            intent.putExtras(bundle);
            startActivityForResult(intent, 4322);
        } else {
            // With the flag set, this screen opens the thread list itself and records the forum in
            // history, returning 4321 without data so every parent only closes.
            if(getIntent().getBooleanExtra("is_new_action", false)) {
                setResult(4321);
                IntentUtils.startBbsThreadListActivity(this, mList.get(position).getForumId(), mList.get(position)
                        .getTitle());
                DBController.getInstance(this).addToBbsHistory(mList.get(position).getTitle(),
                        mList.get(position).getForumId());
            }else {
                // Without the flag, the chosen forum goes back to the caller as extras, and each
                // parent screen passes it up unchanged.
                Intent intent = new Intent();

                intent.putExtra("forumId", mList.get(position).getForumId());
                intent.putExtra("title", mList.get(position).getTitle());
                setResult(4321, intent);
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out of a deeper level, leaves this level
        // open so the user can choose again.
        if (resultCode == 4321 && (requestCode == 4322 || requestCode == 4323)) {
            setResult(4321, data);
            finish();
        }
    }
}
