/*
 * Carries production data for a model in one mutable, serializable bean: ids for production, user,
 * vendor, bid, model, sender, status, build status and address; date and status text; rating and
 * price; a ShippingAddress; and lists of nested Production and ShippingAddress objects. Instances
 * come either from the no-argument constructor plus setters or from constructors that each fill a
 * fixed subset of fields in a fixed order. Any field a constructor does not set keeps its Java
 * default: 0 for ints, 0.0f for floats, and null for strings, lists and the address. No method
 * checks or derives a value; each only stores or returns it.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB maps public getter/setter pairs by default, so XML element names follow the accessor names,
 * and renaming an accessor renames its element.
 */
@XmlRootElement
public class Production implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these ids is 0 until a constructor or setter assigns it, so a 0 cannot be told apart
	 * from an id that was never filled.
	 */
	private int productionId, userId, vendorId, bidId, modelId, senderId, statusCode, buildStatusId, addressId;
	/**
	 * All dates are plain strings; nothing parses or validates them, so their format is whatever
	 * the caller passed.
	 */
	private String bidDate, senderType, acceptanceDate, shippingDate, ratingDate, statusMessage, modelName, makeType, finishingType, createDate, userName;
	/**
	 * shippingAddress is an object and addressId is a separate int; no code links them, so setting
	 * one leaves the other unchanged.
	 */
	private ShippingAddress shippingAddress;
	private String buildStatus;	
	/**
	 * As floats, rating and price are binary floating point: a price of 19.99 is stored only
	 * approximately, and sums of prices can pick up small rounding errors.
	 */
	private float rating, price;
	/**
	 * These lists nest further Production objects inside this one; each list is stored by
	 * reference and stays null unless set.
	 */
	private List<Production> productionMessagesList, productionsList, bulidStatusList;
	private List<ShippingAddress> shippingAddressesList;
	
	/**
	 * Fills the ids, model name, status code and text, and build status id and text; dates,
	 * rating, price, sender and address fields stay at their defaults.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String modelName, int statusCode, String statusMessage, int buildStatusId, String buildStatus){
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.modelName = modelName;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.buildStatusId = buildStatusId;
		this.buildStatus = buildStatus;
		
	}
	
	public String getAcceptanceDate() {
		return acceptanceDate;
	}

	public int getAddressId() {
		return addressId;
	}

	public String getBidDate() {
		return bidDate;
	}

	public int getBidId() {
		return bidId;
	}

	public String getBuildStatus() {
		return buildStatus;
	}

	public int getBuildStatusId() {
		return buildStatusId;
	}

	public List<Production> getBulidStatusList() {
		return bulidStatusList;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getFinishingType() {
		return finishingType;
	}

	public String getMakeType() {
		return makeType;
	}

	public int getModelId() {
		return modelId;
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * No constructor assigns price, so this returns 0.0f unless setPrice has run.
	 */
	public float getPrice() {
		return price;
	}

	public int getProductionId() {
		return productionId;
	}

	public List<Production> getProductionMessagesList() {
		return productionMessagesList;
	}
	
	public List<Production> getProductionsList() {
		return productionsList;
	}

	public float getRating() {
		return rating;
	}

	public String getRatingDate() {
		return ratingDate;
	}

	public int getSenderId() {
		return senderId;
	}

	public String getSenderType() {
		return senderType;
	}

	public ShippingAddress getShippingAddress() {
		return shippingAddress;
	}

	public List<ShippingAddress> getShippingAddressesList() {
		return shippingAddressesList;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public int getUserId() {
		return userId;
	}
	/**
	 * userName is filled only through setUserName, because no constructor takes it.
	 */
	public String getUserName() {
		return userName;
	}
	public int getVendorId() {
		return vendorId;
	}
	public void setAcceptanceDate(String acceptanceDate) {
		this.acceptanceDate = acceptanceDate;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public void setBidDate(String bidDate) {
		this.bidDate = bidDate;
	}
	public void setBidId(int bidId) {
		this.bidId = bidId;
	}
	public void setBuildStatus(String buildStatus) {
		this.buildStatus = buildStatus;
	}

	public void setBuildStatusId(int buildStatusId) {
		this.buildStatusId = buildStatusId;
	}

	/**
	 * List setters keep the caller's reference, so later edits to that list show in this object.
	 */
	public void setBulidStatusList(List<Production> bulidStatusList) {
		this.bulidStatusList = bulidStatusList;
	}
	
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setFinishingType(String finishingType) {
		this.finishingType = finishingType;
	}

	public void setMakeType(String makeType) {
		this.makeType = makeType;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}

	public void setProductionId(int productionId) {
		this.productionId = productionId;
	}
	 
	public void setProductionMessagesList(
			List<Production> productionMessagesList) {
		this.productionMessagesList = productionMessagesList;
	}

	public void setProductionsList(List<Production> productionsList) {
		this.productionsList = productionsList;
	}
	
	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setRatingDate(String ratingDate) {
		this.ratingDate = ratingDate;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public void setShippingAddress(ShippingAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public void setShippingAddressesList(List<ShippingAddress> shippingAddressesList) {
		this.shippingAddressesList = shippingAddressesList;
	}
	
	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}


	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * statusMessage is not derived from statusCode; the two are set independently and can
	 * disagree.
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}
	
	/**
	 * Needed for JAXB and setter-based building, because the other constructors suppress the
	 * compiler's default one.
	 */
	public Production() {
		
	}

	/**
	 * Fills only the production id, rating date and rating, leaving every id except productionId
	 * at 0.
	 */
	public Production(int productionId, String ratingDate, float rating) {
		this.productionId = productionId;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}
	
	/**
	 * This order puts rating, senderId, createDate, statusCode and statusMessage after the four
	 * dates; modelName, the build status fields and the address fields stay unset.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String bidDate, String acceptanceDate, String shippingDate, String ratingDate, float rating, int senderId, String createDate, int statusCode, String statusMessage){
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.bidDate = bidDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
		this.senderId = senderId;
		this.createDate = createDate;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	/**
	 * Differs from the next constructor by modelName and finishingType after modelId; because the
	 * four dates that follow are all String, swapping two of them compiles without warning.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String modelName, String finishingType, String bidDate, String acceptanceDate, String shippingDate, String ratingDate, float rating){
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.modelName = modelName;
		this.finishingType = finishingType;
		this.bidDate = bidDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}

	/**
	 * Ten-argument form: five ids, then four dates in bid, acceptance, shipping, rating order,
	 * then the rating.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String bidDate, String acceptanceDate,
			String shippingDate, String ratingDate, float rating) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.bidDate = bidDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}
	
	/**
	 * Has no buildStatusId parameter, so it sets statusCode and both status texts but leaves
	 * buildStatusId at 0; the next constructor fills it.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String bidDate, int statusCode, String statusMessage, String buildStatus, 
			String acceptanceDate, String shippingDate, String ratingDate, float rating) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}
	/**
	 * Only the int buildStatusId after statusCode separates this signature from the one above, so
	 * passing an int in that slot selects this overload.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String bidDate, int statusCode, int buildStatusId, String statusMessage, String buildStatus, 
			String acceptanceDate, String shippingDate, String ratingDate, float rating) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}

	/**
	 * Adds modelName and makeType after modelId and finishingType after buildStatus; senderId,
	 * senderType and createDate stay unset.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, String modelName, String makeType, String bidDate, int statusCode, int buildStatusId, 
										String statusMessage, String buildStatus, String finishingType, String acceptanceDate, String shippingDate, String ratingDate, float rating) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.modelName = modelName;
		this.makeType = makeType;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.finishingType = finishingType;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}
	/**
	 * Sender form: senderId and senderType follow modelId, and createDate sits between buildStatus
	 * and acceptanceDate; finishingType and addressId stay unset.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, int senderId, String senderType, String bidDate, int statusCode, int buildStatusId, 
			String statusMessage, String buildStatus, String createDate, String acceptanceDate, String shippingDate, String ratingDate, float rating) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.createDate = createDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
	}
	/**
	 * Extends the sender form with finishingType before createDate and addressId as the last
	 * argument; shippingAddress is not built from addressId.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, int senderId, String senderType, String bidDate, int statusCode, int buildStatusId, 
								String statusMessage, String buildStatus, String finishingType, String createDate, String acceptanceDate, String shippingDate, String ratingDate, float rating, 
								int addressId) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.finishingType = finishingType;
		this.createDate = createDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
		this.addressId = addressId;
	}
	/**
	 * Same as the sender form above plus productionMessagesList, which is kept as the given
	 * reference rather than copied.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, int senderId, String senderType, String bidDate, int statusCode, int buildStatusId, 
			String statusMessage, String buildStatus, String createDate, String acceptanceDate, String shippingDate, String ratingDate, float rating, 
			List<Production> productionMessagesList) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.createDate = createDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
		this.productionMessagesList = productionMessagesList;
	}
	/**
	 * Widest constructor: the form with finishingType and addressId plus productionMessagesList,
	 * whose reference is kept as passed.
	 */
	public Production(int productionId, int userId, int vendorId, int bidId, int modelId, int senderId, String senderType, String bidDate, int statusCode, int buildStatusId, 
			String statusMessage, String buildStatus, String finishingType, String createDate, String acceptanceDate, String shippingDate, String ratingDate, float rating, 
			int addressId, List<Production> productionMessagesList) {
		this.productionId = productionId;
		this.userId = userId;
		this.vendorId = vendorId;
		this.bidId = bidId;
		this.modelId = modelId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.bidDate = bidDate;
		this.statusCode = statusCode;
		this.buildStatusId = buildStatusId;
		this.statusMessage = statusMessage;
		this.buildStatus = buildStatus;
		this.finishingType = finishingType;
		this.createDate = createDate;
		this.acceptanceDate = acceptanceDate;
		this.shippingDate = shippingDate;
		this.ratingDate = ratingDate;
		this.rating = rating;
		this.addressId = addressId;
		this.productionMessagesList = productionMessagesList;
	}

	/**
	 * Fills only the production id, sender id and type, create date, and status code and text;
	 * userId, vendorId, bidId and modelId stay 0.
	 */
	public Production(int productionId, int senderId, String senderType, String createDate, int statusCode, String statusMessage){
		this.productionId = productionId;
		this.senderId = senderId;
		this.senderType = senderType;
		this.createDate = createDate;
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;	
	}

	/**
	 * Sets only the build status id and text, leaving productionId and every other field at its
	 * default.
	 */
	public Production(int buildStatusId, String buildStatus){
		this.buildStatusId = buildStatusId;
		this.buildStatus = buildStatus;	
	}
}
