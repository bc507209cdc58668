package com.mivolio.www.android.phone.domain;

/**
 * 首页 a2 栏目：与 s1 一样只装一个 HomeInfo
 */
public class HomeA2 extends HomeS1 {
}
