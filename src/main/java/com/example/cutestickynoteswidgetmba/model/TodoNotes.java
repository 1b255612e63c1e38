package com.example.cutestickynoteswidgetmba.model;

/**
 * One task of a to-do note: its text and style, whether it is ticked off, whether its row should
 * take focus, and the numbers of its bullet and scribble drawables.
 */
public class TodoNotes {
    private CustomText title = new CustomText();
    private boolean finished;
    private boolean focus;
    private int bulletPicked;
    private int scribblePicked;

    public CustomText getTitle() {
        return title;
    }

    /**
     * Copies the text and style into this task's own title. Callers reuse one CustomText for a
     * whole list of tasks and only change its text between calls, so keeping the reference would
     * leave every task with the last text.
     */
    public void setTitle(CustomText title) {
        this.title.setText(title.getText());
        this.title.setTextColor(title.getTextColor());
        this.title.setTextSize(title.getTextSize());
        this.title.setGravity(title.getGravity());
        this.title.setIsBold(title.getIsBold());
        this.title.setFont(title.getFont());
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean getFocused() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public int getBulletPicked() {
        return bulletPicked;
    }

    public void setBulletPicked(int bulletPicked) {
        this.bulletPicked = bulletPicked;
    }

    public int getScribblePicked() {
        return scribblePicked;
    }

    public void setScribblePicked(int scribblePicked) {
        this.scribblePicked = scribblePicked;
    }
}
