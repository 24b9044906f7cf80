/*
 * Holds the options for one image load as a chain of settings: each setter stores its value and
 * returns the same object, so calls can be strung together. The image source, placeholder and
 * error image each live in one Object field, and the typed getters hand a value back only when it
 * is of the type asked for. The cache strategy is read as bit flags through checkBitValue, and a
 * strategy that was never set turns both caches on.
 */
package com.dravavio.tool.imageloader;

import android.graphics.drawable.Drawable;

public class LoaderArgument {
  /**
   * Flag values for cacheStrategy: bit 0 selects memory and bit 1 selects disk, so passing 3
   * enables both.
   */
  public static int CACHE_STRATEGY_MEMORY = 1;
  public static int CACHE_STRATEGY_DISK = 2;

  /**
   * Plain codes for scaleType; this class only stores the chosen code and hands it back as an
   * Integer.
   */
  public static int SCALE_TYPE_FIT_XY = 1;
  public static int SCALE_TYPE_FIT_START = 2;
  public static int SCALE_TYPE_FIT_CENTER = 3;
  public static int SCALE_TYPE_FIT_END = 4;
  public static int SCALE_TYPE_CENTER = 5;
  public static int SCALE_TYPE_CENTER_CROP = 6;
  public static int SCALE_TYPE_CENTER_INSIDE = 7;
  public static int SCALE_TYPE_MATRIX = 0;

  /**
   * One slot shared by URL, resource id and drawable: the last setter called wins, and the other
   * two typed getters then return null.
   */
  protected Object imageSrc;
  protected Object placeHolderImage;
  protected Object erroImage;

  protected Integer cacheStrategy;
  protected Integer scaleType;
  protected Boolean isCircle;
  protected Integer radius;
  protected Integer width;
  protected Integer height;

  public Object getImageSrc() {
    return imageSrc;
  }

  public String getImageUrl(){
    if (imageSrc instanceof String){
      return (String) imageSrc;
    }
    return null;
  }

  public LoaderArgument setImageUrl(String imageUrl) {
    this.imageSrc = imageUrl;
    return this;
  }

  public Integer getImageResource(){
    if (imageSrc instanceof Integer){
      return (Integer) imageSrc;
    }
    return null;
  }

  public LoaderArgument setImageResource(Integer resId) {
    this.imageSrc = resId;
    return this;
  }

  public LoaderArgument setImageDrawable(Drawable drawable) {
    this.imageSrc = drawable;
    return this;
  }

  public Drawable getImageDrawable(){
    if (imageSrc instanceof Drawable){
      return (Drawable) imageSrc;
    }
    return null;
  }

  public Drawable getPlaceHolderImageDrawable() {
    if (placeHolderImage instanceof Drawable){
      return (Drawable) placeHolderImage;
    }
    return null;
  }

  public Integer getPlaceHolderImageResource() {
    if (placeHolderImage instanceof Integer){
      return (Integer) placeHolderImage;
    }
    return null;
  }

  public LoaderArgument setPlaceHolderImageDrawable(Drawable placeHolderDrawable) {
    this.placeHolderImage = placeHolderDrawable;
    return this;
  }

  public LoaderArgument setPlaceHolderImageResource(int placeHolderResource) {
    this.placeHolderImage = placeHolderResource;
    return this;
  }

  public Drawable getErroImageDrawable() {
    if (erroImage instanceof Drawable){
      return (Drawable) erroImage;
    }
    return null;
  }

  public Integer getErroImageResource() {
    if (erroImage instanceof Integer){
      return (Integer) erroImage;
    }
    return null;
  }

  public LoaderArgument setErroImageDrawable(Drawable erroDrawable) {
    this.erroImage = erroDrawable;
    return this;
  }

  public LoaderArgument setErroImageResource(int erroResource) {
    this.erroImage = erroResource;
    return this;
  }

  public boolean isEnableCacheMemory() {
    // A null strategy means no choice was made, so both caches count as on; otherwise bit 0
    // decides, e.g. CACHE_STRATEGY_DISK (2) has bit 0 = 0, so memory is off.
    return cacheStrategy == null || checkBitValue(cacheStrategy.byteValue(), 0);
  }

  public boolean isEnableCacheDisk() {
    // Same rule on bit 1: a strategy of 2 or 3 turns disk on, and 1 turns it off.
    return cacheStrategy == null || checkBitValue(cacheStrategy.byteValue(), 1);
  }

  public Integer getCacheStrategy() {
    return cacheStrategy;
  }

  public LoaderArgument setCacheStrategy(Integer strategy) {
    this.cacheStrategy = strategy;
    return this;
  }

  public Integer getScaleType() {
    return scaleType;
  }

  public LoaderArgument setScaleType(Integer scaleType) {
    this.scaleType = scaleType;
    return this;
  }

  public Boolean getCircle() {
    return isCircle;
  }

  public LoaderArgument setCircle(Boolean circle) {
    this.isCircle = circle;
    return this;
  }

  public Integer getRadius() {
    return radius;
  }

  public LoaderArgument setRadius(Integer radius) {
    this.radius = radius;
    return this;
  }

  public Integer getWidth() {
    return width;
  }

  public LoaderArgument setWidth(Integer width) {
    this.width = width;
    return this;
  }

  public Integer getHeight() {
    return height;
  }

  public LoaderArgument setHeight(Integer height) {
    this.height = height;
    return this;
  }

  /**
   * Shifts the bit at index down to position 0 and masks it; callers pass byteValue(), so only the
   * low 8 bits of the strategy can ever be tested.
   */
  boolean checkBitValue(byte src, int index) {
    return ((byte) (src >>> index) & 1) == 1;
  }
}
