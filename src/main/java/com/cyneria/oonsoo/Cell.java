/*
 * Keeps one place on the board as a list of stacks, each stack a list of indexes into Deck.cards,
 * and draws them at a scale taken from the cell's size. The constructor and setCardSize both call
 * adjustCardSize, which scales the card sizes and offsets against the reference WIDTH by HEIGHT. A
 * move goes through canTake to test the suit and rank rule, then takeCards to lift the top stack
 * and putCards to drop it on another cell, so the same list object passes from one cell to the
 * next.
 */
package com.cyneria.oonsoo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Cell
{
    /**
     * Reference cell size: the card sizes and offsets below are right for a cell of WIDTH by
     * HEIGHT, and Layout compares column counts with the same pair.
     */
    public static int WIDTH = 218;

    public static int HEIGHT = 243;

    /**
     * Scale used on the last adjustCardSize call; it stays 0 until then, which tells
     * adjustCardSize the sizes are still at reference scale.
     */
    private double lastProp;

    private int cardWidth = 85;
    private int cardHeight = 140;
    private int shiftWidth = 30;
    private int shiftHeight = 20;
    private int width;
    private int height;

    public int x;
    public int y;

    // array of cards, organized in stacks.  Each stack is represented by an array of indexes into
    // a deck object.
    public ArrayList<ArrayList<Integer>> cards;

    public Cell(int x, int y, int w, int h)
    {
        super();

        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;

        this.adjustCardSize();

        this.cards = new ArrayList<ArrayList<Integer>>();
    }

    public void addCard(int cardIndex)
    {
        ArrayList<Integer> ints = new ArrayList<>();
        ints.add(cardIndex);

        this.cards.add(ints);
    }

    // add a new card to non-empty cell.  If it can be placed on top of another stack of cards, do
    // so.  Otherwise, create a stack just for it.
    public void addNewCard(int cardIndex, Deck deck)
    {
        // A zero-sized cell only carries the one card through canTake; with force true an empty
        // target accepts it too, and putCards then makes it the first stack.
        Cell dummyCell = new Cell(0,0,0,0);
        dummyCell.addCard(cardIndex);

        if(this.canTake(dummyCell, deck, true))
        {
            this.putCards(dummyCell.cards.get(0));
        }
        else
        {
            this.addCard(cardIndex);
        }
    }

    public void removeTopCard()
    {
        int ix = this.cards.size() - 1;

        if(ix >= 0)
        {
            ArrayList<Integer> topCards = this.cards.get(ix);
            // Only the last card of the top stack goes; a stack of one is dropped whole so no
            // empty stack is left behind, and an empty cell is left as it is.
            if(topCards.size() == 1)
            {
                this.cards.remove(ix);
            }
            else
            {
                topCards.remove(topCards.size() - 1);
            }
        }
    }

    public void draw(Canvas canvas, Deck deck)
    {
        int ct = this.cards.size();

        if(ct == 0)
        {
            return;
        }

        int yinc = 0;

        for(int i = 0; i < ct; i++)
        {
            ArrayList<Integer> ints = this.cards.get(i);

            int ct2 = ints.size();

            for(int j = 0; j < ct2; j++)
            {
                Card card = deck.cards.get(ints.get(j));

                Drawable image = card.image;

                if(card.faceDown)
                {
                    image = MainView.back;
                }

                // Stack i starts i+1 shifts right of x and card j in it drops j shifts down; with
                // shiftWidth 30 and shiftHeight 20, card 2 of stack 0 lands at (x+30, y+40) plus
                // yinc.
                int xx = x + (i + 1)*this.shiftWidth;
                int yy = y + j*this.shiftHeight + yinc;

                image.setBounds(new Rect(
                        xx,
                        yy,
                        xx + this.cardWidth,
                        yy + this.cardHeight));
                image.draw(canvas);
            }

            // Each later stack also starts a twentieth of a card height lower, so with cardHeight
            // 140 stack 1 sits 7 pixels down and stack 2 sits 14.
            yinc += this.cardHeight / 20;
        }
    }

    /**
     * Edges count as inside, so a point on the border of two neighbouring cells matches both, and
     * MainView's touch loop takes whichever comes first in its list.
     */
    public boolean contains(float xx, float yy)
    {
        if(xx < this.x)
        {
            return false;
        }

        if(xx > this.x + this.width)
        {
            return false;
        }

        if(yy < this.y)
        {
            return false;
        }

        return !(yy > this.y + this.height);
    }

    // can take cards from another cell if our top card is the same suit as the other cell's
    // bottom card and either:
    //
    //  1) one less than it, or
    //  2) the same rank.
    //
    // An empty cell takes the cards only if force is set.
    public boolean canTake(Cell other, Deck deck, boolean force)
    {
        // An empty other cell never gives cards, whatever force says; an empty self returns force
        // unchanged, so addNewCard's true lets any card start a stack there while a touch's false
        // does not.
        if(other.cards.size() == 0)
        {
            force = false;
        }
        else if(this.cards.size() == 0)
        {
            // empty cell: keep the given answer
        }
        else
        {
            ArrayList<Integer> othInts = other.cards.get(other.cards.size()-1);
            ArrayList<Integer> myInts = this.cards.get(this.cards.size()-1);

            // The moving side is judged by the first card of the other cell's top stack, the one
            // that would sit on our top card; our suit 3 rank 1 takes a stack starting with suit 3
            // rank 2 or rank 1.
            int yrInt = othInts.get(0);
            int myInt = myInts.get(myInts.size()-1);

            Card myCard = deck.cards.get(myInt);
            Card yrCard = deck.cards.get(yrInt);

            if(myCard.suit != yrCard.suit)
            {
                force = false;
            }
            else if(myCard.rank == yrCard.rank)
            {
                force = true;
            }
            else if(myCard.rank == yrCard.rank - 1)
            {
                force = true;
            }
            else
            {
                force = false;
            }
        }

        return force;
    }

    /**
     * Returns the removed top stack list itself, not a copy; an empty cell yields a new empty
     * list, which putCards ignores.
     */
    public ArrayList<Integer> takeCards()
    {
        int i = this.cards.size() - 1;

        ArrayList<Integer> ccs;

        if(i < 0)
        {
            // no cards.
            ccs = new ArrayList<Integer>();
        }
        else
        {
            ccs = this.cards.get(i);

            this.cards.remove(i);
        }

        return ccs;
    }

    public void putCards(ArrayList<Integer> ccs)
    {
        if(ccs.size() == 0)
        {
            return;
        }

        int ix = this.cards.size() - 1;

        // On an empty cell the passed list itself becomes the stack and is kept, so the caller
        // must not reuse it; otherwise its cards are appended to the top stack.
        if(ix < 0)
        {
            this.cards.add(ccs);
        }
        else
        {
            this.cards.get(ix).addAll(ccs);
        }
    }

    public void setCardSize(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;

        this.adjustCardSize();
    }

    public void adjustCardSize()
    {
        // The scale is the smaller of the width and height ratios so cards fit both ways; later
        // calls multiply by new scale over last scale. A 436 by 486 cell gives scale 2 and
        // cardWidth 170; resizing to 218 by 300 gives scale 1, factor 0.5 and cardWidth 85.
        double prop = (double)this.width / WIDTH;
        double propy = (double)this.height / HEIGHT;

        if(propy < prop)
        {
            prop = propy;
        }

        double propxy = prop;

        // is this the first time we've been called?
        if(this.lastProp > 0)
        {
            // no, so adjust proportionally to last change.
            propxy /= this.lastProp;
        }

        this.lastProp = prop;

        this.cardWidth = (int)(this.cardWidth*propxy);
        this.cardHeight = (int)(this.cardHeight*propxy);
        this.shiftWidth = (int)(this.shiftWidth*propxy);
        this.shiftHeight = (int)(this.shiftHeight*propxy);
    }

    /**
     * Overloads rather than overrides Object.equals, so only direct calls with a Cell use it;
     * cells count as equal when they share a top-left corner, which MainView uses to skip a cell
     * when searching for a target.
     */
    public boolean equals(Cell cell)
    {
        return x == cell.x && y == cell.y;
    }
}
