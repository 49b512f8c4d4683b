/*
 * Gson fills the two public fields from the reply's JSON. writeToParcel and createFromParcel move
 * them through a Parcel in the same fixed order, URL first and id second. After a round trip
 * through a Parcel, the inherited ServiceResult fields keep their defaults.
 */
package com.gallara.rxlocal.service.contract.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.service.contract.ServiceResult;

/**
 * The current terms of use: the page to show and the id to send back on acceptance. Only these
 * two fields go into a Parcel.
 */
public class TermsOfUseRequiredResponse extends ServiceResult implements Parcelable {
    @SerializedName("TermsOfUseUrl")
    public String termsOfUseUrl;
    @SerializedName("TermsOfUseID")
    public String termsOfUseId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The URL must be written before the id, because createFromParcel reads them back in that
        // order.
        parcel.writeString(termsOfUseUrl);
        parcel.writeString(termsOfUseId);
    }

    public static final Creator<TermsOfUseRequiredResponse> CREATOR = new Creator<TermsOfUseRequiredResponse>() {
        @Override
        public TermsOfUseRequiredResponse createFromParcel(Parcel in) {
            // A fresh instance gets just the two strings. Null strings survive the round trip as
            // null.
            TermsOfUseRequiredResponse result = new TermsOfUseRequiredResponse();
            result.termsOfUseUrl = in.readString();
            result.termsOfUseId = in.readString();
            return result;
        }

        @Override
        public TermsOfUseRequiredResponse[] newArray(int size) {
            return new TermsOfUseRequiredResponse[size];
        }
    };
}
