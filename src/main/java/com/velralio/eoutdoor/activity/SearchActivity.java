/*
 * Shows a search box over a list of past keywords read from preferences, and opens the product
 * list for either a typed keyword or a tapped history entry, closing itself afterwards. Past
 * keywords live in one preference string, "history", as comma-terminated entries: onCreate reads
 * it before the list is built, each search appends to it, and the footer button clears it along
 * with the shown list.
 */
package com.velralio.eoutdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.adapter.SearchHistoryAdapter;
import com.velralio.eoutdoor.entity.Search;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.activity.ProductListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private EditText contentEt;
	private TextView searchTv;
	private ListView historyLv;
	private Button empty;
	private List<Search> historyList = new ArrayList<Search>();
	private SearchHistoryAdapter sHistoryAdapter;
	private View footerView;
	/**
	 * Raw comma-separated history text as read in onCreate; initHistory parses it and then resets
	 * it to empty.
	 */
	private String history = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title的实现
		setContentView(R.layout.activity_search);
		history = PreferenceUtils.getPrefString(this, "history", "");
		initViews();
		initHistory();
		setOnClicks();
	}

	private void initViews() {
		back = (ImageView) findViewById(R.id.search_back_img);
		contentEt = (EditText) findViewById(R.id.search_content_et);
		searchTv = (TextView) findViewById(R.id.search_ok_tv);
		historyLv = (ListView) findViewById(R.id.search_history_lv);

		// Inflated with no parent and added as the list's footer; it holds the clear-history
		// button, which must be found here before setOnClicks attaches a listener to it.
		footerView = getLayoutInflater().inflate(R.layout.search_footer, null);
		historyLv.addFooterView(footerView);
		empty = (Button) footerView.findViewById(R.id.search_footer_btn);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(contentEt.getWindowToken(), 0);
	}

	// 初始化搜索历史数据
	private void initHistory() {
		if (!history.equals("")) {
			// Each search stores its keyword plus a comma, so "a,b," splits into a and b, since
			// split drops trailing empty pieces. A keyword that itself holds a comma comes back as
			// two entries, and repeated searches give duplicate entries, oldest first.
			String[] his = history.split(",");
			for (int i = 0; i < his.length; i++) {
				historyList.add(new Search(his[i]));
			}
		}
		history = "";
		sHistoryAdapter = new SearchHistoryAdapter(this, historyList);
		historyLv.setAdapter(sHistoryAdapter);
		sHistoryAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置监听
	 */
	private void setOnClicks() {
		back.setOnClickListener(this);
		searchTv.setOnClickListener(this);
		empty.setOnClickListener(this);
		// 搜索历史条目点击事件
		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getApplicationContext(), "搜索："+historyList.get(position).getKeyword(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SearchActivity.this,
						ProductListActivity.class);
				// Both extras carry the same keyword, so ProductListActivity receives it under
				// keyword and flag alike.
				intent.putExtra("keyword", historyList.get(position)
						.getKeyword());
				intent.putExtra("flag", historyList.get(position).getKeyword());
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ok_tv:
			// An empty box shows a warning instead of searching.
			if (!contentEt.getText().equals("") && contentEt.getText() != null
					&& contentEt.getText().length() > 0) {
				Toast.makeText(this, "搜索：" + contentEt.getText(),
						Toast.LENGTH_SHORT).show();
				// Rereads the stored string rather than the field, which initHistory has already
				// emptied, and appends the keyword and a comma. The visible list is not updated
				// because the activity finishes right after.
				PreferenceUtils.setPrefString(
						this,
						"history",
						PreferenceUtils.getPrefString(this, "history", "")
								+ contentEt.getText().toString() + ",");
				Intent intent = new Intent(this, ProductListActivity.class);
				intent.putExtra("keyword", contentEt.getText().toString());
				intent.putExtra("flag", contentEt.getText().toString());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.search_back_img:
			finish();
			break;
		case R.id.search_footer_btn:
			// Clears storage and the adapter's list together so the screen and the next launch
			// agree; the adapter was built on this same list object, so notifying it is enough to
			// redraw.
			PreferenceUtils.setPrefString(this, "history", "");
			historyList.removeAll(historyList);
			sHistoryAdapter.notifyDataSetChanged();
			break;
		}
	}
}
