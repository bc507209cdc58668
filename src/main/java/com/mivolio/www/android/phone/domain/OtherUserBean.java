/*
 * Mutable holder for another user's profile: id, code, name, avatar, level, sex, three int
 * counters and a list of that user's records. The record type and its prize type are non-static
 * inner classes nested two deep. Each record therefore needs an OtherUserBean to be created, and
 * each prize needs a record, as in user.new OtherUserCenterLootBean() followed by record.new
 * PrizeInfoBean().
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 他人中心数据
 */
public class OtherUserBean {
	private int id;
	private String code;
	private String userName;
	private String avatar;
	private String level;
	private String sex;
	/**
	 * winCount, bidCount and lootCount are stored as given. None is derived from the list, so
	 * lootCount need not equal the list's size.
	 */
	private int winCount;
	private int bidCount;
	private int lootCount;
	private List<OtherUserCenterLootBean> otherUserCenterLootList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getWinCount() {
		return winCount;
	}

	public void setWinCount(int winCount) {
		this.winCount = winCount;
	}

	public int getBidCount() {
		return bidCount;
	}

	public void setBidCount(int bidCount) {
		this.bidCount = bidCount;
	}

	public int getLootCount() {
		return lootCount;
	}

	public void setLootCount(int lootCount) {
		this.lootCount = lootCount;
	}

	public List<OtherUserCenterLootBean> getOtherUserCenterLootList() {
		return otherUserCenterLootList;
	}

	public void setOtherUserCenterLootList(List<OtherUserCenterLootBean> otherUserCenterLootList) {
		this.otherUserCenterLootList = otherUserCenterLootList;
	}

	/**
	 * 他人的夺宝记录，同我的夺宝记录，另有剩余份数和中奖信息
	 */
	public class OtherUserCenterLootBean extends UcLootTreasureRecordBean {
		/**
		 * surplus and prizeInfo add to the fields inherited from UcLootTreasureRecordBean;
		 * prizeInfo stays null until set.
		 */
		private int surplus;
		private PrizeInfoBean prizeInfo;

		public int getSurplus() {
			return surplus;
		}

		public void setSurplus(int surplus) {
			this.surplus = surplus;
		}

		public PrizeInfoBean getPrizeInfo() {
			return prizeInfo;
		}

		public void setPrizeInfo(PrizeInfoBean prizeInfo) {
			this.prizeInfo = prizeInfo;
		}

		/**
		 * 中奖信息，同夺宝领奖信息，另有订单号；幸运号码在此为数字
		 */
		public class PrizeInfoBean extends LootTreasurePrizeBean {
			private String orderSn;

			public void setOrderSn(String orderSn) {
				this.orderSn = orderSn;
			}

			/**
			 * Overloads the inherited setNumber(String): the int is turned into text and stored
			 * through the String setter, so 1000123 becomes "1000123" and -5 becomes "-5". The
			 * inner call resolves to the String version, so it does not recurse.
			 */
			public void setNumber(int number) {
				setNumber(String.valueOf(number));
			}
		}
	}
}
