/*
 * Stand-in for the Facebook Audience Network ad handed to listeners (never, here). Its shrunk
 * name is a.
 */
package com.facebook.ads;

public interface Ad {
}
