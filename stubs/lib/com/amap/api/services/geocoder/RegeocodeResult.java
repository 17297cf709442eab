/* Stand-in for the AMap search SDK (old rCode 0 = success API): reverse geocoding is never done here. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
