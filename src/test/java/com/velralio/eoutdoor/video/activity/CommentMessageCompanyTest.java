/*
 * Tests for the comment list, the message-to-company screen and the company home page. Every
 * activity is opened through open, which puts one String extra on the intent and runs the full
 * setup lifecycle. waitText and loaded build waitFor conditions: a TextView showing an exact text,
 * and a pull-to-refresh list holding at least one data row. A sent message is checked in the chat
 * SDK's conversation for the company account. A posted comment is checked at the top of the
 * reloaded list.
 */
package com.velralio.eoutdoor.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.entity.Comment;
import com.velralio.eoutdoor.video.entity.Product;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubData;

/** Comments, a message to a company, the company home page. */
@RunWith(RobolectricTestRunner.class)
public class CommentMessageCompanyTest extends AppTestSupport {

	/**
	 * The running test's application, used to build intents and write preferences.
	 */
	private final Application APP = RuntimeEnvironment.getApplication();

	static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exact match, so partial or leftover text keeps the condition false.
				return text.equals(((TextView) activity.findViewById(id)).getText().toString());
			}
		});
	}

	/** Waits until the pull-to-refresh list holds at least one row and gives its list view. */
	static ListView loaded(final PullToRefreshListView list) throws Exception {
		final ListView view = list.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count includes header and footer views. With one of each, the count
				// must reach 3 before a data row exists.
				return view.getAdapter() != null
						&& view.getAdapter().getCount() > view.getHeaderViewsCount() + view.getFooterViewsCount();
			}
		});
		return view;
	}

	private <T extends Activity> T open(Class<T> screen, String extra, String value) {
		Intent intent = new Intent(APP, screen).putExtra(extra, value);
		// The value always goes in as a String, so prodid and userid reach the activities as
		// strings.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void postedCommentShowsInTheList() throws Exception {
		// Creates the commenter with a nickname, and stores the account so the comment is posted
		// as that user.
		StubData.addUser("13700000071", "c71").addProperty("nickname", "评论人71");
		PreferenceUtils.setPrefString(APP, "account", "13700000071");
		CommentListActivity comments = open(CommentListActivity.class, "prodid", "2");
		EditText field = (EditText) comments.findViewById(R.id.et_comment);
		// the user is typing in the field (Robolectric keeps the activity's focus apart)
		shadowOf(comments).setCurrentFocus(field);
		field.setText("画面很清楚");
		comments.findViewById(R.id.btn_comment_send).performClick();
		waitToast("发送成功");
		// A successful send clears the input field.
		assertEquals("", field.getText().toString());
		final ListView list = loaded((PullToRefreshListView) comments.findViewById(R.id.lv_product_comment));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first data row sits right after the headers. The wait lasts until the new
				// comment has reloaded into that first row.
				Object first = list.getAdapter().getItem(list.getHeaderViewsCount());
				return first instanceof Comment && "画面很清楚".equals(((Comment) first).getMessages());
			}
		});
		Comment first = (Comment) list.getAdapter().getItem(list.getHeaderViewsCount());
		// The nickname comes from the user row added at the start.
		assertEquals("评论人71", first.getNickname());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		CommentListActivity comments = open(CommentListActivity.class, "prodid", "2");
		comments.findViewById(R.id.btn_comment_send).performClick();
		// An empty comment is refused synchronously, so the toast is read without waiting.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageReachesTheCompanysConversation() throws Exception {
		MessageAddActivity message = open(MessageAddActivity.class, "companyUserName", "13800000001");
		((EditText) message.findViewById(R.id.et_message)).setText("请问五四路大屏的价格");
		message.findViewById(R.id.bt_add_meaasge).performClick();
		waitToast("发送成功");
		// The screen closes itself after a successful send.
		assertTrue(message.isFinishing());
		// The conversation is keyed by the company's user name, and the newest message is last.
		List<EMMessage> sent = EMChatManager.getInstance().getConversation("13800000001").getAllMessages();
		assertEquals("请问五四路大屏的价格", sent.get(sent.size() - 1).getBody().getMessage());
	}

	@Test
	public void emptyMessageIsRefused() throws Exception {
		MessageAddActivity message = open(MessageAddActivity.class, "companyUserName", "13800000001");
		message.findViewById(R.id.bt_add_meaasge).performClick();
		assertEquals("您还没有填写留言！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void companyPageShowsProfileAndProducts() throws Exception {
		CompanyHomePageActivity company = open(CompanyHomePageActivity.class, "userid", "1");
		waitText(company, R.id.tv_name, "福州户外传媒");
		assertEquals("林经理", ((TextView) company.findViewById(R.id.tv_contactname)).getText().toString());
		assertEquals("0591-87000001", ((TextView) company.findViewById(R.id.tv_phone)).getText().toString());
		ViewPager pages = (ViewPager) company.findViewById(R.id.vp_company_homepage);
		// The pager holds two pages, and tapping tv_myproduct moves it to page 1.
		assertEquals(2, pages.getAdapter().getCount());
		waitText(company, R.id.tv_texts, "福州本地户外广告位运营商，经营大屏、灯箱与路牌。");

		company.findViewById(R.id.tv_myproduct).performClick();
		assertEquals(1, pages.getCurrentItem());
		ListView list = loaded((PullToRefreshListView) company.findViewById(R.id.pullToRefreshListView));
		Product first = (Product) list.getAdapter().getItem(list.getHeaderViewsCount());
		// Products listed on the company page belong to the requested userid.
		assertEquals("1", first.getUserid());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = nextStarted(company);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped product's prodid.
		assertEquals(first.getProdid(), detail.getExtras().get("prodid"));

		company.findViewById(R.id.bt_consult).performClick();
		Intent dial = nextStarted(company);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0591-87000001", dial.getDataString());
	}

	@Test
	public void unknownCompanyGivesTheServersMessage() throws Exception {
		// No user has id 999, so the page shows the server's error text as a toast.
		open(CompanyHomePageActivity.class, "userid", "999");
		waitToast("用户不存在");
	}
}
