/*
 * Same two-int shape as ModelCorrupted, a model id and a user id, mapped for JAXB and Java
 * serialization, with 0 as the unset value.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ModelCorruptedCRV implements Serializable {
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
