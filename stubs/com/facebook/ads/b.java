/*
 * Stand-in for the Facebook Audience Network AdError under its shrunk name.
 */
package com.facebook.ads;

public class b extends AdError {
}
