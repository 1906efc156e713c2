/*
 * Tests the map overlay wrappers. Markers, polygons and circles parse JSON options, get an id once
 * added to a map view, and can be removed; polygons and circles also answer point containment.
 * Marker tests read the private MarkerOptions through reflection to check alpha, z-index, title
 * and icon.
 */
package com.midevo.ccfmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.amap.api.maps.model.MarkerOptions;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCAMapMarkerTest {
    /**
     * Left unclosed so each test can append its icon fields and the closing brace. Keys are
     * single-quoted, and the parser accepts this.
     */
    private static final String MARKER = "{'position':{'lat':39.9,'lng':116.4},'title':'t','snippet':'s',"
            + "'draggable':true,'visible':true,'alpha':0.5,";

    private static MarkerOptions options(CCAMapMarker marker) throws Exception {
        // Reads the private field named "options", so renaming that field breaks these tests.
        Field field = CCAMapMarker.class.getDeclaredField("options");
        field.setAccessible(true);
        return (MarkerOptions) field.get(marker);
    }

    @Test
    public void jsonShapesGoOnTheMap() throws Exception {
        // Uses the host from CCAMapTest, which has location permission and a positive answer to
        // the privacy prompt.
        CCAMapView view = new CCAMapView(CCAMapTest.consentingHost());
        CCAMapMarker marker = new CCAMapMarker();
        marker.parseOptions(MARKER + "'iconType':'default','defaultIcon':120,'zIndex':-1}");
        marker.setMap(view);
        assertNotNull(marker.getId());
        marker.remove();

        CCAMapPolygon polygon = new CCAMapPolygon();
        // Triangle (39,116), (40,116), (40,117). Point 39.9,116.5 lies inside it, since its lat-39
        // = 0.9 is above its lng-116 = 0.5. Point 39.5,116.9 has 0.5 below 0.9, so it lies beyond
        // the edge from (39,116) to (40,117).
        polygon.parseOptions("{'Points':[{'Lat':39,'Lng':116},{'Lat':40,'Lng':116},{'Lat':40,'Lng':117}],"
                + "'StrokeColor':-16776961,'StrokeWidth':2,'FillColor':587202815,'ZIndex':1,'Visible':true}");
        polygon.setMap(view);
        assertNotNull(polygon.getId());
        assertTrue(polygon.contains(39.9, 116.5));
        assertFalse(polygon.contains(39.5, 116.9));
        polygon.remove();

        CCAmapCircle circle = new CCAmapCircle();
        // Radius 1000 m around 39.9,116.4. One degree of latitude is about 111 km, so 39.905 is
        // about 556 m away (inside) and 39.92 about 2.2 km away (outside).
        circle.parseOptions("{'Center':{'Lat':39.9,'Lng':116.4},'Radius':1000,'StrokeColor':-16776961,"
                + "'StrokeWidth':2,'FillColor':587202815,'ZIndex':1,'Visible':true}");
        circle.setMap(view);
        assertNotNull(circle.getId());
        assertTrue(circle.contains(39.905, 116.4));
        assertFalse(circle.contains(39.92, 116.4));
        circle.remove();
    }

    @Test
    public void markerKeepsFractionalAlphaAndDefaultZIndex() throws Exception {
        CCAMapMarker marker = new CCAMapMarker();
        // A zIndex of -1 is read back as 0, while alpha 0.5 keeps its fraction.
        marker.parseOptions(MARKER + "'iconType':'default','defaultIcon':120,'zIndex':-1}");
        assertEquals(0.5f, options(marker).getAlpha(), 1e-6);
        assertEquals(0f, options(marker).getZIndex(), 1e-6);
        assertEquals("t", options(marker).getTitle());
    }

    @Test
    public void markerTakesABase64IconAndItsZIndex() throws Exception {
        byte[] png;
        // The asset's bytes are encoded with NO_WRAP so the Base64 stays on one line inside the
        // JSON string.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("icon_car.png")) {
            png = in.readAllBytes();
        }
        CCAMapMarker marker = new CCAMapMarker();
        marker.parseOptions(MARKER + "'iconType':'bitmap','iconBase64':'"
                + Base64.encodeToString(png, Base64.NO_WRAP) + "','zIndex':3}");
        assertEquals(40, options(marker).getIcon().getWidth());
        assertEquals(3f, options(marker).getZIndex(), 1e-6);
    }
}
