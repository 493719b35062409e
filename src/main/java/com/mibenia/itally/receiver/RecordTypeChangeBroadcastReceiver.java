/*
 * Reacts only to the record-type-change action by calling the supplied ReceiverOperation's
 * updateView. Other actions are ignored, and so are broadcasts when no callback was given.
 */
package com.mibenia.itally.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收支类型变化广播接收类（在编辑收支类型之后使用）
 * 
 * 
 */
public class RecordTypeChangeBroadcastReceiver extends BroadcastReceiver {
	private ReceiverOperation receiverOperation;

	public RecordTypeChangeBroadcastReceiver(ReceiverOperation receiverOperation) {
		this.receiverOperation = receiverOperation;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.mibenia.itime.BROADCAST_ACTION_RECORD_TYPE_CHANGE") && receiverOperation != null) {
			receiverOperation.updateView();
		}
	}
}
