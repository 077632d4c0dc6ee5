/*
 * Models one sticker as a Room row in table Sticker, keyed by id plus packageId, that can also be
 * read from and written to JSON and carried in a Parcel. As a StickerImageRender it fetches its
 * own image: getInputStream runs a StickerCore request off the calling thread, waits up to 20
 * seconds for it, and keeps the call, body, future and stream in fields so that cancel can release
 * them later. getDisplayName picks a name for the current locale from names and falls back to
 * content, and toShortString wraps that name in brackets. toJson writes only the @Expose fields
 * that are not marked serialize = false.
 */
package com.drarezo.sticker.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.bumptech.glide.load.HttpException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.util.LocaleHelper;

import sticker.StickerLocaleJsonDeserializer;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Response;

@Entity(tableName = "Sticker", primaryKeys = {"id", "packageId"})
public class Sticker implements StickerImageRender, Parcelable {
    private static final String TAG = Sticker.class.getSimpleName();
    // Width and height start at this value, so a JSON object without width/bigpicWidth or
    // height/bigpicHeight yields a 136 by 136 sticker.
    private static final int DEFAULT_SIZE = 136;
    // Gson accepts either "emotionId" or "id" for this field and writes it back as "emotionId".
    @Expose
    @NonNull
    @SerializedName(value = "emotionId", alternate = "id")
    @ColumnInfo(name = "id")
    private String id = "";
    @Expose
    @NonNull
    @ColumnInfo(name = "packageId")
    private String packageId = "";
    @Expose
    @SerializedName(value = "width", alternate = "bigpicWidth")
    @ColumnInfo(name = "bigPicWidth")
    private int width = DEFAULT_SIZE;
    @Expose
    @SerializedName(value = "height", alternate = "bigpicHeight")
    @ColumnInfo(name = "bigPicHeight")
    private int height = DEFAULT_SIZE;
    // This flag is not stored by Room, but it is written to and read from the Parcel. It decides
    // which request getInputStream sends, and parseFromJson sets it to true.
    @Ignore
    private boolean showBigPic = false;
    @Expose
    @SerializedName(value = "content", alternate = "name")
    @ColumnInfo(name = "name")
    private String content;
    // Read from JSON but left out of toJson because serialize is false; smallPicUrl below is
    // handled the same way.
    @Expose(serialize = false)
    @SerializedName(value = "bigpicUrl")
    @ColumnInfo(name = "bigPicUrl")
    private String bigPicUrl;
    @Expose(serialize = false)
    @SerializedName(value = "smallpicUrl")
    @ColumnInfo(name = "smallPicUrl")
    private String smallPicUrl;
    @Expose
    @ColumnInfo(name = "seq")
    private int seq;
    @Expose
    @JsonAdapter(StickerLocaleJsonDeserializer.class)
    @ColumnInfo(name = "names")
    private StickerLocaleMap names;

    // This field has no @Expose, so toJson never writes it. It is also part of getRenderId.
    @ColumnInfo(name = "updateTime")
    private long updateTime;

    // These four fields hold the request currently in flight. getInputStream sets them and cancel
    // releases them; Room ignores all of them.
    @Ignore
    private Call<ResponseBody> call;
    @Ignore
    private ResponseBody body;
    @Ignore
    private Future<InputStream> future;
    @Ignore
    private InputStream inputStream;

    public Sticker() {
    }

    private void copyFrom(Sticker value) {
        if (value != null) {
            setId(value.getId());
            setPackageId(value.getPackageId());
            setContent(value.getContent());
            setBigPicUrl(value.getBigPicUrl());
            setSmallPicUrl(value.getSmallPicUrl());
            setWidth(value.getWidth());
            setHeight(value.getHeight());
            setSeq(value.getSeq());
            setNames(value.getNames());
            setUpdateTime(value.getUpdateTime());
        }
    }

    // Uses a plain Gson, so fields without @Expose are read as well. The result is marked to use
    // the single-argument request in getInputStream.
    public static Sticker parseFromJson(@NonNull String jsonText) {
        Sticker sticker = new Gson().fromJson(jsonText, Sticker.class);
        sticker.setShowBigPic(true);
        return sticker;
    }

