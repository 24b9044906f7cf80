package com.renberia.watch.activity.region;

/**
 * A province of the region json asset as this screen parses it; the same shape as the app's
 * {@link com.renberia.watch.bean.ProvinceBean}.
 */
public class ProvinceBean extends com.renberia.watch.bean.ProvinceBean {
}
