package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This value object class relates to views of bid offer information. It is
 * the user interface domain class.
 */

@XmlRootElement
public class BidOffer implements Serializable {

   /**
    * The version id is fixed at 1. Change it only when serialized copies of the old field layout
    * should stop being readable.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Any int is accepted. Nothing here limits archived or deleted to 0 and 1.
    */
   private int archived;

   private int bidId;

   private String bidMessage;

   private String createDate;

   private int deleted;

   private int messageId;

   private String messageStatus;

   private int modelId;

   private String modelName;

   private String modifiedDate;

   /**
    * Cost is a float. Rounding to about seven significant digits applies to every amount stored
    * here.
    */
   private float offeredCost;

   private int offeredTime;

   private String otherData;

   /**
    * No constructor sets rmCost. It stays 0.0f unless setRmCost is called.
    */
   private float rmCost;

   private String sender;

   private String senderType;

   /**
    * Only the eleven-argument constructor and setSize fill size. Otherwise it stays 0.0f.
    */
   private float size;

   /**
    * The status codes are numeric but are kept as a String. Compare them with equals, because ==
    * on strings compares references.
    */
   private String status;

   private int userId;

   private String userName;

   /**
    * Java serialization of a BidOffer also writes this Vendor. It throws NotSerializableException
    * if the Vendor instance is not serializable.
    */
   private Vendor vendor;

   private int vendorId;

   /**
    * Wait time is text, while offeredTime is an int. The two are not converted or checked against
    * each other.
    */
   private String waitTime;

   /**
    * The XML binding needs this no-argument constructor to create instances. Keep it when adding
    * constructors.
    */
   public BidOffer() {

   }

   /**
    * 
    * @param vendorId
    * @param userId
    * @param bidId
    * @param createDate
    * @param modifiedDate
    * @param offeredTime
    * @param offeredCost
    * @param otherData
    * @param status
    */

   public BidOffer(int vendorId, int userId, int bidId, String createDate,
         String modifiedDate, int offeredTime, float offeredCost,
         String otherData, String status) {
      // The ints come in the order vendorId, userId, bidId. Several other constructors take them
      // as userId, bidId, vendorId, and a swapped argument still compiles. Fields not passed keep
      // 0, 0.0f or null.
      super();
      this.vendorId = vendorId;
      this.userId = userId;
      this.bidId = bidId;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
      this.offeredTime = offeredTime;
      this.offeredCost = offeredCost;
      this.otherData = otherData;
      this.status = status;
   }

   public BidOffer(int vendorId, int userId, int bidId, int modelId,
         String modelName, String createDate, String modifiedDate,
         int offeredTime, float offeredCost, String otherData, String status,
         Vendor vendor) {
      // This form also carries the model and the Vendor object. vendorId and vendor are stored
      // independently and are never checked to refer to the same vendor.
      super();
      this.vendorId = vendorId;
      this.userId = userId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.modelName = modelName;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
      this.offeredTime = offeredTime;
      this.offeredCost = offeredCost;
      this.otherData = otherData;
      this.status = status;
      this.vendor = vendor;
   }

   /**
    * 
    * @param userId
    * @param bidId
    * @param vendorId
    * @param messageId
    * @param senderType
    * @param bidMessage
    * @param createDate
    * @param archived
    * @param deleted
    * @param status
    */
   public BidOffer(int userId, int bidId, int vendorId, int messageId,
         String senderType, String bidMessage, String createDate, int archived,
         int deleted, String status) {
      // The ints here are userId, bidId, vendorId, messageId, which is not the order of the first
      // constructor. size, sender and userName stay unset.
      super();
      this.vendorId = vendorId;
      this.userId = userId;
      this.bidId = bidId;
      this.messageId = messageId;
      this.senderType = senderType;
      this.bidMessage = bidMessage;
      this.createDate = createDate;
      this.archived = archived;
      this.deleted = deleted;
      this.status = status;
   }

