package com.alritra.alonesdk.internal.share;

/**
 * Outcome of a share: status true when shared; type is the share kind reported back.
 */
public class ShareResult {
    public boolean status;
    public String type;
}
