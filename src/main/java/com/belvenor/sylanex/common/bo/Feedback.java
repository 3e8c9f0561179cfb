/*
 * A plain data holder with one getter and setter per field, which JAXB maps to XML through its
 * root-element annotation.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user's feedback text, posted to /feedback.
 */
@XmlRootElement
public class Feedback implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int uid;
	private String feedback;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String createDate;
	
	public String getCreateDate() {
		return createDate;
	}
	public String getFeedback() {
		return feedback;
	}
	public int getUid() {
		return uid;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
