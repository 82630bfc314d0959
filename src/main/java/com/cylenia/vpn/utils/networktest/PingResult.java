package com.cylenia.vpn.utils.networktest;

import java.util.ArrayList;

/**
 * Container class for the result of the Pings to a host.
 */
public class PingResult {
    /**
     * Container for all ping times.
     */
    public ArrayList pingTimes;

    /**
     * Parameters of a ping series.
     */
    public float min, avg, max, mdev;


    /**
     * Number of pings sent and replies received in the series. The loss value is stored in its own
     * field and is not computed from these counts.
     */
    public int sent, received;
    /**
     * Packet loss of the series.
     */
    public float loss;

    /**
     * The pinged host.
     */
    public String endPoint;

    @Override
    public final String toString() {
        return "PingResult{" +
                "pingTimes=" + pingTimes +
                ", min=" + min +
                ", avg=" + avg +
                ", max=" + max +
                ", mdev=" + mdev +
                ", sent=" + sent +
                ", received=" + received +
                ", loss=" + loss +
                ", endPoint='" + endPoint + '\'' +
                '}';
    }
}
