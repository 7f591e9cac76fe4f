/*
 * Shows the comment list for one product with pull-to-refresh, and posts new comments for it.
 * onCreate injects the views, then initView creates the adapter and the list helper and reads
 * "prodid" from the intent. initComment then binds a CommentDataSource for that product and loads
 * the first page. Sending posts the username, prodid and trimmed text. On success it hides the
 * keyboard, clears the input and refreshes the helper so the new comment shows up.
 */
package com.velralio.eoutdoor.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.utils.NormalPostRequest;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.utils.VolleyUtil;
import com.velralio.eoutdoor.video.adapter.CommentListAdapter;
import com.velralio.eoutdoor.video.datasource.CommentDataSource;
import com.velralio.eoutdoor.video.entity.Comment;
import com.velralio.eoutdoor.view.TitleBarStyle;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCPullrefshHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频评论ListActivity
 */
public class CommentListActivity extends BaseActivity {
	/**
	 * Set to the activity itself in initView; the response callbacks use it as the context for
	 * their toasts.
	 */
	private Context mContext;
	/**
	 * Product id from the "prodid" intent extra; it keys the data source and is sent with every
	 * posted comment.
	 */
	private String prodid;
	private	String TAG = "CommentListActivity";
	private CommentListAdapter commentListAdapter;
	/**
	 * Pull-to-refresh helper that loads lists of Comment from the data source into the adapter;
	 * refresh() reloads from the start.
	 */
	private MVCHelper<List<Comment>> listViewHelper; 
	@ViewInject(R.id.lv_product_comment)
	private PullToRefreshListView lv_product_comment;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	@ViewInject(R.id.btn_comment_send)
	private Button btn_comment_send;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.video_activity_commentlist);  
	        TitleBarStyle.setStyle(this, 0,"产品评论",null);
	        // Must run after setContentView so the @ViewInject fields find their views, and before
	        // initView, which hands lv_product_comment to the helper.
	        ViewUtils.inject(this);
	        initView();
	        // Depends on initView having already set prodid and created the helper and adapter.
	        initComment();
	    }
	
	private void initView()
	{
		mContext = this;
		commentListAdapter=new CommentListAdapter(mContext);
		listViewHelper = new MVCPullrefshHelper<List<Comment>>(lv_product_comment);
		prodid=getIntent().getStringExtra("prodid");
	}
	private void initComment()
	{
        listViewHelper.setDataSource(new CommentDataSource(prodid));
		listViewHelper.setAdapter(commentListAdapter);
		// Triggers the first load, so the list fills without a pull gesture.
		listViewHelper.refresh();
	}
	@OnClick(R.id.btn_comment_send)
	public void onClickCommentSend(View v) {
		addComment();
	}
	private void addComment()
	{
		// Trimmed, so input of only spaces counts as empty and is rejected below.
		String content=et_comment.getText().toString().trim();
		if(content.isEmpty())
		{
			T.showShort(mContext, "评论不能为空");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// Reads the username stored under the "account" preference, using "3" when none is
			// stored.
			String username = PreferenceUtils.getPrefString(this, "account", "3");
			map.put("username", username);
			Log.i("test", "username------"+username);
			map.put("prodid", prodid);
			map.put("message", content);
			// Sends username, prodid and message as POST fields; the JSON reply carries a boolean
			// "success" and, on failure, a "msg" text.
			Request<JSONObject> request = new NormalPostRequest(
					Method.POST,
					"http://shop.example/api/appapi.aspx?action=prodmessage",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.i(TAG, "response:" + response.toString());
							try {
								// getBoolean throws if "success" is missing or not a boolean; the
								// catch below turns that into a parse-failure toast.
								boolean success = response.getBoolean("success");
								if(success)
								{
									T.showShort(mContext, "发送成功");
									//让软键盘消失
									InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
									et_comment.setText("");
									// Reloads from the data source so the list includes the
									// comment just sent.
									listViewHelper.refresh();
								}else{
									T.showShort(mContext, response.getString("msg"));
								}
							} catch (Exception e) {
								T.showShort(mContext, "数据解析失败:" + e.toString());
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Any network or HTTP error shows the generic network error text and
							// leaves the typed comment in place for a retry.
							T.showLong(mContext, getString(R.string.net_error_tip));
						}
					}, map);
			// Tags the request with this activity so it can be found by tag in the shared queue.
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}
	public void title_left(View view) {
		this.finish();
	}
}
