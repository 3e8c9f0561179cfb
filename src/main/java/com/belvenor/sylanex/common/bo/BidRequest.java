package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This value object class relates to views of bid request information. It is
 * the user interface domain class.
 */

@XmlRootElement
public class BidRequest implements Serializable {

   /**
    * The version id is fixed at 1. The nested Model, Production, ShippingAddress and BidOffer
    * objects are written along with this one, so each must be serializable too.
    */
   private static final long serialVersionUID = 1L;

   private int bidId;

   private String bidMessage;

   /**
    * bidMessagesList and bidOfferList both hold BidOffer items, one for messages and one for
    * offers. The getters and setters pass the list object itself, so changes made by a caller show
    * here.
    */
   private List<BidOffer> bidMessagesList;

   private BidOffer bidOffer;

   /**
    * A request holding a list of requests. If the list contains this request itself, XML
    * marshalling meets a cycle and cannot write it.
    */
   private List<BidRequest> bidRequestsList;

   private String createDate;

   private int deletedStatus;

   private String finishingType;

   private String makeType;

   private String material;

   /**
    * Cost is a float. Whole amounts above 16,777,216 cannot all be held exactly.
    */
   private float maxCost;

   private int maxTime;

   private String messageStatus;

   private Model model;

   private int modelId;

   private String modelName;

   private String modifiedDate;

   private float paidAmount;

   private String paymentId;

   private Production production;

   private ShippingAddress shippingAddress;

   private float size;

   /**
    * Numeric codes are kept as a String. Compare them with equals, not ==.
    */
   private String status;

   private String userName;

   /**
    * The accessors are named getuId and setuId with a lower-case u. Renaming them changes the bean
    * property name the XML binding sees.
    */
   private int uId;

   private List<BidOffer> bidOfferList;

