/*
 * Every annotation carries a type, owner id, colour and blending flag; subclasses add their own
 * geometry, and the overlay switches on the type to pick the cast and the drawing.
 */
package com.lantarex.annotations;

class Annotation
{

    public enum AnnotationType
    {
        LINE_SEQUENCE; // Draws a sequence of lines.
        /**
         * Cached copy, since each values() call returns a new array.
         */
        public static final AnnotationType[] values = values();
    }


    private AnnotationType type;

    private long ownerId;

    private int colour;

    private boolean applyByBlending;

    Annotation(AnnotationType type,
               long ownerId,
               int colour,
               boolean applyByBlending)
    {
        this.type = type;
        this.ownerId = ownerId;
        this.colour = colour;
        this.applyByBlending = applyByBlending;
    }

    public AnnotationType getType()
    {
        return type;
    }

    public long getOwnerId()
    {
        return ownerId;
    }

    public int getColour()
    {
        return colour;
    }

    public boolean applyByBlending()
    {
        return applyByBlending;
    }

}
