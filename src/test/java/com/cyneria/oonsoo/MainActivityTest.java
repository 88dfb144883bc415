/*
 * Drives MainActivity end to end under Robolectric. Before each test a freshly set-up activity is
 * built, and MainView's private deck and cells are read by reflection. Tests then send synthetic
 * touches and button clicks and check the cells' stacks, card faces, button visibility and
 * background colours. Each cell holds a list of stacks, and each stack is a list of indices into
 * deck.cards. orderDeck and stuck put the game into known states so that exact card indices can be
 * asserted.
 */
package com.cyneria.oonsoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainView mainView;
    private Deck deck;
    /**
     * This is read once at setup; a new game can install a different list, so the reload test
     * reads it again.
     */
    private ArrayList<Cell> cells;

    @Before
    public void start() throws Exception
    {
        this.controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        this.activity = this.controller.get();
        this.mainView = this.activity.findViewById(R.id.mainView1);
        this.deck = field(this.mainView, "deck");
        this.cells = field(this.mainView, "cells");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass would not be found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked; a wrong T only fails with a ClassCastException where the caller
        // assigns the result.
        return (T)field.get(owner);
    }

    /**
     * Puts the deck in suit and rank order, so that card index i is of suit i / 4: cell k then
     * holds face-down card k under card k + 12, of suit k / 4 + 3.
     */
    private void orderDeck()
    {
        // List.sort is stable, so cards with equal keys keep their dealt order.
        this.deck.cards.sort(Comparator.comparingInt((Card card) -> card.suit*4 + card.rank));
        // This assumes a 48-card deck. Only the first twelve, the ones dealt to the bottom of the
        // cells, are face down.
        for(int i = 0; i < 48; i++)
        {
            this.deck.cards.get(i).faceDown = i < 12;
        }
    }

    private void touch(int action, int cell)
    {
        Cell target = this.cells.get(cell);
        // The touch lands one pixel in from the cell's x, y corner, so the point falls inside that
        // cell.
        this.mainView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, target.x + 1, target.y + 1, 0));
    }

    /**
     * The move happens on the press. The release lets the view accept the next press, so every
     * move helper must send both.
     */
    private void tap(int cell)
    {
        this.touch(MotionEvent.ACTION_DOWN, cell);
        this.touch(MotionEvent.ACTION_UP, cell);
    }

    private void click(int id)
    {
        // The visibility check comes first because performClick also works on hidden views, which
        // would hide a wrong button state.
        assertTrue(this.shows(id));
        this.activity.findViewById(id).performClick();
    }

    private List<List<Integer>> stacks(int cell)
    {
        // The copy is deep, so a snapshot is not changed by later moves or undos and can be
        // compared with equals.
        List<List<Integer>> copy = new ArrayList<>();
        for(ArrayList<Integer> stack : this.cells.get(cell).cards)
        {
            copy.add(new ArrayList<>(stack));
        }
        return copy;
    }

    private boolean shows(int id)
    {
        return this.activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int background(int id)
    {
        // The cast throws if the background is any drawable other than a plain colour.
        return ((ColorDrawable)this.activity.findViewById(id).getBackground()).getColor();
    }

    // Every cell a single card of its own suit: no tap can move anything.
    private void stuck()
    {
        this.orderDeck();
        for(int k = 0; k < 12; k++)
        {
            // After orderDeck, card 4k is of suit k, so twelve cells hold twelve different suits
            // and none can take another's card. No cell is left empty.
            this.cells.get(k).cards.clear();
            this.cells.get(k).addCard(4*k);
        }
        // The cells were edited directly, so a tap is what makes the view react to the new layout.
        this.tap(0);
    }

    private void assertFreshDeal()
    {
        assertEquals(12, this.cells.size());
        for(Cell cell : this.cells)
        {
            assertEquals(2, cell.cards.size());
            // The first stack's first card must be face down and the second stack's card face up.
            assertTrue(this.deck.cards.get(cell.cards.get(0).get(0)).faceDown);
            assertFalse(this.deck.cards.get(cell.cards.get(1).get(0)).faceDown);
        }
        assertTrue(this.shows(R.id.button_plus1));
        assertFalse(this.shows(R.id.button_plus2));
        assertFalse(this.shows(R.id.button_reload));
    }

    @Test
    public void startDealsAFaceDownAndAFaceUpCardIntoEachOfTwelveCells()
    {
        this.assertFreshDeal();
    }

    @Test
    public void tapMovesTheTopStackOntoAFittingCellOrElseAnEmptyOne()
    {
        this.orderDeck();

        // Card 13 goes onto card 12, one rank lower; cell 1 turns its last card up.
        this.tap(1);
        assertEquals(Arrays.asList(Arrays.asList(0), Arrays.asList(12, 13)), this.stacks(0));
        assertEquals(Arrays.asList(Arrays.asList(1)), this.stacks(1));
        assertFalse(this.deck.cards.get(1).faceDown);

        // A second press before the first is released moves nothing.
        this.touch(MotionEvent.ACTION_DOWN, 3);
        this.touch(MotionEvent.ACTION_DOWN, 2);
        assertEquals(Arrays.asList(Arrays.asList(0), Arrays.asList(12, 13, 15)), this.stacks(0));
        this.touch(MotionEvent.ACTION_UP, 2);
        this.tap(2);
        assertEquals(Arrays.asList(Arrays.asList(0), Arrays.asList(12, 13, 15, 14)), this.stacks(0));

        // Card 16 fits nowhere, so it goes to the empty cell.
        this.cells.get(11).cards.clear();
        this.tap(4);
        assertEquals(Arrays.asList(Arrays.asList(16)), this.stacks(11));

        // A cell of one stack with no fitting cell keeps it, even with an empty cell.
        this.cells.get(10).cards.clear();
        this.tap(1);
        assertEquals(Arrays.asList(Arrays.asList(1)), this.stacks(1));
    }

    @Test
    public void dealButtonsGiveEveryCellACardAndStepOn()
    {
        this.orderDeck();

        // Card k + 24 is three suits from the top card k + 12. For k = 0, that is suit 6 against
        // suit 3, so it cannot join that stack and opens a third one.
        this.click(R.id.button_plus1);
        for(int k = 0; k < 12; k++)
        {
            assertEquals(Arrays.asList(k + 24), this.cells.get(k).cards.get(2));
        }
        assertTrue(this.shows(R.id.button_plus2));
        assertFalse(this.shows(R.id.button_plus1));

        this.click(R.id.button_plus2);
        // Cell 11's top card 35 is of suit 8, and card 47 is of suit 11, so 47 starts a fourth
        // stack.
        assertEquals(Arrays.asList(47), this.cells.get(11).cards.get(3));
        assertTrue(this.shows(R.id.button_reload));
        assertFalse(this.shows(R.id.button_plus2));
    }

    @Test
    public void newGameShufflesAndDealsTwentyFourCards() throws Exception
    {
        this.orderDeck();
        this.click(R.id.button_plus1);
        this.click(R.id.button_plus2);
        // This copies the card references, so the comparison after the reload sees whether their
        // order changed.
        List<Card> before = new ArrayList<>(this.deck.cards);

        this.click(R.id.button_reload);

        assertNotEquals(before, this.deck.cards);
        this.cells = field(this.mainView, "cells");
        this.assertFreshDeal();
    }

    @Test
    public void undoTakesBackTheLastMoveThenTheDeal()
    {
        this.orderDeck();
        List<List<Integer>> start = this.stacks(0);

        // Nothing to undo.
        this.click(R.id.button_back);
        assertEquals(start, this.stacks(0));

        this.tap(1);
        this.click(R.id.button_back);
        assertEquals(start, this.stacks(0));
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(13)), this.stacks(1));
        // Undoing the move also turns the card it uncovered face down again.
        assertTrue(this.deck.cards.get(1).faceDown);

        this.click(R.id.button_plus1);
        // Undoing a deal takes back every dealt card and brings back the first deal button.
        this.click(R.id.button_back);
        assertEquals(start, this.stacks(0));
        assertTrue(this.shows(R.id.button_plus1));
        assertFalse(this.shows(R.id.button_plus2));
    }

    @Test
    public void undoReachesBackAcrossTwoDeals()
    {
        this.orderDeck();
        this.click(R.id.button_plus1);
        // After the first deal, card 25 on top of cell 1 joins card 24 in cell 0.
        this.tap(1);
        this.click(R.id.button_plus2);

        // Undo works last in, first out, so this takes back only the second deal and leaves the
        // tapped move in place.
        this.click(R.id.button_back);
        assertEquals(Arrays.asList(24, 25), this.cells.get(0).cards.get(2));
        assertTrue(this.shows(R.id.button_plus2));

        // The second undo returns card 25 to cell 1 as the third stack it was dealt as.
        this.click(R.id.button_back);
        assertEquals(Arrays.asList(25), this.cells.get(1).cards.get(2));

        this.click(R.id.button_back);
        assertEquals(2, this.cells.get(0).cards.size());
        assertTrue(this.shows(R.id.button_plus1));
    }

    @Test
    public void rulesHideTheGameUntilBack()
    {
        // stuck leaves the background light grey, which shows that the white on the rules screen
        // comes from that screen.
        this.stuck();

        this.click(R.id.button_rules);
        assertEquals(View.GONE, this.activity.findViewById(R.id.linearLayout1).getVisibility());
        assertTrue(this.shows(R.id.scrollView1));
        assertEquals(Color.WHITE, this.background(R.id.linearLayout0));

        // Back on the rules screen returns to the game and restores the colour of the game's
        // state.
        this.activity.onBackPressed();
        assertTrue(this.shows(R.id.linearLayout1));
        assertFalse(this.shows(R.id.scrollView1));
        assertEquals(Color.LTGRAY, this.background(R.id.linearLayout0));

        // Back in the game keeps the activity.
        this.activity.onBackPressed();
        assertFalse(this.activity.isFinishing());
    }

    @Test
    public void backgroundShowsTheStateOfTheGame()
    {
        this.orderDeck();
        // The ordered deal leaves moves open, so the background is white.
        this.tap(0);
        assertEquals(Color.WHITE, this.background(R.id.linearLayout0));

        // No move is possible but deals remain, which gives light grey.
        this.stuck();
        assertEquals(Color.LTGRAY, this.background(R.id.linearLayout0));

        this.click(R.id.button_plus1);
        this.click(R.id.button_plus2);
        // Both deals are used and no move is possible, so both layouts turn dark grey.
        this.stuck();
        assertEquals(Color.DKGRAY, this.background(R.id.linearLayout0));
        assertEquals(Color.DKGRAY, this.background(R.id.linearLayout3));
    }

    @Test
    public void rotationResizesTheCellsAndKeepsTheGame()
    {
        List<List<Integer>> cards = this.stacks(5);
        int width = this.mainView.getWidth();

        // "+land" adds landscape to the current qualifiers. Idling the main looper then runs the
        // relayout that the change posts.
        RuntimeEnvironment.setQualifiers("+land");
        this.controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();

        // The same instance means the activity handled the change itself rather than being
        // recreated.
        assertSame(this.activity, this.controller.get());
        assertTrue(this.mainView.getWidth() > width);
        assertEquals(cards, this.stacks(5));
        // The last cell now starts beyond the old portrait width, so the grid was laid out again
        // across the wider view.
        assertTrue(this.cells.get(11).x >= width);
        // Still column by column, as at the first deal: cell 1 under cell 0.
        assertEquals(this.cells.get(0).x, this.cells.get(1).x);
    }

    @Test
    public void optionsMenuInflates()
    {
        // A PopupMenu supplies a real Menu to inflate into. A true return means the menu is to be
        // shown.
        assertTrue(this.activity.onCreateOptionsMenu(new PopupMenu(this.activity, this.mainView).getMenu()));
    }
}
