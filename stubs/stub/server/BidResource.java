/*
 * Part of the stand-in for the game's server (see PotteryServer): /PotteryService/bidResource/...,
 * /vendorResource/... and /productionResource/..., and the vendors' side of them for the admin paths.
 */
package stub.server;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.belvenor.sylanex.common.bo.BidRequestEstimationCosts;
import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.bo.RMNotificationFlag;
import com.belvenor.sylanex.common.bo.ShippingAddress;
import com.belvenor.sylanex.common.bo.Vendor;
import com.belvenor.sylanex.common.util.RMUtility;

import stub.server.PotteryServer.Reply;
import stub.server.PotteryServer.Request;

/**
 * Answers the app's bid, vendor and production calls, and the vendor side of the admin paths, all
 * over the shared ServerData maps and lists. A bid stored by open gets vendor offers through
 * newOffer; accepting one, or a paid bid, goes through produce, which marks the bid Accepted,
 * stores a Production with a first status row and raises the vendor's counts. Changed rows are
 * passed through data.touch, and the sync lookups keep only rows for which data.changedSince holds
 * against the since value read from the request. Vendor-side updates also store an
 * RMNotificationFlag for the bid's user, and after sign-in mergeBids and mergeProductions move
 * rows of the earlier id to the account.
 */
final class BidResource {
	private final ServerData data;

	BidResource(ServerData data) {
		this.data = data;
	}

