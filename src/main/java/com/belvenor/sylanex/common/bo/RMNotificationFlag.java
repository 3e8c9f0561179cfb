package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A notification flag of a user (a bid offer, message or production update not yet seen), as
 * synced with /user/syncNotificationFlags and kept in RM_NOTIFICATION_FLAGS.
 */
@XmlRootElement
public class RMNotificationFlag implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int userId;
	private int bidId;
	private int vendorId;
	private String flagType;
	private int productionId;
	private String createDate;
	
	public int getBidId() {
		return bidId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getFlagType() {
		return flagType;
	}
	public int getProductionId() {
		return productionId;
	}
	public int getUserId() {
		return userId;
	}
	public int getVendorId() {
		return vendorId;
	}
	public void setBidId(int bidId) {
		this.bidId = bidId;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setFlagType(String flagType) {
		this.flagType = flagType;
	}
	public void setProductionId(int productionId) {
		this.productionId = productionId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}
}
