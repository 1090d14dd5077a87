// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.retrofit.FhAd_BaseEntity): the advert server's reply envelope.
package com.thl.thl_advertlibrary.retrofit;

public class FhAd_BaseEntity<T> {
    private final T data;

    public FhAd_BaseEntity(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
