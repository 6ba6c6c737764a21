/*
 * Stand-in for the Facebook Audience Network error handed to listeners (never, here). Its shrunk
 * name is b.
 */
package com.facebook.ads;

public class AdError {
}
