package com.amap.api.services.help;

/** Stand-in for AMap search's input-tip query: a keyword, and the city to put first. */
public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
