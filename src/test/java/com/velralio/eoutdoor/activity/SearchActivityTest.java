/*
 * Tests SearchActivity. Searching a keyword starts ProductListActivity with that keyword and
 * appends it to the history preference. A history row searches again, the footer button clears the
 * history, and an empty keyword is refused with a toast. The started intent is fed into a new
 * ProductListActivity so ProductListActivityTest.waitList can check the list that results.
 */
package com.velralio.eoutdoor.activity;

import static com.velralio.eoutdoor.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velralio.eoutdoor.AppTestSupport;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.personal.utils.PreferenceUtils;
import com.velralio.eoutdoor.video.activity.ProductListActivity;
import com.velralio.eoutdoor.video.activity.ProductListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestSupport {

	private static String history() {
		return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "history", "");
	}

	@Test
	public void searchShowsTheMatchesAndKeepsTheKeyword() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		type(search, R.id.search_content_et, "灯箱");
		search.findViewById(R.id.search_ok_tv).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("灯箱", next.getStringExtra("keyword"));
		// Each stored keyword is followed by a comma, so one search leaves the keyword plus ",".
		assertEquals("灯箱,", history());
		ProductListActivityTest.waitList(Robolectric.buildActivity(ProductListActivity.class, next).setup().get(), "3");
	}

	@Test
	public void historyRowSearchesAgainAndTheFooterClearsIt() throws Exception {
		// Two stored keywords give an adapter count of 3, the footer adding one; after clearing,
		// only the footer is left and the count is 1.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "history", "路牌,大屏,");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView rows = (ListView) search.findViewById(R.id.search_history_lv);
		assertEquals(3, rows.getAdapter().getCount());
		// Position 1 is the second stored keyword, and the started intent carries it as both
		// keyword and flag.
		rows.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals("大屏", next.getStringExtra("keyword"));
		assertEquals("大屏", next.getStringExtra("flag"));

		// A new screen is built so the footer button acts on the history loaded from the
		// preference.
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.search_footer_btn).performClick();
		assertEquals("", history());
		assertEquals(1, ((ListView) search.findViewById(R.id.search_history_lv)).getAdapter().getCount());
	}

	@Test
	public void emptyKeywordIsRefused() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.search_ok_tv).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
