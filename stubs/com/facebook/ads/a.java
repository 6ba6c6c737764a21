/*
 * Stand-in for the Facebook Audience Network Ad under its shrunk name.
 */
package com.facebook.ads;

public interface a extends Ad {
}