    // Releases resources in order: it closes the body, cancels the HTTP call, cancels the future
    // with interruption, then closes the stream quietly. Any exception is logged instead of
    // thrown, so callers can call this at any time, even before any load has started.
    @Override
    public void cancel() {
        try {
            if (body != null) {
                body.close();
                body = null;
            }
            if (call != null) {
                call.cancel();
                call = null;
            }
            if (future != null) {
                future.cancel(true);
            }
            IOUtils.closeQuietly(inputStream);
            inputStream = null;
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    // Equality and hashCode use only id, so two stickers with the same id in different packages
    // are equal, even though Room keys rows on both fields.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sticker sticker = (Sticker) o;
        return Objects.equals(id, sticker.id);
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getContent() {
        return content;
    }

    // The lookup key is Locale.toString(), for example "zh_CN", and it must match exactly. A
    // missing or empty entry, or a null names map, returns content, which may itself be null.
    @Nullable
    public String getDisplayName(@NonNull Context context) {
        if (names != null) {
            Locale locale = LocaleHelper.getLocale(context);
            String key = locale.toString();
            String name = names.get(key);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return content;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Override
    public InputStream getInputStream(Context context) throws IOException {
        // The callable runs when toFuture subscribes. Both call and body are kept in fields so
        // that cancel, which may run on another thread, can stop them.
        future = Observable.fromCallable(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                // Stickers parsed from JSON use the single-argument request. Otherwise the second
                // argument is 5 when packageId is "-1", the same value as
                // StickerPackage.CUSTOM_PACKAGE_ID, and 3 for every other package.
                if (showBigPic) {
                    call = StickerCore.getInstance().showBigPicByEmotionId(getId());
                } else {
                    if ("-1".equals(getPackageId())) {
                        call = StickerCore.getInstance().showBigPicByEmotionId(getId(), 5);
                    } else {
                        call = StickerCore.getInstance().showBigPicByEmotionId(getId(), 3);
                    }
                }
                // body is stored before the status check, so a failed response still leaves its
                // body where cancel can close it.
                Response<ResponseBody> response = call.execute();
                body = response.body();
                if (!response.isSuccessful()) {
                    throw new HttpException(response.code());
                }
                if (body == null) {
                    throw new HttpException("empty response body");
                }
                // A JSON body means the server sent a result object, not image bytes.
                // result.check(true) handles that result, and if it returns, the exception below
                // is thrown anyway, so this path never returns a stream.
                MediaType contentType = body.contentType();
                if (contentType != null &&
                        "application".equalsIgnoreCase(contentType.type()) &&
                        "json".equalsIgnoreCase(contentType.subtype())) {
                    Result result = new Gson().fromJson(body.string(), Result.class);
                    result.check(true);
                    throw new HttpException("error contentType:" + contentType.toString());
                }
                return body.byteStream();
            }
        }).retryWhen(StickerCore.getInstance().getRequestReLoginFunction()).toFuture();
        // Blocks the caller for at most 20000 ms. Because the stream is kept in a field, cancel
        // can close it once rendering is done.
        try {
            inputStream = future.get(20000, TimeUnit.MILLISECONDS);
            return inputStream;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public StickerLocaleMap getNames() {
        return names;
    }

    @NonNull
    public String getPackageId() {
        return packageId;
    }

    // Joins id and updateTime as strings, for example id "42" with updateTime 1000 gives "421000",
    // so the render id changes whenever the sticker is updated.
    @NonNull
    @Override
    public String getRenderId() {
        return id + updateTime;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setNames(StickerLocaleMap names) {
        this.names = names;
    }

    public void setPackageId(@NonNull String packageId) {
        this.packageId = packageId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setShowBigPic(boolean showBigPic) {
        this.showBigPic = showBigPic;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    // Only @Expose fields are written: id, packageId, width, height, content, seq and names. The
    // picture URLs are skipped because serialize is false.
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }


    // Only the emptiness of the display name is checked. A non-empty result prints the display
    // name, e.g. "[smile]".
    public String toShortString(Context context) {
        String name = getDisplayName(context);
        if (TextUtils.isEmpty(name)) {
            return "[" + context.getString(R.string.sticker_name) + "]";
        } else {
            return "[" + name + "]";
        }
    }

    @Override
    public String value() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The write order here must match the read order in Sticker(Parcel) exactly; adding a field
    // means adding it in the same position in both.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.bigPicUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.packageId);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte((byte) (this.showBigPic ? 1 : 0));
        dest.writeInt(this.seq);
        dest.writeMap(this.names);
        dest.writeLong(this.updateTime);
    }

    public Sticker(Parcel in) {
        this.id = in.readString();
        this.content = in.readString();
        this.bigPicUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.packageId = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.showBigPic = in.readByte() != 0;
        this.seq = in.readInt();
        // names has no initialiser, so it is always null at this point and a new map is always
        // created for readMap to fill.
        if (names == null) {
            names = new StickerLocaleMap();
        }
        in.readMap(this.names, Sticker.class.getClassLoader());
        this.updateTime = in.readLong();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
