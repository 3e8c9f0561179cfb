/*
 * Serializable JAXB root-element bean for one points record. It holds a uId and an assignedUserId,
 * userName, email, amazonUserId, orderId, productId and purchaseToken strings, an int action code,
 * a points count with a totalPointsAllocated, float amount and totalAmountReceived values, and
 * create and update dates kept as strings. Each accessor only reads or writes its field, so unset
 * numbers read as 0 and unset strings as null.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SylaNexPoints implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int action;
	private String amazonUserId;
	/**
	 * amount and totalAmountReceived are float, so sums built from them carry binary rounding.
	 * points and totalPointsAllocated are int and hold exact whole numbers up to 2,147,483,647.
	 */
	private float amount; 
	private int assignedUserId;
	private String createDate;
	private String email; 
	private String orderId; 
	private int points; 
	private String productId; 
	private String purchaseToken;
	private float totalAmountReceived; 
	private int totalPointsAllocated; 
	private String updateDate; 
	private String userName; 
	/**
	 * uId and assignedUserId are separate ints, and nothing here links them or checks one against
	 * the other.
	 */
	private int uId;
	
	public int getAction() {
		return action;
	}
	
	public String getAmazonUserId() {
		return amazonUserId;
	}
	public float getAmount() {
		return amount;
	}
	public int getAssignedUserId() {
		return assignedUserId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getEmail() {
		return email;
	}
	public String getOrderId() {
		return orderId;
	}
	public int getPoints() {
		return points;
	}
	public String getProductId() {
		return productId;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public float getTotalAmountReceived() {
		return totalAmountReceived;
	}
	public int getTotalPointsAllocated() {
		return totalPointsAllocated;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getUserName() {
		return userName;
	}
	
	/**
	 * The accessors keep a lowercase u after get and set, so bean tools take the property name
	 * from this getuId/setuId pair.
	 */
	public int getuId() {
		return uId;
	}
	
	public void setAction(int action) {
		this.action = action;
	}
	
	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public void setAssignedUserId(int assignedUserId) {
		this.assignedUserId = assignedUserId;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public void setTotalAmountReceived(float totalAmountReceived) {
		this.totalAmountReceived = totalAmountReceived;
	}
	public void setTotalPointsAllocated(int totalPointsAllocated) {
		this.totalPointsAllocated = totalPointsAllocated;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setuId(int uId) {
		this.uId = uId;
	}
	
}
