package com.rentedex.ctp.common.cache.etag;

public interface ETagCacheManager {
}
