/*
 * Carries a message text, an int messageShow value and a remaining-day count as a serializable
 * bean; with no constructor declared, JAXB creates it through the implicit default constructor and
 * fills it through the setters.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * This value object class relates to views of app messages.
 */

@XmlRootElement
public class AppMessage implements Serializable {

   /**
    * Kept fixed so that serialized instances stay readable after compatible field changes.
    */
   private static final long serialVersionUID = 1L;

   private String message;

   private int messageShow;

   private int remainingDays;

   public String getMessage() {
      return message;
   }

   public int getMessageShow() {
      return messageShow;
   }

   public int getRemainingDays() {
      return remainingDays;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setMessageShow(int messageShow) {
      this.messageShow = messageShow;
   }

   public void setRemainingDays(int remainingDays) {
      this.remainingDays = remainingDays;
   }

}
