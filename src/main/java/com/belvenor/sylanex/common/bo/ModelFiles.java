/*
 * Groups nine byte arrays for a model's files behind getter and setter pairs for Java
 * serialization; unlike the other beans here it has no @XmlRootElement.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

public class ModelFiles implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * These fields have package access, so classes in this package can read or replace an array
	 * without going through the accessors.
	 */
	byte[] crvFile;
	byte[] handleCrvFile;
	byte[] handleTxtPng;
	byte[] modelObjectFile;
	byte[] modelSplitObjectFile;
	byte[] mtlFile;
	byte[] objFile;
	byte[] pngFile;
	byte[] txtPngFile;

	/**
	 * Getters return the stored array itself, not a copy, so writing into the result changes what
	 * this object holds.
	 */
	public byte[] getCrvFile()
	{
		return this.crvFile;
	}

	public byte[] getHandleCrvFile()
	{
		return this.handleCrvFile;
	}

	public byte[] getHandleTxtPng()
	{
		return this.handleTxtPng;
	}

	public byte[] getModelObjectFile()
	{
		return this.modelObjectFile;
	}

	public byte[] getModelSplitObjectFile()
	{
		return this.modelSplitObjectFile;
	}

	public byte[] getMtlFile()
	{
		return this.mtlFile;
	}

	public byte[] getObjFile()
	{
		return this.objFile;
	}

	public byte[] getPngFile()
	{
		return this.pngFile;
	}

	public byte[] getTxtPngFile() {
		return this.txtPngFile;
	}

	/**
	 * Setters keep the caller's array reference; passing null empties the slot, and Java
	 * serialization then writes it as null.
	 */
	public void setCrvFile(byte[] crvFile)
	{
		this.crvFile = crvFile;
	}

	public void setHandleCrvFile(byte[] handleCrvFile)
	{
		this.handleCrvFile = handleCrvFile;
	}

	public void setHandleTxtPng(byte[] handleTxtPng)
	{
		this.handleTxtPng = handleTxtPng;
	}

	public void setModelObjectFile(byte[] modelObjectFile)
	{
		this.modelObjectFile = modelObjectFile;
	}

	public void setModelSplitObjectFile(byte[] modelSplitObjectFile)
	{
		this.modelSplitObjectFile = modelSplitObjectFile;
	}

	public void setMtlFile(byte[] mtlFile)
	{
		this.mtlFile = mtlFile;
	}

	public void setObjFile(byte[] objFile)
	{
		this.objFile = objFile;
	}

	public void setPngFile(byte[] pngFile)
	{
		this.pngFile = pngFile;
	}

	public void setTxtPngFile(byte[] txtPngFile) {
		this.txtPngFile = txtPngFile;
	}
}
