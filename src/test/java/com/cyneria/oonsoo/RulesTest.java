/*
 * Checks the cell rules on their own over a five-card deck. The tests cover whether a cell can
 * take another cell's top stack, how a new card joins a stack, and how stacks are removed, taken
 * and put. They also cover undoing a move and Layout's choice of column count. Cells are built
 * straight from card indices, with no view involved.
 */
package com.cyneria.oonsoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    private Deck deck;

    /**
     * Index 0 to 3: suit 0 of ranks 0, 1, 2 and 2; index 4: suit 1 of rank 1.
     */
    @Before
    public void cards()
    {
        this.deck = new Deck(RuntimeEnvironment.getApplication());
        // The list is replaced so that indices 0 to 4 are exactly the cards described above.
        this.deck.cards = new ArrayList<>(Arrays.asList(new Card(0, 0, null), new Card(0, 1, null),
                new Card(0, 2, null), new Card(0, 2, null), new Card(1, 1, null)));
    }

    /**
     * Each index passed becomes its own one-card stack, in order. The last one is the top stack.
     */
    private static Cell cell(Integer... stacks)
    {
        // Position and size do not matter here; they only give a valid cell.
        Cell cell = new Cell(0, 0, Cell.WIDTH, Cell.HEIGHT);
        for(int card : stacks)
        {
            cell.addCard(card);
        }
        return cell;
    }

    @Test
    public void canTakeTheSameRankOrOneHigherOfItsSuit()
    {
        // Card 3 has the same suit and rank as card 2.
        assertTrue(cell(2).canTake(cell(3), this.deck, false));
        // Only the top stack, card 1, is tested; it is one rank above card 0 in suit 0.
        assertTrue(cell(0).canTake(cell(4, 1), this.deck, false));
        // Card 4 is of suit 1, so it cannot go on suit 0.
        assertFalse(cell(0).canTake(cell(4), this.deck, true));
        // One rank lower does not fit.
        assertFalse(cell(1).canTake(cell(0), this.deck, true));
        // An empty cell takes a stack only when the last argument is true.
        assertFalse(cell().canTake(cell(1), this.deck, false));
        assertTrue(cell().canTake(cell(1), this.deck, true));
        // An empty cell offers nothing to take.
        assertFalse(cell(0).canTake(cell(), this.deck, true));
    }

    @Test
    public void aNewCardJoinsTheTopStackWhereItFits()
    {
        Cell cell = cell(4, 0);
        // Card 1 fits on card 0 and joins that stack. Card 4, of another suit, then fits nowhere
        // and opens a new stack.
        cell.addNewCard(1, this.deck);
        cell.addNewCard(4, this.deck);
        assertEquals(Arrays.asList(Arrays.asList(4), Arrays.asList(0, 1), Arrays.asList(4)), cell.cards);

        Cell empty = cell();
        empty.addNewCard(2, this.deck);
        assertEquals(Arrays.asList(Arrays.asList(2)), empty.cards);
    }

    @Test
    public void removeTopCardDropsAStackWithItsLastCard()
    {
        Cell cell = cell(4, 0);
        // putCards adds [1] as a third stack, so the first removal drops that whole stack.
        cell.putCards(new ArrayList<>(Arrays.asList(1)));

        cell.removeTopCard();
        assertEquals(Arrays.asList(Arrays.asList(4), Arrays.asList(0)), cell.cards);
        cell.removeTopCard();
        assertEquals(Arrays.asList(Arrays.asList(4)), cell.cards);

        Cell empty = cell();
        // Removing from an empty cell leaves it empty instead of throwing.
        empty.removeTopCard();
        assertTrue(empty.cards.isEmpty());
    }

    @Test
    public void takeAndPutOnEmptyCells()
    {
        Cell empty = cell();
        assertTrue(empty.takeCards().isEmpty());
        empty.putCards(new ArrayList<Integer>());
        assertTrue(empty.cards.isEmpty());

        ArrayList<Integer> stack = new ArrayList<>(Arrays.asList(0, 1));
        empty.putCards(stack);
        assertEquals(Arrays.asList(stack), empty.cards);
        assertEquals(stack, empty.takeCards());
        assertTrue(empty.cards.isEmpty());
    }

    @Test
    public void undoMovesAWholeStackBack()
    {
        Cell from = cell(4, 1);
        Cell to = new Cell(Cell.WIDTH, 0, Cell.WIDTH, Cell.HEIGHT);
        to.putCards(from.takeCards());
        // Undo puts the moved stack back on the source as its own stack and empties the target.
        new Move(1, from, to, false).undo();
        assertEquals(Arrays.asList(Arrays.asList(4), Arrays.asList(1)), from.cards);
        assertTrue(to.cards.isEmpty());
    }

    @Test
    public void layoutPicksTheColumnCountGivingTheWidestCells()
    {
        // Each view is sized for exactly that many columns and 12 / columns rows: 2 by 6, 3 by 4,
        // 4 by 3 and 6 by 2, all 12 cells.
        assertEquals(2, new Layout(2*Cell.WIDTH, 6*Cell.HEIGHT).getColCt());
        assertEquals(3, new Layout(3*Cell.WIDTH, 4*Cell.HEIGHT).getColCt());
        assertEquals(4, new Layout(4*Cell.WIDTH, 3*Cell.HEIGHT).getColCt());
        assertEquals(6, new Layout(6*Cell.WIDTH, 2*Cell.HEIGHT).getColCt());
    }
}
