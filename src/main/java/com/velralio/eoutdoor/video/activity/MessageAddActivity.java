/*
 * Sends a text message from the user to a company account through the chat SDK. The recipient
 * comes from the "companyUserName" intent extra when the button is pressed. The message is added
 * to the local conversation with that user and then sent. UI work in the send callbacks is posted
 * through runOnUiThread. On success the screen shows a toast and closes; on error it stays open
 * with the text kept.
 */
package com.velralio.eoutdoor.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velralio.eoutdoor.R;
import com.velralio.eoutdoor.activity.BaseActivity;
import com.velralio.eoutdoor.utils.T;
import com.velralio.eoutdoor.view.TitleBarStyle;

/**
 * 添加留言 or  私信
 * 
 */
public class MessageAddActivity extends BaseActivity{
	private static String TAG = "MessageAddActivity";
	private Context mContext;
	@ViewInject(R.id.et_message)
	private EditText et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.video_activity_message);
		TitleBarStyle.setStyle(this, 0,"在线留言",null);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mContext = this;
	}
	private void AddMessage() {
		// Trimmed, so blank input is rejected before anything is sent.
		String content=et_message.getText().toString().trim();
		if(content.isEmpty())
		{
			T.showShort(mContext, "您还没有填写留言！");
		}else{
			// Read each time the button is pressed; it names the conversation and the recipient
			// alike.
			String companyUserName=getIntent().getStringExtra("companyUserName");
			Log.i("test", "接收人===="+companyUserName);
			EMConversation conversation = EMChatManager.getInstance().getConversation(companyUserName);
			// Text message created in the sending direction; the body and recipient are set on the
			// next lines.
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(companyUserName);
			// Added to the local conversation before sending, so it appears in the chat history
			// with this recipient.
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					
					// The toast and finish() are posted to the UI thread so that they touch the
					// activity from there.
					runOnUiThread(new Runnable() {
						public void run() {
							T.showShort(mContext, "发送成功");
							// The screen closes only after a successful send; on error the user
							// stays with the text intact and can retry.
							finish();
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
				
				@Override
				public void onError(int code, final String message) {
					// Shows a network-failure hint whatever the error code; the SDK's message text
					// is only logged.
					runOnUiThread(new Runnable() {
						public void run() {
							Log.i("test", "error=========="+message.toString());
							T.showShort(mContext, "发送失败，请检查网络连接");	
						}
					});
					}
			});
		}
		
	}

	@OnClick(R.id.bt_add_meaasge)
	public void onClickAddMessage(View v) {
		AddMessage();
	}


}
