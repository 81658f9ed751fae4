/*
 * Carries an already-serialized scrap as one JSON string, which a post sends as its scrap content.
 * It is parceled as that single string, and Gson names the field "scrapJson".
 */
package com.kakao.channel.posting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScrapAttachment implements PostingAttachment, Parcelable {

    @SerializedName("scrapJson")
    private String scrapJson;


    public String getScrapJson(){
        return scrapJson;
    }

    public ScrapAttachment(String scrapJson){
        this.scrapJson = scrapJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scrapJson);
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    private ScrapAttachment(Parcel in) {
        this.scrapJson = in.readString();
    }

    public static final Parcelable.Creator<ScrapAttachment> CREATOR = new Parcelable.Creator<ScrapAttachment>() {
        public ScrapAttachment createFromParcel(Parcel source) {
            return new ScrapAttachment(source);
        }

        public ScrapAttachment[] newArray(int size) {
            return new ScrapAttachment[size];
        }
    };
}
