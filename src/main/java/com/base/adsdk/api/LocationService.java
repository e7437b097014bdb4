/*
 * Declares an empty public class with no fields or methods.
 */
package com.base.adsdk.api;

public class LocationService {
}
