/*
 * Hosts four tab pages in fl_content and switches among them with the bottom radio group. Each
 * page is created the first time its tab is picked and then kept in tabs, so a switch hides all
 * kept pages and shows the chosen one instead of recreating it.
 */
package com.velralio.eoutdoor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.RadioGroup;

import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.fragment.HomePageFragment;
import com.velralio.eoutdoor.fragment.MoreServiceFragment;
import com.velralio.eoutdoor.fragment.PersonalCenterFragment;
import com.velralio.eoutdoor.fragment.ProductCenterFragment;

/**
 * The main screen: the tabs' pages above a bottom tab bar.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The order of these ids fixes the index used by tabs and newTab: 0 home, 1 product, 2 more, 3
	 * mine.
	 */
	private static final int[] TAB_IDS = { R.id.rb_home, R.id.rb_product, R.id.rb_more, R.id.rb_mine };
	private final Fragment[] tabs = new Fragment[TAB_IDS.length];
	private RadioGroup rg_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// Checking the first button fires the listener, so the home page is shown on start.
		rg_tabs.check(TAB_IDS[0]);
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomePageFragment();
		case 1:
			return new ProductCenterFragment();
		case 2:
			return new MoreServiceFragment();
		default:
			// Index 3 lands here.
			return new PersonalCenterFragment();
		}
	}

	private void showTab(int index) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			if (tab != null) {
				transaction.hide(tab);
			}
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			transaction.add(R.id.fl_content, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		// commitAllowingStateLoss lets a switch go through even after the state has been saved, at
		// the cost of that switch being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/** The height of the bottom tab bar, in pixels. */
	public int getTabHostHeight() {
		// Gives 0 until the bar has been laid out.
		return rg_tabs.getHeight();
	}
}
