/*
 * Holds an assistant's data and derives its initial messages from its chat message list. dialog
 * and node are marked @Transient, so Moshi leaves them out of JSON and they keep their defaults.
 */
package com.dranebex.core.models.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KusAssistant(
  var id: String = "",
  var rawJson: String? = null,
  val name: String?,
  val publicName: String?,
  val avatarUrl: String?,
  @Transient var dialog: String = "",
  @Transient var node: String = "",
  var messages: List<KusChatMessage> = listOf()
) {
  /**
   * Recomputed on every access. Each message maps to one entry, with template id, type, body and
   * actions copied into a nested wrapper; a message without a template gives null for all four.
   */
  val initialMessages: List<KusAssistantInitialMessage>
    get() {
      return this.messages.map { msg ->
        KusAssistantInitialMessage(
            meta = KusAssistantInitTemplate(
                KusAssistantInitTemplateType(
                    id = msg.template?.id,
                    templateType = msg.template?.templateType,
                    body = msg.template?.messageBody,
                    actions = msg.template?.messageActions
                )
            ),
            direction = msg.direction,
            directionType = msg.directionType,
            importedAt = msg.importedAt,
            lang = msg.lang,
            trackingId = msg.trackingId
        )
      }
    }
}