   /**
    * The XML binding needs this no-argument constructor. Keep it when adding constructors.
    */
   public BidRequest() {
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param createDate
    * @param modifiedDate
    * @param maxTime
    * @param maxCost
    * @param status
    */
   public BidRequest(int uId, int bidId, String createDate,
         String modifiedDate, int maxTime, long maxCost, String status) {
      // maxCost arrives as a long and widens to float on assignment. Float is exact only up to
      // 2^24 = 16,777,216, so 16,777,217 is stored as 16,777,216.0f.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.status = status;
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param modelId
    * @param modelName
    * @param maxTime
    * @param maxCost
    * @param makeType
    * @param createDate
    * @param size
    * @param material
    */
   public BidRequest(int uId, int bidId, int modelId, String modelName,
         int maxTime, float maxCost, String makeType, String createDate,
         float size, String material) {
      // No status is passed, so status stays null until setStatus is called.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.modelName = modelName;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.makeType = makeType;
      this.createDate = createDate;
      this.size = size;
      this.material = material;
   }

   public BidRequest(int uId, String userName, int bidId, int modelId,
         int maxTime, float maxCost, String makeType, String createDate,
         float size, String status, String material) {
      // This is the only constructor that takes userName. modelName is not set here and stays
      // null.
      this.uId = uId;
      this.userName = userName;
      this.bidId = bidId;
      this.modelId = modelId;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.makeType = makeType;
      this.createDate = createDate;
      this.size = size;
      this.status = status;
      this.material = material;
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param modelId
    * @param model
    * @param bidOfferList
    * @param modelName
    * @param maxTime
    * @param maxCost
    * @param makeType
    */
   public BidRequest(int uId, int bidId, int modelId, Model model,
         List<BidOffer> bidOfferList, String modelName, int maxTime,
         float maxCost, String makeType) {
      // The caller's bidOfferList is stored without copying. modelId and model are set
      // independently and are not checked to match.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.model = model;
      this.modelName = modelName;
      this.bidOfferList = bidOfferList;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.makeType = makeType;
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param modelId
    * @param model
    * @param bidOfferList
    * @param modelName
    * @param maxTime
    * @param maxCost
    * @param makeType
    * @param material
    * @param size
    * @param finishingType
    */
   public BidRequest(int uId, int bidId, int modelId, Model model,
         List<BidOffer> bidOfferList, String modelName, int maxTime,
         float maxCost, String makeType, String material, float size,
         String finishingType) {
      // This is the nine-argument form plus material, size and finishingType, which follow
      // makeType in that order.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.model = model;
      this.modelName = modelName;
      this.bidOfferList = bidOfferList;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.makeType = makeType;
      this.material = material;
      this.size = size;
      this.finishingType = finishingType;
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param modelId
    * @param modelName
    * @param makeType
    * @param material
    * @param size
    * @param maxTime
    * @param maxCost
    * @param status
    * @param createDate
    * @param modifiedDate
    * @param deletedStatus
    * @param finishingType
    */
   public BidRequest(int uId, int bidId, int modelId, String modelName,
         String makeType, String material, float size, int maxTime,
         float maxCost, String status, String createDate, String modifiedDate,
         int deletedStatus, String finishingType) {
      // This is the only constructor that sets deletedStatus. It takes makeType before material,
      // unlike the eleven-argument form below.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.modelName = modelName;
      this.makeType = makeType;
      this.material = material;
      this.size = size;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.status = status;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
      this.deletedStatus = deletedStatus;
      this.finishingType = finishingType;
   }

   /**
    * 
    * @param uId
    * @param bidId
    * @param modelId
    * @param modelName
    * @param material
    * @param size
    * @param maxTime
    * @param maxCost
    * @param status
    * @param createDate
    * @param modifiedDate
    */

   public BidRequest(int uId, int bidId, int modelId, String modelName,
         String material, float size, int maxTime, float maxCost,
         String status, String createDate, String modifiedDate) {
      // This is the previous constructor without makeType, deletedStatus and finishingType. Those
      // keep null or 0.
      super();
      this.uId = uId;
      this.bidId = bidId;
      this.modelId = modelId;
      this.modelName = modelName;
      this.material = material;
      this.size = size;
      this.maxTime = maxTime;
      this.maxCost = maxCost;
      this.status = status;
      this.createDate = createDate;
      this.modifiedDate = modifiedDate;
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
    * BidMessage indicates the latest message sent by the user.
    * 
    * @return bidMessage
    */
   public String getBidMessage() {
      return bidMessage;
   }

   /**
    * Get the bidMessagesList value.
    * BidMessagesList is the chat history of conversations between the two
    * parties.
    * 
    * @return bidMessagesList
    */
   public List<BidOffer> getBidMessagesList() {
      // Returns the stored list itself, not a copy. It is null until set, since no constructor
      // fills it.
      return bidMessagesList;
   }

   /**
    * Get the bidOffer value.
    * BidOffer contains information about the offer made by the vendor.
    * 
    * @return bidOffer
    */
   public BidOffer getBidOffer() {
      return bidOffer;
   }

   /**
    * Get the bidOfferList value.
    * BidOfferList is a list of offers made by the vendor.
    * 
    * @return bidOfferList
    */
   public List<BidOffer> getBidOfferList() {
      // Returns the list handed in by a constructor or setter, not a copy. It is null when neither
      // supplied one.
      return bidOfferList;
   }

   /**
    * Get the bidRequestsList value.
    * BidRequestsList is the list of active bid requests of the user.
    * 
    * @return bidRequestsList
    */
   public List<BidRequest> getBidRequestsList() {
      return bidRequestsList;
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
    * Get the deletedStatus value.
    * DeletedStatus indicates whether the bid request has been archived by the
    * admins or not.
    * 
    * @return deletedStatus
    */
   public int getDeletedStatus() {
      return deletedStatus;
   }

   /**
    * Get the finishingType value.
    * FinishingType indicates the type of finishing that is required on the 3D
    * object.
    * 
    * @return finishingType
    */
   public String getFinishingType() {
      return finishingType;
   }

   /**
    * Get the makeType value.
    * MakeType indicates the type of manufacturing process.
    * NT (New Turing) = 0; OR (Order Replacement) = 1; NP (New Printing) = 2;
    * 
    * @return makeType
    */
   public String getMakeType() {
      return makeType;
   }

   /**
    * Get the material value.
    * Material indicates the type of material used for manufacturing.
    * 
    * @return material
    */
   public String getMaterial() {
      return material;
   }

   /**
    * Get the maxCost value.
    * MaxCost indicates the maximum cost the user is willing to pay.
    * 
    * @return maxCost
    */
   public float getMaxCost() {
      return maxCost;
   }

   /**
    * Get the maxTime value.
    * MaxTime indicates the maximum time after which the user wants his
    * product.
    * 
    * @return maxTime
    */
   public int getMaxTime() {
      return maxTime;
   }

   /**
    * Get the messageStatus value.
    * MessageStatus indicates the latest status of the message.
    * 0 = new. 1 = read but no reply. 2 = read and reply sent. 3 = read, not
    * replied, wait time sent. 4 = read, reply sent, wait time sent. 5 = user
    * has lost the bid. 6 = user has accepted the bid.
    * 7 = Others.
    * 
    * @return messageStatus
    */
   public String getMessageStatus() {
      // Never set by a constructor, so it is null until setMessageStatus is called.
      return messageStatus;
   }

   /**
    * Get the model value.
    * Model indicates the complete information about the model object
    * 
    * @return model
    */
   public Model getModel() {
      return model;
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
    * ModelName column displays the name of the model to be printed.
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
    * Get the paidAmount value.
    * PaidAmount indicates the amount paid by the user.
    * 
    * @return paidAmount
    */
   public float getPaidAmount() {
      return paidAmount;
   }

   /**
    * Get the paymentId value.
    * PaymentId indicates the details of payment made by the user.
    * 
    * @return paymentId
    */
   public String getPaymentId() {
      return paymentId;
   }

   /**
    * Get the production value.
    * Production indicates the production information about the product.
    * 
    * @return production
    */
   public Production getProduction() {
      return production;
   }

   /**
    * Get the shippingAddress value.
    * Shipping Address indicates the complete address of the user.
    * 
    * @return shippingAddress
    */
   public ShippingAddress getShippingAddress() {
      return shippingAddress;
   }

   /**
    * Get the size value.
    * Size indicates the size of the product in cubic cm.
    * 
    * @return size
    */
   public float getSize() {
      return size;
   }

   /**
    * Get the status value.
    * 0 = new. 1 = submitted and not paid. 2 = submitted and paid.
    * 3 = credit card not authorised.
    * 
    * @return status
    */
   public String getStatus() {
      // Holds the code as text. A constructor that omits status leaves it null, not "0".
      return status;
   }

   /**
    * Get the userName value.
    * UserName indicates the name of the user who has requested the bid.
    * 
    * @return userName
    */
   public String getUserName() {
      return userName;
   }

   /**
    * Get the uId value.
    * UId indicates unique ID of the users table.
    * 
    * @return uId
    */
   public int getuId() {
      return uId;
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
    * BidMessage indicates the latest message sent by the user.
    * 
    * @param bidMessage
    */
   public void setBidMessage(String bidMessage) {
      this.bidMessage = bidMessage;
   }

   /**
    * Set the bidMessagesList value.
    * BidMessagesList is the chat history of conversations between the two
    * parties.
    * 
    * @param bidMessagesList
    */
   public void setBidMessagesList(List<BidOffer> bidMessagesList) {
      // Stores the given list by reference. Later changes to that list show through this object.
      this.bidMessagesList = bidMessagesList;
   }

   /**
    * Set the bidOffer value.
    * BidOffer contains information about the offer made by the vendor.
    * 
    * @param bidOffer
    */
   public void setBidOffer(BidOffer bidOffer) {
      this.bidOffer = bidOffer;
   }

   /**
    * Set the bidOfferList value.
    * BidOfferList is a list of offers made by the vendor.
    * 
    * @param bidOfferList
    */
   public void setBidOfferList(List<BidOffer> bidOfferList) {
      // Stores the given list by reference, like the constructors that take bidOfferList.
      this.bidOfferList = bidOfferList;
   }

   /**
    * Set the bidRequestsList value.
    * BidRequestsList is the list of active bid requests of the user.
    * 
    * @param bidRequestsList
    */
   public void setBidRequestsList(List<BidRequest> bidRequestsList) {
      this.bidRequestsList = bidRequestsList;
   }

   /**
    * Set the createDate value.
    * Create date indicates the date on which the bid request is created.
    * 
    * @param createDate
    */
   public void setCreateDate(String createDate) {
      this.createDate = createDate;
   }

   /**
    * Set the deletedStatus value.
    * DeletedStatus indicates whether the bid request has been archived by the
    * admins or not.
    * 
    * @param deletedStatus
    */
   public void setDeletedStatus(int deletedStatus) {
      this.deletedStatus = deletedStatus;
   }

   /**
    * Set the finishingType value.
    * FinishingType indicates the type of finishing that is required on the 3D
    * object.
    * 
    * @param finishingType
    */
   public void setFinishingType(String finishingType) {
      this.finishingType = finishingType;
   }

   /**
    * Set the makeType value.
    * MakeType indicates the type of manufacturing process.
    * NT (New Turing) = 0; OR (Order Replacement) = 1; NP (New Printing) = 2;
    * 
    * @param makeType
    */
   public void setMakeType(String makeType) {
      this.makeType = makeType;
   }

   /**
    * Set the material value.
    * Material indicates the type of material used for manufacturing.
    * 
    * @param material
    */
   public void setMaterial(String material) {
      this.material = material;
   }

   /**
    * Set the maxCost value.
    * MaxCost indicates the maximum cost the user is willing to pay.
    * 
    * @param maxCost
    */
   public void setMaxCost(float maxCost) {
      this.maxCost = maxCost;
   }

   /**
    * Set the maxTime value.
    * MaxTime indicates the maximum time after which the user wants his
    * product.
    * 
    * @param maxTime
    */
   public void setMaxTime(int maxTime) {
      this.maxTime = maxTime;
   }

   /**
    * Set the messageStatus value.
    * MessageStatus indicates the latest status of the message.
    * 0 = new. 1 = read but no reply. 2 = read and reply sent. 3 = read, not
    * replied, wait time sent. 4 = read, reply sent, wait time sent. 5 = user
    * has lost the bid. 6 = user has accepted the bid.
    * 7 = Others.
    * 
    * @param messageStatus
    */
   public void setMessageStatus(String messageStatus) {
      this.messageStatus = messageStatus;
   }

   /**
    * Set the model value.
    * Model indicates the complete information about the model object.
    * 
    * @param model
    */
   public void setModel(Model model) {
      this.model = model;
   }

   /**
    * Set the modelId value.
    * ModelId indicates unique ID of the models database.
    * 
    * @param modelId
    */
   public void setModelId(int modelId) {
      this.modelId = modelId;
   }

   /**
    * Set the modelName value.
    * ModelName column displays the name of the model to be printed.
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
    * Set the paidAmount value.
    * PaidAmount indicates the amount paid by the user.
    * 
    * @param paidAmount
    */
   public void setPaidAmount(float paidAmount) {
      this.paidAmount = paidAmount;
   }

   /**
    * Set the paymentId value.
    * PaymentId indicates the details of payment made by the user.
    * 
    * @param paymentId
    */
   public void setPaymentId(String paymentId) {
      this.paymentId = paymentId;
   }

   /**
    * Set the production value.
    * Production indicates the production information about the product.
    * 
    * @param production
    */
   public void setProduction(Production production) {
      this.production = production;
   }

   /**
    * Set the shippingAddress value.
    * Shipping Address indicates the complete address of the user.
    * 
    * @param shippingAddress
    */
   public void setShippingAddress(ShippingAddress shippingAddress) {
      this.shippingAddress = shippingAddress;
   }

   /**
    * Set the size value.
    * Size indicates the size of the product in cubic cm.
    * 
    * @param size
    */
   public void setSize(float size) {
      this.size = size;
   }

   /**
    * Set the status value.
    * 0 = new. 1 = submitted and not paid. 2 = submitted and paid.
    * 3 = credit card not authorised.
    * 
    * @param status
    */
   public void setStatus(String status) {
      this.status = status;
   }

   /**
    * Set the userName value.
    * UserName indicates the name of the user who has requested the bid.
    * 
    * @param userName
    */
   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
    * Set the uId value.
    * UId indicates unique ID of the users table.
    * 
    * @param uId
    */
   public void setuId(int uId) {
      this.uId = uId;
   }
}