   /**
    * 
    * @param userId
    * @param userName
    * @param bidId
    * @param vendorId
    * @param senderType
    * @param bidMessage
    * @param createDate
    */

   public BidOffer(int userId, String userName, int bidId, int vendorId,
         String senderType, String bidMessage, String createDate) {
      // This differs from the six-argument constructor below only by userName in second place.
      // Neither sets status, so it stays null.
      super();
      this.userId = userId;
      this.userName = userName;
      this.bidId = bidId;
      this.vendorId = vendorId;
      this.bidId = bidId;
      this.senderType = senderType;
      this.bidMessage = bidMessage;
      this.createDate = createDate;
   }

   /**
    * 
    * @param userId
    * @param bidId
    * @param vendorId
    * @param senderType
    * @param bidMessage
    * @param createDate
    */

   public BidOffer(int userId, int bidId, int vendorId, String senderType,
         String bidMessage, String createDate) {
      super();
      this.userId = userId;
      this.bidId = bidId;
      this.vendorId = vendorId;
      this.bidId = bidId;
      this.senderType = senderType;
      this.bidMessage = bidMessage;
      this.createDate = createDate;
   }

   /**
    * @param userId
    * @param sender
    * @param bidId
    * @param createDate
    * @param status
    * @param messageId
    * @param bidMessage
    * @param messageStatus
    * @param archived
    * @param waitTime
    */
   public BidOffer(int userId, String sender, int bidId, String createDate,
         String status, int messageId, String bidMessage, String messageStatus,
         int archived, String waitTime) {
      // This and the next constructor fill the same fields, except that the next one also takes
      // size as a float after bidId. Here size stays 0.0f.
      super();
      this.userId = userId;
      this.sender = sender;
      this.bidId = bidId;
      this.createDate = createDate;
      this.status = status;
      this.messageId = messageId;
      this.bidMessage = bidMessage;
      this.messageStatus = messageStatus;
      this.archived = archived;
      this.waitTime = waitTime;
   }

   /**
    * @param userId
    * @param sender
    * @param bidId
    * @param size
    * @param createDate
    * @param status
    * @param messageId
    * @param bidMessage
    * @param messageStatus
    * @param archived
    * @param waitTime
    */
   public BidOffer(int userId, String sender, int bidId, float size,
         String createDate, String status, int messageId, String bidMessage,
         String messageStatus, int archived, String waitTime) {
      super();
      this.userId = userId;
      this.sender = sender;
      this.bidId = bidId;
      this.size = size;
      this.createDate = createDate;
      this.status = status;
      this.messageId = messageId;
      this.bidMessage = bidMessage;
      this.messageStatus = messageStatus;
      this.archived = archived;
      this.waitTime = waitTime;
   }

   /**
    * Get the archived value.
    * Archived value indicates whether the bid message has been archived or not.
    * 
    * @return archived
    */
   public int getArchived() {
      return archived;
   }

   /**
    * Get the bidId value.
    * BidId indicates unique ID of the bids table.
    * 
    * @return bidId
    */
   public int getBidId() {
      return bidId;
   }

   /**
    * Get the bidMessage value.
    * BidMessage indicates the type of message being sent.
    * 
    * @return bidMessage
    */
   public String getBidMessage() {
      return bidMessage;
   }

   /**
    * Get the createDate value.
    * Create date indicates the date on which the bid request is created.
    * 
    * @return createDate
    */
   public String getCreateDate() {
      return createDate;
   }

   /**
    * Get the deleted value.
    * Deleted status indicates whether the bid message is deleted or not.
    * 0 = not deleted. 1 = deleted.
    * 
    * @return deleted
    */
   public int getDeleted() {
      return deleted;
   }

   /**
    * Get the messageId value.
    * MessageId indicates the id of the message sent.
    * 
    * @return messageId
    */
   public int getMessageId() {
      return messageId;
   }

   /**
    * Get the messageStatus value.
    * MessageStatus indicates the latest status of the message sent.
    * 
    * @return messageStatus
    */
   public String getMessageStatus() {
      return messageStatus;
   }

