/*
 * Builds 48 cards from drawable resources, twelve suits of four, and reorders them in place when
 * shuffled. Cells refer to cards only by their position in cards, so a shuffle changes which card
 * every index stands for, and MainView shuffles before dealing fresh cells. shuffle also clears
 * faceDown on every card, leaving MainView to turn down the ones it deals underneath.
 */
package com.cyneria.oonsoo;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;

public class Deck
{
    /**
     * Position in this list is what Cell stacks store; MainView reads it through getCard and by
     * direct index.
     */
    public ArrayList<Card> cards;

    // Load up all the card objects from the resources.
    public Deck(Context context)
    {
        super();

        this.cards = new ArrayList<Card>();

        Resources res = context.getResources();

        // Rank is the order within a suit: every suit is ranked 0, 1, 2, 2 except suit 10, ranked
        // 0, 1, 2, 3. Cell.canTake compares these values, so two same-suit cards of equal rank can
        // go on each other either way round.
        this.cards.add(new Card(0, 0, res.getDrawable(R.drawable.january1)));
        this.cards.add(new Card(0, 1, res.getDrawable(R.drawable.january2)));
        this.cards.add(new Card(0, 2, res.getDrawable(R.drawable.january3)));
        this.cards.add(new Card(0, 2, res.getDrawable(R.drawable.january4)));

        this.cards.add(new Card(1, 0, res.getDrawable(R.drawable.february1)));
        this.cards.add(new Card(1, 1, res.getDrawable(R.drawable.february2)));
        this.cards.add(new Card(1, 2, res.getDrawable(R.drawable.february3)));
        this.cards.add(new Card(1, 2, res.getDrawable(R.drawable.february4)));

        this.cards.add(new Card(2, 0, res.getDrawable(R.drawable.march1)));
        this.cards.add(new Card(2, 1, res.getDrawable(R.drawable.march2)));
        this.cards.add(new Card(2, 2, res.getDrawable(R.drawable.march3)));
        this.cards.add(new Card(2, 2, res.getDrawable(R.drawable.march4)));

        this.cards.add(new Card(3, 0, res.getDrawable(R.drawable.april1)));
        this.cards.add(new Card(3, 1, res.getDrawable(R.drawable.april2)));
        this.cards.add(new Card(3, 2, res.getDrawable(R.drawable.april3)));
        this.cards.add(new Card(3, 2, res.getDrawable(R.drawable.april4)));

        this.cards.add(new Card(4, 0, res.getDrawable(R.drawable.may1)));
        this.cards.add(new Card(4, 1, res.getDrawable(R.drawable.may2)));
        this.cards.add(new Card(4, 2, res.getDrawable(R.drawable.may3)));
        this.cards.add(new Card(4, 2, res.getDrawable(R.drawable.may4)));

        this.cards.add(new Card(5, 0, res.getDrawable(R.drawable.june1)));
        this.cards.add(new Card(5, 1, res.getDrawable(R.drawable.june2)));
        this.cards.add(new Card(5, 2, res.getDrawable(R.drawable.june3)));
        this.cards.add(new Card(5, 2, res.getDrawable(R.drawable.june4)));

        this.cards.add(new Card(6, 0, res.getDrawable(R.drawable.july1)));
        this.cards.add(new Card(6, 1, res.getDrawable(R.drawable.july2)));
        this.cards.add(new Card(6, 2, res.getDrawable(R.drawable.july3)));
        this.cards.add(new Card(6, 2, res.getDrawable(R.drawable.july4)));

        this.cards.add(new Card(7, 0, res.getDrawable(R.drawable.august1)));
        this.cards.add(new Card(7, 1, res.getDrawable(R.drawable.august2)));
        this.cards.add(new Card(7, 2, res.getDrawable(R.drawable.august3)));
        this.cards.add(new Card(7, 2, res.getDrawable(R.drawable.august4)));

        this.cards.add(new Card(8, 0, res.getDrawable(R.drawable.september1)));
        this.cards.add(new Card(8, 1, res.getDrawable(R.drawable.september2)));
        this.cards.add(new Card(8, 2, res.getDrawable(R.drawable.september3)));
        this.cards.add(new Card(8, 2, res.getDrawable(R.drawable.september4)));

        this.cards.add(new Card(9, 0, res.getDrawable(R.drawable.october1)));
        this.cards.add(new Card(9, 1, res.getDrawable(R.drawable.october2)));
        this.cards.add(new Card(9, 2, res.getDrawable(R.drawable.october3)));
        this.cards.add(new Card(9, 2, res.getDrawable(R.drawable.october4)));

        this.cards.add(new Card(10, 0, res.getDrawable(R.drawable.november1)));
        this.cards.add(new Card(10, 1, res.getDrawable(R.drawable.november2)));
        this.cards.add(new Card(10, 2, res.getDrawable(R.drawable.november3)));
        this.cards.add(new Card(10, 3, res.getDrawable(R.drawable.november4)));

        this.cards.add(new Card(11, 0, res.getDrawable(R.drawable.december1)));
        this.cards.add(new Card(11, 1, res.getDrawable(R.drawable.december2)));
        this.cards.add(new Card(11, 2, res.getDrawable(R.drawable.december3)));
        this.cards.add(new Card(11, 2, res.getDrawable(R.drawable.december4)));
    }

    /**
     * The index means a position in the current order, which changes after each shuffle.
     */
    public Card getCard(int i)
    {
        return this.cards.get(i);
    }

    public void shuffle()
    {
        // Seeded from the current time in milliseconds, so the order depends on when the shuffle
        // runs.
        Random randy = new Random(new Date().getTime());

        for(Card card : this.cards)
        {
            // Each card gets a random sort key, and faceDown is cleared so a fresh deal starts
            // face up until MainView.initCells turns the first row down.
            card.shuffle = randy.nextInt();
            card.faceDown = false;
        }

        // sort on shuffle number
        Collections.sort(this.cards, new Comparator<Card>()
        {
            @Override
            public int compare(Card x, Card y)
            {
                // Ordering by ascending key makes the random keys decide the new deck order.
                return x.shuffle > y.shuffle ? 1 : -1;
            }
        });
    }
}
