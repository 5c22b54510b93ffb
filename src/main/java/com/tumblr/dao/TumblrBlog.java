/*
 * Holds one blog's five values, all as strings fixed by the constructor and read through getters;
 * with no setters, a TumblrBlog's fields stay as constructed, and counts like followers need
 * parsing before arithmetic.
 */
package com.tumblr.dao;

/**
 * One of a Tumblr user's blogs, as read from user/info
 */
public class TumblrBlog {
	private String name;
	private String url;
	private String followers;
	private String title;
	private String posts;

	public TumblrBlog(String name, String url, String followers, String title, String posts) {
		this.name = name;
		this.url = url;
		this.followers = followers;
		this.title = title;
		this.posts = posts;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getFollowers() {
		return followers;
	}

	public String getTitle() {
		return title;
	}

	public String getPosts() {
		return posts;
	}
}
