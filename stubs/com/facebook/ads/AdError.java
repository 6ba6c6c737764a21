/*
 * Stand-in for the Facebook Audience Network error handed to listeners (never, here).
 */
package com.facebook.ads;

public class AdError {
}
