/*
 * Builds the Gson that the API layer reads and writes JSON with. The token service's Retrofit
 * converter takes it from provideGson, and so does the parsing of error bodies. Fields map to JSON
 * keys by the naming policy, so tokenType in OAuthModel reads token_type. The registered adapters
 * take over the types they name. Nothing is cached or shared between calls.
 */
package com.kakao.channel.common.api;

import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kakao.channel.actionlog.ActionLogData;
import com.kakao.channel.common.model.DecoratorModel;
import com.kakao.channel.common.model.Relationship;
import com.kakao.channel.common.model.StatusObject;
import com.kakao.channel.common.typeadapter.ActionLogDataJsonDeserializer;
import com.kakao.channel.common.typeadapter.BlindTypeJsonDeserializer;
import com.kakao.channel.common.typeadapter.DecoratorModelJsonDeserializer;
import com.kakao.channel.common.typeadapter.DecoratorModelJsonSerializer;
import com.kakao.channel.common.typeadapter.GsonSerializer;
import com.kakao.channel.common.typeadapter.LikeModelTypeJsonDeserializer;
import com.kakao.channel.common.typeadapter.MediaJsonDeserializer;
import com.kakao.channel.common.typeadapter.MediaTypeJsonDeserializer;
import com.kakao.channel.common.typeadapter.PushSettingItemModelTypeJsonDeserializer;
import com.kakao.channel.common.typeadapter.RelationshipJsonDeserializer;
import com.kakao.channel.common.typeadapter.ScrapModelImageJsonDeserializer;
import com.kakao.channel.common.typeadapter.StatChartTypeJsonDeserializer;
import com.kakao.channel.common.typeadapter.StatusObjectJsonDeserializer;
import com.kakao.channel.common.typeadapter.VerbJsonDeserializer;
import com.kakao.channel.home.ActivityModel;
import com.kakao.channel.home.LikeModel;
import com.kakao.channel.home.Media;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.posting.model.EssentialComponent;
import com.kakao.channel.setting.PushSettingItemModel;
import com.kakao.channel.stat.model.DetailedStatModel;
import com.kakao.digital_item.network.CategoryItemListDeserializer;
import com.kakao.digital_item.network.ItemDetailInfoDeserializer;
import com.kakao.digital_item.network.MyItemListDeserializer;
import com.kakao.digital_item.network.ResourceInfoDeserializer;
import com.kakao.digital_item.network.TabItemListDeserializer;
import com.kakao.itemstore.data.CategoryItemList;
import com.kakao.itemstore.data.ItemDetailInfo;
import com.kakao.itemstore.data.MyItemList;
import com.kakao.itemstore.data.ResourceInfo;
import com.kakao.itemstore.data.TabItemList;

/**
 * The app's Gson: snake_case names (previewUrl is preview_url) and every type adapter of the app.
 * Adapters that hand a subclass back to the context (Media, StatusObject, EssentialComponent) are
 * registered for their exact type only, so the subclass is read field by field. DecoratorModel's
 * serializer writes each subclass's keys itself (a mention, a link), so it takes the whole hierarchy.
 */
public class GsonModule {

    /**
     * Every call builds a new Gson from scratch. A caller that keeps one, like the token service,
     * and a caller that calls this for each error response get equal but separate instances. Once
     * built, a Gson can be used from any thread.
     */
    public Gson provideGson() {
        // Gson consults adapters registered later first. An adapter that only serializes or only
        // deserializes passes the other direction on to the next matching adapter, so the Uri pair
        // and the EssentialComponent pair each act as one read-write adapter. registerTypeAdapter
        // matches the exact type only, while registerTypeHierarchyAdapter also matches subclasses.
        // The Uri pair needs that, since Uri values are instances of its subclasses. Registering
        // another adapter for a type listed here changes which one Gson uses.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeHierarchyAdapter(Uri.class, new GsonSerializer.UriSerializer())
                .registerTypeHierarchyAdapter(Uri.class, new GsonSerializer.UriDeserializer())
                .registerTypeAdapter(Rect.class, new GsonSerializer.RectDeserializer())
                .registerTypeAdapter(ActionLogData.class, new ActionLogDataJsonDeserializer())
                .registerTypeAdapter(ActivityModel.BlindType.class, new BlindTypeJsonDeserializer())
                .registerTypeAdapter(ActivityModel.MediaType.class, new MediaTypeJsonDeserializer())
                .registerTypeAdapter(ActivityModel.Verb.class, new VerbJsonDeserializer())
                .registerTypeAdapter(DecoratorModel.class, new DecoratorModelJsonDeserializer())
                .registerTypeHierarchyAdapter(DecoratorModel.class, new DecoratorModelJsonSerializer())
                .registerTypeAdapter(LikeModel.Type.class, new LikeModelTypeJsonDeserializer())
                .registerTypeAdapter(Media.class, new MediaJsonDeserializer())
                .registerTypeAdapter(PushSettingItemModel.Type.class, new PushSettingItemModelTypeJsonDeserializer())
                .registerTypeAdapter(Relationship.class, new RelationshipJsonDeserializer())
                .registerTypeAdapter(ScrapModel.Image.class, new ScrapModelImageJsonDeserializer())
                .registerTypeAdapter(DetailedStatModel.StatChartType.class, new StatChartTypeJsonDeserializer())
                .registerTypeAdapter(StatusObject.class, new StatusObjectJsonDeserializer())
                .registerTypeAdapter(EssentialComponent.class, new EssentialComponent.Serializer())
                .registerTypeAdapter(EssentialComponent.class, new EssentialComponent.Deserializer())
                .registerTypeAdapter(CategoryItemList.class, new CategoryItemListDeserializer())
                .registerTypeAdapter(ItemDetailInfo.class, new ItemDetailInfoDeserializer())
                .registerTypeAdapter(MyItemList.class, new MyItemListDeserializer())
                .registerTypeAdapter(ResourceInfo.class, new ResourceInfoDeserializer())
                .registerTypeAdapter(TabItemList.class, new TabItemListDeserializer())
                .create();
    }
}
