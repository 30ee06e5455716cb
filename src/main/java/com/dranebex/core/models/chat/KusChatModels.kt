package com.dranebex.core.models.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The customer that the chat server knows this user as. */
data class KusCustomer(
    val id: String,
    val name: String? = null,
    val emails: List<KusEmail> = emptyList(),
    val phones: List<KusPhone> = emptyList(),
    val socials: List<KusSocial> = emptyList()
)

/** What describeCustomer tells the chat server about the customer. */
data class KusCustomerDescribeAttributes(
    val emails: List<KusEmail> = emptyList(),
    val phones: List<KusPhone> = emptyList(),
    val socials: List<KusSocial> = emptyList()
)

@JsonClass(generateAdapter = true)
data class KusEmail(val email: String)

@JsonClass(generateAdapter = true)
data class KusPhone(val phone: String)

@JsonClass(generateAdapter = true)
data class KusSocial(val username: String, val type: KusSocialType)

enum class KusSocialType {
    @Json(name = "twitter") TWITTER,
    @Json(name = "facebook") FACEBOOK,
    @Json(name = "instagram") INSTAGRAM,
    @Json(name = "linkedin") LINKEDIN
}

/** The team's chat settings: who answers, and whether chat is open now (business hours). */
data class KusChatSettings(
    val teamName: String? = null,
    val teamIconUrl: String? = null,
    val showBranding: Boolean = true,
    val available: Boolean = false
)

/** The real-time channel of a conversation (the "pubnub" key). */
data class KusChannelInfo(
    val channel: String,
    val subscribeKey: String? = null
)

/** What a conversation list shows of a conversation's last message. */
sealed class KusConversationPreview {
    data class TextPreview(val text: String) : KusConversationPreview()

    data class AttachmentPreview(val name: String) : KusConversationPreview()
}

enum class KusCsatStatus {
    @Json(name = "offered") OFFERED,
    @Json(name = "rated") RATED,
    @Json(name = "commented") COMMENTED
}

@JsonClass(generateAdapter = true)
data class KusConversationCsat(
    val id: String?,
    val status: KusCsatStatus?,
    val submittedAt: Long? = null
)

/**
 * A chat conversation. The server sends its id and the conversation it was merged into beside its
 * attributes, which KusConversationJsonAdapter reads.
 */
@JsonClass(generateAdapter = true)
data class KusConversation(
    val id: String? = null,
    val preview: KusConversationPreview? = null,
    val trackingId: String?,
    val responders: List<String>? = null,
    val lastMessageAt: Long? = null,
    val createdAt: Long? = null,
    val lockedAt: Long?,
    val lockedByCustomer: Boolean? = null,
    val lockReason: String? = null,
    val satisfaction: KusConversationCsat?,
    val unreadCount: Int = 0,
    val assistantIds: Set<String> = emptySet(),
    val channelInfo: KusChannelInfo,
    val rawJson: String? = null,
    val isInAssistantMode: Boolean = false,
    val isDeleted: Boolean? = null,
    val brandId: String?,
    val mergedTo: String? = null
)
