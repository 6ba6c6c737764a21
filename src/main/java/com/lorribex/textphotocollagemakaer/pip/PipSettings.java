/*
 * Stores the 36 window corners as separate public int fields, one copy per instance.
 */
package com.lorribex.textphotocollagemakaer.pip;

/**
 * The photo window of each PIP style: its top-left corner in the 493x700 design, which is
 * the pixel grid of the mask<N> and pip<N> drawables (their transparent window starts there).
 */
public class PipSettings {
    /**
     * The styles pip1 to pip6 use x values 290, 40, 160, 270, 100, 220 and y values 266, 80, 200,
     * 320, 420, 140; each later block of six repeats the same x order.
     */
    public int pip1X = 290, pip1Y = 266;
    public int pip2X = 40, pip2Y = 80;
    public int pip3X = 160, pip3Y = 200;
    public int pip4X = 270, pip4Y = 320;
    public int pip5X = 100, pip5Y = 420;
    public int pip6X = 220, pip6Y = 140;
    /**
     * Each block's y order is the previous one shifted by one place, so the 36 styles cover every
     * pairing of the six x and six y values exactly once.
     */
    public int pip7X = 290, pip7Y = 80;
    public int pip8X = 40, pip8Y = 200;
    public int pip9X = 160, pip9Y = 320;
    public int pip10X = 270, pip10Y = 420;
    public int pip11X = 100, pip11Y = 140;
    public int pip12X = 220, pip12Y = 266;
    public int pip13X = 290, pip13Y = 200;
    public int pip14X = 40, pip14Y = 320;
    public int pip15X = 160, pip15Y = 420;
    public int pip16X = 270, pip16Y = 140;
    public int pip17X = 100, pip17Y = 266;
    public int pip18X = 220, pip18Y = 80;
    public int pip19X = 290, pip19Y = 320;
    public int pip20X = 40, pip20Y = 420;
    public int pip21X = 160, pip21Y = 140;
    public int pip22X = 270, pip22Y = 266;
    public int pip23X = 100, pip23Y = 80;
    public int pip24X = 220, pip24Y = 200;
    public int pip25X = 290, pip25Y = 420;
    public int pip26X = 40, pip26Y = 140;
    public int pip27X = 160, pip27Y = 266;
    public int pip28X = 270, pip28Y = 80;
    public int pip29X = 100, pip29Y = 200;
    public int pip30X = 220, pip30Y = 320;
    public int pip31X = 290, pip31Y = 140;
    public int pip32X = 40, pip32Y = 266;
    public int pip33X = 160, pip33Y = 80;
    public int pip34X = 270, pip34Y = 200;
    public int pip35X = 100, pip35Y = 320;
    public int pip36X = 220, pip36Y = 420;
}
