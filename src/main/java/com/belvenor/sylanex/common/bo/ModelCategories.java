/*
 * Holds one model category, an int id plus name, description and update-date text, created either
 * empty for JAXB and setters or filled in one step by the four-argument constructor.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ModelCategories implements Serializable {
	private static final long serialVersionUID = 1L;
	private int modelCategoryId;
	private String modelCategoryName;
	private String modelCategoryDescription;
	private String updateDate;

	/**
	 * Must stay: declaring the four-argument constructor removes the compiler's default one, and
	 * JAXB needs a no-argument constructor.
	 */
	public ModelCategories() {
		
	}
	
	public String getModelCategoryDescription() {
		return modelCategoryDescription;
	}
	
	public int getModelCategoryId() {
		return modelCategoryId;
	}
	public String getModelCategoryName() {
		return modelCategoryName;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setModelCategoryDescription(String modelCategoryDescription) {
		this.modelCategoryDescription = modelCategoryDescription;
	}
	public void setModelCategoryId(int modelCategoryId) {
		this.modelCategoryId = modelCategoryId;
	}
	public void setModelCategoryName(String modelCategoryName) {
		this.modelCategoryName = modelCategoryName;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * The order is id, name, description, date; the last three are all String, so swapping them
	 * still compiles.
	 */
	public ModelCategories(int modelCategoryId, String modelCategoryName,
			String modelCategoryDescription, String updateDate) {
		super();
		this.modelCategoryId = modelCategoryId;
		this.modelCategoryName = modelCategoryName;
		this.modelCategoryDescription = modelCategoryDescription;
		this.updateDate = updateDate;
	}
}
