package com.lorribex.textphotocollagemakaer;

/**
 * Options for a LifecycleRequestManager's requests; the manager reads none yet.
 */
public class RequestOptions {
}
