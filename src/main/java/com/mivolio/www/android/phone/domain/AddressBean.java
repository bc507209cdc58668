/*
 * Holds one receiving address and lets it travel between Android components as a Parcelable.
 * writeToParcel flattens the eleven fields in a fixed order, and CREATOR rebuilds an instance
 * through the private Parcel constructor, which reads them back in that same order. Setters store
 * values as given, with no checks.
 */
package com.mivolio.www.android.phone.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收件地址
 */
public class AddressBean implements Parcelable {
	private String addressCode;
	private String receiveName;
	private String phoneNumber;
	private String area;
	private String provinces;
	private String cities;
	private String county;
	private int addressId;
	private int postNumber;
	private String addressDetail;
	private int defaultReceiveAddress;

	public String getAddressCode() {
		return addressCode;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getProvinces() {
		return provinces;
	}

	public void setProvinces(String provinces) {
		this.provinces = provinces;
	}

	public String getCities() {
		return cities;
	}

	public void setCities(String cities) {
		this.cities = cities;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getPostNumber() {
		return postNumber;
	}

	public void setPostNumber(int postNumber) {
		this.postNumber = postNumber;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public int getDefaultReceiveAddress() {
		return defaultReceiveAddress;
	}

	public void setDefaultReceiveAddress(int defaultReceiveAddress) {
		this.defaultReceiveAddress = defaultReceiveAddress;
	}

	public AddressBean() {
	}

	/**
	 * Reads strings and ints in exactly the order writeToParcel writes them. A Parcel carries no
	 * field names, so moving one read or write without the other shifts every later value; for
	 * example, swapping addressId and postNumber on one side would give each field the other's
	 * number.
	 */
	private AddressBean(Parcel in) {
		addressCode = in.readString();
		receiveName = in.readString();
		phoneNumber = in.readString();
		area = in.readString();
		provinces = in.readString();
		cities = in.readString();
		county = in.readString();
		addressId = in.readInt();
		postNumber = in.readInt();
		addressDetail = in.readString();
		defaultReceiveAddress = in.readInt();
	}

	/**
	 * 0 means the flattened form holds no file descriptors, which holds here because only strings
	 * and ints are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(addressCode);
		dest.writeString(receiveName);
		dest.writeString(phoneNumber);
		dest.writeString(area);
		dest.writeString(provinces);
		dest.writeString(cities);
		dest.writeString(county);
		dest.writeInt(addressId);
		dest.writeInt(postNumber);
		dest.writeString(addressDetail);
		dest.writeInt(defaultReceiveAddress);
	}

	/**
	 * Android looks up this public static final field by the name CREATOR when unparceling, so
	 * renaming or removing it makes reading an AddressBean from a Parcel fail.
	 */
	public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
		@Override
		public AddressBean createFromParcel(Parcel in) {
			return new AddressBean(in);
		}

		@Override
		public AddressBean[] newArray(int size) {
			return new AddressBean[size];
		}
	};
}
