package com.dranebex.ui.ui.conversation

import android.os.Bundle
import androidx.navigation.NavArgs

data class KusConversationFragmentArgs(
    val openConversationWithId: String = "-1",
    val openNewConversationWithDefaultMessage: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("openConversationWithId", this.openConversationWithId)
        result.putString("openNewConversationWithDefaultMessage",
                this.openNewConversationWithDefaultMessage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KusConversationFragmentArgs {
            bundle.classLoader = KusConversationFragmentArgs::class.java.classLoader
            val __openConversationWithId : String
            if (bundle.containsKey("openConversationWithId")) {
                __openConversationWithId = bundle.getString("openConversationWithId")
                        ?: throw IllegalArgumentException(
                                "Argument \"openConversationWithId\" is marked as non-null but was passed a null value.")
            } else {
                __openConversationWithId = "-1"
            }
            if (!bundle.containsKey("openNewConversationWithDefaultMessage")) {
                throw IllegalArgumentException(
                        "Required argument \"openNewConversationWithDefaultMessage\" is missing and does not have an android:defaultValue")
            }
            val __openNewConversationWithDefaultMessage =
                    bundle.getString("openNewConversationWithDefaultMessage")
            return KusConversationFragmentArgs(__openConversationWithId,
                    __openNewConversationWithDefaultMessage)
        }
    }
}
