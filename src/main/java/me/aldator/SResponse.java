package me.aldator;

/**
 * What a server answered to the status ping.
 */
public class SResponse {

	int players;
	String description;
}
