/*
 * A serializable data holder for one model record: its id and name, a sell price, a points count,
 * a target user id, and the owning user's name and id. Callers fill it through the setters and
 * read it back through the getters. The productId accessors are a second name for the model id
 * rather than a separate value.
 */
package com.sylanex.pojo;

import java.io.Serializable;

public class Product implements Serializable {
    private Integer modelId;
    private String modelName;
    /**
     * Package-visible rather than private, so code in com.sylanex.pojo can read or write the price
     * directly as well as through its accessors.
     */
    double sellPrice;
    private int sellReallyPoints;
    private int targetUserId;
    private String userName;
    private Integer userId;

    /**
     * Fixed serialization version. Java serialization checks it when a stream is read back, so
     * keeping it at 1 lets previously written objects still deserialize.
     */
    private static final long serialVersionUID = 1L;

    public Integer getModelId() {
        return this.modelId;
    }

    public String getModelName() {
        return this.modelName;
    }

    /**
     * Reads modelId. setProductId writes the same field, so a product id and a model id can never
     * differ on one instance.
     */
    public Integer getProductId() {
        return this.modelId;
    }

    public double getSellPrice() {
        return this.sellPrice;
    }

    public int getSellReallyPoints() {
        return this.sellReallyPoints;
    }

    public int getTargetUserId() {
        return this.targetUserId;
    }

    public Integer getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setProductId(Integer modelId) {
        this.modelId = modelId;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSellReallyPoints(int sellReallyPoints) {
        this.sellReallyPoints = sellReallyPoints;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
