<%@ page import="com.tumblr.dao.TumblrUser, com.tumblr.dao.TumblrBlog" %>
<% TumblrUser user = (TumblrUser) session.getAttribute("tumblrUser"); %>
<html>
<body>
<h1>Welcome, <%= user.getName() %></h1>
<p>Likes: <%= user.getLikes() %>, following: <%= user.getFollowing() %></p>
<ul>
<% for (TumblrBlog blog : user.getBlogs()) { %>
	<li><a href="<%= blog.getUrl() %>"><%= blog.getTitle() %></a> (<%= blog.getName() %>): <%= blog.getPosts() %> posts, <%= blog.getFollowers() %> followers</li>
<% } %>
</ul>
</body>
</html>
