package com.mibenia.itally.domain;

import com.avos.avoscloud.AVObject;

/**
 * 赚钱通道，a LeanCloud object (registered in BaseApplication). The list is ordered by "earnOrder".
 */
public class EarnChannel extends AVObject {

	public EarnChannel() {
	}

	public String getEarnName() {
		return getString("earnName");
	}

	public String getEarnUrl() {
		return getString("earnUrl");
	}
}
