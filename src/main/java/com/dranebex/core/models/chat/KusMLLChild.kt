/*
 * KusMLLChild is a tree node holding an id, a display name and an optional child list. Moshi can
 * map it from JSON, and Android can pass it through a Parcel. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order, recursing once per level
 * of children.
 */
package com.dranebex.core.models.chat

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class KusMLLChild(
        val id: String = "",
        val displayName: String = "",
        val children: List<KusMLLChild>?
): Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<KusMLLChild> = Creator()
    }

    class Creator : Parcelable.Creator<KusMLLChild> {
        override fun createFromParcel(`in`: Parcel): KusMLLChild {
            // Fields are read in the order writeToParcel writes them. readString()!! throws if a
            // null string comes back.
            return KusMLLChild(
                `in`.readString()!!,
                `in`.readString()!!,
                if (`in`.readInt() == 0) null else {
                    // Children are stored as a count followed by each child inline
                    val size = `in`.readInt()
                    val list = ArrayList<KusMLLChild>(size)
                    repeat(size) { list.add(CREATOR.createFromParcel(`in`)) }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<KusMLLChild?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.displayName)
        val children = this.children
        // A flag int comes before the list: 0 marks null, and 1 marks that a count and the
        // children follow. This keeps null and empty lists distinct after a round trip.
        if (children == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(children.size)
            for (child in children) {
                // Each child is written inline with no class name, which matches
                // CREATOR.createFromParcel reading the children back recursively.
                child.writeToParcel(parcel, 0)
            }
        }
    }
}
