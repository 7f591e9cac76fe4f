/*
 * Fills the shared attention grid with recommended Product items, reading each product's id, name
 * and picture.
 */
package com.velralio.eoutdoor.personal.adapter;

import android.app.Activity;
import android.content.Intent;

import com.velralio.eoutdoor.video.entity.Product;

/**
 * 推荐关注的产品：网格中每格显示产品图片和名称，点击打开产品详情
 */
public class RecommendAttentionListAdapter extends AttentionGridAdapter<Product> {

	public RecommendAttentionListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	int getProdid(Product item) {
		return item.getProdid();
	}

	@Override
	String getProdname(Product item) {
		return item.getProdname();
	}

	@Override
	String getProdpic(Product item) {
		return item.getProdpic();
	}

	@Override
	void putDetailExtras(Intent intent, Product item) {
		super.putDetailExtras(intent, item);
		intent.putExtra("equipmentno", item.getEquipmentno());
	}
}
