/*
 * Holds one address as plain fields with a getter and setter each, so JAXB can map it to XML
 * through its root-element annotation and Java serialization can carry it; the class itself checks
 * no field.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One shipping address of a user, as the app stores it in SHIPPING_ADDRESS and sends it to
 * /user/updateShippingAddress. action tells the server what to do with it ("add", "update", "delete"), and
 * status is "default", "active" or "deleted".
 */
@XmlRootElement
public class ShippingAddress implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so an address that was never given an id reads 0, not null.
	 */
	private int addressId;
	private int userId;
	/**
	 * Any string is stored; the setter does not check it against the three actions named above,
	 * and nothing in this class acts on it.
	 */
	private String action;
	private String fullName;
	/**
	 * Each of the three lines stays null unless set; this class requires none of them.
	 */
	private String address1;
	private String address2;
	private String address3;
	private String city;
	private String state;
	private String country;
	/**
	 * The zip and phone are strings, so leading zeros and signs are kept.
	 */
	private String zip;
	private String phone;
	/**
	 * Stored as given, like action; the three statuses are not enforced here.
	 */
	private String status;
	/**
	 * Both dates are kept as text; nothing here parses them or orders one against the other.
	 */
	private String createDate;
	private String modifiedDate;
	
	public String getAction() {
		return action;
	}
	public String getAddress1() {
		return address1;
	}
	public String getAddress2() {
		return address2;
	}
	public String getAddress3() {
		return address3;
	}
	public int getAddressId() {
		return addressId;
	}
	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getFullName() {
		return fullName;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public String getPhone() {
		return phone;
	}
	public String getState() {
		return state;
	}
	public String getStatus() {
		return status;
	}
	public int getUserId() {
		return userId;
	}
	public String getZip() {
		return zip;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public void setAddress3(String address3) {
		this.address3 = address3;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
}
