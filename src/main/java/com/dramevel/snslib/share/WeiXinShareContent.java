/*
 * Share content for WeiXin that carries a WeiXin-specific share type alongside the general share
 * type kept by the parent class.
 */
package com.dramevel.snslib.share;

import com.dramevel.snslib.util.ShareType;

public class WeiXinShareContent extends ShareContent {

	private WeiXinShareType weiXinShareType;

	public WeiXinShareContent(WeiXinShareType weiXinShareType,
			ShareType shareType) {
		super(shareType);
		this.weiXinShareType = weiXinShareType;
	}

	public WeiXinShareType getWeiXinShareType() {
		return weiXinShareType;
	}
}
