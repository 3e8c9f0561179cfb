/*
 * Serializable JAXB root-element bean that links an int uId to a socialNetworkUserId and
 * socialNetworkType string pair. It can be built empty and filled through setters, or built with
 * all three values by the constructor.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SocialNetwork implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * These three fields have package-private access, not private, so other classes in this
	 * package can read or change them without going through the accessors.
	 */
	int	uId;
	String socialNetworkUserId;
	String socialNetworkType;
	
	/**
	 * The explicit no-arg constructor is needed because declaring the three-argument constructor
	 * removes the implicit one, and JAXB must create an empty instance before it fills properties.
	 */
	public SocialNetwork()
	{
		
	}
	
	public String getSocialNetworkType() {
		return socialNetworkType;
	}
	public String getSocialNetworkUserId() {
		return socialNetworkUserId;
	}
	public int getuId() {
		return uId;
	}
	public void setSocialNetworkType(String socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
	}
	public void setSocialNetworkUserId(String socialNetworkUserId) {
		this.socialNetworkUserId = socialNetworkUserId;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	public SocialNetwork(int uId, String socialNetworkUserId, String socialNetworkType) {
		this.uId = uId;
		this.socialNetworkUserId = socialNetworkUserId;
		this.socialNetworkType = socialNetworkType;
	}
	
}
