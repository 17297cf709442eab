/* Stand-in for the AMap location SDK 1.x (not served): a Location with address texts. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String address;
    private final String city;
    private final String district;
    private final String street;

    AMapLocation(String provider, double lat, double lng, String address, String city, String district, String street) {
        super(provider);
        setLatitude(lat);
        setLongitude(lng);
        this.address = address;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
