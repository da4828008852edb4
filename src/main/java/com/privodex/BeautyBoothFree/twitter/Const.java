package com.privodex.BeautyBoothFree.twitter;

/**
 * The app's Twitter keys and the request code of the Twitter sign-in screen.
 */
public class Const {
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/** Request code of TwitterLogin; apart from gallery 1231, camera 1232 and purchase 10001. */
	public static final int TWITTER_ACTION = 1233;
}
