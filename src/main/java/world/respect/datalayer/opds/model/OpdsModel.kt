/*
 * The OPDS 2.0 / Readium JSON model that the learning-unit list reads: a feed of navigation links,
 * publications, groups and facets. Fields that a feed may leave out are nullable or empty.
 */
package world.respect.datalayer.opds.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonPrimitive

/** A Readium link; duration is in seconds, and alternate holds other forms such as an icon. */
@Serializable
data class ReadiumLink(
    val href: String,
    val rel: List<String>? = null,
    val type: String? = null,
    val title: String? = null,
    val language: List<String>? = null,
    val duration: Double? = null,
    val alternate: List<ReadiumLink>? = null,
)

/** Readium's "string or language map": a plain string, or a map of language code to string. */
@Serializable(with = LangMapSerializer::class)
sealed interface LangMap

/** The plain string form of [LangMap]. */
data class LangMapStringValue(val value: String) : LangMap

/** The language map form of [LangMap], keyed by language code. */
data class LangMapObjectValue(val map: Map<String, String>) : LangMap

/** Reads a JSON string as [LangMapStringValue] and a JSON object as [LangMapObjectValue]. */
object LangMapSerializer : KSerializer<LangMap> {
    override val descriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): LangMap {
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonObject) {
            LangMapObjectValue(decoder.json.decodeFromJsonElement(element))
        } else {
            LangMapStringValue(element.jsonPrimitive.content)
        }
    }

    override fun serialize(encoder: Encoder, value: LangMap) {
        (encoder as JsonEncoder).encodeJsonElement(
            when (value) {
                is LangMapStringValue -> JsonPrimitive(value.value)
                is LangMapObjectValue -> encoder.json.encodeToJsonElement(value.map)
            }
        )
    }
}

/** A publication's metadata. */
@Serializable
data class ReadiumMetadata(
    val identifier: String? = null,
    val title: LangMap,
    val language: List<String>? = null,
    val duration: Double? = null,
)

/** A publication: its metadata, the links to its content, and its cover images. */
@Serializable
data class OpdsPublication(
    val metadata: ReadiumMetadata,
    val links: List<ReadiumLink> = emptyList(),
    val images: List<ReadiumLink>? = null,
)

/** The metadata of a facet or a group: its title. */
@Serializable
data class OpdsFeedMetadata(val title: String)

/** A facet: a titled set of links, each to the feed filtered one way. */
@Serializable
data class OpdsFacet(
    val metadata: OpdsFeedMetadata,
    val links: List<ReadiumLink> = emptyList(),
)

/** A group: a titled section of navigation links and publications. */
@Serializable
data class OpdsGroup(
    val metadata: OpdsFeedMetadata,
    val navigation: List<ReadiumLink>? = null,
    val publications: List<OpdsPublication>? = null,
)

/** An OPDS 2.0 feed, with the parts the list shows. */
@Serializable
data class OpdsFeed(
    val navigation: List<ReadiumLink> = emptyList(),
    val publications: List<OpdsPublication> = emptyList(),
    val groups: List<OpdsGroup> = emptyList(),
    val facets: List<OpdsFacet> = emptyList(),
)
