/*
 * Carries one account's data as a plain bean: profile text, counters, paired status flags and
 * dates, nested single objects, and lists of related records. Each field is reached only through a
 * getter/setter pair with no logic of its own. @XmlRootElement lets JAXB marshal an instance as an
 * XML root element, and JAXB by default binds each public getter/setter pair. Serializable lets
 * Java serialization write every non-static field. No constructor is declared, so the compiler's
 * public no-arg one builds instances, and each field keeps its Java default until a setter runs.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * With no name given in the annotation, JAXB derives the root element name from the class name.
 */
@XmlRootElement
public class User implements Serializable
{
	/**
	 * Java serialization compares this value between writer and reader. Keeping it fixed at 1
	 * while fields are added or removed lets older streams still load, with fields missing from
	 * the stream left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so it reads null until set, unlike the int fields, which read 0. Unboxing an
	 * unset getUid() into an int throws NullPointerException.
	 */
	private Integer uid;
	private String userName;
	private String fname;
	private String lname;
	private String mname;
	private String email;
	private String password;
	private String sessionHashKey;
	private String encryptKey;
	private String phone;
	private String nickName;
	/**
	 * Age and income are held as text, so any string is accepted and nothing here checks it as a
	 * number.
	 */
	private String age;
	private String income;
	private String city;
	private String state;
	private String country;
	/**
	 * Coordinates are kept exactly as given, as strings, with no parsing or range check on either
	 * value.
	 */
	private String latitude;
	private String longitude;
	private String gender;
	private String device;
	/**
	 * Dates throughout the class are plain text in whatever format the caller supplies; nothing
	 * here parses, compares or validates them.
	 */
	private String createDate;
	private String updateDate;
	private String socialNetworkType;
	private String socialNetworkUid;
	/**
	 * The numeric type id and the text value are independent fields, so setting one never updates
	 * the other and they can disagree.
	 */
	private int userTypeId;
	private String userTypeValue;
	private String zip;
	private String type;
	private int maxModelId;
	/**
	 * Nested objects stay null until a setter assigns them, so readers must null-check before
	 * following them.
	 */
	private AppVersion appVersion;
	private AppMessage appMessage;
	private int action;
	private int pushNotificationTokenStatus;
	private int rmPoints;
	private int rmPointsSilver;
	private String lastSyncDate;
	private String websocketKey;
	/**
	 * Each int status from here down has a matching String date field. The setters are separate,
	 * so changing a status leaves its date untouched unless the caller also sets the date.
	 */
	private int adsStatus;
	private String adsStatusUpdateDate;
	private int stencilStatus;
	private String stencilStatusUpdateDate;
	private int sprayStatus;
	private String sprayStatusUpdateDate;
	private int assembleGalleryStatus;
	private String assembleGalleryStatusUpdateDate;
	private int shatterStatus;
	private String shatterStatusUpdateDate;
	/**
	 * The leading underscore is needed because a Java identifier cannot start with a digit. The
	 * accessors follow the same form as get_3dPaint and set_3dPaint.
	 */
	private int _3dPaint;
	private String _3dPaintUpdateDate;
	private int additionalPallet;
	private String additionalPalletUpdateDate;
	/**
	 * A single Store held next to storePalletsList. Assigning one does not add it to or remove it
	 * from the list.
	 */
	private Store storePallet;
	private BidOffer bidOffer;
	private String bidRequestStatus;
	/**
	 * Every list stays null until set, rather than empty, so callers must handle null before
	 * iterating. The setter keeps the caller's list itself, so later changes through either
	 * reference show in both places.
	 */
	private List<Store> storePalletsList;
	private List<BidRequest> bidRequestsList;
	private List<BidOffer> bidOffersList;
	/**
	 * Uses the same BidOffer element type as bidOffersList but is a separate list, and nothing
	 * here moves entries between the two.
	 */
	private List<BidOffer> bidMessagesList;
	private List<ShippingAddress> shippingAddressesList;
	private List<Model> modelsList;
	private List<ModelCorruptedCRV> corruptedModelsCRVsList;
	private List<ModelCorrupted> corruptedModelsList;
	private List<SocialNetwork> socialNetworksList;
	private List<RMNotification> rmNotificationsList;
	private List<Production> productionsList;
	private List<Vendor> vendorsList;
	private List<Model3DPaint> model3DPaintsList;
	/**
	 * Kept apart from model3DPaintsList. Setting either one leaves the other unchanged, so the ids
	 * and the objects can fall out of step.
	 */
	private List<Integer> model3DPaintIds;
	
