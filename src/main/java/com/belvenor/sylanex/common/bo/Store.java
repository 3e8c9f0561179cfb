/*
 * Serializable JAXB root-element bean for one store entry: a palletId, type, category, code, int
 * price, purchase and create dates kept as strings, eight palletImage byte arrays, a thumbnail, a
 * colorCode and two spare string fields. The same class also acts as a container, because its four
 * List<Store> fields let one Store carry groups of other Store entries. Entries can nest to any
 * depth that callers build. Each accessor only assigns or returns its field, with no checks or
 * defaults.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Store implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int uid; 
	private String purchaseDate;
	private int palletId;  
	private String type;
	private String category;
	private String code;   
	private int price; 
	private String createDate;
	/**
	 * The byte arrays are kept and handed back by reference with no copy, so a caller who changes
	 * an array after a set or get changes this object too. JAXB writes byte[] properties as base64
	 * text.
	 */
	private byte[] palletImage1;
	private byte[] palletImage2;
	private byte[] palletImage3;
	private byte[] palletImage4;
	private byte[] palletImage5;
	private byte[] palletImage6;
	private byte[] palletImage7;
	private byte[] palletImage8;
	private byte[] thumbnailImage;
	private String colorCode;
	private String field1;
	private String field2;
	/**
	 * The four lists hold Store objects themselves. A nested entry can carry its own lists, so how
	 * deep the structure goes depends only on what callers put in.
	 */
	private List<Store> paintList;
	private List<Store> patternList;
	private List<Store> scensesList;
	private List<Store> stampList;
	
	/**
	 * Declared explicitly because the six-argument constructor would otherwise remove the implicit
	 * no-arg one, which JAXB and other bean tools need.
	 */
	public Store()
	{
		super();
	}
	
	/**
	 * Sets only these six fields. uid, purchaseDate, the images, thumbnail, colorCode, field1,
	 * field2 and all four lists stay at 0 or null until their setters run.
	 */
	public Store(int palletId, String type, String category, String code, int price, String createDate)
	{
		super();
		this.palletId = palletId;
		this.type = type;
		this.category = category;
		this.code = code;
		this.price = price;
		this.createDate = createDate;
	}

	public String getCategory() {
		return category;
	}

	public String getCode() {
		return code;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getField1() {
		return field1;
	}

	public String getField2() {
		return field2;
	}

	public List<Store> getPaintList() {
		return paintList;
	}

	public int getPalletId() {
		return palletId;
	}

	public byte[] getPalletImage1() {
		return palletImage1;
	}

	public byte[] getPalletImage2() {
		return palletImage2;
	}

	public byte[] getPalletImage3() {
		return palletImage3;
	}

	public byte[] getPalletImage4() {
		return palletImage4;
	}

	public byte[] getPalletImage5() {
		return palletImage5;
	}

	public byte[] getPalletImage6() {
		return palletImage6;
	}

	public byte[] getPalletImage7() {
		return palletImage7;
	}

	public byte[] getPalletImage8() {
		return palletImage8;
	}

	public List<Store> getPatternList() {
		return patternList;
	}

	public int getPrice() {
		return price;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	public List<Store> getScensesList() {
		return scensesList;
	}

	public List<Store> getStampList() {
		return stampList;
	}

	public byte[] getThumbnailImage() {
		return thumbnailImage;
	}

	public String getType() {
		return type;
	}


	public int getUid() {
		return uid;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public void setPaintList(List<Store> paintList) {
		this.paintList = paintList;
	}

	public void setPalletId(int palletId) {
		this.palletId = palletId;
	}

	public void setPalletImage1(byte[] palletImage1) {
		this.palletImage1 = palletImage1;
	}

	public void setPalletImage2(byte[] palletImage2) {
		this.palletImage2 = palletImage2;
	}

	public void setPalletImage3(byte[] palletImage3) {
		this.palletImage3 = palletImage3;
	}

	public void setPalletImage4(byte[] palletImage4) {
		this.palletImage4 = palletImage4;
	}

	public void setPalletImage5(byte[] palletImage5) {
		this.palletImage5 = palletImage5;
	}

	public void setPalletImage6(byte[] palletImage6) {
		this.palletImage6 = palletImage6;
	}

	public void setPalletImage7(byte[] palletImage7) {
		this.palletImage7 = palletImage7;
	}

	public void setPalletImage8(byte[] palletImage8) {
		this.palletImage8 = palletImage8;
	}

	public void setPatternList(List<Store> patternList) {
		this.patternList = patternList;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public void setScensesList(List<Store> scensesList) {
		this.scensesList = scensesList;
	}

	public void setStampList(List<Store> stampList) {
		this.stampList = stampList;
	}

	public void setThumbnailImage(byte[] thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
	
}
