/*
 * Sets up the game screen, gives MainView its background views and card back image, and wires the
 * toolbar buttons to MainView's deal and undo. The three deal buttons take turns: each calls
 * moreCards, hides itself and shows the next, and MainView calls showDealButton after an undo to
 * bring them back in step with its deal count. The rules button hides the game and shows the rules
 * pane, and onBackPressed reverses that.
 */
package com.cyneria.oonsoo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal") // to prevent Android Studio from nagging me
public class MainActivity extends Activity
{
    /**
     * Found by id in setView; the deal and undo buttons forward to it.
     */
    private MainView mainView;

    // did they click on the button to show the rules screen?
    private boolean showingRules;
    /**
     * Saved when the rules open, because that area is turned white for the rules and the game's
     * state colour must come back afterwards.
     */
    private int zeroColor; // top (first) background color

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setView(R.layout.activity_main);
    }

    private void setView(int v)
    {
        this.setContentView(v);

        this.mainView = findViewById(R.id.mainView1);

        // MainView.back is static and Cell.draw uses it for every face-down card, so it must be
        // set before the view draws.
        MainView.back = this.getResources().getDrawable(R.drawable.check02);

        ArrayList<View> backgrounds = new ArrayList<>();

        backgrounds.add(this.findViewById(R.id.linearLayout0));
        backgrounds.add(this.findViewById(R.id.linearLayout1));
        backgrounds.add(this.findViewById(R.id.linearLayout2));
        backgrounds.add(this.findViewById(R.id.linearLayout3));

        // MainView colours these views to show whether moves remain or the game is complete.
        this.mainView.setBackgrounds(backgrounds);

        final ImageButton buttonPlus1 = this.findViewById(R.id.button_plus1);
        final ImageButton buttonPlus2 = this.findViewById(R.id.button_plus2);
        final ImageButton buttonReload = this.findViewById(R.id.button_reload);

        // Make buttons white

        buttonPlus1.setBackgroundColor(Color.WHITE);
        buttonPlus2.setBackgroundColor(Color.WHITE);
        buttonReload.setBackgroundColor(Color.WHITE);

        // Set onClick listeners to deal more cards and show the next deal button.

        buttonPlus1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Each deal adds one card to all twelve cells: lastCardDealt goes from 24 to 36
                // here, then to 48 on plus2.
                MainActivity.this.mainView.moreCards();

                buttonPlus1.setVisibility(View.GONE);
                buttonPlus2.setVisibility(View.VISIBLE);
            }
        });
        buttonPlus2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                MainActivity.this.mainView.moreCards();

                buttonPlus2.setVisibility(View.GONE);
                buttonReload.setVisibility(View.VISIBLE);
            }
        });
        buttonReload.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // At 48, moreCards reshuffles and deals a new game, back to 24, which is why plus1
                // shows again.
                MainActivity.this.mainView.moreCards();

                buttonReload.setVisibility(View.GONE);
                buttonPlus1.setVisibility(View.VISIBLE);
            }
        });

        final ImageButton buttonUndo = this.findViewById(R.id.button_back);

        // Make buttons white

        buttonUndo.setBackgroundColor(Color.WHITE);

        buttonUndo.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Undo may step back over a deal, in which case MainView calls showDealButton to
                // put the right deal button back.
                MainActivity.this.mainView.undo();
            }
        });

        final ImageButton buttonHelp = this.findViewById(R.id.button_rules);
        buttonHelp.setBackgroundColor(Color.WHITE);
        buttonHelp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ScrollView rules = MainActivity.this.findViewById(R.id.scrollView1);
                LinearLayout game = MainActivity.this.findViewById(R.id.linearLayout1);
                LinearLayout zero = MainActivity.this.findViewById(R.id.linearLayout0);

                // Keeps the current state colour so onBackPressed can restore it after the rules.
                ColorDrawable colorDrawable = (ColorDrawable)zero.getBackground();
                MainActivity.this.zeroColor = colorDrawable.getColor();

                zero.setBackgroundColor(Color.WHITE);
                game.setVisibility(View.GONE);
                rules.setVisibility(View.VISIBLE);

                // Mark that it's there so that onBackPressed returns to the game instead of
                // moving the task to the back.
                MainActivity.this.showingRules = true;
            }
        });

        this.mainView.invalidate();
    }

    // Show only the deal button that matches the number of cards dealt so far.
    public void showDealButton(int lastCardDealt)
    {
        final ImageButton buttonPlus1 = this.findViewById(R.id.button_plus1);
        final ImageButton buttonPlus2 = this.findViewById(R.id.button_plus2);
        final ImageButton buttonReload = this.findViewById(R.id.button_reload);

        buttonReload.setVisibility(View.GONE);
        buttonPlus1.setVisibility(View.GONE);
        buttonPlus2.setVisibility(View.GONE);

        // Only 24 and 36 show a button; MainView's undo passes one of these, and any other value
        // leaves all three hidden, reload included.
        if(lastCardDealt == 24)
        {
            buttonPlus1.setVisibility(View.VISIBLE);
        }

        if(lastCardDealt == 36)
        {
            buttonPlus2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overrides Activity.onBackPressed. While the rules show, back restores the game view and its
     * colour; otherwise moveTaskToBack(true) sends the task to the background without finishing
     * the activity, so the game in progress is kept.
     */
    public void onBackPressed()
    {
        // on rules? go back to the game.
        if(this.showingRules)
        {
            ScrollView rules = findViewById(R.id.scrollView1);
            LinearLayout game = findViewById(R.id.linearLayout1);
            LinearLayout zero = findViewById(R.id.linearLayout0);

            zero.setBackgroundColor(this.zeroColor); // restore the top background color
            game.setVisibility(View.VISIBLE);
            rules.setVisibility(View.GONE);

            this.showingRules = false;
        }
        else
        {
            this.moveTaskToBack(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
}
