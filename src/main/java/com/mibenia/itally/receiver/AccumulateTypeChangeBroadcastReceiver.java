/*
 * Forwards one broadcast to a ReceiverOperation: when the intent's action is the
 * accumulate-type-change action, it calls updateView. Other actions are ignored.
 */
package com.mibenia.itally.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 常用类型和累计类型广播接收器
 * 
 * 
 */
public class AccumulateTypeChangeBroadcastReceiver extends BroadcastReceiver {
	private ReceiverOperation receiverOperation;

	public AccumulateTypeChangeBroadcastReceiver(ReceiverOperation receiverOperation) {
		this.receiverOperation = receiverOperation;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// With no callback supplied, a matching broadcast does nothing.
		if(intent.getAction().equals("com.mibenia.itime.BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE") && receiverOperation != null) {
			receiverOperation.updateView();
		}
	}
}
