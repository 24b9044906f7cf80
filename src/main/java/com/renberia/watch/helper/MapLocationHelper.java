/*
 * Declares an empty helper class with no fields or methods.
 */
package com.renberia.watch.helper;

public class MapLocationHelper {
}
