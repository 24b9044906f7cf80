package com.renberia.watch.bean.radio;

/**
 * A favourite radio work (old radio pages). No screen reads its fields.
 */
public class FavWork {
}
