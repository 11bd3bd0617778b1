/*
 * Maps an auth platform value to a new share service instance, one per call, so callers get a
 * platform-specific sharer without naming its class.
 */
package com.dramevel.snslib.share;

import android.util.Log;

import com.dramevel.snslib.util.AuthPlatFrom;

public class ShareServiceFactory {

	public static ShareService getShareService(AuthPlatFrom platForm) {
		// A null platform fails here with a NullPointerException before any branch runs.
		Log.i("param-----------", platForm.name());
		ShareService shareservice = null;
		if (platForm == AuthPlatFrom.QQ) {
			shareservice = new QQShareService();
		} else if (platForm == AuthPlatFrom.SINA_WEIBO) {
			shareservice = new SinaWeiBoShareService();
		}else if(platForm == AuthPlatFrom.BAIDU) {
			
			shareservice = new BaiDuShareService();
			
			
		}else if(platForm == AuthPlatFrom.WEIXIN)
		{
			
			shareservice = new WeiXinShareService();

		}
		// Platforms not matched above yield null, so callers must check the result.
		return shareservice;
	}
}
