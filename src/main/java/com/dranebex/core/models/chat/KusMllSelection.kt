/*
 * Holds a selection's full path and display name, both defaulting to empty strings, and carries it
 * through JSON and Android parcels.
 */
package com.dranebex.core.models.chat

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class KusMllSelection(
    val fullPath: String = "",
    val displayName: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fullPath)
        parcel.writeString(displayName)
    }

    class Creator : Parcelable.Creator<KusMllSelection> {
        /**
         * Reads the two strings in the same order writeToParcel wrote them. Swapping either order
         * would silently mix up the two fields.
         */
        override fun createFromParcel(parcel: Parcel): KusMllSelection =
            KusMllSelection(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<KusMllSelection?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KusMllSelection> = Creator()
    }
}
