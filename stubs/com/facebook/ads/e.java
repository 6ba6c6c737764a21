/*
 * Stand-in for the Facebook Audience Network AdSize under its shrunk name (e.e is AdSize.e).
 */
package com.facebook.ads;

public class e extends AdSize {
}
