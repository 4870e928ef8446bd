// Stand-in for the Facebook Android SDK (com.facebook.share.model.ShareContent); not the real library.
package com.facebook.share.model;

/** Common type of everything that can be shared. */
public abstract class ShareContent {
    /** What is missing for this content to be shared, or null when it is complete. */
    public abstract String validationError();
}
