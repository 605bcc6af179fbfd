// Stand-in for the Adjust SDK's attribution: the network the install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    /**
     * The real class also carries tracker, campaign and other fields.
     */
    public String network;
}
