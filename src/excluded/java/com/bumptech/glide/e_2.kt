/*
 * Collects static helpers in one companion: saving and applying a night-mode preference, writing
 * nested maps as indented YAML-style text, small range and comparison utilities, serial descriptor
 * construction checks, a family of Parcel field readers, SQLite index and foreign-key
 * introspection, emoji metadata lookup in a font buffer, and EdgeEffect pull wrappers. The Parcel
 * readers share one header convention: M decodes a field's size from its header, and each
 * variable-length reader then moves the position to start plus size, so the next header is read at
 * the right offset. R is called first for an object, and the end it returns is later passed to p.
 * N writes the preference and then calls b, which pushes the mode to every live delegate.
 */
package com.bumptech.glide

import android.content.ComponentName
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewParent
import android.widget.EdgeEffect
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import app.AppContext
import core.AppConfig
import app.handlers.PayloadHandler
import dbschema.ForeignKeyEntry
import dbschema.IndexInfo
import edgeeffect.EdgeEffectApi31
import edgeeffect.EdgeEffectLegacy
import emoji.MetadataTable
import f8.t1_2
import kotlinx.serialization.internal.l0_2
import kotlinx.serialization.internal.y0
import kotlinx.serialization.internal.z0_2
import parcelutil.ParcelParseException
import prefs.SharedPrefsHolder
import serial.ValueSerializer
import shape.CutCornerStyle
import shape.ElevatedShapeDrawable
import shape.RoundedCornerStyle
import ui.HostActivity
import ui.NightModeDelegate
import ui.NightModeDelegateImpl
import viewutil.ElevationHelper
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Arrays
import java.util.TreeMap

/**
 * Abstract base whose companion holds all the static helpers; instances only supply the hooks
 * declared at the end, and y returns null unless a subclass overrides it.
 */
abstract class e_2 {

