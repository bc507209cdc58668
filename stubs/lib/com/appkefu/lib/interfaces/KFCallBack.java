/*
 * Stand-in for the AppKefu SDK's chat-screen callback (com.appkefu.lib.interfaces.KFCallBack), which
 * no registry serves. The app implements it; the stand-in never opens a chat screen, so it is never
 * called.
 */
package com.appkefu.lib.interfaces;

public interface KFCallBack {

	Boolean useTopRightBtnDefaultAction();

	void OnChatActivityTopRightButtonClicked();

	void OnECGoodsImageViewClicked(String imageViewURL);

	void OnECGoodsTitleDetailClicked(String titleDetailString);

	void OnECGoodsPriceClicked(String priceString);
}
