/*
 * Parcelable models of a shared photo, video, audio file or document. BaseShareEntity writes the
 * concrete class name, then the uri, then the subclass's own fields; its single CREATOR reads the
 * name back, builds that class by reflection and lets it read its own fields. Every subclass
 * therefore needs a no-arg constructor that newInstance can call, and its readFields must read the
 * same types in the same order that its writeFields wrote them.
 */
package com.jalmezo.module_quickshare.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A shared file as the main screen receives it in an intent: its class, its uri, then the fields
 * of its kind.
 */
abstract class BaseShareEntity : Parcelable {
    var uri: Uri? = null

    protected abstract fun writeFields(dest: Parcel)

    protected abstract fun readFields(source: Parcel)

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The subclass's fully qualified name must come first, since createFromParcel needs it
        // before it can build the right subclass.
        dest.writeString(javaClass.name)
        dest.writeParcelable(uri, flags)
        writeFields(dest)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseShareEntity> {
            override fun createFromParcel(source: Parcel): BaseShareEntity {
                // A missing name throws NullPointerException at !!, an unknown one
                // ClassNotFoundException, and the cast fails for a class that is not a
                // BaseShareEntity.
                val entity = Class.forName(source.readString()!!).getDeclaredConstructor().newInstance() as BaseShareEntity
                // Read with Uri's class loader so the Uri written by writeParcelable can be
                // rebuilt.
                entity.uri = source.readParcelable(Uri::class.java.classLoader)
                entity.readFields(source)
                return entity
            }

            override fun newArray(size: Int) = arrayOfNulls<BaseShareEntity>(size)
        }
    }
}

class PhotoEntity : BaseShareEntity() {
    var displayName: String? = null
    var mimeType: String? = null
    var path: String? = null
    var dateModified: Long = 0
    var size: Long = 0

    /**
     * Written as three strings, then two longs; readFields reads them back in exactly this order.
     */
    override fun writeFields(dest: Parcel) {
        dest.writeString(displayName); dest.writeString(mimeType); dest.writeString(path)
        dest.writeLong(dateModified); dest.writeLong(size)
    }

    override fun readFields(source: Parcel) {
        displayName = source.readString(); mimeType = source.readString(); path = source.readString()
        dateModified = source.readLong(); size = source.readLong()
    }
}

class VideoEntity : BaseShareEntity() {
    var mimeType: String? = null
    var size: Long = 0
    var path: String? = null
    var displayName: String? = null
    var duration: Long = 0
    var width: Int = 0
    var height: Int = 0
    var dateAddedMs: Long = 0
    var dateAdded: Long = 0
    var orientation: Int = 0

    /**
     * Ten values in a fixed order, ending with dateAdded and orientation; swapping two reads in
     * readFields would give each field the other's bytes.
     */
    override fun writeFields(dest: Parcel) {
        dest.writeString(mimeType); dest.writeLong(size); dest.writeString(path); dest.writeString(displayName)
        dest.writeLong(duration); dest.writeInt(width); dest.writeInt(height); dest.writeLong(dateAddedMs)
        dest.writeLong(dateAdded); dest.writeInt(orientation)
    }

    override fun readFields(source: Parcel) {
        mimeType = source.readString(); size = source.readLong(); path = source.readString(); displayName = source.readString()
        duration = source.readLong(); width = source.readInt(); height = source.readInt(); dateAddedMs = source.readLong()
        dateAdded = source.readLong(); orientation = source.readInt()
    }
}

class AudioEntity : BaseShareEntity() {
    var name: String? = null
    var path: String? = null
    var duration: Long = 0
    var dateAdded: Long = 0
    var size: Long = 0
    var mimeType: String? = null
    var indexLetter: String? = null

    /**
     * Order: name, path, duration, dateAdded, size, mimeType, indexLetter, mirrored by readFields.
     */
    override fun writeFields(dest: Parcel) {
        dest.writeString(name); dest.writeString(path); dest.writeLong(duration); dest.writeLong(dateAdded)
        dest.writeLong(size); dest.writeString(mimeType); dest.writeString(indexLetter)
    }

    override fun readFields(source: Parcel) {
        name = source.readString(); path = source.readString(); duration = source.readLong(); dateAdded = source.readLong()
        size = source.readLong(); mimeType = source.readString(); indexLetter = source.readString()
    }
}

class DocumentEntity : BaseShareEntity() {
    var path: String? = null
    var size: Long = 0
    var lastModified: Long = 0
    var mimeType: String? = null

    /**
     * Order: path, size, lastModified, mimeType, mirrored line for line by readFields.
     */
    override fun writeFields(dest: Parcel) {
        dest.writeString(path); dest.writeLong(size); dest.writeLong(lastModified); dest.writeString(mimeType)
    }

    override fun readFields(source: Parcel) {
        path = source.readString(); size = source.readLong(); lastModified = source.readLong(); mimeType = source.readString()
    }
}
