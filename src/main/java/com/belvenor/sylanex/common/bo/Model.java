/*
 * Holds one model record, or a group of records, as a mutable bean that Java serialization can
 * write and JAXB can bind to XML. Values go in through one of the overloaded constructors, each
 * filling its own subset of fields, or through the setters, and come out through the getters; no
 * method works out one field from another. Fields a constructor does not touch keep Java defaults:
 * 0 for ints, 0.0f for floats, and null for Strings, lists and the image array. Four List<Model>
 * fields let one instance carry groups of other instances, so the same type serves as both a
 * single row and a container.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.sql.Blob;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Model implements Serializable {

    /**
     * The value is fixed, so a stream written before fields were added or removed still
     * deserializes. Fields missing from the stream come back as defaults, such as 0 for an int or
     * null for a String.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Set by most constructors but not all; the ones without a category parameter leave it at 0.
     */
    private
    int modelCategoryId;

    private
    int userId;

    private
    int modelId;

    /**
     * Stored exactly as passed. Nothing parses or checks these Strings, so the date format is
     * whatever the caller supplied.
     */
    private
    String createDate, updateDate, feturedLevel;

    /**
     * Plain ints with no bound enforced: a negative count given to a constructor or setter is
     * stored unchanged.
     */
    private int reallyLikes, sellReallyPoints;

    /**
     * Held as a binary float, so decimal prices are approximate. For example, 19.99f is stored as
     * about 19.98999977, and adding up many such prices drifts away from the exact decimal total.
     */
    private float sellPrice;

    private String modelName;

    private String description;

    /**
     * Only the constructors that take a height set it; every other path leaves 0.0f.
     */
    private float height;

    private String modelKeywords;

    /**
     * Twelve Strings share this declaration, and each has its own getter and setter. jsonData and
     * annotations are kept as opaque text and never parsed here.
     */
    private String glaze1, glaze2, paint1, revision, modelType, jsonData, glaze3, paint2, paint3, annotations, modelCategoryName, modelCategoryDescription;

    private int deletedStatus;

    private String userName;

    /**
     * These int flags are independent of staffPicksList and featuredList. Setting one never
     * updates the others.
     */
    private int featured, staffPicks;

    /**
     * JAXB writes a byte[] property as base64 text. Java serialization writes the whole array, so
     * large images grow both outputs.
     */
    private byte[] modelImage;

    /**
     * Kept separately from modelImage, and no method converts between the two. A caller that sets
     * one and reads the other sees whatever was last set there, or null.
     */
    private String base64ModelImage;

    /**
     * No constructor sets this value; it arrives only through setMaxModelId.
     */
    private int maxModelId;

    /**
     * None of these five is set by any constructor; they reach the object only through their
     * setters.
     */
    private String fileName, directory, platform, token, rayTracerDate;

    /**
     * All seventeen floats are set only through setters and stay 0.0f otherwise.
     */
    private float x1, x2, x3, x4, x5, x6, x7, x8, y1, y2, y3, y4, y5, y6, y7, y8, rotationAngle;

    /**
     * Like the fields above, these two are filled only through their setters.
     */
    private int targetUserId, targetModelId;

    /**
     * Elements are full Model objects, so each nested one carries all its own fields and lists
     * when it is marshalled or serialized. With Java serialization, the list assigned here must be
     * a serializable implementation such as ArrayList, or writing the object throws
     * NotSerializableException.
     */
    private List<Model> staffPicksList;

    private List<Model> featuredList;

    private List<Model> generalList;

    private List<Model> modelsList;

    /**
     * The elements are boxed Integers, so a list may hold null entries; nothing in this class
     * checks for them.
     */
    private List<Integer> model3DPaintIds;

    private List<Integer> rayTracerProcessingModelIds;

    private List<Integer> rayTracerFinishedModelIds;

    /**
     * Accessors return the field itself, with no copy and no null check. For the List and byte[]
     * properties, the caller gets the very object held here.
     */
    public String getAnnotations() {
        return annotations;
    }

    public String getBase64ModelImage() {
        return base64ModelImage;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getDeletedStatus() {
        return deletedStatus;
    }

    public String getDescription() {
        return description;
    }

    public String getDirectory() {
        return directory;
    }

    public int getFeatured() {
        return featured;
    }

    /**
     * Returns null until setFeaturedList is called, because no constructor fills any of the four
     * Model lists.
     */
    public List<Model> getFeaturedList() {
        return featuredList;
    }

    /**
     * JAXB derives the element name from this accessor pair, so the XML element is spelled
     * feturedLevel. Renaming the pair changes the element name, and XML written earlier would then
     * no longer bind to this field.
     */
    public String getFeturedLevel() {
        return feturedLevel;
    }

    public String getFileName() {
        return fileName;
    }

    public List<Model> getGeneralList() {
        return generalList;
    }

    public String getGlaze1() {
        return glaze1;
    }

    public String getGlaze2() {
        return glaze2;
    }

    public String getGlaze3() {
        return glaze3;
    }

    public float getHeight() {
        return height;
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getMaxModelId() {
        return maxModelId;
    }

    /**
     * Null until set, like every List field here, so callers that iterate it must check for null
     * first.
     */
    public List<Integer> getModel3DPaintIds() {
        return model3DPaintIds;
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

    public int getModelId() {
        return modelId;
    }

    /**
     * Hands back the stored array, so writing into the returned bytes changes this object's image
     * too.
     */
    public byte[] getModelImage() {
        return modelImage;
    }

    public String getModelKeywords() {
        return modelKeywords;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelType() {
        return modelType;
    }

    public List<Model> getModelsList() {
        return modelsList;
    }

    public String getPaint1() {
        return paint1;
    }

    public String getPaint2() {
        return paint2;
    }

    public String getPaint3() {
        return paint3;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRayTracerDate() {
        return rayTracerDate;
    }

    /**
     * Nothing here stops an ID from appearing both in this list and in the processing list; each
     * list is whatever its setter last received.
     */
    public List<Integer> getRayTracerFinishedModelIds() {
        return rayTracerFinishedModelIds;
    }

    public List<Integer> getRayTracerProcessingModelIds() {
        return rayTracerProcessingModelIds;
    }

    public int getReallyLikes() {
        return reallyLikes;
    }

    public String getRevision() {
        return revision;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /**
     * Returns the float as stored, with the rounding described at the field.
     */
    public float getSellPrice() {
        return sellPrice;
    }

    public int getSellReallyPoints() {
        return sellReallyPoints;
    }

    public int getStaffPicks() {
        return staffPicks;
    }

    public List<Model> getStaffPicksList() {
        return staffPicksList;
    }

    public int getTargetModelId() {
        return targetModelId;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Each coordinate getter returns 0.0f unless its setter was called, since no constructor
     * assigns any of them.
     */
    public float getX1() {
        return x1;
    }

    public float getX2() {
        return x2;
    }

    public float getX3() {
        return x3;
    }

    public float getX4() {
        return x4;
    }

    public float getX5() {
        return x5;
    }

    public float getX6() {
        return x6;
    }

    public float getX7() {
        return x7;
    }

    public float getX8() {
        return x8;
    }

    public float getY1() {
        return y1;
    }

    public float getY2() {
        return y2;
    }

    public float getY3() {
        return y3;
    }

    public float getY4() {
        return y4;
    }

    public float getY5() {
        return y5;
    }

    public float getY6() {
        return y6;
    }

    public float getY7() {
        return y7;
    }

    public float getY8() {
        return y8;
    }

    /**
     * Setters assign without validation. Passing null to a String or List setter clears that
     * property, and JAXB then leaves the property out of the XML.
     */
    public void setAnnotations(String annotations) {
        this.annotations = annotations;
    }

    public void setBase64ModelImage(String base64ModelImage) {
        this.base64ModelImage = base64ModelImage;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDeletedStatus(int deletedStatus) {
        this.deletedStatus = deletedStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    /**
     * Stores the caller's list reference, not a copy. Later adds or removes on that list show up
     * here, and so does any marshalling done after them.
     */
    public void setFeaturedList(List<Model> featuredList) {
        this.featuredList = featuredList;
    }

    public void setFeturedLevel(String feturedLevel) {
        this.feturedLevel = feturedLevel;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGeneralList(List<Model> generalList) {
        this.generalList = generalList;
    }

    public void setGlaze1(String glaze1) {
        this.glaze1 = glaze1;
    }

    public void setGlaze2(String glaze2) {
        this.glaze2 = glaze2;
    }

    public void setGlaze3(String glaze3) {
        this.glaze3 = glaze3;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMaxModelId(int maxModelId) {
        this.maxModelId = maxModelId;
    }

    public void setModel3DPaintIds(List<Integer> model3DPaintIds) {
        this.model3DPaintIds = model3DPaintIds;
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

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    /**
     * Keeps the caller's array reference, so changes the caller makes to those bytes afterwards
     * change this object's image as well.
     */
    public void setModelImage(byte[] modelImage) {
        this.modelImage = modelImage;
    }

    public void setModelKeywords(String modelKeywords) {
        this.modelKeywords = modelKeywords;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setModelsList(List<Model> modelsList) {
        this.modelsList = modelsList;
    }

    public void setPaint1(String paint1) {
        this.paint1 = paint1;
    }

    public void setPaint2(String paint2) {
        this.paint2 = paint2;
    }

    public void setPaint3(String paint3) {
        this.paint3 = paint3;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRayTracerDate(String rayTracerDate) {
        this.rayTracerDate = rayTracerDate;
    }

    public void setRayTracerFinishedModelIds(List<Integer> rayTracerFinishedModelIds) {
        this.rayTracerFinishedModelIds = rayTracerFinishedModelIds;
    }

    public void setRayTracerProcessingModelIds(List<Integer> rayTracerProcessingModelIds) {
        this.rayTracerProcessingModelIds = rayTracerProcessingModelIds;
    }

    public void setReallyLikes(int reallyLikes) {
        this.reallyLikes = reallyLikes;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    /**
     * No normalisation: 370 stays 370 rather than becoming 10, and a negative angle is kept as
     * given.
     */
    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * Accepts any float, including negatives and NaN, exactly as passed.
     */
    public void setSellPrice(float sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSellReallyPoints(int sellReallyPoints) {
        this.sellReallyPoints = sellReallyPoints;
    }

    public void setStaffPicks(int staffPicks) {
        this.staffPicks = staffPicks;
    }

    public void setStaffPicksList(List<Model> staffPicksList) {
        this.staffPicksList = staffPicksList;
    }

    public void setTargetModelId(int targetModelId) {
        this.targetModelId = targetModelId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Each coordinate setter touches only its own field; setting x1 leaves y1 and every other
     * coordinate as they were.
     */
    public void setX1(float x1) {
        this.x1 = x1;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public void setX3(float x3) {
        this.x3 = x3;
    }

    public void setX4(float x4) {
        this.x4 = x4;
    }

    public void setX5(float x5) {
        this.x5 = x5;
    }

    public void setX6(float x6) {
        this.x6 = x6;
    }

    public void setX7(float x7) {
        this.x7 = x7;
    }

    public void setX8(float x8) {
        this.x8 = x8;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }

    public void setY3(float y3) {
        this.y3 = y3;
    }

    public void setY4(float y4) {
        this.y4 = y4;
    }

    public void setY5(float y5) {
        this.y5 = y5;
    }

    public void setY6(float y6) {
        this.y6 = y6;
    }

    public void setY7(float y7) {
        this.y7 = y7;
    }

    public void setY8(float y8) {
        this.y8 = y8;
    }

    /**
     * Only the category id is set; every other field keeps its default.
     */
    public Model(int modelCategoryId) {
        this.modelCategoryId = modelCategoryId;
    }

    /**
     * Has the same arity as the constructor below. Java chooses between them by the seventh
     * argument: an int reallyLikes here, a String updateDate there. Name, description and keywords
     * stay null.
     */
    public Model(int userId, int modelId, int modelCategoryId, String createDate, String updateDate, String feturedLevel, int reallyLikes, int sellReallyPoints, float sellPrice) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelCategoryId = modelCategoryId;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.feturedLevel = feturedLevel;
        this.reallyLikes = reallyLikes;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
    }

    /**
     * Because the four Strings share one type, the compiler cannot catch a swapped name and date;
     * Model(1, 2, 3, "2024", "chair", …) would store "2024" as the name. The assignment order
     * differs from the parameter order, but each line writes a distinct field, so that order has
     * no effect.
     */
    public Model(int userId, int modelId, int modelCategoryId, String modelName, String description, String createDate, String updateDate, int sellReallyPoints, float sellPrice) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelCategoryId = modelCategoryId;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.description = description;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
    }

    /**
     * Adds userName and the two flag ints to the fields of the constructor above, and leaves
     * keywords, feturedLevel and reallyLikes unset.
     */
    public Model(int userId, String userName, int modelId, int modelCategoryId, String modelName, String description, String createDate, String updateDate, int sellReallyPoints, float sellPrice, int featured, int staffPicks) {
        this.userId = userId;
        this.userName = userName;
        this.modelId = modelId;
        this.modelCategoryId = modelCategoryId;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.description = description;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
        this.featured = featured;
        this.staffPicks = staffPicks;
    }

    /**
     * The same as the constructor above, plus modelKeywords, which sits between description and
     * createDate in the parameter list.
     */
    public Model(int userId, String userName, int modelId, int modelCategoryId, String modelName, String description, String modelKeywords, String createDate, String updateDate, int sellReallyPoints, float sellPrice, int featured, int staffPicks) {
        this.userId = userId;
        this.userName = userName;
        this.modelId = modelId;
        this.modelCategoryId = modelCategoryId;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.description = description;
        this.modelKeywords = modelKeywords;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
        this.featured = featured;
        this.staffPicks = staffPicks;
    }

    /**
     * Extends the previous constructor with paint1, placed after modelKeywords. The two differ in
     * arity, 14 against 13 parameters, so overload resolution never confuses them.
     */
    public Model(int userId, String userName, int modelId, int modelCategoryId, String modelName, String description, String modelKeywords, String paint1, String createDate, String updateDate, int sellReallyPoints, float sellPrice, int featured, int staffPicks) {
        this.userId = userId;
        this.userName = userName;
        this.modelId = modelId;
        this.modelCategoryId = modelCategoryId;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.description = description;
        this.modelKeywords = modelKeywords;
        this.paint1 = paint1;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
        this.featured = featured;
        this.staffPicks = staffPicks;
    }

    /**
     * Takes no category, price, description or dates, so modelCategoryId stays 0, sellPrice 0.0f,
     * and the Strings stay null.
     */
    public Model(int userId, String userName, int modelId, String modelName, String modelKeywords, int sellReallyPoints, int featured, int staffPicks) {
        this.userId = userId;
        this.userName = userName;
        this.modelId = modelId;
        this.modelName = modelName;
        this.modelKeywords = modelKeywords;
        this.sellReallyPoints = sellReallyPoints;
        this.featured = featured;
        this.staffPicks = staffPicks;
    }

    /**
     * Fills only the category fields and updateDate, so an instance built here reports modelId 0
     * and userId 0.
     */
    public Model(int modelCategoryId, String modelCategoryName, String modelCategoryDescription, String updateDate) {
        this.modelCategoryId = modelCategoryId;
        this.modelCategoryName = modelCategoryName;
        this.modelCategoryDescription = modelCategoryDescription;
        this.updateDate = updateDate;
    }

    /**
     * Leaves every field at its default. JAXB needs this constructor to create instances before it
     * calls the setters.
     */
    public Model() {
    }

    /**
     * The only constructor here that takes modelId before userId. Model(7, 42, …) gives modelId 7
     * and userId 42, while the other constructors read the first two ints the other way round.
     */
    public Model(int modelId, int userId, String modelName, String modelType, String description, Blob blob, String createDate, String updateDate) {
        this.modelId = modelId;
        this.userId = userId;
        this.modelName = modelName;
        this.modelType = modelType;
        this.description = description;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    /**
     * Sets the basic identity, text and date fields; deletedStatus stays 0 and paint1 stays null.
     */
    public Model(int userId, int modelId, String modelName, String description, Blob blob, String createDate, String updateDate) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    /**
     * The same as above plus deletedStatus as the last argument, so objects built here can carry a
     * non-zero status.
     */
    public Model(int userId, int modelId, String modelName, String description, Blob blob, String createDate, String updateDate, int deletedStatus) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.deletedStatus = deletedStatus;
    }

    /**
     * Adds paint1 before the Blob argument; keywords and the glazes stay null.
     */
    public Model(int userId, int modelId, String modelName, String description, String paint1, Blob blob, String createDate, String updateDate, int deletedStatus) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.paint1 = paint1;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.deletedStatus = deletedStatus;
    }

    /**
     * modelKeywords comes after the two dates here, unlike the constructors above where keywords
     * precede them, so the String order must be matched carefully.
     */
    public Model(int userId, int modelId, String modelName, String description, String paint1, Blob blob, String createDate, String updateDate, String modelKeywords, int deletedStatus) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.paint1 = paint1;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.modelKeywords = modelKeywords;
        this.deletedStatus = deletedStatus;
    }

    /**
     * revision comes before description and three glazes come before paint1. paint2 and paint3 are
     * not taken and stay null.
     */
    public Model(int userId, int modelId, String modelName, String revision, String description, String glaze1, String glaze2, String glaze3, String paint1, Blob blob, String createDate, String updateDate, String modelKeywords, int deletedStatus) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.revision = revision;
        this.description = description;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.glaze3 = glaze3;
        this.paint1 = paint1;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.modelKeywords = modelKeywords;
        this.deletedStatus = deletedStatus;
    }

    /**
     * Sets height next to the basic fields; keywords, glazes and paints stay null.
     */
    public Model(int userId, int modelId, String modelName, String description, float height, Blob blob, String createDate, String updateDate) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.height = height;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    /**
     * Has the same arity as the next constructor and differs only in the ninth parameter, String
     * paint1 here and Blob there. A literal null in that slot is ambiguous and does not compile
     * without a cast.
     */
    public Model(int userId, int modelId, String modelName, String description, String modelKeywords, String glaze1, String glaze2, float height, String paint1, String createDate, String updateDate) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.modelKeywords = modelKeywords;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.height = height;
        this.paint1 = paint1;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    /**
     * Fills the same fields as the constructor above except paint1, which stays null.
     */
    public Model(int userId, int modelId, String modelName, String description, String modelKeywords, String glaze1, String glaze2, float height, Blob blob, String createDate, String updateDate) {
        this.userId = userId;
        this.modelId = modelId;
        this.modelName = modelName;
        this.description = description;
        this.modelKeywords = modelKeywords;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.height = height;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    /**
     * The widest constructor without category or pricing data. The three Blob parameters sit
     * between jsonData and height, and it does not set userName, the flags or deletedStatus.
     */
    public Model(int userId, int modelId, String revision, String modelType, String modelName, String createDate, String updateDate, String jsonData, Blob blob, Blob blob1, Blob blob2, float height, String glaze1, String glaze2, String glaze3, String paint1, String paint2, String paint3, String description, String annotations, String modelKeywords) {
        this.userId = userId;
        this.modelId = modelId;
        this.revision = revision;
        this.modelType = modelType;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.jsonData = jsonData;
        this.height = height;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.glaze3 = glaze3;
        this.paint1 = paint1;
        this.paint2 = paint2;
        this.paint3 = paint3;
        this.description = description;
        this.annotations = annotations;
        this.modelKeywords = modelKeywords;
    }

    /**
     * Sets every field of the constructor above plus the three category fields, feturedLevel and
     * the three pricing values. userName, featured, staffPicks and deletedStatus still keep their
     * defaults.
     */
    public Model(int userId, int modelId, String revision, String modelType, String modelName, String createDate, String updateDate, String jsonData, Blob blob, Blob blob1, Blob blob2, float height, String glaze1, String glaze2, String glaze3, String paint1, String paint2, String paint3, String description, String annotations, String modelKeywords, int modelCategoryId, String modelCategoryName, String modelCategoryDescription, String feturedLevel, int reallyLikes, int sellReallyPoints, float sellPrice) {
        this.userId = userId;
        this.modelId = modelId;
        this.revision = revision;
        this.modelType = modelType;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.jsonData = jsonData;
        this.height = height;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.glaze3 = glaze3;
        this.paint1 = paint1;
        this.paint2 = paint2;
        this.paint3 = paint3;
        this.description = description;
        this.annotations = annotations;
        this.modelKeywords = modelKeywords;
        this.modelCategoryId = modelCategoryId;
        this.modelCategoryName = modelCategoryName;
        this.modelCategoryDescription = modelCategoryDescription;
        this.feturedLevel = feturedLevel;
        this.reallyLikes = reallyLikes;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
    }

    /**
     * Takes the same values as the constructor above except the three Blob arguments, and assigns
     * the same twenty-five fields from them.
     */
    public Model(int userId, int modelId, String revision, String modelType, String modelName, String createDate, String updateDate, String jsonData, float height, String glaze1, String glaze2, String glaze3, String paint1, String paint2, String paint3, String description, String annotations, String modelKeywords, int modelCategoryId, String modelCategoryName, String modelCategoryDescription, String feturedLevel, int reallyLikes, int sellReallyPoints, float sellPrice) {
        this.userId = userId;
        this.modelId = modelId;
        this.revision = revision;
        this.modelType = modelType;
        this.modelName = modelName;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.jsonData = jsonData;
        this.height = height;
        this.glaze1 = glaze1;
        this.glaze2 = glaze2;
        this.glaze3 = glaze3;
        this.paint1 = paint1;
        this.paint2 = paint2;
        this.paint3 = paint3;
        this.description = description;
        this.annotations = annotations;
        this.modelKeywords = modelKeywords;
        this.modelCategoryId = modelCategoryId;
        this.modelCategoryName = modelCategoryName;
        this.modelCategoryDescription = modelCategoryDescription;
        this.feturedLevel = feturedLevel;
        this.reallyLikes = reallyLikes;
        this.sellReallyPoints = sellReallyPoints;
        this.sellPrice = sellPrice;
    }
}
