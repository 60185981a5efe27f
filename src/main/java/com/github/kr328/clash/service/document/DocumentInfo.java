/*
 * Describes one document's identity, name, MIME type, size, modification time and the set of
 * DocumentFlag values it carries.
 */
package com.github.kr328.clash.service.document;

import java.util.Set;

public interface DocumentInfo {
    Set<DocumentFlag> getFlags();

    long getLastModified();

    String getName();

    long getSize();

    String getId();

    String getMimeType();
}
