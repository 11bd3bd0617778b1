/*
 * Carries the settings a caller fills in before opening a class; RoomUtils puts the whole object
 * into the launch Intent's Bundle under SERIAL_KEY, so every field has to stay serializable.
 */
package com.widget.Interface;

import java.io.Serializable;

public class RoomParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Bundle key under which RoomUtils stores this object; code reading it back must use the same
	 * key.
	 */
	public static final String SERIAL_KEY = "RoomParams";

	/*
	 * 单客户端
	 */
	public static final int CLIENT_TYPE_KOO = 0;
	/*
	 * 大客户
	 */
	public static final int CLIENT_TYPE_XDF = 1;
	/*
	 * 大客户K12
	 */
	public static final int CLIENT_TYPE_K12 = 2;

	public static final int PLAY_MODE_NORMAL = 1;
	/**
	 * With this play mode, startPlayBackClass starts the player without checking the network.
	 */
	public static final int PLAY_MODE_LOCAL = 2;

	public static final int NETWORK_NORMAL = 0;
	public static final int NETWORK_UNICOM = 1;

	public String exStr;
	public String customer = "koo";// 客户的英文名
	
	public boolean isDebug = false;

	/**
	 * When set and playMode is not local, startPlayBackClass refuses to start without a network.
	 */
	public String p;
	public String exparam;// 额外参数的URL编码
	public String classId;// KOO给班级的编号
	/*
	 *  启动时是否转屏操作
	 */
	public boolean isRotate = true;

	// 是否用本地播放
	public boolean isLocal = false;

	public String url = null;

	/*
	 * 解释客户RLMP_portal.js传来的值，表示是否支持域名服务
	 */
	public boolean isSuportDomainName = true;

	/**
	 * 直播模式，课堂模式
	 */
	public int liveType = LIVETYPE_NORMALCLASS;

	public static int LIVETYPE_NORMALCLASS = 0;

	public static int LIVETYPE_BIGCLASS = 1;

	/**
	 * 播放类型,听课模式,本地播放 普通直播
	 */
	public int playMode = PLAY_MODE_NORMAL;

	/**
	 * 本地播放文件路径
	 */
	public String loaclPlayPath = null;

	/**
	 * 是否只为WIFI状态下播放
	 */
	public boolean isOnlyWifiPlay = false;

	public String makeUrl = null;

	/*
	 * sdk客户端类型 0：单客户端 1：大客户 旧课程的不传该数值或者传0
	 */
	public int clientType = CLIENT_TYPE_KOO;

	/**
	 * A Class object is serializable, so this field can travel in the Bundle.
	 */
	public Class<?> shareActivity;// 分享页面，由客户传进来
		
    public int netWorkType = NETWORK_NORMAL;//0默认为通用也是正常网络，1为联通权限网络

}
