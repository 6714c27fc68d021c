// Stand-in for the AMap search SDK: the answer to a point-to-address search. The stand-in makes
// no such search; the type exists for OnGeocodeSearchListener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
