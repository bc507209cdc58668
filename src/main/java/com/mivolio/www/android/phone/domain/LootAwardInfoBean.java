package com.mivolio.www.android.phone.domain;

/**
 * 夺宝领奖信息
 */
public class LootAwardInfoBean {
	
}
