/*
 * Holds two fixed string labels as public static constants.
 */
package com.cyvano.sdk.constants;

public class AppConstants {
	public static final String channelName = "taptap";//游戏包所属渠道
	public static final String vendorName = "talrolia";//sdk  渠道
}
