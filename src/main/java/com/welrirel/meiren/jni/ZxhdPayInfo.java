package com.welrirel.meiren.jni;

/**
 * 游戏下单信息，由游戏传给 SDK 工具的 doPay
 */
public class ZxhdPayInfo {
	public String otherProductId = "";
	public String OrderNo = "";
	public String userId = "";
	public String productName = "";
	public float otherMoneyNum;// real money
	public int buyNum;// virtual money
}
