/*
 * Holds the user's name and like and following counts as strings, plus a list of TumblrBlog
 * objects, all set by the constructor and read through getters.
 */
package com.tumblr.dao;

import java.util.ArrayList;

/**
 * The logged in Tumblr user and their blogs, as read from user/info
 */
public class TumblrUser {
	private String name;
	private String likes;
	private String following;
	private ArrayList<TumblrBlog> blogs;

	public TumblrUser(String name, String likes, String following, ArrayList<TumblrBlog> blogs) {
		this.name = name;
		this.likes = likes;
		this.following = following;
		// The caller's list is stored as given, not copied.
		this.blogs = blogs;
	}

	public String getName() {
		return name;
	}

	public String getLikes() {
		return likes;
	}

	public String getFollowing() {
		return following;
	}

	public ArrayList<TumblrBlog> getBlogs() {
		return blogs;
	}
}
