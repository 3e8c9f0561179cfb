/*
 * Serializable bundle of Model references in named slots, plus one list of Model, with a getter
 * and setter for each. Most slots are public, so code can assign them directly and skip the
 * setters; setPngFile is the only setter that does more than store, logging each value it
 * receives.
 */
package com.sylanex.android.pottery.pojo;

import android.util.Log;

import com.belvenor.sylanex.common.bo.Model;

import java.io.Serializable;
import java.util.List;

public class ModelFiles implements Serializable {


    /**
     * A fixed version id lets instances written earlier still be read back while field changes
     * stay compatible. Writing an instance needs every non-null Model and the list it holds to be
     * serializable.
     */
    private static final long  serialVersionUID = 1L;
    public Model crvFile;
    /**
     * Capitalised field name; getObjFile and setObjFile are its accessors.
     */
    public Model ObjFile;
    public Model mtlFile;
    /**
     * Private, unlike most slots here, so it is reached only through getTexturePngList and
     * setTexturePngList.
     */
    private List<Model> texturePngList;
    public Model handleCrvFile;
    public Model pngFile;
    public Model txtPngFile;
    /**
     * Private like texturePngList; read and written only through getHandleTxtPng and
     * setHandleTxtPng.
     */
    private Model handleTxtPng;
    public Model modelObjectFile;
    public Model getCrvFile() {
		return crvFile;
	}
	public Model getHandleCrvFile() {
		return handleCrvFile;
	}
	public Model getHandleTxtPng() {
		return handleTxtPng;
	}
	public Model getModelObjectFile() {
		return modelObjectFile;
	}
	public Model getMtlFile() {
		return mtlFile;
	}
	public Model getObjFile() {
		return ObjFile;
	}
	public Model getPngFile() {
		return pngFile;
	}
	public List<Model> getTexturePngList() {
		return texturePngList;
	}
	public Model getTxtPngFile() {
		return txtPngFile;
	}
	public void setCrvFile(Model crvFile) {
		this.crvFile = crvFile;
	}
	public void setHandleCrvFile(Model handleCrvFile) {
		this.handleCrvFile = handleCrvFile;
	}
	public void setHandleTxtPng(Model handleTxtPng) {
		this.handleTxtPng = handleTxtPng;
	}
	public void setModelObjectFile(Model modelObjectFile) {
		this.modelObjectFile = modelObjectFile;
	}
	public void setMtlFile(Model mtlFile) {
		this.mtlFile = mtlFile;
	}
	public void setObjFile(Model objFile) {
		ObjFile = objFile;
	}
	public void setPngFile(Model pngFile) {
		this.pngFile = pngFile;
		// Logs at debug level under "ScreenShotTest" on every call; string concatenation prints
		// "null" when null is passed.
		Log.d("ScreenShotTest", "to server" + pngFile);
	}
	public void setTexturePngList(List<Model> texturePngList) {
		this.texturePngList = texturePngList;
	}
	public void setTxtPngFile(Model txtPngFile) {
		this.txtPngFile = txtPngFile;
	}
}
