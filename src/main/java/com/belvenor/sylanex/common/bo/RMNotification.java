/*
 * Serializable holder for one notification record, marked with @XmlRootElement so JAXB can map it
 * to and from XML. It carries a msgId, a userId, the msg1 to msg3 strings, the reply1 and reply2
 * strings, int actionType and replyType codes, the reply_yn flag and a createDate kept as a
 * string. Every accessor only reads or writes its own field, so unset values stay at Java's
 * defaults of 0, false or null.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * With no annotations on fields, JAXB binds this class through its public getter and setter pairs.
 */
@XmlRootElement
public class RMNotification implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int actionType;
	private String createDate;
	private String msg1;
	private String msg2; 
	private String msg3; 
	private int msgId;
	private String reply1;
	private String reply2;
	private int replyType; 
	/**
	 * The getter is isReply_yn rather than getReply_yn because the field is a primitive boolean,
	 * and bean tools derive the property from that accessor pair.
	 */
	private boolean reply_yn; 
	private int userId;
	
	public int getActionType() {
		return actionType;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getMsg1() {
		return msg1;
	}
	public String getMsg2() {
		return msg2;
	}
	public String getMsg3() {
		return msg3;
	}
	public int getMsgId() {
		return msgId;
	}
	public String getReply1() {
		return reply1;
	}
	public String getReply2() {
		return reply2;
	}
	public int getReplyType() {
		return replyType;
	}
	public int getUserId() {
		return userId;
	}
	public boolean isReply_yn() {
		return reply_yn;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setMsg1(String msg1) {
		this.msg1 = msg1;
	}
	public void setMsg2(String msg2) {
		this.msg2 = msg2;
	}
	public void setMsg3(String msg3) {
		this.msg3 = msg3;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public void setReply1(String reply1) {
		this.reply1 = reply1;
	}
	public void setReply2(String reply2) {
		this.reply2 = reply2;
	}
	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
	public void setReply_yn(boolean reply_yn) {
		this.reply_yn = reply_yn;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
