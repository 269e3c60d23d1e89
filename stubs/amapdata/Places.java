package amapdata;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places that the AMap search and geocoding stand-ins (com.amap.api.services) and the
 * navigation stand-in search, read from places.csv beside this class. Every answer is computed
 * from the query and these places.
 */
public final class Places {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static List<Place> places;

    /** One row of places.csv. */
    public static final class Place {
        public final String name, address, province, city, cityCode, adcode, district, township, street, number, typeCode;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            province = f[2];
            city = f[3];
            cityCode = f[4];
            adcode = f[5];
            district = f[6];
            township = f[7];
            street = f[8];
            number = f[9];
            typeCode = f[10];
            latitude = Double.parseDouble(f[11]);
            longitude = Double.parseDouble(f[12]);
        }

        public String formatAddress() {
            return area() + street + number;
        }

        /** Province (left out where the city is one), city, district and township. */
        public String area() {
            return (province.equals(city) ? "" : province) + city + district + township;
        }

        /** A city given by name (with or without 市), city code or area code; empty means any. */
        public boolean inCity(String query) {
            if (query == null || query.trim().isEmpty()) {
                return true;
            }
            String c = query.trim();
            return city.equals(c) || city.equals(c + "市") || cityCode.equals(c) || adcode.equals(c);
        }

        public double distanceTo(double lat, double lng) {
            return distance(latitude, longitude, lat, lng);
        }
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> loaded = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        loaded.add(new Place(line.split(",")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.csv can't be read", e);
            }
            places = Collections.unmodifiableList(loaded);
        }
        return places;
    }

    /** Places whose name or address holds the keyword, in the city when one is given. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim();
        for (Place place : all()) {
            if (!k.isEmpty() && (place.name.contains(k) || place.address.contains(k)) && place.inCity(city)) {
                found.add(place);
            }
        }
        return found;
    }

    /**
     * The place an address or name stands for: the place whose name or address the text holds,
     * else whose name holds the text; null when there is none.
     */
    public static Place locate(String text, String city) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        for (Place place : all()) {
            if (place.inCity(city) && (t.contains(place.name) || t.contains(place.address))) {
                return place;
            }
        }
        List<Place> found = search(t, city);
        return found.isEmpty() ? null : found.get(0);
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || place.distanceTo(lat, lng) < best.distanceTo(lat, lng)) {
                best = place;
            }
        }
        return best;
    }

    /** The compass direction from the first point to the second, in eight parts. */
    public static String direction(double fromLat, double fromLng, double toLat, double toLng) {
        double bearing = Math.toDegrees(Math.atan2(
                Math.toRadians(toLng - fromLng) * Math.cos(Math.toRadians(fromLat)), Math.toRadians(toLat - fromLat)));
        return DIRECTIONS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
    }

    /** Metres along the earth's surface. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
