/*
 * Serializable JAXB root-element bean that pairs an Integer uid and a userName with one
 * SampleModel and a list of SampleModel, all through plain accessors.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SampleUser implements Serializable
{
	private static final long serialVersionUID = 1L;
	private Integer uid;
	private String userName;
	private List<SampleModel> modelsList;
	/**
	 * model and modelsList are set on their own, and nothing makes the single model one of the
	 * list's entries.
	 */
	private SampleModel model;
	
	public SampleModel getModel() {
		return model;
	}
	public List<SampleModel> getModelsList() {
		return modelsList;
	}
	public Integer getUid() {
		return uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setModel(SampleModel model) {
		this.model = model;
	}
	public void setModelsList(List<SampleModel> modelsList) {
		this.modelsList = modelsList;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
