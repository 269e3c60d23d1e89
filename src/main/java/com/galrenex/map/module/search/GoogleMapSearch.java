package com.galrenex.map.module.search;

/**
 * Google place search for map type 2. QMapSearchModule keeps a field of this type; searches of both
 * map types go through GDMapSearch.
 */
public class GoogleMapSearch {
}
