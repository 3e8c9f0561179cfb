/*
 * Pairs a model id with a user id in a serializable, JAXB-mapped bean, and either id reads 0 until
 * its setter runs.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ModelCorrupted implements Serializable {
	private static final long serialVersionUID = 1L;

	
	private int modelId;
	private int userId;
	
	public int getModelId() {
		return modelId;
	}
	
	public int getUserId() {
		return userId;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	

}
