/*
 * A plain data holder for one wallpaper photo, with chainable setters and Parcelable support so a
 * photo can travel between Android components. Its fields are the album, name, full-size path,
 * thumbnail URL, creation date text, and two integer counters named like and favourite. Parcel
 * reading and writing must use the same field order.
 */
package com.leo.tokyo.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    private String album;
    private String name;
    private String path;
    private String thumbnail;
    private String created;
    private int like;
    private int favourite;

    public Photo() {
    }

    /**
     * Sets all seven fields at once. The loaders here use the empty constructor plus setters
     * instead, so the album, name and both counters stay at their defaults.
     */
    public Photo(String album, String name, String path, String thumbnail, String created, int like, int favourite) {
        this.album = album;
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
        this.created = created;
        this.like = like;
        this.favourite = favourite;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then two
     * ints. Any reordering or added field must change both methods together.
     */
    protected Photo(Parcel in) {
        album = in.readString();
        name = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        created = in.readString();
        like = in.readInt();
        favourite = in.readInt();
    }

    /**
     * The platform uses this factory to rebuild Photo objects and arrays from a Parcel.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getAlbum() {
        return album;
    }

    /**
     * Each setter returns this, so calls can be chained as in new
     * Photo().setPath(p).setThumbnail(t).
     */
    public Photo setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getName() {
        return name;
    }

    public Photo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Photo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getCreated() {
        return created;
    }

    public Photo setCreated(String created) {
        this.created = created;
        return this;
    }

    public int getLike() {
        return like;
    }

    public Photo setLike(int like) {
        this.like = like;
        return this;
    }

    public int getFavourite() {
        return favourite;
    }

    public Photo setFavourite(int favourite) {
        this.favourite = favourite;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout that Photo(Parcel) reads back.
        dest.writeString(album);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeString(created);
        dest.writeInt(like);
        dest.writeInt(favourite);
    }
}
