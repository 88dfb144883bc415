package com.cyneria.oonsoo;

import android.graphics.drawable.Drawable;

/**
 * Only suit and rank take part in the move rules in Cell.canTake; image is only drawn.
 */
@SuppressWarnings("WeakerAccess")
public class Card
{
    public Drawable image;
    public int shuffle; // used to shuffle the cards.
    public boolean faceDown; // used to know whether to display the image or the back
    public int suit;
    public int rank;

    public Card(int suit, int rank, Drawable image)
    {
        this.suit = suit;
        this.rank = rank;
        this.image = image;
    }
}
