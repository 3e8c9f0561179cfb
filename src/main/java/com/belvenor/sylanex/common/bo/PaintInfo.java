package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One paint-info file of a 3D paint model: its file name and its content in Base64.
 */
@XmlRootElement
public class PaintInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String fileData;
	
	public String getFileData() {
		return fileData;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileData(String fileData) {
		this.fileData = fileData;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
