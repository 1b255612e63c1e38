/*
 * Plain holder for one placed sticker's saved values: a getter and setter per field, with no
 * checks or derived values, so any number, including 0 or a negative one, is stored as given.
 */
package com.example.cutestickynoteswidgetmba.model;

/**
 * A placed sticker as saved with a note: the drawable name, the unrotated top-left corner, the
 * scaled size, the pinch scale and the rotation in degrees.
 */
public class Sticker {
    private String name;
    private float coordinateX;
    private float coordinateY;
    /**
     * Whole pixels, while scaleFactor keeps the fractional pinch scale.
     */
    private int width;
    private int height;
    private float scaleFactor;
    /**
     * A new Sticker has name null and every number 0 until its setters run.
     */
    private float lastAngle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(float coordinateX) {
        this.coordinateX = coordinateX;
    }

    public float getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(float coordinateY) {
        this.coordinateY = coordinateY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getLastAngle() {
        return lastAngle;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }
}
