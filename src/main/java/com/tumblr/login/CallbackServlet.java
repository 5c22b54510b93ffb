/*
 * Completes an OAuth 1.0a login when the provider sends the browser back to /callback. The
 * consumer and provider must already be in the session, and the request carries an oauth_verifier
 * parameter; these are exchanged for an access token. That token signs a call to the Tumblr user
 * info endpoint, and the parsed reply becomes a TumblrUser holding a list of TumblrBlog entries.
 * The user is stored in the session as "tumblrUser" and the browser goes to welcome.jsp; missing
 * input or any failure leads to error.html.
 */
package com.tumblr.login;

import com.tumblr.dao.TumblrBlog;
import com.tumblr.dao.TumblrUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Servlet implementation class CallbackServlet
 */
@WebServlet("/callback")
public class CallbackServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Signs a GET with the consumer's current token, reads the whole body as UTF-8 and parses it
	 * as one JSON object. Any exception is printed and null is returned, so callers must expect
	 * null.
	 */
	private static JSONObject getJsonObjectFromTumblrApi(String apiURL, OAuthConsumer consumer){
		JSONObject json = null;
        try {
	        URL url = new URL(apiURL);
	        HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
            // Signing has to happen before connect, because the Authorization header can only be
            // added to a request not yet sent.
            consumer.sign(httpRequest);
            httpRequest.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpRequest.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                  builder.append(line).append("\n");
                }
            } finally {
                // The finally block closes the reader even when readLine throws.
                reader.close();
            }

            System.out.println(builder.toString());
            // If the top-level JSON is an array, this cast throws, and the method returns null.
            json = (JSONObject) new JSONParser().parse(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
	}
       
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
               
		String verificationCode = null;
        String apiURL = null;
        String accessToken = null;
        JSONObject jsonObject = null;
        JSONObject userObject = null;
        OAuthConsumer consumer = null;
        OAuthProvider provider = null;
        JSONObject blogMap = null;
        ArrayList<TumblrBlog> tumblrBlogList = new ArrayList<TumblrBlog>();
        
        try{
            //Getting OAuthProvider and OAuthConsumer from session
        	HttpSession httpSession = request.getSession();
            consumer = (OAuthConsumer) httpSession.getAttribute("consumer");
            provider = (OAuthProvider) httpSession.getAttribute("provider");
            verificationCode = request.getParameter("oauth_verifier");// Verification Code
            
            //Redirect to error page if anyone of the variable is null 
            if(verificationCode == null || consumer == null || provider == null){
            	response.sendRedirect(request.getContextPath() +"/error.html");
            	return;
            }
	
            // On success the consumer's request token is replaced by the access token and secret,
            // so the later signing in getJsonObjectFromTumblrApi uses the access token.
            provider.retrieveAccessToken(consumer, verificationCode); // Retrieve/Fetch Access Token
            accessToken = consumer.getToken(); // Access Token 
        
            if(accessToken != null ){
                System.out.println("accessToken received");
                apiURL = System.getProperty("tumblr.api", "https://api.tumblr.com") + "/v2/user/info"; // URL for retrieving user information
                jsonObject = getJsonObjectFromTumblrApi(apiURL,consumer);               
                // A null reply from the helper, or a missing "response" or "user" key, throws
                // NullPointerException here, which the outer catch turns into the error redirect.
                userObject = (JSONObject)((JSONObject)jsonObject.get("response")).get("user");
                
                //Get all the blogs into an Array
                JSONArray blogArray = (JSONArray)userObject.get("blogs");
                for (int j = 0; j < blogArray.size(); j++) {
                    blogMap = (JSONObject)blogArray.get(j);
                    // json-simple parses JSON integers as Long, so followers and posts are cast to
                    // Long and then turned into strings; a missing key throws and is caught below.
                    tumblrBlogList.add(new TumblrBlog((String)blogMap.get("name"),(String)blogMap.get("url"),((Long)blogMap.get("followers")).toString(),(String)blogMap.get("title"),((Long)blogMap.get("posts")).toString()));
                }
                //Making a user object and storing in session
                TumblrUser tumblrUser = new TumblrUser((String)userObject.get("name"),((Long)userObject.get("likes")).toString(),((Long)userObject.get("following")).toString(),tumblrBlogList);
                httpSession.setAttribute("tumblrUser", tumblrUser);
                //Redirect to welcome page
                response.sendRedirect(request.getContextPath()+"/welcome.jsp");        
            }
            if(accessToken == null ){
            	response.sendRedirect(request.getContextPath()+"/error.html");            
            }
    	} catch (Exception e) {
    		// The client is redirected to the error page, and the cause is also rethrown wrapped
    		// in a ServletException.
    		response.sendRedirect(request.getContextPath()+"/error.html");
    		throw new ServletException(e);
        }
        return;
    }
}
