/*
 * Serializable bean for the user's own data. It holds an id, names, an avatar, a parent type and a
 * collection count, nested lists of children and linked family members, an address and a
 * SimpleUser. All of these are stored as given.
 */
package com.peldetia.muses.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own information.
 */
public class UserInfoView implements Serializable {
	/**
	 * Serialization also writes the nested ChildrenView, LinkUserView, AddressView and SimpleUser
	 * objects, so each of them must be Serializable whenever it is non-null.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * name and nickName are separate fields, and neither is filled from the other.
	 */
	private String name;
	private String nickName;
	private String headUrl;
	/**
	 * parentType is a bare int code that is not interpreted here.
	 */
	private int parentType;
	/**
	 * collectionNum is a stored count and is not derived from any list here.
	 */
	private int collectionNum;
	private List<ChildrenView> children;
	private List<LinkUserView> linkUser;
	private AddressView userAddress;
	/**
	 * userBasic repeats the id, nick name and avatar in SimpleUser form, and the setters do not
	 * keep it in step with the top-level fields.
	 */
	private SimpleUser userBasic;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getParentType() {
		return parentType;
	}
	public void setParentType(int parentType) {
		this.parentType = parentType;
	}

	public int getCollectionNum() {
		return collectionNum;
	}
	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public List<ChildrenView> getChildren() {
		return children;
	}
	public void setChildren(List<ChildrenView> children) {
		this.children = children;
	}

	public List<LinkUserView> getLinkUser() {
		return linkUser;
	}
	public void setLinkUser(List<LinkUserView> linkUser) {
		this.linkUser = linkUser;
	}

	public AddressView getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(AddressView userAddress) {
		this.userAddress = userAddress;
	}

	public SimpleUser getUserBasic() {
		return userBasic;
	}
	public void setUserBasic(SimpleUser userBasic) {
		this.userBasic = userBasic;
	}
}
