/*
 * Exercises the native modules that UtilMapPackage creates, calling each method with a JS-side
 * promise the way React Native would. It then reads what was resolved, rejected, emitted, started
 * or broadcast. Each module class keeps a static instance, so setUp clears them all before the
 * package creates fresh modules, and the navigation singleton is destroyed after each test. The
 * map type set on MapConfig decides whether location and search go through AMap or through
 * Android's location service and Geocoder. Results the modules deliver on the main looper are seen
 * only after call or simulateFix idles it.
 */
package com.galrenex.map.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.module.location.QGeolocationModule;
import com.galrenex.map.module.navi.QNaviGuideModule;
import com.galrenex.map.module.search.QMapSearchModule;
import com.mapunit.UtilMapPackage;
import com.renvolia.testing.JsSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** The map modules, created by UtilMapPackage and called as JS would. */
@RunWith(RobolectricTestRunner.class)
public class MapModulesTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final JsSide js = new JsSide();
    private ReactApplicationContext context;
    /**
     * The module fields below are assigned in setUp from the package's list, by position.
     */
    private MapConfig config;
    private QGeolocationModule location;
    private QMapSearchModule search;
    private QNaviGuideModule guide;
    private RoutePlanSearchModule routes;

    @Before
    public void setUp() {
        // Sets the static field named instance to null in all five module classes, so the package
        // builds modules with no state left from an earlier test.
        for (Class<?> module : Arrays.asList(MapConfig.class, QGeolocationModule.class, QMapSearchModule.class,
                QNaviGuideModule.class, RoutePlanSearchModule.class)) {
            ReflectionHelpers.setStaticField(module, "instance", null);
        }
        context = js.newContext(application);
        // The package returns the five modules in this order, which the casts rely on.
        List<NativeModule> modules = new UtilMapPackage().createNativeModules(context);
        config = (MapConfig) modules.get(0);
        location = (QGeolocationModule) modules.get(1);
        search = (QMapSearchModule) modules.get(2);
        guide = (QNaviGuideModule) modules.get(3);
        routes = (RoutePlanSearchModule) modules.get(4);
        // Grants fine location so that starting location updates is allowed.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // AMapNavi keeps one process-wide instance. Destroying it keeps one test's licence binding
        // from reaching the next.
        AMapNavi.destroy();
    }

    /**
     * Passes a fresh Answer's promise to the method, then runs the main looper so that a result
     * posted there is recorded before the Answer is read. value holds a resolution; code and
     * message hold a rejection.
     */
    private JsSide.Answer call(Consumer<JsSide.Answer> method) {
        JsSide.Answer answer = new JsSide.Answer();
        method.accept(answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Results carry their lists under a key, such as poiList or routes.
     */
    private static ReadableArray list(JsSide.Answer answer, String key) {
        return ((ReadableMap) answer.value).getArray(key);
    }

    private static List<String> names(ReadableArray places) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            names.add(places.getMap(i).getString("name"));
        }
        return names;
    }

    private void simulateFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners on the shadow LocationManager, then idles the main
        // looper so the module's event reaches JS.
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapTypesInitialiseTheirSdksOnceAndLicencesBind() throws Exception {
        config.setMapType(MapConfig.MAP_TYPE_GAODE);
        assertEquals(MapConfig.MAP_TYPE_GAODE, config.getMapType());
        assertTrue(list(call(a -> search.requestSuggestion("上海", "站", a.promise)), "poiList").size() > 1);

        AMapNavi navi = AMapNavi.getInstance(context);
        // Binding resolves 0, and binding the same ids again leaves the navigation instance as it
        // was.
        assertEquals(0, call(a -> config.bindLicense("device-1", "terminal-1", a.promise)).value);
        assertSame(navi, AMapNavi.getInstance(context));
        assertEquals(0, call(a -> config.bindLicense("device-1", "terminal-1", a.promise)).value);
        assertSame(navi, AMapNavi.getInstance(context));
        // other ids re-create navigation; after unbinding, a binding starts afresh
        assertEquals(0, call(a -> config.bindLicense("device-2", "terminal-1", a.promise)).value);
        AMapNavi rebound = AMapNavi.getInstance(context);
        assertNotSame(navi, rebound);
        assertEquals(0, call(a -> config.unBindLicense("device-2", "terminal-1", a.promise)).value);
        // A binding after an unbind, even with other ids, keeps the instance that the earlier
        // rebind made.
        assertEquals(0, call(a -> config.bindLicense("device-3", "terminal-3", a.promise)).value);
        assertSame(rebound, AMapNavi.getInstance(context));

        config.setMapType(MapConfig.MAP_TYPE_GOOGLE);
        config.initGoogleSearchPosition();
        assertTrue(call(a -> search.searchInCity("北京", "站", 1, a.promise)).value != null);
    }

    @Test
    public void gaodeLocationSendsFixesAndGeocodesBothWays() {
        config.setMapType(MapConfig.MAP_TYPE_GAODE);
        location.setOptions(JavaOnlyMap.of("scanSpan", 2000));
        location.start();
        simulateFix(31.2323, 121.4750);
        JsSide.Event fix = js.lastEvent("mapLocation");
        assertEquals(31.2323, fix.map().getDouble("latitude"), 1e-9);
        location.stop();
        simulateFix(31.3, 121.5);
        // After stop, a new fix emits nothing: the last mapLocation event is still the same
        // object.
        assertSame(fix, js.lastEvent("mapLocation"));
        // The module's constants map GCJ02 to 3.
        assertEquals(3, location.getConstants().get("GCJ02"));

        // An address the geocoder knows resolves to its coordinates and district, and one it
        // doesn't know rejects with code "-1".
        ReadableMap square = (ReadableMap) call(a -> location.geocode("上海市黄浦区人民大道120号", "上海", a.promise)).value;
        assertEquals(31.232302, square.getDouble("latitude"), 1e-6);
        assertEquals("黄浦区", square.getString("district"));
        assertEquals("-1", call(a -> location.geocode("火星大道9号", "上海", a.promise)).code);

        // Reverse geocoding gives the full address, the city and a list of places, the first of
        // them the one named here.
        ReadableMap bund = (ReadableMap) call(a -> location.reverseGeoCode(31.2401, 121.4904, a.promise)).value;
        assertEquals("上海市黄浦区外滩街道中山东一路1号", bund.getString("address"));
        assertEquals("外滩", bund.getArray("poiList").getMap(0).getString("name"));
        assertEquals("上海市", bund.getString("city"));
    }

    @Test
    public void googleLocationUsesAndroidsLocationAndGeocoder() {
        config.setMapType(MapConfig.MAP_TYPE_GOOGLE);
        location.setOptions(JavaOnlyMap.of());
        location.start();
        simulateFix(48.8584, 2.2945);
        assertEquals(2.2945, js.lastEvent("mapLocation").map().getDouble("longitude"), 1e-9);

        // Before the Geocoder has any results, reverse geocoding rejects with "-1".
        assertEquals("-1", call(a -> location.reverseGeoCode(48.8584, 2.2945, a.promise)).code);
        Address tower = new Address(Locale.FRANCE);
        tower.setAddressLine(0, "Champ de Mars, Paris");
        tower.setLocality("Paris");
        tower.setFeatureName("Tour Eiffel");
        Address museum = new Address(Locale.FRANCE);
        museum.setFeatureName("Musée du quai Branly");
        museum.setLatitude(48.8611);
        museum.setLongitude(2.2978);
        // The Geocoder sits in the module's googleGeoLocation field and is reached by reflection,
        // so its shadow can be given results.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(location, "googleGeoLocation"), "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(tower, museum));
        // The city comes from the first address's locality, while the poi list begins with the
        // second address.
        ReadableMap answer = (ReadableMap) call(a -> location.reverseGeoCode(48.8584, 2.2945, a.promise)).value;
        assertEquals("Paris", answer.getString("city"));
        assertEquals("Musée du quai Branly", answer.getArray("poiList").getMap(0).getString("name"));
        // forward geocoding is AMap's alone
        assertEquals("-1", call(a -> location.geocode("Champ de Mars", "Paris", a.promise)).code);
    }

    @Test
    public void searchesKeepToTheCityThePageAndTheRadius() {
        config.setMapType(MapConfig.MAP_TYPE_GAODE);
        // Suggestions put the two Shanghai stations first but aren't limited to that city: a
        // Beijing station is among them too.
        List<String> tips = names(list(call(a -> search.requestSuggestion("上海", "站", a.promise)), "poiList"));
        assertEquals(Arrays.asList("上海火车站", "上海虹桥站"), tips.subList(0, 2));
        assertTrue(tips.contains("北京南站"));

        assertEquals(Arrays.asList("北京南站", "北京西站"), names(list(call(a -> search.searchInCity("北京", "站", 1, a.promise)), "poiList")));
        // An empty city gives six results on page 1, and page 2 rejects with "-1".
        assertEquals(6, list(call(a -> search.searchInCity("", "站", 1, a.promise)), "poiList").size());
        assertEquals("-1", call(a -> search.searchInCity("", "站", 2, a.promise)).code);

        // A search around a point, within the given radius, for places whose names hold the
        // keyword.
        JavaOnlyMap nearby = JavaOnlyMap.of("latitude", 31.2323, "longitude", 121.4750, "keyword", "号", "radius", 2000);
        List<String> near = names(list(call(a -> search.searchNearby(nearby, a.promise)), "poiList"));
        assertEquals(Arrays.asList("人民广场", "外滩", "豫园"), near);
        // a city search after it is bound by the city alone
        assertEquals(Arrays.asList("北京南站", "北京西站"), names(list(call(a -> search.searchInCity("北京", "站", 1, a.promise)), "poiList")));
        search.poiSearchDestroy();
        search.sugSearchDestroy();
    }

    @Test
    public void routesArePlannedFromPointsOrPlacesAndRejectedWhenTheyCantBe() {
        JavaOnlyMap points = JavaOnlyMap.of("startLocation", JavaOnlyMap.of("latitude", 31.2323, "longitude", 121.4750),
                "endLocation", JavaOnlyMap.of("latitude", 31.2400, "longitude", 121.4903));
        // Three biking routes between two points. Duration follows distance divided by 4.2, within
        // 2, so a distance of 4200 gives about 1000.
        ReadableMap bike = (ReadableMap) call(a -> routes.bikingRouteSearch(points, a.promise)).value;
        ReadableArray bikeRoutes = bike.getArray("routes");
        assertEquals(3, bikeRoutes.size());
        ReadableMap first = bikeRoutes.getMap(0);
        assertEquals(first.getInt("distance") / 4.2, first.getInt("duration"), 2);
        assertTrue(first.getArray("allStep").getMap(0).getArray("wayPoints").size() > 2);

        // points is changed in place. ridingType 1 divides by 5.5 instead, and the walking search
        // below gets the same map.
        points.putInt("ridingType", 1);
        ReadableMap eBike = ((ReadableMap) call(a -> routes.bikingRouteSearch(points, a.promise)).value).getArray("routes").getMap(0);
        assertEquals(eBike.getInt("distance") / 5.5, eBike.getInt("duration"), 2);

        // a motorcycle, by a way point, one route for a policy
        JavaOnlyMap drive = JavaOnlyMap.of("city", "上海", "startAddress", "人民广场", "endAddress", "东方明珠",
                "ridingType", 2, "drivingPolicyType", 3,
                "wayPoints", JavaOnlyArray.of(JavaOnlyMap.of("latitude", 31.2272, "longitude", 121.4921)));
        // A single route for the policy, with two steps and the one way point, where duration is
        // distance divided by 10.
        ReadableArray driveRoutes = ((ReadableMap) call(a -> routes.drivingRouteSearch(drive, a.promise)).value).getArray("routes");
        assertEquals(1, driveRoutes.size());
        assertEquals(2, driveRoutes.getMap(0).getArray("allStep").size());
        assertEquals(driveRoutes.getMap(0).getInt("distance") / 10.0, driveRoutes.getMap(0).getInt("duration"), 2);

        ReadableMap walk = (ReadableMap) call(a -> routes.walkingRouteSearch(points, a.promise)).value;
        assertEquals(1, walk.getArray("routes").size());
        JavaOnlyMap places = JavaOnlyMap.of("city", "上海", "startAddress", "人民广场", "endAddress", "外滩");
        // Walking also works from place names in a city rather than from points.
        ReadableMap walkByName = (ReadableMap) call(a -> routes.walkingRouteSearch(places, a.promise)).value;
        assertEquals(1, walkByName.getArray("routes").size());

        // Places named without a city reject at once with a message starting with city. A place
        // the search can't find rejects with a message starting with 11:.
        JsSide.Answer noCity = call(a -> routes.bikingRouteSearch(JavaOnlyMap.of("startAddress", "人民广场", "endAddress", "外滩"), a.promise));
        assertEquals("-1", noCity.code);
        assertTrue(noCity.message.startsWith("city"));
        JsSide.Answer unknown = call(a -> routes.bikingRouteSearch(JavaOnlyMap.of("city", "上海", "startAddress", "人民广场", "endAddress", "火星基地"), a.promise));
        assertEquals("-1", unknown.code);
        assertTrue(unknown.message, unknown.message.startsWith("11:"));
    }

    @Test
    public void navigationStartsWithItsExtrasAndCommandsAreBroadcast() {
        // Each start launches an activity, and getNextStartedActivity takes them in order. Without
        // a route, routeId is -1.
        guide.startNaviGuide(31.2323, 121.4750, 31.2400, 121.4903);
        Intent plain = shadowOf(application).getNextStartedActivity();
        assertEquals(-1, plain.getIntExtra("routeId", 0));
        guide.startNaviGuideByRoute(31.2323, 121.4750, 31.2400, 121.4903, 2, 1);
        Intent byRoute = shadowOf(application).getNextStartedActivity();
        assertEquals(2, byRoute.getIntExtra("routeId", 0));
        assertEquals(1, byRoute.getIntExtra("ridingType", 0));
        // The Wi-Fi start names GDNaviMainActivity and carries the device key and Wi-Fi type as
        // extras.
        guide.startNaviGuideWIFI(31.2323, 121.4750, 31.2400, 121.4903,
                JavaOnlyMap.of("wifiType", 2, "wifiName", "car", "wifiPassword", "secret", "orientation", 1, "deviceKey", "dk"));
        Intent wifi = shadowOf(application).getNextStartedActivity();
        assertEquals("com.galrenex.map.module.navi.bikeguide.GDNaviMainActivity", wifi.getComponent().getClassName());
        assertEquals("dk", wifi.getStringExtra("deviceKey"));
        assertEquals(2, wifi.getIntExtra("wifiType", 0));

        // Only a command map that holds NaviCommand is broadcast. The second map, with status
        // alone, sends nothing.
        guide.sendNaviCommand(JavaOnlyMap.of("NaviCommand", "BleConnect", "status", 1));
        guide.sendNaviCommand(JavaOnlyMap.of("status", 1));
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("action_navi_listener", broadcasts.get(0).getAction());
        assertEquals("BleConnect", broadcasts.get(0).getStringExtra("NaviCommand"));

        // With no active network, the start launches nothing and shows a toast instead.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        guide.startNaviGuide(31.2323, 121.4750, 31.2400, 121.4903);
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
    }
}
