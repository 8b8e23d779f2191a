/*
 * Stand-in for the legacy AdMob SDK's Ad type: an ad service is not rebuilt here, this only lets
 * MainActivity's code run. No network, no real ads.
 */
package com.google.ads;

public interface Ad {
}
