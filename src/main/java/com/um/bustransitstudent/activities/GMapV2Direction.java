package com.um.bustransitstudent.activities;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the directions service for the route between two points and reads its points.
 */
public class GMapV2Direction {

    /**
     * The directions service's address; a run may point it elsewhere with the system property
     * directionsUrl.
     */
    static final String directionsUrl = System.getProperty("directionsUrl",
            "https://maps.googleapis.com/maps/api/directions/xml?");

    /**
     * The route as the service's XML, or null when it can't be had.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String url = directionsUrl + "origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
        try (InputStream in = new URL(url).openStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The route's points in order: for each step its start, its polyline's points and its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(location(step, "start_location"));
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            points.addAll(decodePoly(text(polyline, "points")));
            points.add(location(step, "end_location"));
        }
        return points;
    }

    private LatLng location(Element step, String tag) {
        Element location = (Element) step.getElementsByTagName(tag).item(0);
        return new LatLng(Double.parseDouble(text(location, "lat")), Double.parseDouble(text(location, "lng")));
    }

    private String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * Decodes an encoded polyline: each value is the difference from the one before, in units of
     * 1e-5 degrees, zigzag-encoded and written in 5-bit chunks offset by 63, 0x20 marking that
     * another chunk follows.
     */
    ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
