/*
 * Begins OAuth 1.0a login on each GET: it builds a consumer from the tumblr.key and tumblr.secret
 * system properties and a provider on three endpoints under one base URL, requests a token with a
 * callback into this app, keeps both objects in the session and redirects the browser to approve
 * it. Any exception sends the browser to error.html instead.
 */
package com.tumblr.login;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Servlet implementation class LoginServlet
 */
@WebServlet("/login")
public class LoginServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Setting tumblr.url moves all three endpoints to another host.
		String url = System.getProperty("tumblr.url", "https://www.tumblr.com");
		OAuthConsumer consumer = new DefaultOAuthConsumer(System.getProperty("tumblr.key"), System.getProperty("tumblr.secret"));
		OAuthProvider provider = new DefaultOAuthProvider(url + "/oauth/request_token", url + "/oauth/access_token", url + "/oauth/authorize");
		String callbackURL = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/callback";
		try {
			// Fetches the request token into consumer and gives the page where the user approves it
			String authorizeURL = provider.retrieveRequestToken(consumer, callbackURL);
			//Storing OAuthProvider and OAuthConsumer in session for CallbackServlet
			HttpSession httpSession = request.getSession();
			httpSession.setAttribute("consumer", consumer);
			httpSession.setAttribute("provider", provider);
			response.sendRedirect(authorizeURL);
		} catch (Exception e) {
			e.printStackTrace();
			response.sendRedirect(request.getContextPath() + "/error.html");
		}
	}
}