    companion object {
        /**
         * 저장된 테마 모드가 바뀌었을 때 true로 설정됩니다.
         */
        @JvmField
        @Volatile
        var a = false

        /**
         * 모든 상위 View의 elevation을 더해 drawable의 parent elevation으로 설정한다.
         */
        @JvmStatic
        fun O(view: View, drawable: ElevatedShapeDrawable) {
            // Nothing changes unless the drawable has an overlay and it is enabled.
            val overlay = drawable.state.elevationOverlay
            if (overlay != null && overlay.enabled) {
                var parent: ViewParent? = view.parent
                var offset = 0f
                // Sums the elevation of every View ancestor and stops at the first parent that is
                // not a View, so parents at elevation 4 and 2 give an offset of 6.
                while (parent is View) {
                    offset += ElevationHelper.getElevation(parent)
                    parent = parent.parent
                }
                val params = drawable.state
                // Refreshes the drawable only when the summed value differs from the stored one,
                // so repeated calls with an unchanged hierarchy do no work.
                if (params.parentElevation != offset) {
                    params.parentElevation = offset
                    drawable.refresh()
                }
            }
        }

        /**
         * 테마 모드를 저장하고 적용합니다.
         */
        @JvmStatic
        fun N(mode: Int) {
            // The stored value defaults to 2 when nothing has been saved. An unchanged mode skips
            // the write and leaves a as it is, but b still runs.
            if ((AppConfig.getInstance().store as SharedPrefsHolder).preferences.getInt("theme_mode", 2) == mode)
                b(mode)
            else {
                (AppConfig.getInstance().store as SharedPrefsHolder).putInt(mode, "theme_mode")
                // The flag is set only on a real change, and nothing in this class clears it
                // again.
                a = true
                b(mode)
            }
        }

        /**
         * 설정된 테마 모드를 적용합니다.
         */
        @JvmStatic
        fun b(mode: Int) {
            // Only 1 and 2 pass through, and every other input, such as 0 or 3, becomes -1.
            val i = when (mode) {
                1 -> 1
                2 -> 2
                else -> -1
            }

            // Returns early when the delegate default already holds the mapped mode, so the open
            // delegates are not reapplied.
            if (i != -1 && i != 0 && i != 1 && i != 2 || NightModeDelegate.defaultNightMode == i) {
                return
            }
            NightModeDelegate.defaultNightMode = i
            // Iterates under the shared lock so the delegate list cannot change mid-loop; the
            // entries are weak references, and cleared ones are skipped.
            synchronized(NightModeDelegate.delegatesLock) {
                for (ref in NightModeDelegate.activeDelegates) {
                    val delegate = (ref as WeakReference<*>).get() as NightModeDelegate?
                    if (delegate != null) {
                        (delegate as NightModeDelegateImpl).applyNightMode(true, true)
                    }
                }
            }
        }

        /**
         * Appends the map to the builder as indented YAML-style text.
         */
        @JvmStatic
        fun S(builder: StringBuilder, map: Map<*, *>, indent: Int, listItem: Boolean) {
            // Every key of this map is written after this many spaces, except the first key of a
            // list item.
            val padding = " ".repeat(indent)
            var firstEntry = true
            for (entry in map.entries) {
                val key = entry.key as String
                val value = entry.value
                val prefix: String
                // The first key of a map that is a list element takes a dash in the two columns
                // before the indent, so indent 4 gives the prefix "  - ".
                if (listItem && firstEntry) {
                    prefix = " ".repeat(indent - 2) + "- "
                    firstEntry = false
                } else {
                    prefix = padding
                }
                if (value is Map<*, *>) {
                    builder.append("$prefix$key:")
                    builder.append('\n')
                    // A nested map goes on the following lines, two columns deeper than its key.
                    S(builder, value, indent + 2, false)
                } else if (value is List<*>) {
                    builder.append("$prefix$key:")
                    builder.append('\n')
                    for (item in value) {
                        if (item is Map<*, *>) {
                            // Maps inside a list go four columns deeper with the list flag set, so
                            // their dash lands at indent + 2, in line with the scalar items below.
                            // For example, key a at indent 0 holding [{x: 1}, "b"] yields "a:", "
                            // - x: 1" and "  - b".
                            S(builder, item, indent + 4, true)
                            continue
                        }
                        builder.append(" ".repeat(indent + 2) + "- " + T(item))
                        builder.append('\n')
                    }
                } else if (value !is Boolean && value !is Number) {
                    builder.append("$prefix$key: " + T(value))
                    builder.append('\n')
                } else {
                    // Booleans and numbers are written bare through their toString.
                    builder.append("$prefix$key: $value")
                    builder.append('\n')
                }
            }
        }

        /**
         * Quotes the value when it contains special characters or would otherwise be read as a boolean or a number.
         */
        @JvmStatic
        fun T(value: Any?): String {
            // A null value becomes the empty text, which skips both checks and reaches the final
            // quoted return.
            val text = value?.toString() ?: ""
            if (text.length != 0) {
                for (i in 0 until text.length) {
                    val ch = text[i]
                    // One listed punctuation mark or any kind of space anywhere in the text is
                    // enough to quote all of it.
                    if (":\n#{}[],&*?|>!%@`'\\\"".contains(ch) || A(ch)) {
                        // Backslashes are escaped before quotes, so the backslashes added for
                        // quotes are not doubled; a"b becomes "a\"b".
                        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                    }
                }
                // Text that parses as a strict boolean ("true") or as a double ("1e3") is quoted
                // so that it stays a string when read back.
                if (text.toBooleanStrictOrNull() == null && text.toDoubleOrNull() == null) {
                    return text
                }
            }
            return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        }

        @JvmStatic
        fun A(ch: Char): Boolean {
            // isWhitespace covers tabs and line breaks, and isSpaceChar adds Unicode spaces such
            // as the no-break space, which isWhitespace excludes.
            return Character.isWhitespace(ch) || Character.isSpaceChar(ch)
        }

        @JvmStatic
        fun e(value: Int, minimum: Int, maximum: Int): Int {
            // An empty range throws before any comparison; otherwise the value is clamped, so
            // e(15, 0, 10) returns 10 and e(-3, 0, 10) returns 0.
            if (minimum > maximum) throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + "."
            )
            if (value < minimum) return minimum
            if (value > maximum) return maximum
            return value
        }

