/*
 * Turns a URL into a scrap preview and then into a posting attachment. init() either marks an
 * existing scrap as PREPARED or starts an asynchronous scrap request. That request's callbacks
 * move the state from PREPARING to PREPARED or FAILED, then call update(). getAttachment()
 * serializes the scrap to JSON for the post, so a scrap must be loaded first. The URL, the scrap
 * and the state travel through a Parcel.
 */
package com.kakao.channel.posting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ScrapApi;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.RichscrapResponse;
import com.kakao.channel.home.ScrapModel;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ScrapComponent extends EssentialComponent<ScrapModel> implements Parcelable {

    final String url;
    protected ScrapModel scrap;

    public ScrapComponent(String url) {
        this.url = url;
    }

    public ScrapComponent(ScrapModel scrap) {
        this.scrap = scrap;
        this.url = scrap.getUrl();
    }

    @Override
    public PostingAttachment getAttachment() {
        ScrapModel.Image selectedImage = scrap.getSelectedImage();
        List<String> imgUrl = null;
        if(selectedImage != null && selectedImage != ScrapModel.Image.EMPTY_IMAGE) {
            imgUrl = new ArrayList<String>(1);
            imgUrl.add(selectedImage.getUrl());
        }

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .excludeFieldsWithoutExposeAnnotation()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                .registerTypeAdapter(ScrapModel.Image.class, new JsonSerializer<ScrapModel.Image>() {
                    @Override
                    public JsonElement serialize(ScrapModel.Image src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                        return context.serialize(src.getUrl());
                    }
                })
                .registerTypeAdapter(RichscrapResponse.class, new JsonSerializer<RichscrapResponse>() {
                    @Override
                    public JsonElement serialize(RichscrapResponse src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                        Gson mGson = new Gson();
                        return new JsonParser().parse(mGson.toJson(src));
                    }
                })
                .create();

        Logger.d("posting scrapModel = %s", gson.toJson(scrap));

        return new ScrapAttachment(gson.toJson(scrap));
    }

    @Override
    public String getThumbnailPath() {
        String thumbnailPath = null;

        // A thumbnail exists only once the scrap has loaded; in any other state the result is
        // null.
        if(state == State.PREPARED && scrap != null) {
            thumbnailPath = scrap.getSelectedImage().getUrl();
        }

        return thumbnailPath;
    }

    /**
     * A component built from a ScrapModel needs no request and goes straight to PREPARED.
     */
    @Override
    public void init() {
        if(scrap == null){
            scrap(url);
        } else {
            setState(State.PREPARED);
            update();
        }
    }

    @Override
    public ScrapModel getObject() {
        return scrap;
    }

    /**
     * Starts a request only when no scrap is loaded and none is in flight, and returns true if one
     * was enqueued. The state moves to PREPARING and listeners are updated at once. They are
     * updated again in afterApiResult, after the callback has set PREPARED with the result or
     * FAILED with no scrap.
     */
    protected boolean scrap(String url) {
        if(scrap == null && getState() != State.PREPARING) {
            setState(State.PREPARING);
            update();

            ScrapApi.SCRAP_SERVICE.scrap(url, "story_channel", Consts.LANG).enqueue(new ApiListener<ScrapModel>() {

                @Override
                public void afterApiResult() {
                    update();
                }

                @Override
                public void beforeApiResult() {
                    if(getState() != State.PREPARING){
                        return;
                    }
                }

                @Override
                public void onApiSuccess(ScrapModel result) {
                    setState(State.PREPARED);
                    scrap = result;
                }

                @Override
                public void onApiNotSuccess(ErrorModel errorModel, int customErrorMaskCode) {
                    setState(State.FAILED);
                    scrap = null;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. A null state is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(scrap, flags);
        dest.writeInt(state == null ? -1 : state.ordinal());
    }

    private ScrapComponent(Parcel in) {
        url = in.readString();
        scrap = in.readParcelable(ScrapModel.class.getClassLoader());

        int tmpState = in.readInt();
        state = tmpState == -1 ? null : State.values()[tmpState];
    }

    public static final Parcelable.Creator<ScrapComponent> CREATOR = new Parcelable.Creator<ScrapComponent>() {
        public ScrapComponent createFromParcel(Parcel source) {
            return new ScrapComponent(source);
        }

        public ScrapComponent[] newArray(int size) {
            return new ScrapComponent[size];
        }
    };
}
