package com.alritra.alonesdk.internal.data.info;

/**
 * consumeOnly answer, handed to the game as JSON.
 */
public class ConsumeInfo {
    public long userId;
    public String prodId;
    public String prodCount;
    public String prodOrderId;
}
