/*
 * Stand-in for the Facebook Audience Network ad handed to listeners (never, here).
 */
package com.facebook.ads;

public interface Ad {
}
