/*
 * Link preview data that Gson moves as JSON and Android passes between components as a Parcelable.
 * Images are kept as a list plus a selected index. getSelectedImage resolves that index, falling
 * back to an empty image. getImageType sorts the choice into Large, Small or None by its size, and
 * YouTube links are always Large. The nested Image serializes to and from a bare URL string and
 * recovers width and height from the URL's query parameters.
 */
package com.kakao.channel.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.kakao.base.log.Logger;
import com.kakao.base.model.BaseModel;
import com.kakao.base.util.QueryString;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Policy;
import com.kakao.channel.common.constant.StringKeySet;
import com.kakao.channel.common.util.LinkOpener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScrapModel extends BaseModel implements Parcelable {
    @Expose
    private String requestedUrl;
    @Expose
    private String url;
    @Expose
    private String host;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String type;
    @Expose
    private ArrayList<Image> image;
    private String video;
    private String siteName;
    /**
     * Read from JSON but never written back to it.
     */
    @Expose(serialize = false)
    private int selectImage;
    /**
     * Excluded from JSON in both directions; only the parcel carries it.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isOpenGraph = false;
    @Expose
    private RichscrapResponse richscrap;

    /**
     * A YouTube link is Large regardless of image size; otherwise the selected image, or
     * EMPTY_IMAGE when none resolves, decides through Image.getType.
     */
    public static Image.Type getImageType(ScrapModel scrapModel) {
        if (LinkOpener.isYouTubeLink(GlobalApplication.getGlobalApplicationContext(), scrapModel.getUrl())) {
            return Image.Type.Large;
        } else {
            return Image.getType(scrapModel.getSelectedImage());
        }
    }

    /**
     * Two scraps are equal when url, type and requestedUrl all match; title, description and
     * images are not compared.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object instanceof ScrapModel) {
            ScrapModel scrapModel = (ScrapModel) object;
            sameSame = scrapModel.getUrl().equals(getUrl()) && scrapModel.getType().equals(getType()) && scrapModel.getRequestedUrl().equals(getRequestedUrl());
        }

        return sameSame;
    }

    /**
     * Large scraps get one placeholder drawable, while Small and None share the other.
     */
    public int getDefaultImageResource() {
        return getImageType(this) == Image.Type.Large ? R.drawable.img_noimage_2 : R.drawable.img_noimage_3;
    }

    public String getDescription() {
        return description;
    }

    public String getHost() {
        return host;
    }

    public ArrayList<Image> getImage() {
        return image;
    }

    public String getRequestedUrl() {
        return requestedUrl;
    }

    public RichscrapResponse getRichscrap() {
        return richscrap;
    }

    /**
     * Example: with three images and selectImage 1, returns the second; with no list, or with
     * selectImage 3, returns the shared EMPTY_IMAGE.
     */
    public Image getSelectedImage() {
        if (image != null && image.size() > selectImage) {
            return image.get(selectImage);
        }

        return Image.EMPTY_IMAGE;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public boolean isOpenGraph() {
        return isOpenGraph;
    }

    /**
     * A richscrap that fails isValid makes this false, just as a missing one does.
     */
    public boolean isRichScrap() {
        return richscrap != null && richscrap.isValid();
    }

    /**
     * The list is cleared before the reference is dropped, so any other holder of that same list
     * also sees it empty. Resetting the index makes getSelectedImage return EMPTY_IMAGE
     * afterwards.
     */
    public void removeImage() {
        image.clear();
        image = null;
        selectImage = 0;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setImage(ArrayList<Image> image) {
        this.image = image;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("{ requestedUrl:")
                .append(requestedUrl).append(", url:")
                .append(url).append(", host:")
                .append(host).append(", title:")
                .append(title).append(", description:")
                .append(description).append(", type:")
                .append(type).append(", image:")
                .append(image).append(", isOpenGraph:")
                .append(isOpenGraph).append(", selectImage:")
                .append(selectImage).append(", richscrap:")
                .append(richscrap).append(" }");
        return ret.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly. The image
     * list and richscrap go through Java serialization, so Image and every RichscrapResponse part
     * must stay Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestedUrl);
        dest.writeString(this.url);
        dest.writeString(this.host);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeSerializable(this.image);
        dest.writeString(this.video);
        dest.writeString(this.siteName);
        dest.writeInt(this.selectImage);
        // The flag is stored as a single byte, 1 for true and 0 for false, and read back as
        // nonzero.
        dest.writeByte(isOpenGraph ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.richscrap);
    }

    public ScrapModel() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the image list is cast back to an
     * ArrayList of Image.
     */
    private ScrapModel(Parcel in) {
        this.requestedUrl = in.readString();
        this.url = in.readString();
        this.host = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.type = in.readString();
        this.image = (ArrayList<Image>) in.readSerializable();
        this.video = in.readString();
        this.siteName = in.readString();
        this.selectImage = in.readInt();
        this.isOpenGraph = in.readByte() != 0;
        this.richscrap = (RichscrapResponse) in.readSerializable();
    }

    public static final Creator<ScrapModel> CREATOR = new Creator<ScrapModel>() {
        public ScrapModel createFromParcel(Parcel source) {
            return new ScrapModel(source);
        }

        public ScrapModel[] newArray(int size) {
            return new ScrapModel[size];
        }
    };

    /**
     * Image reference as a URL plus dimensions; UNSET, -1, marks a dimension that could not be
     * read from the URL.
     */
    public static class Image implements Serializable {
        private String url;
        private int width;
        private int height;

        public static final int UNSET = -1;
        public static final Image EMPTY_IMAGE = new Image("", 0, 0);

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /**
         * Example: a query with width=640 and height=480 gives 640x480. width=640 with height
         * missing, or with height=abc, leaves both at UNSET, because width is assigned only after
         * height parses.
         */
        public static Image create(String url) {
            QueryString queryString = new QueryString(url);
            int width = UNSET;
            int height = UNSET;
            String widthString = queryString.getParameter(StringKeySet.width);
            String heightString = queryString.getParameter(StringKeySet.height);
            try {
                if (!TextUtils.isEmpty(widthString) && !TextUtils.isEmpty(heightString)) {
                    // width is only kept when both values parse
                    int parsedWidth = Integer.parseInt(widthString);
                    height = Integer.parseInt(heightString);
                    width = parsedWidth;
                }
            } catch (NumberFormatException e) {
                Logger.i(e);
            }
            return new Image(url, width, height);
        }

        /**
         * Large needs both dimensions at or above the large thresholds, or both UNSET, so an
         * unknown size counts as large. Small needs both at or above the small thresholds.
         * Anything else is None.
         */
        public static ScrapModel.Image.Type getType(ScrapModel.Image image) {
            ScrapModel.Image.Type return_type = null;
            int width = image.getWidth();
            int height = image.getHeight();

            if ((width >= Policy.LARGE_SCRAP_IMAGE_CRITERION_WIDTH && height >= Policy.LARGE_SCRAP_IMAGE_CRITERION_HEIGHT) || (width == UNSET && height == UNSET)) {
                return_type = Type.Large;
            } else if ((width >= Policy.SMALL_SCRAP_IMAGE_CRITERION_WIDTH && height >= Policy.SMALL_SCRAP_IMAGE_CRITERION_HEIGHT)) {
                return_type = Type.Small;
            } else {
                return_type = Type.None;
            }

            return return_type;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return url;
        }

        /**
         * fromInt maps an ordinal back to its constant, so the declared order None, Small, Large
         * fixes what each stored int means; an unknown int gives None.
         */
        public static enum Type {
            None, Small, Large;

            private static final Map<Integer, Type> intToTypeMap = new HashMap<Integer, ScrapModel.Image.Type>();

            static {
                for (Type type : Type.values()) {
                    intToTypeMap.put(type.ordinal(), type);
                }
            }

            public static Type fromInt(int i) {
                Type type = intToTypeMap.get(i);
                if (type == null)
                    return None;

                return type;
            }
        }

        /**
         * Writes only the URL string, so width and height are not written and are recomputed from
         * the URL by create when read back.
         */
        public static class Serializer implements JsonSerializer<Image> {
            @Override
            public JsonElement serialize(Image src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
                return new JsonPrimitive(src.toString());
            }
        }

        /**
         * Expects a JSON string; the dimensions come only from that URL's query parameters.
         */
        public static class Deserializer implements JsonDeserializer<Image> {
            @Override
            public Image deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
                return ScrapModel.Image.create(json.getAsString());
            }
        }

    }
}