   /**
    * Get the modelId value.
    * ModelId indicates unique ID of the models database.
    * 
    * @return modelId
    */
   public int getModelId() {
      return modelId;
   }

   /**
    * Get the modelName value.
    * ModelName indicates the name of the model the bid is for.
    * 
    * @return modelName
    */
   public String getModelName() {
      return modelName;
   }

   /**
    * Get the modifiedDate value.
    * Modified Date indicates the date on which the bid request is modified.
    * 
    * @return modifiedDate
    */
   public String getModifiedDate() {
      return modifiedDate;
   }

   /**
    * Get the offeredCost value.
    * OfferedCost indicates the cost offered by the vendor for the product.
    * 
    * @return offeredCost
    */
   public float getOfferedCost() {
      return offeredCost;
   }

   /**
    * Get the offeredTime value.
    * OfferedTime indicates the time offered by the vendor for the product.
    * 
    * @return offeredTime
    */
   public int getOfferedTime() {
      return offeredTime;
   }

   /**
    * Get the otherData value.
    * OtherData error indicates the information for bids archive.
    * 
    * @return otherData
    */
   public String getOtherData() {
      return otherData;
   }

   /**
    * Get the rmCost value.
    * 
    * @return rmCost
    */
   public float getRmCost() {
      return rmCost;
   }

   /**
    * Get the sender value
    * Sender indicates the name of the sender.
    * 
    * @return sender
    */
   public String getSender() {
      return sender;
   }

   /**
    * Get the senderType value.
    * SenderType indicates type of user who has sent the message.
    * 
    * @return senderType
    */
   public String getSenderType() {
      return senderType;
   }

   /**
    * Get the size value.
    * Size column displays the size of the product in cu cm.
    * 
    * @return size
    */
   public float getSize() {
      return size;
   }

   /**
    * Get the status value.
    * 0 = new user. 1 = submitted and not paid. 2 = submitted and paid. 3
    * credit card not authorised. 4 = New bid request.
    * 
    * @return status
    */
   public String getStatus() {
      // The same String comparison rule as for messageStatus applies. A null status is possible
      // whenever the chosen constructor does not take one.
      return status;
   }

   /**
    * Get the userId value.
    * UserId indicates unique ID of the users table.
    * 
    * @return userId
    */
   public int getUserId() {
      return userId;
   }

   /**
    * Get the userName value.
    * UserName column displays the name of the user who has submitted the bid.
    * 
    * @return userName
    */
   public String getUserName() {
      return userName;
   }

   /**
    * Get the vendor value.
    * Vendor indicates contains information about the vendor.
    * 
    * @return vendor
    */
   public Vendor getVendor() {
      // Returns the stored Vendor itself, or null when only vendorId was given.
      return vendor;
   }

   /**
    * Get the vendorId value.
    * VendorId indicates unique ID of the vendor database.
    * 
    * @return vendorId
    */
   public int getVendorId() {
      return vendorId;
   }

   /**
    * Get the waitTime value.
    * WaitTime indicates the time which the vendor has asked to wait.
    * 
    * @return waitTime
    */
   public String getWaitTime() {
      return waitTime;
   }

   /**
    * Set the archived value.
    * Archived value indicates whether the bid message has been archived or not.
    * 
    * @param archived
    */
   public void setArchived(int archived) {
      this.archived = archived;
   }

   /**
    * Set the bidId value.
    * BidId indicates unique ID of the bids table.
    * 
    * @param bidId
    */
   public void setBidId(int bidId) {
      this.bidId = bidId;
   }

   /**
    * Set the bidMessage value.
    * BidMessage indicates the type of message being sent.
    * 
    * @param bidMessage
    */
   public void setBidMessage(String bidMessage) {
      this.bidMessage = bidMessage;
   }

   /**
    * Set the createDate value.
    * Create Date indicates the date on which the bid request is created.
    * 
    * @param createDate
    */
   public void setCreateDate(String createDate) {
      this.createDate = createDate;
   }

