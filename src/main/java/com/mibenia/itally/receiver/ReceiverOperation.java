package com.mibenia.itally.receiver;

/**
 * 广播接收处理接口
 * 
 * 
 */
public interface ReceiverOperation {
	/**
	 * 更新界面信息
	 */
	public void updateView();
}
