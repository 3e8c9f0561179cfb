/*
 * Serializable holder for one OBJ file name plus two arrays of file names, one for paint info and
 * one for textures, each paired with its own count field. Nothing here ties a count to its array's
 * length, so callers keep the two in step themselves. The setters store exactly what they are
 * given.
 */
package com.sylanex.android.pottery.pojo;

import java.io.Serializable;

public class Model3DPaintUtil implements Serializable {

    private String objFileName;
    private int paintInfoCount;
    /**
     * The getter hands back this same array reference, so a caller changing its elements changes
     * this object's state too.
     */
    private String[] paintInfoFileNames;
    private int textureFileCount;
    private String[] textureFileNames;

    public String getObjFileName() {
        return objFileName;
    }

    public int getPaintInfoCount() {
        return paintInfoCount;
    }

    public String[] getPaintInfoFileNames() {
        return paintInfoFileNames;
    }

    public int getTextureFileCount() {
        return textureFileCount;
    }

    public String[] getTextureFileNames() {
        return textureFileNames;
    }

    public void setObjFileName(String objFileName) {
        this.objFileName = objFileName;
    }

    public void setPaintInfoCount(int paintInfoCount) {
        this.paintInfoCount = paintInfoCount;
    }

    /**
     * Stored as given, including null; getPaintInfoCount is not updated from the new array's
     * length.
     */
    public void setPaintInfoFileNames(String[] paintInfoFileNames) {
        this.paintInfoFileNames = paintInfoFileNames;
    }

    public void setTextureFileCount(int textureFileCount) {
        this.textureFileCount = textureFileCount;
    }

    public void setTextureFileNames(String[] textureFileNames) {
        this.textureFileNames = textureFileNames;
    }
}