        /**
         * Returns the range from [start] up to, but not including, [end].
         */
        @JvmStatic
        fun Q(start: Int, end: Int): IntRange {
            // The end is exclusive, so Q(2, 5) gives 2..4; an end of Int.MIN_VALUE would underflow
            // in end - 1, so the empty range is returned instead.
            if (end <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(start, end - 1)
        }

        /**
         * Compares two nullable [Comparable] objects, `null` is "less" than any non-null value.
         */
        @JvmStatic
        fun f(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            // The identity check comes first, so two nulls compare as 0 before the null checks
            // run.
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return +1

            return first.compareTo(second)
        }

        @JvmStatic
        fun q(first: Any?, second: Any?): Boolean {
            // Same reference or equal values give true, and null matches only null.
            return first === second || (first != null && first == second)
        }

        @JvmStatic
        fun r(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            // Without ignoreCase only exact equality counts.
            if (first == second) return true
            if (!ignoreCase) return false
            val upper = Character.toUpperCase(first)
            val otherUpper = Character.toUpperCase(second)
            // After the uppercase forms are compared, the lowercase of each is compared as well,
            // which catches characters whose uppercase forms differ but whose lowercase forms
            // match.
            return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper)
        }

        /**
         * Returns the serializer itself when its descriptor's c() is true and otherwise wraps it
         * in l0_2.
         */
        @JvmStatic
        fun w(serializer: ValueSerializer): ValueSerializer =
            if (serializer.getDescriptor().c()) serializer else l0_2(serializer)

        /**
         * Checks that the serial name is not blank and does not clash with a built-in primitive serializer.
         */
        @JvmStatic
        fun a(serialName: String, kind: kotlinx.serialization.descriptors.d_2): y0 {
            // Rejects a name that matches a registered primitive name, ignoring case, either bare
            // or with the kotlin. prefix, and builds the descriptor only after the whole scan
            // passes.
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            for (key in (z0_2.a as Map<*, *>).keys) {
                val simpleName = (key as kotlin.jvm.internal.e_2).b()!!
                val primitiveName = z0_2.a(simpleName)
                if (serialName.equals("kotlin.$primitiveName", ignoreCase = true) ||
                    serialName.equals(primitiveName, ignoreCase = true)
                ) {
                    throw IllegalArgumentException(
                        """
                The name of serial descriptor should uniquely identify associated serializer.
                For serial name $serialName there already exist ${z0_2.a(primitiveName)}Serializer.
                Please refer to SerialDescriptor documentation for additional information.
            """.trimIndent()
                    )
                }
            }
            return y0(serialName, kind)
        }

        @JvmStatic
        fun c(
            serialName: String,
            kind: t1_2,
            vararg typeParameters: kotlinx.serialization.descriptors.e_2,
            builderAction: kotlinx.serialization.descriptors.a_2.() -> Unit
        ): kotlinx.serialization.descriptors.h_2 {
            // Blank names and the kind l_2.b are rejected before any builder is created.
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(kind != kotlinx.serialization.descriptors.l_2.b) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            val sdBuilder = kotlinx.serialization.descriptors.a_2(serialName)
            // The builder action runs before the descriptor is built, so the element count read
            // from sdBuilder.a includes every element the action added.
            sdBuilder.builderAction()
            return kotlinx.serialization.descriptors.h_2(
                serialName,
                kind,
                sdBuilder.a.size,
                typeParameters.toList(),
                sdBuilder
            )
        }

        @JvmStatic
        fun d(
            serialName: String,
            kind: t1_2,
            vararg typeParameters: kotlinx.serialization.descriptors.e_2
        ): kotlinx.serialization.descriptors.h_2 {
            require(!serialName.isBlank()) { "Blank serial names are prohibited" }
            require(kind != kotlinx.serialization.descriptors.l_2.b) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
            // Without a builder action, the element count is whatever sdBuilder.a holds right
            // after construction.
            val sdBuilder = kotlinx.serialization.descriptors.a_2(serialName)
            return kotlinx.serialization.descriptors.h_2(
                serialName,
                kind,
                sdBuilder.a.size,
                typeParameters.toList(),
                sdBuilder
            )
        }

        /**
         * Returns the corner style for the given corner family.
         */
        @JvmStatic
        fun i(cornerFamily: Int): d_2 {
            // Only 1 selects the cut style; any other value, including 0, gives the rounded style.
            return when (cornerFamily) {
                1 -> CutCornerStyle()
                else -> RoundedCornerStyle()
            }
        }

