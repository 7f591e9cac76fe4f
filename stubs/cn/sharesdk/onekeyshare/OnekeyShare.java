package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stands in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare), which can't
 * be had here: show() hands the content on to the system's share chooser as plain text (the
 * title as the subject; the text, link, comment and picture address as the body), where the user
 * picks the app to share with.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	/** The chooser signs in to nothing, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			body.append(text);
		}
		String link = !TextUtils.isEmpty(url) ? url : (!TextUtils.isEmpty(titleUrl) ? titleUrl : siteUrl);
		if (!TextUtils.isEmpty(link)) {
			body.append('\n').append(link);
		}
		if (!TextUtils.isEmpty(comment)) {
			body.append('\n').append(comment);
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			body.append('\n').append(imageUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
