/*
 * Stand-in for the Facebook Audience Network SDK's banner sizes (not served here): the one size
 * that the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