	Reply handle(String resource, String operation, Request request) {
		int userId = request.intParam("userId");
		long since = ServerData.since(request);
		// An empty operation names the resource itself, so "bidResource/" opens a bid from the
		// JSON body and "productionResource/" adds a status row.
		switch (resource + "/" + operation) {
			case "bidResource/": {
				BidRequest bid = data.gson.fromJson(request.text(), BidRequest.class);
				// An unknown user gets empty text rather than an error status.
				if (data.user(bid.getuId()) == null) {
					return Reply.text("");
				}
				return Reply.json(data.gson.toJson(open(bid, "Opened")));
			}
			case "bidResource/addNewBidRequestWithBidOffer":
				return paidBid(data.gson.fromJson(request.text(), BidRequest.class));
			case "bidResource/retrieveBidRequestsLastSyncDate": {
				List<BidRequest> list = new ArrayList<>();
				for (BidRequest bid : data.bids.values()) {
					// Deleted bids (deletedStatus 1) are not filtered out here, unlike in
					// mergeBids.
					if (bid.getuId() == userId && data.changedSince(bid, since)) {
						list.add(bid);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "bidResource/retrieveBidOffersLastSyncDate":
				return Reply.json(data.gson.toJson(offersOf(userId, since)));
			case "bidResource/retrieveBidMessagesApp": {
				List<BidOffer> list = new ArrayList<>();
				for (BidOffer message : data.bidMessages) {
					// Messages are matched by bid id alone, whoever the user is.
					if (message.getBidId() == request.intParam("bidId")) {
						list.add(message);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "bidResource/insertBidMessage": {
				BidRequest bid = data.bids.get(request.intParam("bidId"));
				if (bid == null) {
					return Reply.text("0");
				}
				// The message's user is the bid's owner, not a request parameter; vendor id,
				// sender type and text are taken as sent.
				BidOffer message = new BidOffer();
				message.setBidId(bid.getBidId());
				message.setVendorId(request.intParam("vendorId"));
				message.setUserId(bid.getuId());
				message.setSenderType(request.param("senderType"));
				message.setBidMessage(request.param("bidMessage"));
				message.setCreateDate(readable(request.param("createDate")));
				data.bidMessages.add(data.touch(message));
				return Reply.text("1");
			}
			case "bidResource/acceptBidOfferWithShippingAddress": {
				// The first offer for the bid and vendor; newOffer keeps at most one per pair, as
				// it removes the older one.
				BidOffer offer = offer(request.intParam("bidId"), request.intParam("vendorId"));
				if (offer == null) {
					return Reply.text("");
				}
				offer.setStatus("Accepted");
				data.touch(offer);
				data.bids.get(offer.getBidId()).setPaymentId(request.param("paymentId"));
				// Accepting stores the production and replies with it, with the acceptance date
				// taken from productionDate.
				return Reply.json(data.gson.toJson(produce(offer, request.param("productionDate"), request.intParam("addressId"))));
			}
			case "bidResource/rejectBidOfferWithReason": {
				BidOffer offer = offer(request.intParam("bidId"), request.intParam("vendorId"));
				if (offer == null) {
					return Reply.text("fail");
				}
				// The status is stored as the app sends it, not a fixed value.
				offer.setStatus(request.param("status"));
				offer.setModifiedDate(ServerData.now());
				data.touch(offer);
				return Reply.text("success");
			}
			case "bidResource/deleteBidRequest": {
				BidRequest bid = data.bids.get(request.intParam("bidId"));
				// Only the bid's owner may delete it; the row stays, marked deleted, so the sync
				// list still carries it.
				if (bid == null || bid.getuId() != userId) {
					return Reply.text("0");
				}
				bid.setDeletedStatus(1);
				// The app's deletedDate is stored as given, without readable.
				bid.setModifiedDate(request.param("deletedDate"));
				data.touch(bid);
				return Reply.text("1");
			}
			case "bidResource/updateLoginUserBidsData":
				return mergeBids(userId, request.intParam("newUserId"));
			case "vendorResource/getVendorDetails": {
				Vendor vendor = vendor(request.intParam("vendorId"));
				return vendor == null ? Reply.text("") : Reply.json(data.gson.toJson(vendor));
			}
			case "productionResource/": {
				Production status = data.gson.fromJson(request.text(), Production.class);
				// A status for an unknown production is refused; unlike vendorStatus this neither
				// changes the production's current status nor flags the user.
				if (!data.productions.containsKey(status.getProductionId())) {
					return Reply.text("0");
				}
				status.setCreateDate(readable(status.getCreateDate()));
				data.productionStatuses.add(data.touch(status));
				return Reply.text("1");
			}
			case "productionResource/retrieveProductsLastSyncDate": {
				List<Production> list = new ArrayList<>();
				for (Production production : data.productions.values()) {
					if (production.getUserId() == userId && data.changedSince(production, since)) {
						list.add(production);
					}
				}
				return Reply.json(data.gson.toJson(list));
			}
			case "productionResource/getProductionStatus":
				return Reply.json(data.gson.toJson(statuses(request.intParam("productionId"), since)));
			case "productionResource/retrieveProductionRating": {
				Production production = data.productions.get(request.intParam("productionId"));
				if (production == null) {
					return Reply.text("");
				}
				Production rating = new Production();
				rating.setProductionId(production.getProductionId());
				rating.setRating(production.getRating());
				// Not rated yet: no rating date, which the app skips.
				rating.setRatingDate(production.getRating() > 0 ? production.getRatingDate() : null);
				return Reply.json(data.gson.toJson(rating));
			}
			case "productionResource/updateRating":
				return rate(data.productions.get(request.intParam("productionId")), request);
			case "productionResource/updateLoginUserProductsData":
				return mergeProductions(userId, request.intParam("newUserId"));
			case "productionResource/retrieveProductionDetails": {
				Production production = data.productions.get(request.intParam("productionId"));
				return production == null ? Reply.text("") : Reply.json(data.gson.toJson(production));
			}
			default:
				return Reply.status(404);
		}
	}

	private BidRequest open(BidRequest bid, String status) {
		// Post-increment: with nextBidId 5 this bid gets 5 and the next one 6.
		bid.setBidId(data.nextBidId++);
		bid.setStatus(status);
		bid.setDeletedStatus(0);
		Model model = data.model(bid.getuId(), bid.getModelId());
		// The model name is filled from the stored model only when the bid came without one.
		if (model != null && bid.getModelName() == null) {
			bid.setModelName(model.getModelName());
		}
		bid.setCreateDate(readable(bid.getCreateDate()));
		bid.setModifiedDate(bid.getCreateDate());
		// Any offer in the sent bid is dropped before storing, which is why paidBid reads it
		// first.
		bid.setBidOffer(null);
		data.bids.put(bid.getBidId(), data.touch(bid));
		return bid;
	}

	/**
	 * A 3D print paid at once: the print is made by the vendor of the material's estimation costs
	 * (admin/costs), whose offer is accepted with the paid amount and goes into production.
	 */
	private Reply paidBid(BidRequest sent) {
		// The vendor is taken by case-insensitive material match, and the last matching entry wins
		// as the loop does not stop: entries "PLA" with vendor 3 and "pla" with vendor 8 give
		// vendor 8 for material "Pla". A vendor id not in data.vendors leaves null.
		Vendor vendor = null;
		if (data.costs != null && data.costs.getBidRequestEstimationCostsList() != null) {
			for (BidRequestEstimationCosts costs : data.costs.getBidRequestEstimationCostsList()) {
				if (costs.getMaterialType() != null && costs.getMaterialType().equalsIgnoreCase(sent.getMaterial())) {
					vendor = data.vendors.get(costs.getVendorId());
				}
			}
		}
		if (vendor == null || data.user(sent.getuId()) == null) {
			return Reply.text("");
		}
		// Read before open, which clears the bid's offer; the address comes from the sent
		// production, 0 when there is none.
		BidOffer paid = sent.getBidOffer();
		String paymentId = sent.getPaymentId();
		int addressId = sent.getProduction() == null ? 0 : sent.getProduction().getAddressId();
		BidRequest bid = open(sent, "Accepted");
		bid.setPaymentId(paymentId);
		BidOffer offer = newOffer(bid, vendor.getVendorId());
		offer.setStatus("Accepted");
		// The raw-material cost comes from the sent offer, else the paid amount; the offered cost
		// is always the paid amount.
		offer.setRmCost(paid == null ? bid.getPaidAmount() : paid.getRmCost());
		offer.setOfferedCost(bid.getPaidAmount());
		offer.setOtherData(bid.getFinishingType());
		BidRequest reply = data.copy(bid, BidRequest.class);
		reply.setBidOffer(withVendor(offer));
		// A null acceptance date makes produce use the current time.
		reply.setProduction(produce(offer, null, addressId));
		return Reply.json(data.gson.toJson(reply));
	}

	/**
	 * Callers must pass a vendor present in data.vendors, since its bidsOffered counter is raised
	 * without a check; a repeated offer by the same vendor replaces the stored one but still
	 * raises the counter.
	 */
	BidOffer newOffer(BidRequest bid, int vendorId) {
		BidOffer offer = new BidOffer();
		offer.setBidId(bid.getBidId());
		offer.setVendorId(vendorId);
		offer.setUserId(bid.getuId());
		offer.setModelId(bid.getModelId());
		offer.setModelName(bid.getModelName());
		offer.setSize(bid.getSize());
		offer.setCreateDate(ServerData.now());
		offer.setModifiedDate(offer.getCreateDate());
		data.offers.removeIf(old -> old.getBidId() == bid.getBidId() && old.getVendorId() == vendorId);
		data.offers.add(data.touch(offer));
		Vendor vendor = data.vendors.get(vendorId);
		vendor.setBidsOffered(vendor.getBidsOffered() + 1);
		return offer;
	}

	/**
	 * A vendor's offer on a bid (admin/bidOffer); the user gets a BidOffer flag.
	 */
	Reply vendorOffer(BidOffer sent) {
		// Admin calls answer a bad bid or vendor with status 400, where the app's calls answer
		// with text.
		BidRequest bid = data.bids.get(sent.getBidId());
		if (bid == null || !data.vendors.containsKey(sent.getVendorId())) {
			return Reply.status(400);
		}
		BidOffer offer = newOffer(bid, sent.getVendorId());
		offer.setOfferedCost(sent.getOfferedCost());
		offer.setOfferedTime(sent.getOfferedTime());
		offer.setRmCost(sent.getRmCost());
		// Missing details default to the bid's finishing type and the status "Offered".
		offer.setOtherData(sent.getOtherData() != null ? sent.getOtherData() : bid.getFinishingType());
		offer.setStatus(sent.getStatus() != null ? sent.getStatus() : "Offered");
		// The flag carries the bid and vendor, with production id 0.
		flag(bid.getuId(), "BidOffer", bid.getBidId(), sent.getVendorId(), 0);
		return Reply.json(data.gson.toJson(withVendor(offer)));
	}

	/**
	 * A vendor's message on a bid (admin/bidMessage); the user gets a BidMessage flag.
	 */
	Reply vendorMessage(BidOffer message) {
		BidRequest bid = data.bids.get(message.getBidId());
		if (bid == null || !data.vendors.containsKey(message.getVendorId())) {
			return Reply.status(400);
		}
		// User and sender type are forced from the bid; the vendor id comes from the body.
		message.setUserId(bid.getuId());
		message.setSenderType("vendor");
		if (message.getBidMessage() == null) {
			message.setBidMessage("");
		}
		// The date is always now, unlike insertBidMessage, which keeps a readable date the app
		// sent.
		message.setCreateDate(ServerData.now());
		data.bidMessages.add(data.touch(message));
		flag(bid.getuId(), "BidMessage", bid.getBidId(), message.getVendorId(), 0);
		return Reply.text("1");
	}

	/**
	 * A vendor's status update on a production (admin/productionStatus); the user gets a
	 * Production flag.
	 */
	Reply vendorStatus(Production status) {
		Production production = data.productions.get(status.getProductionId());
		if (production == null) {
			return Reply.status(400);
		}
		// The sender is always the production's vendor, and the production itself takes the latest
		// status code and message.
		status.setSenderId(production.getVendorId());
		status.setSenderType("vendor");
		status.setCreateDate(ServerData.now());
		production.setStatusCode(status.getStatusCode());
		production.setStatusMessage(status.getStatusMessage());
		data.productionStatuses.add(data.touch(status));
		flag(production.getUserId(), "Production", 0, production.getVendorId(), production.getProductionId());
		return Reply.text("1");
	}

	/**
	 * The app reads every date it gets back; one it sent in another form is stored as now.
	 */
	private static String readable(String date) {
		// RMUtility.readRMTime gives null for a date it cannot read, which selects now.
		return RMUtility.readRMTime(date) == null ? ServerData.now() : date;
	}

	/**
	 * Flags are stored with the current date and are not passed through data.touch.
	 */
	private void flag(int userId, String type, int bidId, int vendorId, int productionId) {
		RMNotificationFlag flag = new RMNotificationFlag();
		flag.setUserId(userId);
		flag.setFlagType(type);
		flag.setBidId(bidId);
		flag.setVendorId(vendorId);
		flag.setProductionId(productionId);
		flag.setCreateDate(ServerData.now());
		data.flags.add(flag);
	}

	/**
	 * Linear scan; null when the vendor made no offer on the bid.
	 */
	private BidOffer offer(int bidId, int vendorId) {
		for (BidOffer offer : data.offers) {
			if (offer.getBidId() == bidId && offer.getVendorId() == vendorId) {
				return offer;
			}
		}
		return null;
	}

	private List<BidOffer> offersOf(int userId, long since) {
		List<BidOffer> list = new ArrayList<>();
		for (BidOffer offer : data.offers) {
			if (offer.getUserId() == userId && data.changedSince(offer, since)) {
				// Each returned offer is a withVendor reply carrying its vendor.
				list.add(withVendor(offer));
			}
		}
		return list;
	}

	private BidOffer withVendor(BidOffer offer) {
		BidOffer reply = data.copy(offer, BidOffer.class);
		reply.setVendor(vendor(offer.getVendorId()));
		return reply;
	}

	/**
	 * The vendor as the app reads it: its picture comes from /ImageLoader/getVendorImg instead.
	 */
	private Vendor vendor(int vendorId) {
		// Null for an unknown vendor; the reply has picture and password cleared.
		Vendor vendor = data.vendors.get(vendorId);
		if (vendor == null) {
			return null;
		}
		Vendor reply = data.copy(vendor, Vendor.class);
		reply.setVendorPicture(null);
		reply.setPassword(null);
		return reply;
	}

	/**
	 * The production of an accepted offer, with its first status. Its rating date stands at its
	 * creation until it is rated; the shipping date is the offered time (days) after acceptance.
	 */
	private Production produce(BidOffer offer, String acceptanceDate, int addressId) {
		// The bid is fetched by the offer's bid id and marked Accepted here, so both accept paths
		// leave it in that state.
		BidRequest bid = data.bids.get(offer.getBidId());
		bid.setStatus("Accepted");
		data.touch(bid);
		Timestamp accepted = RMUtility.readRMTime(acceptanceDate);
		// An acceptance date that RMUtility cannot read, or null, counts as now.
		long acceptedAt = accepted == null ? System.currentTimeMillis() : accepted.getTime();
		Production production = new Production();
		production.setProductionId(data.nextProductionId++);
		production.setUserId(bid.getuId());
		production.setVendorId(offer.getVendorId());
		production.setBidId(bid.getBidId());
		production.setModelId(bid.getModelId());
		production.setModelName(bid.getModelName());
		production.setMakeType(bid.getMakeType());
		production.setFinishingType(bid.getFinishingType());
		production.setAddressId(addressId);
		production.setPrice(offer.getOfferedCost());
		production.setBidDate(bid.getCreateDate());
		production.setAcceptanceDate(RMUtility.writeRMTime(acceptedAt));
		// The long literal keeps the product in long: 30 days give 30 × 86,400,000 = 2,592,000,000
		// ms, past the int range.
		production.setShippingDate(RMUtility.writeRMTime(acceptedAt + offer.getOfferedTime() * 86400000L));
		production.setCreateDate(ServerData.now());
		production.setRatingDate(production.getCreateDate());
		// Status 1 with an empty message is the starting state, mirrored in the first status row
		// below.
		production.setStatusCode(1);
		production.setStatusMessage("");
		production.setSenderId(offer.getVendorId());
		production.setSenderType("vendor");
		data.productions.put(production.getProductionId(), data.touch(production));
		Production status = new Production();
		status.setProductionId(production.getProductionId());
		status.setSenderId(production.getSenderId());
		status.setSenderType(production.getSenderType());
		status.setStatusCode(1);
		status.setStatusMessage("");
		// The first status row shares the production's creation date.
		status.setCreateDate(production.getCreateDate());
		data.productionStatuses.add(data.touch(status));
		// The vendor must exist in data.vendors; its accepted count rises by one and its earnings
		// by the offered cost.
		Vendor vendor = data.vendors.get(offer.getVendorId());
		vendor.setBidAccepted(vendor.getBidAccepted() + 1);
		vendor.setDollarsEarned(vendor.getDollarsEarned() + offer.getOfferedCost());
		return production;
	}

	/**
	 * mergeProductions passes since 0 to take all of a production's status rows.
	 */
	private List<Production> statuses(int productionId, long since) {
		List<Production> list = new ArrayList<>();
		for (Production status : data.productionStatuses) {
			if (status.getProductionId() == productionId && data.changedSince(status, since)) {
				list.add(status);
			}
		}
		return list;
	}

	/**
	 * Stores a production's rating; the vendor's rating is the mean of its rated productions.
	 */
	private Reply rate(Production production, Request request) {
		if (production == null) {
			return Reply.text("0");
		}
		// A missing or non-numeric rating makes Float.parseFloat throw, which this method does not
		// catch.
		production.setRating(Float.parseFloat(request.param("rating")));
		// The rating date is stored as the app sends it.
		production.setRatingDate(request.param("ratingDate"));
		data.touch(production);
		float sum = 0;
		int count = 0;
		for (Production other : data.productions.values()) {
			// Only ratings above 0 count: ratings 4 and 5 and an unrated 0 give 4.5.
			if (other.getVendorId() == production.getVendorId() && other.getRating() > 0) {
				sum += other.getRating();
				count++;
			}
		}
		// No rated production leaves the vendor's rating at 0; the vendor must exist in
		// data.vendors.
		data.vendors.get(production.getVendorId()).setVendorRating(count == 0 ? 0 : sum / count);
		return Reply.text("1");
	}

	/**
	 * After sign-in: the bids made before it (newUserId) join the account (userId); the reply holds
	 * the account's bids, offers and messages.
	 */
	private Reply mergeBids(int userId, int newUserId) {
		BidRequest reply = new BidRequest();
		reply.setBidRequestsList(new ArrayList<>());
		reply.setBidMessagesList(new ArrayList<>());
		for (BidRequest bid : data.bids.values()) {
			// newUserId 0 moves nothing; a bid is moved before the owner check below, so a moved
			// bid lands in the reply in the same pass.
			if (bid.getuId() == newUserId && newUserId != 0) {
				bid.setuId(userId);
				data.touch(bid);
			}
			// Deleted bids stay out of the reply.
			if (bid.getuId() == userId && bid.getDeletedStatus() == 0) {
				reply.getBidRequestsList().add(bid);
			}
		}
		for (BidOffer offer : data.offers) {
			if (offer.getUserId() == newUserId && newUserId != 0) {
				offer.setUserId(userId);
				data.touch(offer);
			}
		}
		for (BidOffer message : data.bidMessages) {
			// Messages are moved without data.touch.
			if (message.getUserId() == newUserId && newUserId != 0) {
				message.setUserId(userId);
			}
			if (message.getUserId() == userId) {
				reply.getBidMessagesList().add(message);
			}
		}
		// Since 0 takes all the account's offers, each with its vendor.
		reply.setBidOfferList(offersOf(userId, 0));
		return Reply.json(data.gson.toJson(reply));
	}

	/**
	 * After sign-in: productions and shipping addresses made before it join the account; the reply
	 * holds them, each production's status rows under one entry of productionMessagesList.
	 */
	private Reply mergeProductions(int userId, int newUserId) {
		Production reply = new Production();
		reply.setProductionsList(new ArrayList<>());
		reply.setProductionMessagesList(new ArrayList<>());
		reply.setShippingAddressesList(new ArrayList<>());
		for (Production production : data.productions.values()) {
			// As in mergeBids, newUserId 0 moves nothing, and a moved production is listed in the
			// same pass.
			if (production.getUserId() == newUserId && newUserId != 0) {
				production.setUserId(userId);
				data.touch(production);
			}
			if (production.getUserId() == userId) {
				reply.getProductionsList().add(production);
				// One entry per production holds all its status rows, keyed by production id.
				Production messages = new Production();
				messages.setProductionId(production.getProductionId());
				messages.setProductionMessagesList(statuses(production.getProductionId(), 0));
				reply.getProductionMessagesList().add(messages);
			}
		}
		for (ShippingAddress address : data.addresses.values()) {
			// Shipping addresses of the earlier id are moved and touched like productions.
			if (address.getUserId() == newUserId && newUserId != 0) {
				address.setUserId(userId);
				data.touch(address);
			}
			if (address.getUserId() == userId) {
				reply.getShippingAddressesList().add(address);
			}
		}
		return Reply.json(data.gson.toJson(reply));
	}
}
