package com.cyneria.oonsoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MainView extends View
{
    // A deck object keeps track of the relationship between ints and card images.
    private Deck deck;

    // array containing all the cells
    private ArrayList<Cell> cells;

    // number of columns and rows of cells
    private int colCt;
    private int rowCt;

    // dimensions of each cell
    private int cellWidth;
    private int cellHeight;

    // bitmap used to buffer what we're drawing.
    public Bitmap mBitmap;

    // index of last dealt card.  We start off with two rows showing, so it's the
    // 24th card.
    private int lastCardDealt;

    private Layout portrait;
    private Layout landscape;

    private boolean locked;

    // image shown for face down cards.
    public static Drawable back;

    private ArrayList<View> backgrounds;

    /**
     * undoStack holds the moves since the last deal. undoStack1 holds the moves made before that
     * deal, and undoStack2 the moves before the deal prior to it.
     */
    private ArrayList<Move> undoStack;
    private ArrayList<Move> undoStack1;
    private ArrayList<Move> undoStack2;

    private MainActivity mainActivity;

    // Called when the view is instantiated, will not give width and height
    public MainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.deck = new Deck(context);

        this.deck.shuffle();

        // The view must be created by MainActivity, or this cast fails. The one-argument
        // constructor sets no deck or activity, so its view cannot be drawn or touched.
        this.mainActivity = (MainActivity)context;
    }

    public MainView(Context c)
    {
        super(c);
    }

    // create all the cell objects,
    private void initCells()
    {
        this.cells = new ArrayList<Cell>();

        for(int ix = 0; ix < this.colCt; ix++)
        {
            for(int iy = 0; iy < this.rowCt; iy++)
            {
                // Cells are numbered column by column. Cell rowCt*ix + iy gets a face-down card
                // with that index and a face-up card 12 higher, as two separate stacks. With rowCt
                // 4, cell 6 gets cards 6 and 18.
                Cell cell = new Cell(this.cellWidth*ix, this.cellHeight*iy, this.cellWidth, this.cellHeight);
                cell.addCard(this.rowCt*ix + iy);
                this.deck.getCard(this.rowCt*ix + iy).faceDown = true;  // back of card down
                cell.addCard(this.rowCt*ix + iy + 12);
                this.cells.add(cell);
            }
        }

        this.lastCardDealt = 24;
        this.undoStack = new ArrayList<Move>();
        this.undoStack1 = null;
        this.undoStack2 = null;
    }

    // resize the cells.  Called when onSizeChanged is called after the first call.
    private void updateCellSize()
    {
        for(int ix = 0; ix < 12; ix++)
        {
            Cell cell = this.cells.get(ix);

            // Cell ix is placed column by column, as initCells placed it, at row ix % rowCt and
            // column ix / rowCt. With rowCt 4, cell 7 goes to row 3, column 1.
            int y = ix % this.rowCt;
            int x = ix / this.rowCt;

            cell.setCardSize(this.cellWidth*x, this.cellHeight*y, this.cellWidth, this.cellHeight);
        }
    }

    // Views whose background color shows the state of the game.
    public void setBackgrounds(ArrayList<View> backgrounds)
    {
        this.backgrounds = backgrounds;
    }

    public void moreCards()
    {
        // At 48 every card is out, so the button starts a new shuffled game instead.
        if(this.lastCardDealt != 48)
        {
            for (int ix = 0; ix < this.colCt; ix++)
            {
                for (int iy = 0; iy < this.rowCt; iy++)
                {
                    Cell cell = this.cells.get(this.rowCt * ix + iy);
                    // Each cell gets the card lastCardDealt places past its own index. With 24
                    // dealt, cell 5 gets card 29.
                    cell.addNewCard(this.rowCt * ix + iy + this.lastCardDealt, this.deck);
                }
            }

            this.lastCardDealt += 12;
        }
        else
        {
            this.deck.shuffle();
            this.initCells();
        }

        // Keep the moves made before each deal so they can still be undone.
        if(this.lastCardDealt == 36)
        {
            this.undoStack1 = this.undoStack;
        }
        if(this.lastCardDealt == 48)
        {
            this.undoStack2 = this.undoStack1;
            this.undoStack1 = this.undoStack;
        }

        this.undoStack = new ArrayList<Move>();

        this.reDraw();
    }

    @Override
    // called by android
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Ignore calls where the view has no area yet.
        if(w * h != 0)
        {
            super.onSizeChanged(w, h, oldw, oldh);

            this.mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            this.colCt = this.getColCt(w, h); // number of colums
            this.rowCt = 12 / this.colCt;

            this.cellWidth = w / this.colCt;
            this.cellHeight = h / this.rowCt;

            // first time called?  Otherwise (e.g. a change in device orientation) just resize
            // the existing cells.
            if(oldw == 0)
            {
                this.initCells();
            }
            else
            {
                this.updateCellSize();
            }

            this.reDraw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Assumes onSizeChanged has already built the 12 cells.
        for(int i = 0; i < 12; i++)
        {
            this.cells.get(i).draw(canvas, this.deck);
        }
    }

    /**
     * Calculates how many columns of cells to display.
     * @param w Number of horizontal DIUs.
     * @param h Number of vertical DIUs.
     * @return Number of cells to display per row.
     */
    private int getColCt(int w, int h)
    {
        int colCt;

        // Each orientation's Layout is built from the first size seen in it, and then reused.
        if(w > h)
        {
            // landscape
            if(this.landscape == null)
            {
                this.landscape = new Layout(w, h);
            }

            colCt = this.landscape.getColCt();
        }
        else
        {
            // portrait
            if(this.portrait == null)
            {
                this.portrait = new Layout(w, h);
            }

            colCt = this.portrait.getColCt();
        }

        return colCt;
    }

    private void touch_start(float x, float y)
    {
        if(this.locked)
        {
            return;
        }

        // Cleared only on ACTION_UP, so one press makes at most one move.
        this.locked = true;

        for(Cell cell : this.cells)
        {
            // ignore card-less cells
            if(cell.contains(x, y) && cell.cards.size() != 0)
            {
                // found it (cell clicked)
                for(Cell other : this.cells)
                {
                    // find a cell that this clicked cell can put its cards into
                    if(!cell.equals(other))
                    {
                        // With force false, empty cells are never picked here. The first fitting
                        // cell in list order gets the stack.
                        if(other.canTake(cell, this.deck, false))
                        {
                            this.transferCards(cell, other);

                            return;
                        }
                    }
                }

                // no match.  Bottom card can move only if blank card exists
                if(cell.cards.size() == 1)
                {
                    return;
                }

                for(Cell other : this.cells)
                {
                    // find any blank cell
                    if(!cell.equals(other) && other.cards.size() == 0)
                    {
                        this.transferCards(cell, other);
                        return;
                    }
                }

                // no blank cell available.  Nothing to do.
                return;
            }
        }
    }

    private void transferCards(Cell cell, Cell other)
    {
        ArrayList<Integer> moved = cell.takeCards();
        boolean turnedCard = false;

        // Records whether the cell's bottom card is still face down before it might be turned, so
        // undo can turn it back down.
        if(cell.cards.size() > 0)
        {
            turnedCard = this.deck.cards.get(cell.cards.get(0).get(0)).faceDown;
        }

        this.undoStack.add(new Move(moved.size(), cell, other, turnedCard));
        other.putCards(moved);

        // The bottom card is turned up only when it is the last card left in the cell.
        if(cell.cards.size() == 1 && cell.cards.get(0).size() == 1)
        {
            this.deck.cards.get(cell.cards.get(0).get(0)).faceDown = false;
        }
    }

    // Undo any moves previously made.  If they got all the way back or beyond to before the
    // last deal, reinstate the previous stack.
    public void undo()
    {
        int ct = this.undoStack.size();

        if(ct == 0)
        {
            if(this.undoStack2 != null)
            {
                this.undoStack = this.undoStack1;
                this.undoStack1 = this.undoStack2;
                this.undoStack2 = null;
                this.lastCardDealt = 36;
            }
            else if(this.undoStack1 != null)
            {
                this.undoStack = this.undoStack1;
                this.undoStack1 = null;
                this.lastCardDealt = 24;
            }
            else
            {
                return;
            }

            // since up to 12 cards have moved, just remove the top cards of every cell.
            this.removeTopCards();

            this.mainActivity.showDealButton(this.lastCardDealt);
        }
        else
        {
            Move move = this.undoStack.get(ct - 1);

            move.undo();

            this.undoStack.remove(ct - 1);

            if(move.turnedCard())
            {
                // Turns the source cell's bottom card back down if this move had turned it up.
                this.deck.cards.get(move.from.cards.get(0).get(0)).faceDown = true;
            }
        }

        this.reDraw();
    }

    private void removeTopCards()
    {
        for(int ix = 0; ix < 12; ix++)
        {
            Cell cell = this.cells.get(ix);

            cell.removeTopCard();
        }
    }

    /**
     * The background is white when the player still has moves to make, light gray when no more
     * moves are possible, and dark gray when the game is complete.
     */
    private void setBackgroundColor()
    {
        int color = Color.LTGRAY;

        // Are more moves possible?
        if(this.morePossible())
        {
            color = Color.WHITE;
        }

        // Completion overrides the other colors. It needs all 48 cards dealt and every cell down
        // to a single stack.
        if(this.complete())
        {
            color = Color.DKGRAY;
        }

        for(View view : this.backgrounds)
        {
            view.setBackgroundColor(color);
        }
    }

    // more moves are possible if any card can move to empty space, or a card can move on a stack of
    // cards.
    private boolean morePossible()
    {
        for(Cell cell : this.cells)
        {
            // have a card to move?
            if(cell.cards.size() != 0)
            {
                // can it move on to another cell?
                for(Cell other : this.cells)
                {
                    // Uses the same rules as touch_start, so a white background means some tap can
                    // still move cards.
                    if(!cell.equals(other) && other.canTake(cell, this.deck, false))
                    {
                        return true;
                    }
                }

                // can't move on to another cell, can it move to an empty cell?
                if(cell.cards.size() == 1)
                {
                    continue;
                }

                for(Cell other : this.cells)
                {
                    if(!cell.equals(other) && other.cards.size() == 0)
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean complete()
    {
        if(this.lastCardDealt >= 40)
        {
            for (Cell cell : this.cells)
            {
                if(cell.cards.size() != 1)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    private void reDraw()
    {
        this.setBackgroundColor();
        this.invalidate(); // force the view to draw itself.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.touch_start(x, y);

                this.reDraw();
                break;

            case MotionEvent.ACTION_UP:
                this.locked = false;
                break;
        }

        return true;
    }
}
