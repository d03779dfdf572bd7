/*
 * Immutable key pairing a URL with image options, equal only when both parts are equal.
 */
package com.game.gp.httpUtil.http.image;

import org.xutils.image.ImageOptions;

public final class MemCacheKey {

    public final String url;
    public final ImageOptions options;

    public MemCacheKey(String url, ImageOptions options) {
        this.url = url;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MemCacheKey that = (MemCacheKey) o;

        // Both url and options must be non-null, because equals and hashCode dereference them
        // unchecked.
        if (!url.equals(that.url)) return false;
        return options.equals(that.options);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination, so equal keys share a hash code.
        int result = url.hashCode();
        result = 31 * result + options.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return url + options.toString();
    }
}
