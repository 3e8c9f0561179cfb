package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents the Estimation costs for each bid request.
 */

@XmlRootElement
public class BidRequestEstimationCosts implements Serializable {

   /**
    * No constructor is declared, so the implicit no-argument one is used and every cost starts at
    * 0.0f. The version id is fixed at 1.
    */
   private static final long serialVersionUID = 1L;

   private String createDate;

   /**
    * Gloss and matte each have a per-cubic-centimetre cost and a handling cost. Nothing in this
    * class combines them into a total.
    */
   private float glossCubicCost;

   private float glossHandlingCost;

   private String materialType;

   /**
    * Float costs hold about seven significant digits. For example, 0.1f is stored as
    * 0.100000001..., so totals built from these values carry small rounding.
    */
   private float matteCubicCost;

   private float matteHandlingCost;

   /**
    * Only the vendor id is held, not a Vendor object, so serializing this class writes no Vendor
    * data.
    */
   private int vendorId;

   /**
    * Get the createDate value.
    * CreateDate indicates the date on which the bid request was created.
    * 
    * @return createDate
    */
   public String getCreateDate() {
      return createDate;
   }

   /**
    * Get the glossCubicCost value.
    * GlossCubicCost indicates the cost of gloss finished product per cubic
    * centimetre.
    * 
    * @return glossCubicCost
    */
   public float getGlossCubicCost() {
      return glossCubicCost;
   }

   /**
    * Get the glossHandlingCost value.
    * GlossHandlingCost indicates the Handling cost of gloss finished product.
    * 
    * @return glossHandlingCost
    */
   public float getGlossHandlingCost() {
      return glossHandlingCost;
   }

   /**
    * Get the materialType value.
    * MaterialType indicates the name of the material from which the product is
    * made.
    * 
    * @return materialType
    */
   public String getMaterialType() {
      return materialType;
   }

   /**
    * Get the matteCubicCost value.
    * MatteCubicCost indicates the cost of matte finished product per cubic
    * centimetre.
    * 
    * @return matteCubicCost
    */
   public float getMatteCubicCost() {
      return matteCubicCost;
   }

   /**
    * Get the matteHandlingCost value.
    * MatteHandlingCost indicates the handling cost of matte finished product
    * per cubic centimetre.
    * 
    * @return matteHandlingCost
    */
   public float getMatteHandlingCost() {
      return matteHandlingCost;
   }

   /**
    * Get the vendorId value.
    * VendorId indicates the unique id of the vendor.
    * 
    * @return vendorId
    */
   public int getVendorId() {
      return vendorId;
   }

   /**
    * Set the createDate value.
    * CreateDate indicates the date on which the bid request was created.
    * 
    * @param createDate
    */
   public void setCreateDate(String createDate) {
      this.createDate = createDate;
   }

   /**
    * Set the glossCubicCost value.
    * GlossCubicCost indicates the cost of gloss finished product per cubic
    * centimetre.
    * 
    * @param glossCubicCost
    */
   public void setGlossCubicCost(float glossCubicCost) {
      this.glossCubicCost = glossCubicCost;
   }

   /**
    * Set the glossHandlingCost value.
    * GlossHandlingCost indicates the Handling cost of gloss finished product.
    * 
    * @param glossHandlingCost
    */
   public void setGlossHandlingCost(float glossHandlingCost) {
      this.glossHandlingCost = glossHandlingCost;
   }

   /**
    * Set the materialType value.
    * MaterialType indicates the name of the material from which the product is
    * made.
    * 
    * @param materialType
    */
   public void setMaterialType(String materialType) {
      this.materialType = materialType;
   }

   /**
    * Set the matteCubicCost value.
    * MatteCubicCost indicates the cost of matte finished product per cubic
    * centimetre.
    * 
    * @param matteCubicCost
    */
   public void setMatteCubicCost(float matteCubicCost) {
      this.matteCubicCost = matteCubicCost;
   }

   /**
    * Set the matteHandlingCost value.
    * MatteHandlingCost indicates the handling cost of matte finished product
    * per cubic centimetre.
    * 
    * @param matteHandlingCost
    */
   public void setMatteHandlingCost(float matteHandlingCost) {
      this.matteHandlingCost = matteHandlingCost;
   }

   /**
    * Set the vendorId value.
    * VendorId indicates the unique id of the vendor.
    * 
    * @param vendorId
    */
   public void setVendorId(int vendorId) {
      this.vendorId = vendorId;
   }

}
