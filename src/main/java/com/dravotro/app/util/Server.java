/*
 * Constant base addresses for two remote APIs plus a version string.
 */
package com.dravotro.app.util;

public class Server {
		
	public static final String URL = "https://api.sports-portal.example/api/";
	public static final String URL2 = "https://tournament-site.example/v2/";
	public static final String VERSI = "4.0";
}
