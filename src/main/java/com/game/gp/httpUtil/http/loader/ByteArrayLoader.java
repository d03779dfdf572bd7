/*
 * Loader that reads a whole response body into one byte array in memory and does no disk caching.
 */
package com.game.gp.httpUtil.http.loader;

import org.xutils.cache.DiskCacheEntity;
import org.xutils.common.util.IOUtil;
import org.xutils.http.request.UriRequest;
import org.xutils.http.loader.Loader;

import java.io.InputStream;

class ByteArrayLoader extends Loader<byte[]> {

    @Override
    public Loader<byte[]> newInstance() {
        return new ByteArrayLoader();
    }

    @Override
    public byte[] load(InputStream in) throws Throwable {
        return IOUtil.readBytes(in);
    }

    @Override
    public byte[] load(UriRequest request) throws Throwable {

        // The request must be sent before its input stream can be read.
        request.sendRequest();

        return load(request.getInputStream());
    }

    @Override
    public byte[] loadFromCache(DiskCacheEntity cacheEntity) throws Throwable {
        // No cached copy is ever returned, and the save hook below stores nothing.
        return null;
    }

    @Override
    public void save2Cache(UriRequest request) {
    }
}