        @JvmStatic
        fun p(parcel: Parcel, end: Int) {
            // Throws for any position other than end, whether the object's fields were read too
            // far or not far enough.
            if (parcel.dataPosition() != end)
                throw ParcelParseException("Overread allowed size end=$end", parcel)
        }

        /**
         * Skip next field data block.
         */
        @JvmStatic
        fun P(parcel: Parcel, header: Int) {
            // When the size was stored in a separate int, M has already consumed it, so the skip
            // starts just after it.
            val size = M(parcel, header)
            parcel.setDataPosition(parcel.dataPosition() + size)
        }

        /**
         * Reads the object header and returns the position where the object's data ends.
         */
        @JvmStatic
        fun R(parcel: Parcel): Int {
            // M runs before start is taken, so start lies after any separate size int.
            val header = parcel.readInt()
            val size = M(parcel, header)
            val start = parcel.dataPosition()
            // The low 16 bits of the header must hold one fixed id, or the object is rejected.
            if ((header and 0xffff) != 0x4f45) {
                throw ParcelParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel)
            }
            val end = size + start
            // end < start catches int overflow from a huge size, and end > dataSize catches a
            // truncated parcel; start 8 with size 20 gives end 28, which is valid only if the data
            // size is at least 28.
            if (end < start || end > parcel.dataSize()) {
                throw ParcelParseException("Size read is invalid start=$start end=$end", parcel)
            }
            return end
        }

        /**
         * Checks that the actual size is equal to the expected size.
         *
         * @param expectedSize the expected size value
         * @param actualSize the actual size value read from the parcel
         */
        @JvmStatic
        fun U(parcel: Parcel, actualSize: Int, expectedSize: Int) {
            // Compares the two given sizes only; unlike V, it reads nothing from the parcel.
            if (actualSize != expectedSize) {
                val hexString = Integer.toHexString(actualSize)
                throw ParcelParseException("Expected size $expectedSize got $actualSize (0x$hexString)", parcel)
            }
        }

        /**
         * Reads the columns and their sort orders of an index.
         *
         * @param database The SQLite database.
         * @param indexName The name of the index being described.
         * @return The index information, or null if the pragma result lacks an expected column.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun J(
            database: FrameworkSQLiteDatabase,
            indexName: String,
            unique: Boolean
        ): IndexInfo? {
            val cursor = database.query("PRAGMA index_xinfo(`$indexName`)")
            cursor.use { c ->
                val seqnoColumn = c.getColumnIndex("seqno")
                val cidColumn = c.getColumnIndex("cid")
                val nameColumn = c.getColumnIndex("name")
                val descColumn = c.getColumnIndex("desc")
                // If any of the four expected columns is missing, the index is reported as null
                // rather than partly read.
                if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                    return null
                }
                // Both maps are keyed by seqno, so columns and orders come out in index key order,
                // aligned with each other, whatever order the rows arrive in.
                val columnsMap = TreeMap<Int, String>()
                val ordersMap = TreeMap<Int, String>()
                while (c.moveToNext()) {
                    if (c.getInt(cidColumn) < 0) {
                        continue // Skip over the rowid column.
                    }
                    val seqno = c.getInt(seqnoColumn)
                    val columnName: String = c.getString(nameColumn)
                    // A positive desc value means descending; zero gives ASC.
                    val order = if (c.getInt(descColumn) > 0) "DESC" else "ASC"
                    columnsMap[seqno] = columnName
                    ordersMap[seqno] = order
                }
                val columns = columnsMap.values.toList()
                val orders = ordersMap.values.toList()
                return IndexInfo(indexName, unique, columns, orders)
            }
        }

        /**
         * Reads the foreign key rows from the [Cursor] and returns them sorted.
         *
         * @param cursor The cursor over the foreign key list.
         * @return A sorted [List] of [ForeignKeyEntry]s.
         */
        @JvmStatic
        fun H(cursor: Cursor): List<ForeignKeyEntry> {
            val idColumnIndex = cursor.getColumnIndex("id")
            val seqColumnIndex = cursor.getColumnIndex("seq")
            val fromColumnIndex = cursor.getColumnIndex("from")
            val toColumnIndex = cursor.getColumnIndex("to")
            val result = buildList {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(idColumnIndex)
                    val sequence = cursor.getInt(seqColumnIndex)
                    val from: String = cursor.getString(fromColumnIndex)
                    val to: String = cursor.getString(toColumnIndex)
                    add(ForeignKeyEntry(id, sequence, from, to))
                }
            }
            // Zero or one entry is copied without sorting; larger lists are sorted by
            // ForeignKeyEntry's natural ordering.
            return if (result.size <= 1) {
                result.toList()
            } else {
                val sortedArray = result.toTypedArray()
                if (sortedArray.size > 1) {
                    Arrays.sort(sortedArray)
                }
                sortedArray.asList()
            }
        }

        /**
         * Finds the emoji metadata inside the font's `meta` table and returns a table positioned at its root.
         *
         * @param byteBuffer An Emoji compatible MappedByteBuffer
         * @return The metadata table.
         * @throws IOException if the font does not contain the metadata.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun F(byteBuffer: MappedByteBuffer): MetadataTable {
            // Works on a duplicate so the caller's position and byte order stay unchanged; the
            // font directory is read big-endian.
            val buffer = byteBuffer.duplicate()
            buffer.order(ByteOrder.BIG_ENDIAN)
            // Skips the 4-byte version and then reads the table count as an unsigned 16-bit value.
            buffer.position(buffer.position() + 4)
            val tableCount = buffer.short.toInt() and 0xffff
            // A directory claiming more than 100 tables is treated as unreadable.
            if (tableCount > 100) throw IOException("Cannot read metadata.")
            // Skips the remaining 6 bytes of the directory header, which leaves the buffer at the
            // first 16-byte table record.
            buffer.position(buffer.position() + 6)
            var metaOffset = -1L
            for (i in 0 until tableCount) {
                // Each record holds a tag, a checksum that is skipped, an offset read as unsigned,
                // and a length that is skipped.
                val tag = buffer.int
                buffer.position(buffer.position() + 4)
                val offset = buffer.int.toLong() and 0xffffffffL
                buffer.position(buffer.position() + 4)
                val META_TABLE_NAME = 1835365473 // 'meta'
                if (META_TABLE_NAME == tag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // Moves to metaOffset, an absolute position from the start of the font.
                buffer.position(buffer.position() + (metaOffset - buffer.position()).toInt())
                // Skips 12 bytes of the meta header and reads the unsigned count of data maps.
                buffer.position(buffer.position() + 12)
                val recordCount = buffer.int.toLong() and 0xffffffffL
                var i = 0
                while (i < recordCount) {
                    // Each data map is 12 bytes: a tag, an offset from the start of the meta
                    // table, and a length that is read and discarded.
                    val tag = buffer.int
                    val dataOffset = buffer.int.toLong() and 0xffffffffL
                    buffer.int
                    val EMJI_TAG = 1164798569 // 'Emji'
                    val EMJI_TAG_LOWER = 1701669481 // 'emji'
                    if (EMJI_TAG == tag || EMJI_TAG_LOWER == tag) {
                        // The data offset is relative to the meta table, so metaOffset is added to
                        // reach the metadata.
                        buffer.position((dataOffset + metaOffset).toInt())
                        val table = MetadataTable()
                        // The metadata is little-endian. Its first int gives the root table's
                        // offset from that point, the int at the root is subtracted to find the
                        // vtable, and the vtable's first short is its size.
                        buffer.order(ByteOrder.LITTLE_ENDIAN)
                        val rootOffset = buffer.getInt(buffer.position())
                        val rootPosition = buffer.position() + rootOffset
                        table.buffer = buffer
                        table.position = rootPosition
                        table.vtableStart = rootPosition - buffer.getInt(rootPosition)
                        table.vtableSize = buffer.getShort(table.vtableStart).toInt()
                        return table
                    }
                    i++
                }
            }
            // Reached when there is no meta table or no data map carries either tag.
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun M(parcel: Parcel, header: Int): Int {
            // When the upper 16 bits are all ones, the size is the next int in the parcel;
            // otherwise the upper half is the size itself, so a header whose upper half is 0x0008
            // gives size 8.
            return if (header and -0x10000 != -0x10000) {
                // Small size, stored in the upper 16 bits of the header
                header ushr 16
            } else {
                // Size follows the header as a separate int
                parcel.readInt()
            }
        }

        @JvmStatic
        fun K(parcel: Parcel, header: Int): Int {
            // K, L and G check the exact field size (4, 8 and 4 bytes) before reading, and G
            // treats any nonzero int as true.
            V(parcel, header, 4)
            return parcel.readInt()
        }

        @JvmStatic
        fun L(parcel: Parcel, header: Int): Long {
            V(parcel, header, 8)
            return parcel.readLong()
        }

        @JvmStatic
        fun G(parcel: Parcel, header: Int): Boolean {
            V(parcel, header, 4)
            val value = parcel.readInt()
            return value != 0
        }

        @JvmStatic
        fun I(parcel: Parcel, header: Int): IBinder? {
            // A size of 0 marks a null field and reads nothing. After a read, the position jumps
            // to start plus size, so the next header lines up even if the read used fewer or more
            // bytes. The readers below follow the same steps.
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.readStrongBinder()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun <T : Parcelable?> k(
            header: Int,
            parcel: Parcel,
            c: Parcelable.Creator<T?>
        ): T? {
            // The creator reads from the current position, just past the header and any separate
            // size int.
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = c.createFromParcel(parcel)
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun l(parcel: Parcel, header: Int): String? {
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.readString()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun m(parcel: Parcel, header: Int): Array<String?>? {
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.createStringArray()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun n(parcel: Parcel, header: Int): ArrayList<String?>? {
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.createStringArrayList()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun g(parcel: Parcel, header: Int): Bundle? {
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.readBundle()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun V(parcel: Parcel, header: Int, expectedSize: Int) {
            // Decodes the size from the header, consuming any separate size int, and throws unless
            // it equals expectedSize; callers then read the value directly.
            val size = M(parcel, header)
            if (size != expectedSize) {
                val hexString = Integer.toHexString(size)
                throw ParcelParseException("Expected size $expectedSize got $size (0x$hexString)", parcel)
            }
        }

        @JvmStatic
        fun h(parcel: Parcel, header: Int): ByteArray? {
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.createByteArray()
            parcel.setDataPosition(position + size)
            return value
        }

        @JvmStatic
        fun <T> o(
            header: Int,
            parcel: Parcel,
            creator: Parcelable.Creator<T>
        ): Array<T?>? {
            // Null for an empty field; otherwise the whole typed array is built through the
            // creator.
            val size = M(parcel, header)
            val position = parcel.dataPosition()
            if (size == 0) return null
            val value = parcel.createTypedArray(creator)
            parcel.setDataPosition(position + size)
            return value
        }

        /**
         * From API 31 this returns the distance that pullDistance reports as consumed; on older
         * versions the pull is applied and the full delta is returned.
         */
        @JvmStatic
        fun D(edge: EdgeEffect, deltaDistance: Float, displacement: Float): Float =
            if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.pullDistance(edge, deltaDistance, displacement)
            else {
                EdgeEffectLegacy.pull(edge, deltaDistance, displacement)
                deltaDistance
            }

        /**
         * Below API 31 the distance is always reported as 0.
         */
        @JvmStatic
        fun v(edge: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) EdgeEffectApi31.getDistance(edge)
            else 0f

        @JvmStatic
        fun u(classReference: kotlin.jvm.internal.e_2): ComponentName {
            // Pairs the app's package name with the name of the class that classReference.a()
            // returns.
            val packageName = AppContext.get().packageName
            val name = classReference.a().name
            return ComponentName(packageName, name)
        }
    }

    /**
     * Returns null unless a subclass overrides it; the members below are abstract and must be
     * supplied by each subclass.
     */
    open fun y(target: HostActivity?, payload: Any?): PayloadHandler? {
        return null
    }

    abstract fun B(mode: Int)

    abstract fun C(typeface: Typeface?, success: Boolean)

    abstract fun E(resultCode: Int, data: Intent?): Any?

    abstract fun j(target: HostActivity?, payload: Any?): Intent?

    abstract fun s(clazz: Class<*>?, field: Field?): Method?

    abstract fun t(clazz: Class<*>?): Constructor<*>?

    abstract fun x(clazz: Class<*>?): Array<String?>?

    abstract fun z(clazz: Class<*>?): Boolean
}
