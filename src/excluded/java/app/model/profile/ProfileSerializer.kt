/*
 * Converts a Profile to and from a kotlinx.serialization structure with 14 indexed elements,
 * written in the shape of plugin-generated code. The descriptor fixes each element's name and
 * index, childSerializers lists one serializer per index in the same order, and deserialize and
 * serialize read and write those same indices, so all three must be changed together. Decoding
 * collects each element into a local, records which indices it saw in a bit mask, and passes the
 * mask and the values to the Profile constructor. Encoding writes elements 0 to 12 unconditionally
 * and element 13 only under the condition below.
 */
package app.model.profile

import com.github.kr328.clash.service.model.Profile
import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object ProfileSerializer : GeneratedSerializer<Profile> {
    /**
     * Elements are registered in call order, so each addElement's position is the index used in
     * the rest of this object; the second argument marks the element optional, and only
     * ageSecretKey is marked that way.
     */
    override val descriptor =
        PluginGeneratedSerialDescriptor("com.github.kr328.clash.service.model.Profile", this, 14).apply {
            addElement("uuid", false)
            addElement("name", false)
            addElement("type", false)
            addElement("source", false)
            addElement("active", false)
            addElement("interval", false)
            addElement("upload", false)
            addElement("download", false)
            addElement("total", false)
            addElement("expire", false)
            addElement("updatedAt", false)
            addElement("imported", false)
            addElement("pending", false)
            addElement("ageSecretKey", true)
        }

    /**
     * Returns one serializer per descriptor index: indices 0 and 2 reuse the serializers Profile
     * exposes in its childSerializers, and the last entry is nullable to match the optional
     * ageSecretKey.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Profile.childSerializers[0],
            StringSerializer,
            Profile.childSerializers[2],
            StringSerializer,
            BooleanSerializer,
            LongSerializer,
            LongSerializer,
            LongSerializer,
            LongSerializer,
            LongSerializer,
            LongSerializer,
            BooleanSerializer,
            BooleanSerializer,
            StringSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): Profile {
        val de = decoder.beginStructure(descriptor)

        // Locals start at null, false or 0; any element the input never supplies keeps that
        // starting value and is passed on as-is to the Profile constructor.
        var uuid: UUID? = null
        var name: String? = null
        var type: ProfileType? = null
        var source: String? = null
        var active = false
        var interval = 0L
        var upload: Long = 0L
        var download: Long = 0L
        var total: Long = 0L
        var expire: Long = 0L
        var updatedAt: Long = 0L
        var imported = false
        var pending = false
        var ageSecretKey: String? = null

        // bit mask of the fields that were read, one bit per element index
        var interpose: Int = 0

        // When the decoder reports sequential decoding, elements are read in index order 0 to 13
        // without asking for indices, so every bit of the mask ends up set, giving
        // 0b11111111111111 (16383).
        if (de.decodeSequentially()) {
            // The current uuid is handed over as the element's previous value.
            uuid = de.decodeSerializableElement(descriptor, 0, Profile.childSerializers[0], uuid) as UUID?
            interpose = interpose or 0b0001
            name = de.decodeStringElement(descriptor, 1)
            interpose = interpose or 0b0010
            type = de.decodeSerializableElement(descriptor, 2, Profile.childSerializers[2], type) as ProfileType?
            interpose = interpose or 0b0100

            source = de.decodeStringElement(descriptor, 3)
            interpose = interpose or 0b1000

            active = de.decodeBooleanElement(descriptor, 4)
            interpose = interpose or 0b10000

            interval = de.decodeLongElement(descriptor, 5)
            interpose = interpose or 0b100000

            upload = de.decodeLongElement(descriptor, 6)
            interpose = interpose or 0b1000000

            download = de.decodeLongElement(descriptor, 7)
            interpose = interpose or 0b10000000

            total = de.decodeLongElement(descriptor, 8)
            interpose = interpose or 0b100000000

            expire = de.decodeLongElement(descriptor, 9)
            interpose = interpose or 0b1000000000

            updatedAt = de.decodeLongElement(descriptor, 10)
            interpose = interpose or 0b10000000000

            imported = de.decodeBooleanElement(descriptor, 11)
            interpose = interpose or 0b100000000000

            pending = de.decodeBooleanElement(descriptor, 12)
            interpose = interpose or 0b1000000000000

            ageSecretKey = de.decodeNullableSerializableElement(descriptor, 13, StringSerializer, ageSecretKey)
            interpose = interpose or 0b10000000000000
        } else {
            // Otherwise the decoder names each element index in the order the input holds them,
            // and the loop runs until DECODE_DONE; elements may be missing or repeated, and a
            // repeated index overwrites the earlier value while its bit stays set. For example,
            // input holding only uuid and name yields a mask of 0b0011 (3).
            var canRead = true
            while (canRead) {
                // Any index other than DECODE_DONE or 0 to 13 throws UnknownFieldException, so
                // unlisted indices are never skipped.
                when (val index = de.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> canRead = false
                    0 -> {
                        uuid = de.decodeSerializableElement(descriptor, 0, Profile.childSerializers[0], uuid) as UUID?
                        interpose = interpose or 0b0001
                    }
                    1 -> {
                        name = de.decodeStringElement(descriptor, 1)
                        interpose = interpose or 0b0010
                    }
                    2 -> {
                        type = de.decodeSerializableElement(descriptor, 2, Profile.childSerializers[2], type) as ProfileType?
                        interpose = interpose or 0b0100
                    }
                    3 -> {
                        source = de.decodeStringElement(descriptor, 3)
                        interpose = interpose or 0b1000
                    }
                    4 -> {
                        active = de.decodeBooleanElement(descriptor, 4)
                        interpose = interpose or 0b10000
                    }
                    5 -> {
                        interval = de.decodeLongElement(descriptor, 5)
                        interpose = interpose or 0b100000
                    }
                    6 -> {
                        upload = de.decodeLongElement(descriptor, 6)
                        interpose = interpose or 0b1000000
                    }
                    7 -> {
                        download = de.decodeLongElement(descriptor, 7)
                        interpose = interpose or 0b10000000
                    }
                    8 -> {
                        total = de.decodeLongElement(descriptor, 8)
                        interpose = interpose or 0b100000000
                    }
                    9 -> {
                        expire = de.decodeLongElement(descriptor, 9)
                        interpose = interpose or 0b1000000000
                    }
                    10 -> {
                        updatedAt = de.decodeLongElement(descriptor, 10)
                        interpose = interpose or 0b10000000000
                    }
                    11 -> {
                        imported = de.decodeBooleanElement(descriptor, 11)
                        interpose = interpose or 0b100000000000
                    }
                    12 -> {
                        pending = de.decodeBooleanElement(descriptor, 12)
                        interpose = interpose or 0b1000000000000
                    }
                    13 -> {
                        // ageSecretKey is decoded as nullable, so an explicit null in the input
                        // leaves it null while still setting bit 13.
                        ageSecretKey = de.decodeNullableSerializableElement(descriptor, 13, StringSerializer, ageSecretKey)
                        interpose = interpose or 0b10000000000000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // endStructure closes the structure opened by beginStructure and must run after the last
        // element is read and before the Profile is built.
        de.endStructure(descriptor)
        // The mask comes first, followed by the values in descriptor index order; uuid, name, type
        // or source arrive as null when they were absent, and the mask records which elements were
        // read.
        return Profile(interpose,
            uuid,
            name,
            type,
            source,
            active,
            interval,
            upload,
            download,
            total,
            expire,
            updatedAt,
            imported,
            pending,
            ageSecretKey,
        )
    }

    override fun serialize(encoder: Encoder, value: Profile) {

        val c = encoder.beginStructure(descriptor)
        // The key is read once into a local so the presence check and the write below use the same
        // value.
        val ageSecretKey = value.ageSecretKey
        // Elements 0 to 12 are written in index order with no default check, so they appear in
        // every encoded Profile; indices 0 and 2 use the same Profile serializers as decoding.
        c.encodeSerializableElement(descriptor, 0, Profile.childSerializers[0], value.uuid)
        c.encodeStringElement(descriptor, 1, value.name)
        c.encodeSerializableElement(descriptor, 2, Profile.childSerializers[2], value.type)
        c.encodeStringElement(descriptor, 3, value.source)
        c.encodeBooleanElement(descriptor, 4, value.active)
        c.encodeLongElement(descriptor, 5, value.interval)
        c.encodeLongElement(descriptor, 6, value.upload)
        c.encodeLongElement(descriptor, 7, value.download)
        c.encodeLongElement(descriptor, 8, value.total)
        c.encodeLongElement(descriptor, 9, value.expire)
        c.encodeLongElement(descriptor, 10, value.updatedAt)
        c.encodeBooleanElement(descriptor, 11, value.imported)
        c.encodeBooleanElement(descriptor, 12, value.pending)
        // the optional key is written only when it differs from its default or defaults are encoded
        if (c.shouldEncodeElementDefault(descriptor, 13) || ageSecretKey != null) {
            c.encodeNullableSerializableElement(descriptor, 13, StringSerializer, ageSecretKey)
        }
        c.endStructure(descriptor)
    }
}
