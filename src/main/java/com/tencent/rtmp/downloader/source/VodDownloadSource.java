/*
 * Describes one video download by app id, file id, signature, user name, quality and an optional
 * overlay key and IV, and can be sent through an Android Parcel. The first full constructor builds
 * a TXPlayerAuthBuilder from its own arguments for the superclass. writeToParcel and the Parcel
 * constructor must use the same field order. The overlay strings are written and read only when
 * pSign is non-empty. Static helpers convert between numeric quality levels and quality names.
 */
package com.tencent.rtmp.downloader.source;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;

public class VodDownloadSource extends TXVodDownloadDataSource implements Parcelable {
    // The served TXVodDownloadDataSource has none of these fields, so they are kept here.
    int appId;
    String fileId;
    String pSign;
    String userName;
    String overlayKey;
    String overlayIv;

    VodDownloadSource(int appId, String fileId, int quality, String pSign, String userName) {
        // The superclass call must come first, so the auth builder is made from the arguments
        // before any field is assigned.
        super(authBuilder(appId, fileId, pSign), quality);
        this.appId = appId;
        this.fileId = fileId;
        this.pSign = pSign;
        this.userName = userName;
    }

    // The parcel's order (pSign before quality) handed on to the constructor above.
    private VodDownloadSource(int appId, String fileId, String pSign, int quality, String userName) {
        this(appId, fileId, quality, pSign, userName);
    }

    private static TXPlayerAuthBuilder authBuilder(int appId, String fileId, String pSign) {
        TXPlayerAuthBuilder auth = new TXPlayerAuthBuilder();
        auth.setAppId(appId);
        auth.setFileId(fileId);
        auth.setSign(pSign);
        return auth;
    }

    /**
     * These two constructors leave appId, fileId, pSign and userName at 0/null, so a parcel
     * written from them holds no overlay strings.
     */
    VodDownloadSource(TXPlayerAuthBuilder auth, int quality) {
        super(auth, quality);
    }

    VodDownloadSource(TXPlayerAuthBuilder auth, String videoId) {
        super(auth, videoId);
    }

    VodDownloadSource(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order in
        // writeToParcel: int, string, string, int, string.
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readString());
        // This must use the same test as writeToParcel; otherwise the reads go out of step with
        // the data. With an empty pSign the overlay fields stay null.
        if (!TextUtils.isEmpty(pSign)) {
            overlayKey = in.readString();
            overlayIv = in.readString();
        }
    }

    void setOverlayKey(String key) {
        this.overlayKey = key;
    }

    void setOverlayIv(String iv) {
        this.overlayIv = iv;
    }

    /**
     * Android unparcels through this public static CREATOR field.
     */
    public static final Parcelable.Creator<VodDownloadSource> CREATOR
            = new Parcelable.Creator<VodDownloadSource>() {
        @Override
        public VodDownloadSource createFromParcel(Parcel in) {
            return new VodDownloadSource(in);
        }

        @Override
        public VodDownloadSource[] newArray(int size) {
            return new VodDownloadSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(fileId);
        dest.writeString(pSign);
        dest.writeInt(quality);
        dest.writeString(userName);
        if (!TextUtils.isEmpty(pSign)) {
            dest.writeString(overlayKey);
            dest.writeString(overlayIv);
        }
    }

    /**
     * For example, (3, "高清") gives parseQuality 3 and so true. Any unrecognised name gives -1,
     * which only matches a quality of -1.
     */
    static boolean matchesQualityName(int quality, String qualityName) {
        return quality == parseQuality(qualityName);
    }

    /**
     * This is not a full inverse of parseQuality: 0 and 1000 have names there, but here they fall
     * through to "".
     */
    static String qualityName(int quality) {
        switch (quality) {
            case 1:
                return "FLU";
            case 2:
                return "SD";
            case 3:
                return "HD";
            case 4:
                return "FHD";
            case 5:
                return "2K";
            case 6:
                return "4K";
        }
        return "";
    }

    // Maps a quality name (English code or Chinese label) to its numeric level; -1 if unrecognised.
    static int parseQuality(final String quality) {
        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // name.
        switch (quality) {
            case "SD":
            case "标清":
                return 2;
            case "HD":
            case "高清":
                return 3;
            case "FHD":
            case "全高清":
                return 4;
            case "2K":
                return 5;
            case "4K":
                return 6;
            case "FLU":
            case "流畅":
                return 1;
            case "OD":
            case "原画":
                return 0;
            case "UNK":
                return 1000;
        }
        return -1;
    }
}
