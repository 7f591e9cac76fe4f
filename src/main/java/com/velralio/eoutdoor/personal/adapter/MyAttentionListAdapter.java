/*
 * Fills the shared attention grid with Attention items by reading each one's product id, name and
 * picture, so the detail screen gets only the base extras.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.app.Activity;

import com.velralio.eoutdoor.personal.entity.Attention;

/**
 * 关注的产品：网格中每格显示产品图片和名称，点击打开产品详情
 */
public class MyAttentionListAdapter extends AttentionGridAdapter<Attention> {

	public MyAttentionListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	int getProdid(Attention item) {
		return item.getProdid();
	}

	@Override
	String getProdname(Attention item) {
		return item.getProdname();
	}

	@Override
	String getProdpic(Attention item) {
		return item.getProdpic();
	}
}
