/*
 * Groups a left position, an item count, a width and a height with the Run that created them.
 */
package com.velritix.basiccore;

class Coordinates {

    int left;
    double width;
    double height;
    int items;
    final Run activity;

    public Coordinates(Run r, int leftVal, int itemVal, double widthVal, double heightVal) {
        activity = r;
        left = leftVal;
        items = itemVal;
        width = widthVal;
        height = heightVal;
    }
}
