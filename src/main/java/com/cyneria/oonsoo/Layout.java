/*
 * Picks how many columns of cells, out of 2, 3, 4 or 6, suit a screen of the given size, with
 * twelve cells over 12 / columns rows. The constructor tries each count and keeps the widest cell
 * that fits.
 */
package com.cyneria.oonsoo;

public class Layout
{
    private int width;
    private int height;
    private int colCtIndex = 2;
    private int[] colCts = new int[]{2, 3, 4, 6};

    public Layout(int w, int h)
    {
        this.width = w;
        this.height = h;

        double cellWidth = 0;
        for(int i = 0; i < this.colCts.length; i++)
        {
            double cw = this.getCellWidth(i);

            // Strict comparison keeps the first best, so ties go to fewer columns; if every width
            // is 0, index 2 (four columns) stays.
            if(cellWidth < cw)
            {
                // new best
                cellWidth = cw;
                this.colCtIndex = i;
            }
        }
    }

    public int getColCt()
    {
        return this.colCts[this.colCtIndex];
    }

    private double getCellWidth(int i)
    {
        // For 1080 by 1920, three columns scale by min(1080/654, 1920/972), about 1.65, giving
        // width 360, beating two (287) and four (270).
        int colCt = this.colCts[i];
        int rowCt = 12 / colCt;

        double deckWidth = Cell.WIDTH*colCt;
        double deckHeight = Cell.HEIGHT*rowCt;

        double propX = this.width / deckWidth;
        double propY = this.height / deckHeight;

        double prop = Math.min(propX, propY);

        return Cell.WIDTH * prop;
    }
}
