/*
 * Calls updateView on the supplied ReceiverOperation when the record-change action arrives. Any
 * other action, or a missing callback, leaves the view untouched.
 */
package com.mibenia.itally.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记录变化广播接收类
 * 
 * 
 */
public class RecordChangeBroadcastReceiver extends BroadcastReceiver {
	private ReceiverOperation receiverOperation;

	public RecordChangeBroadcastReceiver(ReceiverOperation receiverOperation) {
		this.receiverOperation = receiverOperation;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE") && receiverOperation != null) {
			receiverOperation.updateView();
		}
	}
}