	/**
	 * Getters return the stored value directly. For lists and nested objects that is the live
	 * reference, not a copy.
	 */
	public int getAction()
	{
		return action;
	}
	public int getAdditionalPallet()
	{
		return additionalPallet;
	}
	public String getAdditionalPalletUpdateDate()
	{
		return additionalPalletUpdateDate;
	}
	public int getAdsStatus()
	{
		return adsStatus;
	}
	public String getAdsStatusUpdateDate()
	{
		return adsStatusUpdateDate;
	}
	public String getAge()
	{
		return age;
	}
	public AppMessage getAppMessage()
	{
		return appMessage;
	}
	public AppVersion getAppVersion()
	{
		return appVersion;
	}
	public int getAssembleGalleryStatus()
	{
		return assembleGalleryStatus;
	}
	public String getAssembleGalleryStatusUpdateDate()
	{
		return assembleGalleryStatusUpdateDate;
	}
	/**
	 * Returns the same list object passed to setBidMessagesList, or null if it was never set.
	 */
	public List<BidOffer> getBidMessagesList()
	{
		return bidMessagesList;
	}
	public BidOffer getBidOffer()
	{
		return bidOffer;
	}
	public List<BidOffer> getBidOffersList()
	{
		return bidOffersList;
	}
	public String getBidRequestStatus()
	{
		return bidRequestStatus;
	}
	public List<BidRequest> getBidRequestsList()
	{
		return bidRequestsList;
	}
	public String getCity() {
		return city;
	}
	public List<ModelCorruptedCRV> getCorruptedModelsCRVsList()
	{
		return corruptedModelsCRVsList;
	}
	public List<ModelCorrupted> getCorruptedModelsList()
	{
		return corruptedModelsList;
	}
	public String getCountry() {
		return country;
	}
	public String getCreateDate()
	{
		return createDate;
	}
	public String getDevice() {
		return device;
	}
	public String getEmail() {
		return email;
	}
	public String getEncryptKey()
	{
		return encryptKey;
	}
	public String getFname() {
		return fname;
	}
	public String getGender() {
		return gender;
	}
	public String getIncome()
	{
		return income;
	}
	public String getLastSyncDate()
	{
		return lastSyncDate;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLname() {
		return lname;
	}
	public String getLongitude() {
		return longitude;
	}
	public int getMaxModelId()
	{
		return maxModelId;
	}
	public String getMname() {
		return mname;
	}
	/**
	 * Returns whatever list setModel3DPaintIds last stored; nothing derives it from
	 * model3DPaintsList.
	 */
	public List<Integer> getModel3DPaintIds() {
		return model3DPaintIds;
	}
	public List<Model3DPaint> getModel3DPaintsList() {
		return model3DPaintsList;
	}
	public List<Model> getModelsList()
	{
		return modelsList;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPassword() {
		return password;
	}
	public String getPhone() {
		return phone;
	}
	public List<Production> getProductionsList()
	{
		return productionsList;
	}
	public int getPushNotificationTokenStatus()
	{
		return pushNotificationTokenStatus;
	}
	public List<RMNotification> getRmNotificationsList()
	{
		return rmNotificationsList;
	}
	public int getRmPoints() {
		return rmPoints;
	}
	public int getRmPointsSilver() {
		return rmPointsSilver;
	}
	public String getSessionHashKey() {
		return sessionHashKey;
	}
	public int getShatterStatus()
	{
		return shatterStatus;
	}
	public String getShatterStatusUpdateDate()
	{
		return shatterStatusUpdateDate;
	}
	public List<ShippingAddress> getShippingAddressesList()
	{
		return shippingAddressesList;
	}
	public String getSocialNetworkType() {
		return socialNetworkType;
	}
	public String getSocialNetworkUid() {
		return socialNetworkUid;
	}
	public List<SocialNetwork> getSocialNetworksList()
	{
		return socialNetworksList;
	}
	public int getSprayStatus()
	{
		return sprayStatus;
	}
	public String getSprayStatusUpdateDate()
	{
		return sprayStatusUpdateDate;
	}
	public String getState() {
		return state;
	}
	public int getStencilStatus()
	{
		return stencilStatus;
	}
	public String getStencilStatusUpdateDate()
	{
		return stencilStatusUpdateDate;
	}
	public Store getStorePallet()
	{
		return storePallet;
	}
	public List<Store> getStorePalletsList()
	{
		return storePalletsList;
	}
	public String getType()
	{
		return type;
	}
	/**
	 * May return null; see the uid field.
	 */
	public Integer getUid() {
		return uid;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getUserName()
	{
		return userName;
	}
	public int getUserTypeId()
	{
		return userTypeId;
	}
	public String getUserTypeValue()
	{
		return userTypeValue;
	}
	public List<Vendor> getVendorsList()
	{
		return vendorsList;
	}
	public String getWebsocketKey()
	{
		return websocketKey;
	}
	public String getZip()
	{
		return zip;
	}
	/**
	 * Returns 0 until set_3dPaint is called, because int fields default to zero.
	 */
	public int get_3dPaint()
	{
		return _3dPaint;
	}
	public String get_3dPaintUpdateDate()
	{
		return _3dPaintUpdateDate;
	}
	/**
	 * Setters assign with no validation, so null, empty or out-of-range values are stored as
	 * given.
	 */
	public void setAction(int action) {
		this.action = action;
	}
	public void setAdditionalPallet(int additionalPallet) {
		this.additionalPallet = additionalPallet;
	}
	public void setAdditionalPalletUpdateDate(String additionalPalletUpdateDate)
	{
		this.additionalPalletUpdateDate = additionalPalletUpdateDate;
	}
	public void setAdsStatus(int adsStatus)
	{
		this.adsStatus = adsStatus;
	}
	public void setAdsStatusUpdateDate(String adsStatusUpdateDate)
	{
		this.adsStatusUpdateDate = adsStatusUpdateDate;
	}
	public void setAge(String age)
	{
		this.age = age;
	}
	public void setAppMessage(AppMessage appMessage) {
		this.appMessage = appMessage;
	}
	public void setAppVersion(AppVersion appVersion) {
		this.appVersion = appVersion;
	}
	public void setAssembleGalleryStatus(int assembleGalleryStatus)
	{
		this.assembleGalleryStatus = assembleGalleryStatus;
	}
	public void setAssembleGalleryStatusUpdateDate(String assembleGalleryStatusUpdateDate)
	{
		this.assembleGalleryStatusUpdateDate = assembleGalleryStatusUpdateDate;
	}
	public void setBidMessagesList(List<BidOffer> bidMessagesList)
	{
		this.bidMessagesList = bidMessagesList;
	}
	public void setBidOffer(BidOffer bidOffer)
	{
		this.bidOffer = bidOffer;
	}
	public void setBidOffersList(List<BidOffer> bidOffersList)
	{
		this.bidOffersList = bidOffersList;
	}
	public void setBidRequestStatus(String bidRequestStatus)
	{
		this.bidRequestStatus = bidRequestStatus;
	}
	public void setBidRequestsList(List<BidRequest> bidRequestsList)
	{
		this.bidRequestsList = bidRequestsList;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCorruptedModelsCRVsList(List<ModelCorruptedCRV> corruptedModelsCRVsList)
	{
		this.corruptedModelsCRVsList = corruptedModelsCRVsList;
	}
	public void setCorruptedModelsList(List<ModelCorrupted> corruptedModelsList)
	{
		this.corruptedModelsList = corruptedModelsList;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEncryptKey(String encryptKey)
	{
		this.encryptKey = encryptKey;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIncome(String income)
	{
		this.income = income;
	}
	public void setLastSyncDate(String lastSyncDate) 
	{
		this.lastSyncDate = lastSyncDate;
	}
	public void setLatitude(String latitude) 
	{
		this.latitude = latitude;
	}
	public void setLname(String lname) 
	{
		this.lname = lname;
	}
	public void setLongitude(String longitude) 
	{
		this.longitude = longitude;
	}	
	public void setMaxModelId(int maxModelId)
	{
		this.maxModelId = maxModelId;
	}
	public void setMname(String mname) 
	{
		this.mname = mname;
	}
	/**
	 * The parameter name differs from the field, but the argument is stored into model3DPaintIds
	 * all the same.
	 */
	public void setModel3DPaintIds(List<Integer> model3dInts) {
		this.model3DPaintIds = model3dInts;
	}
	/**
	 * Stores the given list reference in model3DPaintsList; model3DPaintIds is not touched.
	 */
	public void setModel3DPaintsList(List<Model3DPaint> model3dsList) {
		this.model3DPaintsList = model3dsList;
	}
	public void setModelsList(List<Model> modelsList)
	{
		this.modelsList = modelsList;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setProductionsList(List<Production> productionsList)
	{
		this.productionsList = productionsList;
	}
	public void setPushNotificationTokenStatus(int pushNotificationTokenStatus)
	{
		this.pushNotificationTokenStatus = pushNotificationTokenStatus;
	}
	public void setRmNotificationsList(List<RMNotification> rmNotificationsList)
	{
		this.rmNotificationsList = rmNotificationsList;
	}
	public void setRmPoints(int rmPoints) {
		this.rmPoints = rmPoints;
	}
	public void setRmPointsSilver(int rmPointsSilver) {
		this.rmPointsSilver = rmPointsSilver;
	}
	public void setSessionHashKey(String sessionHashKey) {
		this.sessionHashKey = sessionHashKey;
	}
	public void setShatterStatus(int shatterStatus)
	{
		this.shatterStatus = shatterStatus;
	}
	public void setShatterStatusUpdateDate(String shatterStatusUpdateDate)
	{
		this.shatterStatusUpdateDate = shatterStatusUpdateDate;
	}
	public void setShippingAddressesList(List<ShippingAddress> shippingAddressesList)
	{
		this.shippingAddressesList = shippingAddressesList;
	}
	public void setSocialNetworkType(String socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
	}
	public void setSocialNetworkUid(String socialNetworkUid) {
		this.socialNetworkUid = socialNetworkUid;
	}
	public void setSocialNetworksList(List<SocialNetwork> socialNetworksList)
	{
		this.socialNetworksList = socialNetworksList;
	}
	public void setSprayStatus(int sprayStatus)
	{
		this.sprayStatus = sprayStatus;
	}
	public void setSprayStatusUpdateDate(String sprayStatusUpdateDate)
	{
		this.sprayStatusUpdateDate = sprayStatusUpdateDate;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStencilStatus(int stencilStatus)
	{
		this.stencilStatus = stencilStatus;
	}
	public void setStencilStatusUpdateDate(String stencilStatusUpdateDate)
	{
		this.stencilStatusUpdateDate = stencilStatusUpdateDate;
	}
	public void setStorePallet(Store storePallet)
	{
		this.storePallet = storePallet;
	}
	public void setStorePalletsList(List<Store> storePalletsList)
	{
		this.storePalletsList = storePalletsList;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	/**
	 * Accepts null, which puts uid back into the unset state that getUid reports.
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public void setUserTypeId(int userTypeId)
	{
		this.userTypeId = userTypeId;
	}
	public void setUserTypeValue(String userTypeValue)
	{
		this.userTypeValue = userTypeValue;
	}
	public void setVendorsList(List<Vendor> vendorsList)
	{
		this.vendorsList = vendorsList;
	}
	public void setWebsocketKey(String websocketKey) {
		this.websocketKey = websocketKey;
	}
	public void setZip(String zip)
	{
		this.zip = zip;
	}
	/**
	 * Updates only the flag; call set_3dPaintUpdateDate as well if the paired date should change.
	 */
	public void set_3dPaint(int _3dPaint)
	{
		this._3dPaint = _3dPaint;
	}
	public void set_3dPaintUpdateDate(String _3dPaintUpdateDate)
	{
		this._3dPaintUpdateDate = _3dPaintUpdateDate;
	}
}