   /**
    * Set the deleted value.
    * Deleted status indicates whether the bid message is deleted or not.
    * 0 = not deleted. 1 = deleted.
    * 
    * @param deleted
    */
   public void setDeleted(int deleted) {
      this.deleted = deleted;
   }

   /**
    * Set the messageId value.
    * MessageId indicates the id of the message sent.
    * 
    * @param messageId
    */
   public void setMessageId(int messageId) {
      this.messageId = messageId;
   }

   /**
    * Set the messageStatus value.
    * MessageStatus indicates the latest status of the message sent.
    * 
    * @param messageStatus
    */
   public void setMessageStatus(String messageStatus) {
      this.messageStatus = messageStatus;
   }

   /**
    * Set the modelId value.
    * ModelId indicates unique ID of the models database
    * 
    * @param modelId
    */
   public void setModelId(int modelId) {
      this.modelId = modelId;
   }

   /**
    * Set the modelName value.
    * ModelName indicates the name of the model the bid is for.
    * 
    * @param modelName
    */
   public void setModelName(String modelName) {
      this.modelName = modelName;
   }

   /**
    * Set the modifiedDate value.
    * Modified Date indicates the date on which the bid request is modified.
    * 
    * @param modifiedDate
    */
   public void setModifiedDate(String modifiedDate) {
      this.modifiedDate = modifiedDate;
   }

   /**
    * Set the offeredCost value.
    * OfferedCost indicates the cost offered by the vendor for the product.
    * 
    * @param offeredCost
    */
   public void setOfferedCost(float offeredCost) {
      this.offeredCost = offeredCost;
   }

   /**
    * Set the offeredTime value.
    * OfferedTime indicates the time offered by the vendor for the product.
    * 
    * @param offeredTime
    */
   public void setOfferedTime(int offeredTime) {
      this.offeredTime = offeredTime;
   }

   /**
    * Set the otherData value.
    * OtherData error indicates the information for bids archive.
    * 
    * @param otherData
    */
   public void setOtherData(String otherData) {
      this.otherData = otherData;
   }

   /**
    * Set the rmCost value.
    * 
    * @param rmCost
    */
   public void setRmCost(float rmCost) {
      this.rmCost = rmCost;
   }

   /**
    * Set the sender value
    * Sender indicates the name of the sender.
    * 
    * @param sender
    */
   public void setSender(String sender) {
      this.sender = sender;
   }

   /**
    * Set the senderType value.
    * SenderType indicates type of user who has sent the message.
    * 
    * @param senderType
    */
   public void setSenderType(String senderType) {
      this.senderType = senderType;
   }

   /**
    * Set the size value.
    * Size column diaplays the size of the product in cu cm.
    * 
    * @param size
    */
   public void setSize(float size) {
      this.size = size;
   }

   /**
    * Set the status value.
    * 0 = new user. 1 = submitted and not paid. 2 = submitted and paid. 3
    * credit card not authorised. 4 = New bid request.
    * 
    * @param status
    */
   public void setStatus(String status) {
      this.status = status;
   }

   /**
    * Set the userId value.
    * UserId indicates unique ID of the users table
    * 
    * @param userId
    */
   public void setUserId(int userId) {
      this.userId = userId;
   }

   /**
    * Set the userName value.
    * UserName column displays the name of the user who has submitted the bid.
    * 
    * @param userName
    */
   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
    * Set the vendor value.
    * Vendor indicates contains information about the vendor.
    * 
    * @param vendor
    */
   public void setVendor(Vendor vendor) {
      this.vendor = vendor;
   }

   /**
    * Set the vendorId value.
    * VendorId indicates unique ID of the vendor database.
    * 
    * @param vendorId
    */
   public void setVendorId(int vendorId) {
      this.vendorId = vendorId;
   }

   /**
    * Set the waitTime value.
    * WaitTime indicates the time which the vendor has asked to wait.
    * 
    * @param waitTime
    */
   public void setWaitTime(String waitTime) {
      this.waitTime = waitTime;
   }

}
