package com.dranebex.ui.ui.conversation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dranebex.ui.R

class KusConversationFragmentDirections private constructor() {
    private data class ActionOpenConversation(
        val conversationId: String? = "1",
        val defaultMessage: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_open_conversation

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("conversationId", this.conversationId)
            result.putString("defaultMessage", this.defaultMessage)
            return result
        }
    }

    private data class ShowConversation(
        val conversationId: String? = "1",
        val defaultMessage: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.show_conversation

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("conversationId", this.conversationId)
            result.putString("defaultMessage", this.defaultMessage)
            return result
        }
    }

    companion object {
        fun actionOpenConversation(conversationId: String? = "1", defaultMessage: String? = null):
                NavDirections = ActionOpenConversation(conversationId, defaultMessage)

        fun showConversation(conversationId: String? = "1", defaultMessage: String? = null):
                NavDirections = ShowConversation(conversationId, defaultMessage)
    }
}
