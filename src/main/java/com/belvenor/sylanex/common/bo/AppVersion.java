package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * No constructor is declared, so the XML binding uses the implicit no-argument one and then fills
 * fields through the setters.
 */
@XmlRootElement
public class AppVersion implements Serializable {

   private static final long serialVersionUID = 1L;

   private String platform;

   /**
    * Stored as float, which holds about seven significant digits. Codes with more digits may not
    * come back exactly as written, so equality tests on this value can miss.
    */
   private float versionCode;

   private String versionName;

   /**
    * Kept as plain text, and no date format is enforced here.
    */
   private String updateDate;

   /**
    * An int rather than a boolean. An instance whose setter was never called reads 0, the same as
    * one set to 0 on purpose.
    */
   private int updateRequired;

   /**
    * Get the platform value.
    * Platform specifies type of platform for which the product is being offerd.
    * 
    * @return platform
    */
   public String getPlatform() {
      return platform;
   }

   /**
    * Get the updateDate value.
    * Update date indicates the date on which the product was updated.
    * 
    * @return updateDate
    */
   public String getUpdateDate() {
      return updateDate;
   }

   /**
    * Get the updateRequired value.
    * Update required indicates whether product update is necessary or not.
    * 
    * @return updateRequired
    */
   public int getUpdateRequired() {
      return updateRequired;
   }

   /**
    * Get the versionCode value.
    * Version code indicates the version code of product available in app
    * stores for download.
    * 
    * 
    * @return versionCode
    */
   public float getVersionCode() {
      return versionCode;
   }

   /**
    * Get the versionName value.
    * Version name indicates the version name of product available in app
    * stores for download.
    * 
    * 
    * @return versionName
    */
   public String getVersionName() {
      return versionName;
   }

   /**
    * Set the platform value.
    * Platform specifies type of platform for which the product is being offerd
    * 
    * @param platform
    */
   public void setPlatform(String platform) {
      this.platform = platform;
   }

   /**
    * Set the updateDate value.
    * Update date indicates the date on which the product was updated.
    * 
    * @param updateDate
    */
   public void setUpdateDate(String updateDate) {
      this.updateDate = updateDate;
   }

   /**
    * Set the updateRequired value.
    * Update required indicates whether product update is necessary or not.
    * 
    * @param updateRequired
    */
   public void setUpdateRequired(int updateRequired) {
      this.updateRequired = updateRequired;
   }

   /**
    * Set the versionCode value
    * Version code indicates the version code for the apps.
    * 
    * @param versionCode
    */
   public void setVersionCode(float versionCode) {
      this.versionCode = versionCode;
   }

   /**
    * Set the versionName value
    * Version name indicates the version name for the apps.
    * 
    * @param versionName
    */
   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }

}
