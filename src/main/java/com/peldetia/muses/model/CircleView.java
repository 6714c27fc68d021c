/*
 * Plain data holder for a circle post: its text, place, time and type, and the current user's
 * clicked and collected flags. It also holds the like count and likers, the comment count, a share
 * link, images in two forms and the author, with a nested CirclePostExt for the type-specific
 * details. It has getters and setters only, so every rule about these fields, such as the fallback
 * for likeCount, lives in callers.
 */
package com.peldetia.muses.model;

import java.util.List;

/**
 * A circle post. likeCount is -1 when the server sends no count (callers then use the size of
 * likeUsers); loc is [lng, lat].
 */
public class CircleView {
	/**
	 * A String id, unlike the int ids of the other models.
	 */
	private String id;
	private String title;
	private String content;
	private String address;
	private String createTime;
	/**
	 * An int code; the nested class doc ties codes 1, 2 and 5 to its own fields.
	 */
	private int type;
	private boolean clicked;
	private boolean collected;
	/**
	 * -1 rather than 0 lets an unsent count be told apart from a real zero; for example, left
	 * unset with three likeUsers, callers show 3, while a sent 0 shows 0.
	 */
	private int likeCount = -1;
	/**
	 * Null unless set; callers falling back from likeCount need to check it.
	 */
	private List<SimpleUser> likeUsers;
	/**
	 * Plain int defaulting to 0, unlike likeCount, which has no unset marker.
	 */
	private int commCount;
	private String shareUrl;
	/**
	 * Index 0 is longitude and index 1 latitude, the reverse of AddressView's lat then lng field
	 * order; null unless set.
	 */
	private double[] loc;
	/**
	 * Images as bare URL strings; imgs below holds them as ImageUrlView objects, and nothing here
	 * keeps the two in step.
	 */
	private String[] imgUrls;
	private List<ImageUrlView> imgs;
	/**
	 * The author as a SimpleUser object; null unless set.
	 */
	private SimpleUser author;
	/**
	 * Null unless set; callers check it before reading type-specific details.
	 */
	private CirclePostExt circlePostExt;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public boolean isClicked() {
		return clicked;
	}
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public List<SimpleUser> getLikeUsers() {
		return likeUsers;
	}
	public void setLikeUsers(List<SimpleUser> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public int getCommCount() {
		return commCount;
	}
	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public double[] getLoc() {
		return loc;
	}
	public void setLoc(double[] loc) {
		this.loc = loc;
	}

	public String[] getImgUrls() {
		return imgUrls;
	}
	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}

	public List<ImageUrlView> getImgs() {
		return imgs;
	}
	public void setImgs(List<ImageUrlView> imgs) {
		this.imgs = imgs;
	}

	public SimpleUser getAuthor() {
		return author;
	}
	public void setAuthor(SimpleUser author) {
		this.author = author;
	}

	public CirclePostExt getCirclePostExt() {
		return circlePostExt;
	}
	public void setCirclePostExt(CirclePostExt circlePostExt) {
		this.circlePostExt = circlePostExt;
	}

	/**
	 * The type-specific part of a post: organisation address (type 1), activity details
	 * (type 2), exchange terms (type 5) and the contact ways.
	 */
	public static class CirclePostExt {
		/**
		 * Every field exists whatever the post type; those not set keep Java defaults of null, 0
		 * or 0.0.
		 */
		private String orgAddress;
		private String activityAddress;
		private String activityTime;
		private int count;
		/**
		 * A double, so the value is held as binary floating point.
		 */
		private double fee;
		private int goodsType;
		private double goodsPrice;
		/**
		 * Contact ways as ContactWayView objects; null unless set.
		 */
		private List<ContactWayView> contactWays;

		public String getOrgAddress() {
			return orgAddress;
		}
		public void setOrgAddress(String orgAddress) {
			this.orgAddress = orgAddress;
		}

		public String getActivityAddress() {
			return activityAddress;
		}
		public void setActivityAddress(String activityAddress) {
			this.activityAddress = activityAddress;
		}

		public String getActivityTime() {
			return activityTime;
		}
		public void setActivityTime(String activityTime) {
			this.activityTime = activityTime;
		}

		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}

		public double getFee() {
			return fee;
		}
		public void setFee(double fee) {
			this.fee = fee;
		}

		public int getGoodsType() {
			return goodsType;
		}
		public void setGoodsType(int goodsType) {
			this.goodsType = goodsType;
		}

		public double getGoodsPrice() {
			return goodsPrice;
		}
		public void setGoodsPrice(double goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public List<ContactWayView> getContactWays() {
			return contactWays;
		}
		public void setContactWays(List<ContactWayView> contactWays) {
			this.contactWays = contactWays;
		}
	}
}
