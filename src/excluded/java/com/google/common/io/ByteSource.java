/*
 * Builds the toString text for several kinds of ByteSource, each as a short ByteSource.xxx(...)
 * label. ByteArrayByteSource hex-encodes its bytes into that label, sizing the buffer from the
 * BASE16 alphabet's chunk sizes. EmptyByteSource inherits the array handling but replaces the text
 * with a fixed label.
 */
package com.google.common.io;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.io.IOException;
import java.math.RoundingMode;

@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ByteSource {

  public class AsCharSource extends CharSource {

    @Override
    public final String toString() {
      throw null;
    }
  }

  public static final class ConcatenatedByteSource extends ByteSource {

    @Override
    public final String toString() {
      return "ByteSource.concat(null)";
    }
  }

  public static class ByteArrayByteSource extends ByteSource {

    /**
     * Stored by reference, so later changes to the caller's array show up in toString.
     */
    public final byte[] bytes;
    /**
     * The only constructor sets offset to 0 and length to the full array, so the window always
     * covers every byte.
     */
    public final int offset;
    public final int length;

    public ByteArrayByteSource(byte[] bytes) {
      this.bytes = bytes;
      this.offset = 0;
      this.length = bytes.length;
    }

    @Override
    public String toString() {
      BaseEncoding encoding = BaseEncoding.BASE16;
      // Throws IndexOutOfBoundsException if the window runs past the array end, before any buffer
      // is sized.
      Preconditions.checkPositionIndexes(offset, offset + length, bytes.length);
      // The cast requires the BASE16 constant to be a StandardBaseEncoding, whose alphabet
      // supplies the chunk sizes used below.
      BaseEncoding.Alphabet alphabet = ((BaseEncoding.StandardBaseEncoding) encoding).alphabet;
      int charsPerChunk = alphabet.charsPerChunk;
      // Capacity is ceil(length / bytesPerChunk) * charsPerChunk; at one byte and two chars per
      // chunk, 5 bytes give 10 chars, so the builder never has to grow.
      int capacity = IntMath.divide(length, alphabet.bytesPerChunk, RoundingMode.CEILING) * charsPerChunk;
      StringBuilder builder = new StringBuilder(capacity);
      try {
        // Hex-encodes the bytes, two characters per byte.
        BaseEncoding.Base16Encoding base16 = (BaseEncoding.Base16Encoding) encoding;
        Preconditions.checkPositionIndexes(0, length, bytes.length);
        // Indexing starts at 0 rather than offset, which walks the same bytes because offset is
        // always 0 in this class.
        for (int i = 0; i < length; i++) {
          // Masking maps signed bytes to 0..255, so byte -1 becomes 255 and indexes the table
          // correctly.
          int value = bytes[i] & 0xff;
          // Each byte makes two table lookups, at value and at value | 0x100, so byte -1 reads
          // entries 255 and 511.
          char[] hexChars = base16.encoding;
          ((Appendable) builder).append(hexChars[value]);
          ((Appendable) builder).append(hexChars[value | 0x100]);
        }
      } catch (IOException e) {
        // Appendable.append declares IOException, but StringBuilder never throws it, so this
        // branch is not reachable in practice.
        throw new AssertionError(e);
      }
      String hex = Ascii.c(builder.toString());
      // For the bytes 0x0A and 0xFF the result has the form ByteSource.wrap(<hex text>).
      return "ByteSource.wrap(" + hex + ")";
    }
  }

  public static final class EmptyByteSource extends ByteArrayByteSource {

    static {
      new EmptyByteSource(new byte[0]);
    }

    public EmptyByteSource(byte[] bytes) {
      super(bytes);
    }

    @Override
    public final String toString() {
      return "ByteSource.empty()";
    }
  }

  public final class SlicedByteSource extends ByteSource {

    @Override
    public final String toString() {
      throw null;
    }
  }
}
