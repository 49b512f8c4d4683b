/*
 * Declares Retrofit calls fetching location lists, either all by state or only those for a site ID
 * sent as the id query parameter.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.location.LocationState;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LocationService {
    @GET("/LocationService.svc/LocationCityStateInformation")
    void listLocationsByState(Callback<List<LocationState>> callback);

    @GET("/LocationService.svc/LocationsBySite")
    void listLocationsBySiteId(@Query("id") int siteId, Callback<List<LocationState>> callback);
}
