package com.example.cutestickynoteswidgetmba.model;

/**
 * A point in view pixels (x, y), used by StickerImage for its corners and hit test. A theme entry
 * is also read into a Point: intX is its background number and intY its button number.
 */
public class Point {
    public float x;
    public float y;
    public int intX;
    public int intY;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads a theme_data entry of the form "background,button", for example "3,7" gives intX 3
     * and intY 7. A malformed entry throws.
     */
    public Point(String point) {
        String[] numbers = point.split(",");
        this.intX = Integer.parseInt(numbers[0].trim());
        this.intY = Integer.parseInt(numbers[1].trim());
    }
}
