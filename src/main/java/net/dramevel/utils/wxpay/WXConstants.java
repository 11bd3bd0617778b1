/*
 * Holds one public string constant, APP_ID, that the package's WeChat payment code reads.
 */
package net.dramevel.utils.wxpay;

public class WXConstants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
