package com.peldetia.muses.model;

import java.util.List;

/**
 * Another user's information and a page of their posts.
 */
public class UserInfo {
	private UserInfoView user;
	private Posts posts;

	public UserInfoView getUser() {
		return user;
	}
	public void setUser(UserInfoView user) {
		this.user = user;
	}

	public Posts getPosts() {
		return posts;
	}
	public void setPosts(Posts posts) {
		this.posts = posts;
	}

	/**
	 * A page of the user's posts.
	 */
	public static class Posts {
		private List<CircleView> list;

		public List<CircleView> getList() {
			return list;
		}
		public void setList(List<CircleView> list) {
			this.list = list;
		}
	}
}
