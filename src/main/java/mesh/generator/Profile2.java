package mesh.generator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vase profile read from a model's curve file: a one-line JSON array of points, each
 * {"X": radius, "Y": height} (numbers or numeric strings). Entries without both keys, such as the
 * empty object that ends the array, are skipped.
 */
public class Profile2 {
    /**
     * Wall thickness of a vase, the same value ModelVolumeGenerateService.WALL_THICKNESS uses.
     */
    private static final double WALL_THICKNESS = 0.0780;

    public boolean prepared;
    private final List<Point> points = new ArrayList<Point>();
    private double length;

    public void parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            if (entry.has("X") && entry.has("Y")) {
                points.add(new Point((float) entry.getDouble("X"), (float) entry.getDouble("Y")));
            }
        }
    }

    /**
     * Works out the profile's length, the height of its highest point.
     */
    public void prepare() {
        length = 0.0;
        for (Point p : points) {
            length = Math.max(length, p.y);
        }
        prepared = true;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getPointCount() {
        return points.size();
    }

    public double getLength() {
        return length;
    }

    public double getThickness() {
        return WALL_THICKNESS;
    }
}
