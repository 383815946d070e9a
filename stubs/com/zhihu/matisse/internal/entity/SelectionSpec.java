// Replacement for Matisse's SelectionSpec (Matisse is not served): the shared query settings that the album
// loaders read.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;

import java.util.EnumSet;
import java.util.Set;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;

    private SelectionSpec() {
    }

    /** The shared settings, reset to every media type. */
    public static SelectionSpec getCleanInstance() {
        INSTANCE.mimeTypeSet = EnumSet.allOf(MimeType.class);
        INSTANCE.mediaTypeExclusive = false;
        INSTANCE.showSingleMediaType = false;
        return INSTANCE;
    }

    public static SelectionSpec getInstance() {
        return INSTANCE.mimeTypeSet == null ? getCleanInstance() : INSTANCE;
    }

    public boolean onlyShowImages() {
        return showSingleMediaType && MimeType.ofImage().containsAll(mimeTypeSet);
    }
}
