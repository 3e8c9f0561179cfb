/*
 * Serializable JAXB root-element bean that groups pricing and point settings. It holds int costs
 * for several actions, int point amounts for rewards and redemption, float commission and shipping
 * values, a modelExportCost, one BidRequestEstimationCosts and a list of them, and two strings for
 * export costs and sizes. Every accessor just copies its field in or out, and no totals,
 * conversions or checks are made here.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SylaNexCosts implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * int fields default to 0 when never set, so a cost that was never filled in reads the same as
	 * a cost of zero.
	 */
	private int adsDisableCost;
	private int bidRequestCost;
	private int cgModelBuyCost;
	private int hitsSmashGallery;
	/**
	 * Commission and shipping are float rather than int, so they can hold fractions, but with
	 * binary rounding; for example, 0.1f is stored as about 0.100000001.
	 */
	private float sylaNexComission;
	private float sylaNexShippingCost;
	private int redeemSmashGalleryPoints;
	private int rewardSmashGalleryPoints;
	private int rewardVideoPoints;
	private int rewardVideoPointsModelSave;
	private int sprayCost;
	private int stencilCost;
	private int modelExportCost;
	/**
	 * The single bidRequestEstimationCosts and bidRequestEstimationCostsList are separate fields.
	 * Setting one leaves the other unchanged, and nothing keeps them in step.
	 */
	private BidRequestEstimationCosts bidRequestEstimationCosts;
	private List<BidRequestEstimationCosts> bidRequestEstimationCostsList;
	/**
	 * Both export fields are single strings. Any format that packs several costs or sizes into
	 * them is decided by the code that sets and reads them, not by this class.
	 */
	private String modelExportAllCosts;
	private String modelExportAllSizes;
	
	public int getAdsDisableCost() {
		return adsDisableCost;
	}
	public int getBidRequestCost() {
		return bidRequestCost;
	}
	public int getCgModelBuyCost() {
		return cgModelBuyCost;
	}

	public int getHitsSmashGallery() {
		return hitsSmashGallery;
	}

	public float getSylaNexComission() {
		return sylaNexComission;
	}

	public float getSylaNexShippingCost() {
		return sylaNexShippingCost;
	}
	/**
	 * @return the redeemSmashGalleryPoints
	 */
	public int getRedeemSmashGalleryPoints() {
		return redeemSmashGalleryPoints;
	}
	/**
	 * @return the rewardSmashGalleryPoints
	 */
	public int getRewardSmashGalleryPoints() {
		return rewardSmashGalleryPoints;
	}
	public int getRewardVideoPoints() {
		return rewardVideoPoints;
	}
	/**
	 * @return the rewardVideoPointsModelSave
	 */
	public int getRewardVideoPointsModelSave() {
		return rewardVideoPointsModelSave;
	}
	public int getSprayCost() {
		return sprayCost;
	}
	public int getStencilCost() {
		return stencilCost;
	}
	public void setAdsDisableCost(int adsDisableCost) {
		this.adsDisableCost = adsDisableCost;
	}
	public void setBidRequestCost(int bidRequestCost) {
		this.bidRequestCost = bidRequestCost;
	}
	public void setCgModelBuyCost(int cgModelBuyCost) {
		this.cgModelBuyCost = cgModelBuyCost;
	}
	public void setHitsSmashGallery(int hitsSmashGallery) {
		this.hitsSmashGallery = hitsSmashGallery;
	}
	public void setSylaNexComission(float sylaNexComission) {
		this.sylaNexComission = sylaNexComission;
	}
	public void setSylaNexShippingCost(float sylaNexShippingCost) {
		this.sylaNexShippingCost = sylaNexShippingCost;
	}
	/**
	 * @param redeemSmashGalleryPoints the redeemSmashGalleryPoints to set
	 */
	public void setRedeemSmashGalleryPoints(int redeemSmashGalleryPoints) {
		this.redeemSmashGalleryPoints = redeemSmashGalleryPoints;
	}
	/**
	 * @param rewardSmashGalleryPoints the rewardSmashGalleryPoints to set
	 */
	public void setRewardSmashGalleryPoints(int rewardSmashGalleryPoints) {
		this.rewardSmashGalleryPoints = rewardSmashGalleryPoints;
	}
	/**
	 * @param rewardVideoPoints the rewardVideoPoints to set
	 */
	public void setRewardVideoPoints(int rewardVideoPoints) {
		this.rewardVideoPoints = rewardVideoPoints;
	}
	/**
	 * @param rewardVideoPointsModelSave the rewardVideoPointsModelSave to set
	 */
	public void setRewardVideoPointsModelSave(int rewardVideoPointsModelSave) {
		this.rewardVideoPointsModelSave = rewardVideoPointsModelSave;
	}
	public void setSprayCost(int sprayCost) {
		this.sprayCost = sprayCost;
	}
	public void setStencilCost(int stencilCost) {
		this.stencilCost = stencilCost;
	}
	/**
	 * modelExportCost is a plain int like the other costs and is separate from the
	 * modelExportAllCosts string, so updating one does not touch the other.
	 */
	public int getModelExportCost() {
		return modelExportCost;
	}
	public void setModelExportCost(int modelExportCost) {
		this.modelExportCost = modelExportCost;
	}
	/**
	 * @return the bidRequestEstimationCosts
	 */
	public BidRequestEstimationCosts getBidRequestEstimationCosts() {
		return bidRequestEstimationCosts;
	}
	/**
	 * @param bidRequestEstimationCosts the bidRequestEstimationCosts to set
	 */
	public void setBidRequestEstimationCosts(BidRequestEstimationCosts bidRequestEstimationCosts) {
		this.bidRequestEstimationCosts = bidRequestEstimationCosts;
	}
	public List<BidRequestEstimationCosts> getBidRequestEstimationCostsList() {
		return bidRequestEstimationCostsList;
	}
	public void setBidRequestEstimationCostsList(
			List<BidRequestEstimationCosts> bidRequestEstimationCostsList) {
		this.bidRequestEstimationCostsList = bidRequestEstimationCostsList;
	}
	public String getModelExportAllCosts() {
		return modelExportAllCosts;
	}
	public String getModelExportAllSizes() {
		return modelExportAllSizes;
	}
	public void setModelExportAllCosts(String modelExportAllCosts) {
		this.modelExportAllCosts = modelExportAllCosts;
	}
	public void setModelExportAllSizes(String modelExportAllSizes) {
		this.modelExportAllSizes = modelExportAllSizes;
	}
}
