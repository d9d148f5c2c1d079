package com.lanriren.band.ui.fragment;

public interface MainActivityListener {
	
	/** 
	 * 同步网络医疗数据改变事件
	 * @param isStart 是否以同步开始
	 */
	public void onSyncNetworkDataStateChanged(boolean isStart);
}
