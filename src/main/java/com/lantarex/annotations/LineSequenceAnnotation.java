/*
 * Turns a flat coordinate array into a Path of connected straight segments, built once in the
 * constructor and later stroked by the overlay at the stored width.
 */
package com.lantarex.annotations;

import android.graphics.Path;

class LineSequenceAnnotation extends Annotation
{
    private Path path;

    private int width;

    private LineSequenceAnnotation(long ownerId,
                                   int colour,
                                   boolean applyByBlending,
                                   int width,
                                   float[] coords)
    {
        super(AnnotationType.LINE_SEQUENCE,
              ownerId,
              colour,
              applyByBlending);

        this.width = width;

        Path p = new Path();
        p.moveTo(coords[0], coords[1]);

        // Coordinates come as x,y pairs: {0,0, 10,0, 10,5} moves to (0,0), then draws lines to
        // (10,0) and (10,5); at least one pair is required.
        for (int i = 2; i < coords.length; i += 2) {
            p.lineTo(coords[i], coords[i+1]);
        }

        this.path = p;
    }

    public int getWidth()
    {
        return width;
    }

    public Path getPath()
    {
        return path;
    }
}
