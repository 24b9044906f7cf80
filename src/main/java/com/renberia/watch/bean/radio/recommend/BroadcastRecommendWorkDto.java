package com.renberia.watch.bean.radio.recommend;

/**
 * A work of the side recommendation (broadcast/side/recommend). No screen reads its fields.
 */
public class BroadcastRecommendWorkDto {
}
