/*
 * Describes one media item shown in the picker: its path, timestamp, uri, MIME type, media type,
 * video duration, selection order and flags. It also records whether the item is a plain system
 * file or a decoded one with a cached temporary copy. It is Parcelable so it can be passed between
 * Android components, and the Parcel constructor and writeToParcel must read and write the fields
 * in the same order. The media type defaults to MediaTypeUtil's other-image value and sourceType
 * defaults to SYSTEM.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meltenix.imagepicker.utils.MediaTypeUtil;

public class ThumbnailBean implements Parcelable {
    private String originPath;//源路径-（数据库中保存的encodePath）
    private long timeMillis;//时间戳
    private String uriPath;//uri路径
    private String mimeType;//文件类型
    private int mediaType = MediaTypeUtil.getInstance().getTYPE_OTHER_IMAGE();//Type
    private long duration;//duration-vedio
    private int mSelectCount = 0;//当前在已选文件夹中选择的顺序
    private String tempPath;//data/包名/cache/ 的缓存路径
    private boolean autoPlay = false;//vedio-是否自动播放
    /**
     * EncryptUtils only ever compares sourceType against SYSTEM, so DECODE or any other value
     * takes the decoded route that reads from tempPath.
     */
    public static final int SYSTEM = 0;//加密前
    public static final int DECODE = 1;//解密后
    private int sourceType = SYSTEM;//是否未加密(系统图片)

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True only when mediaType equals MediaTypeUtil's GIF type; mediaType is set by the
     * constructor or by setType.
     */
    public boolean isGif() {
        return mediaType == MediaTypeUtil.getInstance().getTypeGif();
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked = false;//是否选中

    public ThumbnailBean() {
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Fills the display fields only. tempPath, mimeType and duration stay unset and sourceType
     * stays SYSTEM, so isInvalid returns true until setTempPath is called with a non-empty path.
     */
    public ThumbnailBean(String path, long date, boolean isChecked, String uri, int mSelectCount, int type) {
        originPath = path;
        timeMillis = date;
        uriPath = uri;
        mediaType = type;
        this.mSelectCount = mSelectCount;
        this.isChecked = isChecked;
    }

    /**
     * True when either path is null or empty, so an item that has a source path but no temp path
     * still counts as invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(originPath) || TextUtils.isEmpty(tempPath);
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * Reads all 11 fields in exactly the order writeToParcel writes them. The booleans come back
     * from ints, where 1 means true and any other value means false.
     */
    public ThumbnailBean(Parcel in) {
        originPath = in.readString();
        tempPath = in.readString();
        timeMillis = in.readLong();
        uriPath = in.readString();
        mediaType = in.readInt();
        sourceType = in.readInt();
        autoPlay = in.readInt() == 1;
        isChecked = in.readInt() == 1;
        mimeType = in.readString();
        duration = in.readLong();
        mSelectCount = in.readInt();
    }

    /**
     * Booleans are written as 1 or 0. A new field must be written here and read back at the same
     * position in the Parcel constructor, or every later field will be read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originPath);
        dest.writeString(tempPath);
        dest.writeLong(timeMillis);
        dest.writeString(uriPath);
        dest.writeInt(mediaType);
        dest.writeInt(sourceType);
        dest.writeInt(autoPlay ? 1 : 0);
        dest.writeInt(isChecked ? 1 : 0);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeInt(mSelectCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {
        @Override
        public ThumbnailBean createFromParcel(Parcel in) {
            return new ThumbnailBean(in);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

    public String getPath() {
        return originPath;
    }

    public void setPath(String originPath) {
        this.originPath = originPath;
    }

    public long getDate() {
        return timeMillis;
    }

    public void setDate(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getUri() {
        return uriPath;
    }

    public void setUri(String uriPath) {
        this.uriPath = uriPath;
    }

    public int getType() {
        return mediaType;
    }

    public void setType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "MediaTypeUtil{" +
                "originPath='" + originPath + '\'' +
                ", timeMillis=" + timeMillis +
                ", uri=" + uriPath +
                ", mediaType=" + mediaType +
                ", duration=" + duration +
                ", mSelectCount=" + mSelectCount +
                '}';
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
