/*
 * Stand-in for the legacy AdMob SDK's AdRequest: an ad service is not rebuilt here, this only
 * lets MainActivity's code run. A request carries nothing.
 */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
	}
}
