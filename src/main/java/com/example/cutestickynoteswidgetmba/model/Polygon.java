package com.example.cutestickynoteswidgetmba.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon given by its vertices in order, built with Polygon.Builder(). StickerImage uses
 * it as the hit area of a rotated sticker.
 */
public class Polygon {
    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Even-odd ray casting: a horizontal ray from the point to the right crosses the edges an odd
     * number of times only when the point is inside. The vertices may run either way round.
     */
    public boolean contains(Point point) {
        boolean inside = false;
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            // The edge counts only if it spans the point's y, and then only if the crossing lies
            // right of the point.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        public Polygon build() {
            return new Polygon(vertices);
        }
    }
}
