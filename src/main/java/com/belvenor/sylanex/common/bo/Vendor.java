/*
 * Holds one vendor's profile as a serializable, JAXB-bindable bean: identity, four address lines,
 * website, bid and earnings counters, description, picture bytes, login fields and dates. Four
 * constructors fill different subsets of the fields, from none up to fifteen. Any field a
 * constructor leaves out keeps its Java default (0, 0.0f or null) until a setter runs. The
 * accessors hold no logic, so the picture array is shared by reference with callers.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Vendor implements Serializable{

	/**
	 * Fixed at 1, so streams written before fields were added or removed still deserialize, with
	 * missing fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int vendorId;
	private String vendorName;
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	private String vendorWebsite;
	/**
	 * These are independent counters, and nothing here keeps bidAccepted at or below bidsOffered.
	 */
	private int bidsOffered;
	private int bidAccepted;
	/**
	 * Stored as given with no range check, so negative or very large ratings and earnings are
	 * accepted.
	 */
	private float vendorRating;
	private float dollarsEarned;
	private int createdModels;
	private String geners;
	private String materials;
	private String vendorDescription;
	/**
	 * The setter keeps the caller's array itself and the getter hands the same array back, so
	 * writing into the returned bytes changes this vendor's picture. JAXB maps a byte[] property
	 * to base64 text in XML.
	 */
	private byte[] vendorPicture;
	private String vendorEmail;
	private String vendorUserName;
	private String password;
	private String createDate;
	private String updateDate;
	
	public String getAddress1()
	{
		return address1;
	}
	public String getAddress2()
	{
		return address2;
	}
	public String getAddress3()
	{
		return address3;
	}
	public String getAddress4()
	{
		return address4;
	}
	public int getBidAccepted()
	{
		return bidAccepted;
	}
	public int getBidsOffered()
	{
		return bidsOffered;
	}
	public String getCreateDate()
	{
		return createDate;
	}
	public int getCreatedModels()
	{
		return createdModels;
	}
	public float getDollarsEarned()
	{
		return dollarsEarned;
	}
	public String getGeners()
	{
		return geners;
	}
	public String getMaterials()
	{
		return materials;
	}
	public String getPassword()
	{
		return password;
	}
	public String getUpdateDate()
	{
		return updateDate;
	}
	public String getVendorDescription()
	{
		return vendorDescription;
	}
	public String getVendorEmail()
	{
		return vendorEmail;
	}
	public int getVendorId()
	{
		return vendorId;
	}
	public String getVendorName()
	{
		return vendorName;
	}
	public byte[] getVendorPicture()
	{
		return vendorPicture;
	}
	public float getVendorRating()
	{
		return vendorRating;
	}
	public String getVendorUserName()
	{
		return vendorUserName;
	}
	public String getVendorWebsite()
	{
		return vendorWebsite;
	}
	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}
	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}
	public void setAddress3(String address3)
	{
		this.address3 = address3;
	}
	public void setAddress4(String address4)
	{
		this.address4 = address4;
	}
	public void setBidAccepted(int bidAccepted)
	{
		this.bidAccepted = bidAccepted;
	}
	public void setBidsOffered(int bidsOffered)
	{
		this.bidsOffered = bidsOffered;
	}
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	public void setCreatedModels(int createdModels)
	{
		this.createdModels = createdModels;
	}
	public void setDollarsEarned(float dollarsEarned)
	{
		this.dollarsEarned = dollarsEarned;
	}
	public void setGeners(String geners)
	{
		this.geners = geners;
	}
	public void setMaterials(String materials)
	{
		this.materials = materials;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public void setUpdateDate(String updateDate)
	{
		this.updateDate = updateDate;
	}
	public void setVendorDescription(String vendorDescription)
	{
		this.vendorDescription = vendorDescription;
	}
	public void setVendorEmail(String vendorEmail)
	{
		this.vendorEmail = vendorEmail;
	}
	public void setVendorId(int vendorId)
	{
		this.vendorId = vendorId;
	}
	public void setVendorName(String vendorName)
	{
		this.vendorName = vendorName;
	}
	public void setVendorPicture(byte[] vendorPicture)
	{
		this.vendorPicture = vendorPicture;
	}
	public void setVendorRating(float vendorRating)
	{
		this.vendorRating = vendorRating;
	}
	public void setVendorUserName(String vendorUserName)
	{
		this.vendorUserName = vendorUserName;
	}
	public void setVendorWebsite(String vendorWebsite)
	{
		this.vendorWebsite = vendorWebsite;
	}
	
	/**
	 * Declared explicitly because the other constructors stop the compiler from adding a default
	 * one, and JAXB needs a no-arg constructor to unmarshal.
	 */
	public Vendor() {
	}
	/**
	 * Sets only the description; the id stays 0 and every other reference field stays null.
	 */
	public Vendor(String vendorDescription) {
		this.vendorDescription = vendorDescription; 
	}
	
	/**
	 * For example, new Vendor(7, "Acme") leaves the address lines null, bidsOffered and
	 * bidAccepted at 0, and vendorRating at 0.0f.
	 */
	public Vendor(int vendorId, String vendorName) {
		this.vendorId = vendorId;
		this.vendorName = vendorName;
	}
	
	/**
	 * Fills fifteen of the twenty-one fields. The picture, email, user name, password and both
	 * dates stay null here, so they must be set afterwards if needed.
	 */
	public Vendor(int vendorId, String vendorName, String address1, String address2, String address3, String address4,
			String vendorWebsite, int bidsOffered, int bidAccepted, float vendorRating, float dollarsEarned,
			int createdModels, String geners, String materials, String vendorDescription) {
		this.vendorId = vendorId;
		this.vendorName = vendorName;
		this.address1 = address1;
		this.address2 = address2;
		this.address3 = address3;
		this.address4 = address4;
		this.vendorWebsite = vendorWebsite;
		this.bidsOffered = bidsOffered;
		this.bidAccepted = bidAccepted;
		this.vendorRating = vendorRating;
		this.dollarsEarned = dollarsEarned;
		this.createdModels = createdModels;
		this.geners = geners;
		this.materials = materials;
		this.vendorDescription = vendorDescription;
	}
}
