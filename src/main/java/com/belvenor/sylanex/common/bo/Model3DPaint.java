/*
 * Carries one model record with its paint data as a plain serializable bean: two int ids, text
 * fields, a cost, two counts, a single PaintInfo and a list of them. Every value moves in and out
 * only through getter and setter pairs, and none of them checks its input. The @XmlRootElement
 * mapping and the implicit no-argument constructor let JAXB create and write instances, and Java
 * serialization relies on the fixed serialVersionUID.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * By default JAXB maps public getter/setter pairs, so each XML element name comes from an accessor
 * name, and renaming a pair renames its element.
 */
@XmlRootElement
public class Model3DPaint implements Serializable {
	/**
	 * Declared explicitly so Java serialization does not compute a value from the class shape;
	 * changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both int ids read 0 until set, which looks the same as an explicit 0.
	 */
	private int modelId;
	private int uid;

	private String assignedTo;
	private String blurredImageFileData;
	
	private String coinsType;

	private int cost;
	
	private String createdDate;
	private String fileName;
	private String imageFileData;
	private String modelName;
	
	private String mtlFileData;

	private String objFileData;
	/**
	 * paintInfo, paintInfoCount and paintInfos are stored separately, and setting the list changes
	 * neither the count nor the single entry, so callers must set all three to keep them in step.
	 */
	private PaintInfo paintInfo;
	private int paintInfoCount;
	private List<PaintInfo> paintInfos;
	private String status;

	private int textureCount;
	private String updatedDate;
	/**
	 * volume and width are held as text, so no numeric range or format is enforced.
	 */
	private String volume;
	private String width;
	
	
	
	public String getAssignedTo() {
		return assignedTo;
	}
	public String getBlurredImageFileData() {
		return blurredImageFileData;
	}
	public String getCoinsType() {
		return coinsType;
	}
	public int getCost() {
		return cost;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public String getFileName() {
		return fileName;
	}
	public String getImageFileData() {
		return imageFileData;
	}
	public int getModelId() {
		return modelId;
	}
	public String getModelName() {
		return modelName;
	}
	public String getMtlFileData() {
		return mtlFileData;
	}
	public String getObjFileData() {
		return objFileData;
	}
	public PaintInfo getPaintInfo() {
		return paintInfo;
	}
	public int getPaintInfoCount() {
		return paintInfoCount;
	}
	public List<PaintInfo> getPaintInfos() {
		return paintInfos;
	}
	public String getStatus() {
		return status;
	}
	public int getTextureCount() {
		return textureCount;
	}
	public int getUid() {
		return uid;
	}
	public String getUpdatedDate() {
		return updatedDate;
	}
	public String getVolume() {
		return volume;
	}

	public String getWidth() {
		return width;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public void setBlurredImageFileData(String blurredImageFileData) {
		this.blurredImageFileData = blurredImageFileData;
	}

	public void setCoinsType(String coinsType) {
		this.coinsType = coinsType;
	}
	public void setCost(int cost) {
		this.cost = cost;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setImageFileData(String imageFileData) {
		this.imageFileData = imageFileData;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public void setMtlFileData(String mtlFileData) {
		this.mtlFileData = mtlFileData;
	}
	public void setObjFileData(String objFileData) {
		this.objFileData = objFileData;
	}
	public void setPaintInfo(PaintInfo paintInfo) {
		this.paintInfo = paintInfo;
	}
	public void setPaintInfoCount(int paintInfoCount) {
		this.paintInfoCount = paintInfoCount;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getPaintInfos.
	 */
	public void setPaintInfos(List<PaintInfo> paintInfos) {
		this.paintInfos = paintInfos;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTextureCount(int textureCount) {
		this.textureCount = textureCount;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public void setWidth(String width) {
		this.width = width;
	}
}
